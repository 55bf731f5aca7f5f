/*
 * Shows one gallery photo in an ImageView that fills the screen. setContentView builds the view,
 * and the base onCreate calls it before this onCreate continues. The photo's asset path comes from
 * the Gallery60933_photo_files array at the intent's index. The image is taken from ImageCache on
 * a hit; on a miss, a fresh ImageLoadTask decodes it and draws it into the view later. Up is
 * offered when a name in activity_000_classes resolves to a class other than this one.
 */
package com.fentanex.illuminati.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the gallery, the one at the index_position extra.
 */
public class Gallery60933_Content extends AndromoActivity {
    /**
     * Stateless and static, so one helper serves every instance of this screen.
     */
    private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();
    ImageView photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, because the action bar is only available once the base
        // class has set the content.
        setToolbarTitle(R.string.Gallery60933_activity_title);

        final String[] photoFiles = getResources().getStringArray(R.array.Gallery60933_photo_files);
        // A missing extra shows the first photo, and an index past the array's end throws
        // ArrayIndexOutOfBoundsException. With the app's arrays, index 1 names photo2.jpg.
        final String path = "Gallery60933/gallery_480283_279075_60933/" + photoFiles[getIntent().getIntExtra("index_position", 0)];
        // Must be set before the load starts: ImageLoadTask only draws into the view while the tag
        // still equals this path.
        photo.setTag(path);
        final BitmapDrawable drawable = ImageCache.getInstance(this).load(path, new ImageLoadTask(photo, path));
        // Null means a cache miss; the task that load started draws the image when decoding
        // finishes.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }

    @Override
    protected void setContentView() {
        photo = new ImageView(this);
        setContentView(photo);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery60933_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The gallery, the app's top screen, is this screen's parent.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
