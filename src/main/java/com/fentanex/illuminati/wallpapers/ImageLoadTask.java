/*
 * Works in two phases. doInBackground opens the asset, decodes it and stores it in ImageCache on a
 * pool thread. onPostExecute then sets the drawable on the view on the main thread. The view's tag
 * guards against a view that was reused for another path before decoding finished.
 */
package com.fentanex.illuminati.wallpapers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread, caches it, and shows it in the view while the
 * view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // Resources come from the view, so the drawable gets that display's density.
        final Resources resources = imageView.getResources();
        // try-with-resources closes the asset stream on every path, including a failed decode.
        try (InputStream in = resources.getAssets().open(path)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode. Nothing is cached then, so a
            // later load tries again.
            if (bitmap == null) {
                return null;
            }
            final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Cached here, off the main thread, so the image is kept even if the view has moved on
            // to another path.
            ImageCache.getInstance(imageView.getContext()).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset ends in null, which leaves the view unchanged.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // path.equals(tag) is false for a null tag, so an untagged view is never drawn into.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
