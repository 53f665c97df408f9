package com.garverex.game.jphg;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
