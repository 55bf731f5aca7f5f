/*
 * Holds compile-time switches read through static accessors; isWallpaperDisabled always returns
 * false here.
 */
package com.fentanex.illuminati.wallpapers;

/**
 * The app's build-time switches.
 */
final class FeatureFlags {
    /**
     * The "set as wallpaper" entry is on in this app.
     */
    private static final boolean WALLPAPER_DISABLED = false;

    static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
