/*
 * Sizes grid tiles from the shorter screen side, so the tile size stays the same when the device
 * rotates and only the column count changes.
 */
package com.fentanex.illuminati.wallpapers;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Works out how many grid columns fit the screen.
 */
final class ColumnCalculator {
    /**
     * @return the number of tiles, each a third of the shorter screen side, needed to fill the
     * width, rounded up
     */
    static int calculate(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int itemSize = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
        // Ceiling division. A 1080x1920 portrait screen gives 360 px tiles and 1080/360 = 3
        // columns. In landscape, 1920 wide, it gives (1920+359)/360 = 6. The shorter side must be
        // at least 3 px, or itemSize is 0 and the division throws.
        return (metrics.widthPixels + itemSize - 1) / itemSize;
    }
}
