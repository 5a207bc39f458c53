package us.normedor.booster.headphones;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
