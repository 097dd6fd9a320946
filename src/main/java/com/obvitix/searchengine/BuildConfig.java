package com.obvitix.searchengine;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
