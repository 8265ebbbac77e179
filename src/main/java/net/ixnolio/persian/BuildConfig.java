package net.ixnolio.persian;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
