package com.lanvavik.whaletrail;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
