package com.mitalio.watch;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
