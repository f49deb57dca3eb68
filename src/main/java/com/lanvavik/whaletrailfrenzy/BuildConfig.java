package com.lanvavik.whaletrailfrenzy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
