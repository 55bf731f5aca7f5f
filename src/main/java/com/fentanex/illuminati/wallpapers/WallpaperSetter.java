/*
 * Chooses by API level how a photo is handed to the platform: a Set-as chooser from Android 4.1,
 * the system's wallpaper picker before that. The two checks are exact opposites, so exactly one
 * path applies on any device. showFallback wraps ACTION_SET_WALLPAPER in a chooser titled with
 * set_as_chooser_title.
 */
package com.fentanex.illuminati.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform offers setAsWallpaper besides setting the wallpaper itself.
 */
final class WallpaperSetter {
    /**
     * The "Set as" chooser hands the exported photo's content Uri on with a read grant, which
     * Intent.createChooser passes to the chosen app from Android 4.1 on.
     */
    static boolean isChooserSupported() {
        // JELLY_BEAN is API level 16.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Where the chooser can't pass that grant on, the system's wallpaper picker, which finds the
     * exported photo in the Pictures folder, is the fallback.
     */
    static boolean isFallbackAvailable() {
        return !isChooserSupported();
    }

    static void showFallback(Activity activity) {
        // Wrapping the intent in a chooser makes the user pick a picker each time instead of going
        // to a default one.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
