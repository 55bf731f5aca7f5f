/*
 * Callback carrying only the tapped adapter position; the receiver looks up the item itself.
 */
package com.fentanex.illuminati.wallpapers;

/**
 * Told which adapter position was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
