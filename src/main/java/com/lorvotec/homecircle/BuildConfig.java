package com.lorvotec.homecircle;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
