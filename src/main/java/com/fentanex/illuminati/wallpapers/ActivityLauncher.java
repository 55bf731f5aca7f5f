/*
 * Starts a screen by passing the intent straight to the given activity's startActivity, adding no
 * flags and no checks.
 */
package com.fentanex.illuminati.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
final class ActivityLauncher {
    static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
