/*
 * load returns at once and touches neither the activity nor the layout, so callers can invoke it
 * at any point without side effects.
 */
package com.fentanex.illuminati.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the app's ad network, which is not part of this project: it shows no ads and
 * leaves the ad area empty, so that the screens run without the network.
 */
final class AdLoader {
    static void load(Activity activity, LinearLayout adLayout) {
    }
}
