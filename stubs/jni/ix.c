/*
 * Stand-in for the game's native engine: the library behind mX.jniNotifyValue and
 * iXActivity.jniIAPNotify (purchase results).
 * The real engine is not part of this project; this one writes each call it gets to
 * standard output, so a run shows what the Java side hands the engine.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_lanvavik_mx_mX_jniNotifyValue(JNIEnv *env, jclass cls, jint type, jint mask, jint param)
{
    printf("engine: jniNotifyValue(%d, %d, %d)\n", (int) type, (int) mask, (int) param);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_lanvavik_ix_iXActivity_jniIAPNotify(JNIEnv *env, jclass cls, jint code, jstring sku)
{
    const char *s = sku != NULL ? (*env)->GetStringUTFChars(env, sku, NULL) : NULL;
    printf("engine: IAPNotify(%d, %s)\n", (int) code, s != NULL ? s : "null");
    fflush(stdout);
    if (s != NULL)
        (*env)->ReleaseStringUTFChars(env, sku, s);
}
