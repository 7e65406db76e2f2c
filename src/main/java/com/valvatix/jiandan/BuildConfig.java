package com.valvatix.jiandan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
