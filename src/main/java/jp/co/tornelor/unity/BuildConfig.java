package jp.co.tornelor.unity;

/** Build configuration class for Unity */
public final class BuildConfig {
    /** Toggle to switch debug mode */
    public final static boolean DEBUG = true;
}
