/*
 * Gives every screen the same onCreate order: the subclass builds its views through
 * setContentView() first, and only then is the action bar read, hidden when the toolbar is off and
 * given Up when a parent is reachable. Subclasses answer the abstract questions about title, type
 * and parents. isParentReachable can delegate to ParentHelper, as Gallery60933_Content does, which
 * resolves the parent class names by reflection.
 */
package com.fentanex.illuminati.wallpapers;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens: lays out the content and sets up the action bar, which shows
 * Up only where the parent screen is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass code after super.onCreate, so fields a subclass fills here are
        // ready when its own onCreate continues; Gallery60933_Content creates its photo view this
        // way.
        setContentView();

        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme supplies no action bar, and then both
        // steps are skipped.
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            // Up is set even on a hidden bar, so the flag is already right if the bar is shown
            // later.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Up is shown only where the parent is reachable, and the parent is the screen that started
     * this one, so Up returns to it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    protected void setToolbarTitle(int titleId) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    /**
     * Called when a delayed ad load is due; the screens that show ads load them here.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Tells whether an activity's parent screen exists, so that Up can lead to it.
     */
    public static class ParentHelper {
        /**
         * @return true when one of the activity's parent class names is a class other than the
         * activity itself
         */
        public boolean isReachable(AndromoActivity activity, String navigationStyle) {
            // Returns on the first name that resolves to a different class; an empty array, or
            // names that all fail to load, yields false.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    // Comparing against getClass() means a screen that lists only itself as parent
                    // gets no Up.
                    if (Class.forName(className) != activity.getClass()) {
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                    // Not part of this app; look at the next one.
                }
            }
            return false;
        }
    }
}
