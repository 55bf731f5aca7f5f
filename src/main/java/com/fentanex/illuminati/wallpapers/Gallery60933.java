/*
 * Shows a grid of square photo thumbnails from bundled assets and lets the user open a photo, set
 * it as wallpaper or share it. onCreate sizes the cells from the display and attaches
 * PhotoAdapter, whose ThumbnailHolder sends taps to onItemClick and builds a context menu; the
 * menu group id picks the action in onContextItemSelected. A wallpaper request stores the position
 * in selectedPosition and checks storage write permission, then runs setAsWallpaper at once or
 * later from onRequestPermissionsResult. setAsWallpaper either streams the asset straight to
 * WallpaperManager or copies it to the public Pictures folder through exportImage and offers a
 * MediaStore URI to a chooser. The wallpaperPending flag lets WallpaperReceiver toast success only
 * after a direct set.
 */
package com.fentanex.illuminati.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery60933 extends AndromoActivity implements OnItemClickListener {
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * The value -1 means "not yet computed"; onCreate replaces it once with the result of
     * ColumnCalculator.calculate.
     */
    int contentType = -1;

    /**
     * Set to 2 before a permission request; the rationale dialog reuses it, and
     * onRequestPermissionsResult only acts on code 2.
     */
    int requestCode;
    /**
     * Adapter position chosen from the context menu, kept here because the permission result
     * arrives in a later callback.
     */
    private int selectedPosition;
    private int columnCount = 0;
    /**
     * Set true just before a direct WallpaperManager write, cleared on failure or when
     * WallpaperReceiver sees the change, so the success toast appears only for that write.
     */
    private boolean wallpaperPending = false;
    /**
     * Side length in pixels of each square thumbnail, computed in onCreate and passed to every
     * ThumbnailHolder.
     */
    private int itemSize = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Static so the static ThumbnailHolder can read it when deciding whether to offer a share
     * entry.
     */
    private static boolean shareEnabled = true;
    private int lastIndex = -1;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value gives a vertical list.
     */
    private int layoutType = 1;




    /**
     * Read once when the class loads; it gates the menu entry, the context-menu handler and
     * setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    /**
     * Helper used to check whether the parent activity is reachable
     */
    private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();

    private static String uniqueFileUri(@NonNull final String dstPath, String fileBaseName, final String fileExtension) {
        String fileName = fileBaseName + fileExtension;
        File userFile = new File(dstPath, fileName);

        int suffix = 0;
        while (userFile.exists()) {
            fileName = fileBaseName + ++suffix + fileExtension;
            userFile = new File(dstPath, fileName);
        }

        return "file://" + dstPath + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks. Any IOException is printed and rethrown to the caller, and
     * the finally block closes the input before the output.
     */
    private static void copyAsset(@NonNull final AssetFileDescriptor afd, @NonNull final File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            final byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream; only length bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Save a photo into the pictures folder
     *
     * @param photoIndex index of the photo position in the array
     * @return returns a direct link to the newly created file in the pictures folder
     */

    private Uri exportImage(final int photoIndex, final boolean isWallpaper) {
        // An empty path from getPhotoPath skips the export and the method returns null.
        final String inputPath = getPhotoPath(photoIndex);

            String title;
            String fileExtension;
        File outputDir = null;

            if (inputPath != "") {
                Uri imageUri = Uri.parse(inputPath);

                if (imageUri != null) {
                    // The last path segment is the asset file name, e.g. "photo_07.jpg" gives the
                    // extension ".jpg" from the final dot.
                    title = imageUri.getLastPathSegment();
                    fileExtension = title.substring(title.lastIndexOf("."));

                    // For wallpapers the copy is named "wallpaper" with the original extension, so
                    // repeated exports become wallpaper.jpg, wallpaper1.jpg and so on; other
                    // exports keep the asset's own name.
                    if (isWallpaper) {
                        if (!(title == null || "".equals(title))) {
                            fileExtension = title.substring(title.lastIndexOf("."));
                            title = "wallpaper";
                        } else {
                            title = "wallpaper";
                            fileExtension = ".jpg";
                        }
                    } else {
                        if (title == null || "".equals(title)) {
                            title = "image";
                            fileExtension = ".jpg";
                        }
                    }
                    // API 8 and later ask the platform for the public Pictures directory; older
                    // builds build the same location by hand. Both end in the same app subfolder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Illuminati Wallpapers");
                    } else {
                        outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Illuminati Wallpapers");
                    }

                    // Creates the folder and any missing parents on the first export.
                    if (!outputDir.exists()) {
                        outputDir.mkdirs();
                    }

                    String outputPath = outputDir.getAbsolutePath();
                    if (outputPath != null) {
                        outputPath = uniqueFileUri(outputPath, title, fileExtension);
                    }

                    Uri outputUri = null;

                    if (outputPath != null) {
                        outputUri = Uri.parse(outputPath);
                        if (outputUri != null) {
                            outputDir = new File(outputUri.getPath());

                            try {
                                // The asset is opened by its relative path. After the copy, the
                                // media-scanner broadcast asks the system to index the new file so
                                // it appears in MediaStore and gallery apps.
                                copyAsset(getResources().getAssets().openFd(inputPath), outputDir);
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    return outputUri;
                }

            }
        return null;
        }


    /**
     * Gets the path to a photo for this gallery based on the given index
     *
     * @param photoIndex index of the photo position in the array
     * @return returns path to the photo file as a string
     */
    private String getPhotoPath(int photoIndex) {
        // Asset folder that holds this gallery's full-size photos; the adapter builds thumbnail
        // paths with the same prefix.
        final String prefix = "Gallery60933/gallery_480283_279075_60933/";
        // The array is re-read on each call. Positions come from the adapter, which counts
        // Gallery60933_photo_index_files, so both arrays must list photos in the same order and
        // length.
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery60933_photo_files);

        if (photoFiles[photoIndex] != "") {
            return prefix + photoFiles[photoIndex];
        }
        return "";
    }

    /**
     * Sets the selected photo as the wallpaper, either directly or through a chooser
     *
     * @param photoIndex index of the photo position in the array
     */
    private void setAsWallpaper(int photoIndex) {
        // Nothing happens when the wallpaper feature flag is off, even if called from the
        // permission callback.
        if (!wallpaperEnabled) {
            return;
        }

        // Direct path for pre-Gingerbread devices without chooser support: the asset stream goes
        // straight into WallpaperManager with no copy on storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                && !WallpaperSetter.isChooserSupported()) {
            String photoPath = getPhotoPath(photoIndex);

            if (photoPath != "") {
                try {
                    // Set before the write because the wallpaper-changed broadcast can arrive as
                    // soon as setStream finishes.
                    wallpaperPending = true;
                    InputStream wallpaperInputStream = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(wallpaperInputStream);
                    } finally {
                        wallpaperInputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // The write failed, so no success broadcast is expected; the flag is cleared
                    // and the user is told.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

            return;
        }

        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(photoIndex);

            if (photoPath != "") {
                // wallpaperEnabled is true at this point, so the copy is exported under the
                // "wallpaper" name.
                Uri imageUri = exportImage(photoIndex, wallpaperEnabled);

                String filePath = new File(imageUri.getPath()).getAbsolutePath();
                Uri contentUri = null;

                ContentResolver cr = getContentResolver();
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (new File(filePath).exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }

                if (cursor != null) {
                    cursor.close();
                }

                // Without a content URI, neither lookup nor insert succeeded, and nothing is
                // shown.
                if (contentUri != null) {
                    final String mimeType = "image/*";
                    // ACTION_ATTACH_DATA with an image type lets apps that accept images offer
                    // "set as" targets; read and write grants let the chosen app open the content
                    // URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, mimeType);
                    intent.putExtra("mimeType", mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final String title = getString(R.string.set_as_chooser_title);
                    final Intent chooserIntent = Intent.createChooser(intent, title);
                    // The chooser is started in a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSetter.isFallbackAvailable()) {
                            WallpaperSetter.showFallback(this);

                            return;
                        }
                        try {
                            if (photoPath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream wallpaperInputStream = getResources().getAssets().open(photoPath);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    try {
                                        wallpaperManager.setStream(wallpaperInputStream);
                                    } finally {
                                        wallpaperInputStream.close();
                                    }
                                    // This path sets wallpaperPending, so WallpaperReceiver will
                                    // show the success toast; the chooser path does not.
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity is looked up by name. CLEAR_TOP reuses an existing instance, and
            // index_position tells it which photo to open.
            Class contentClass = Class.forName("com.fentanex.illuminati.wallpapers.Gallery60933_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            //No associated content activity; catch the exception and take no further action.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery60933_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from a resource array, not from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // An item id of NO_POSITION (-1) means the holder had no adapter position when the menu
        // was built, so no photo can be chosen and the item goes to the superclass.
        switch (item.getItemId()) {
            case RecyclerView.NO_POSITION: {
                return super.onContextItemSelected(item);
            }
        }

        // The group id set in ThumbnailHolder.onCreateContextMenu picks the action: Menu.FIRST (1)
        // is wallpaper and 3 is share; the item id is the photo's adapter position.
        switch (item.getGroupId()) {
            case 1: {
                if (!wallpaperEnabled) {
                    //if wallpapers are disabled, do nothing.
                    return true;
                }

                // Both values are stored before the permission check because a permission request
                // completes later in onRequestPermissionsResult.
                requestCode = 2;
                selectedPosition = item.getItemId();

                // Write permission is needed because setAsWallpaper may copy the image into the
                // public Pictures folder.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.

                        final String dialogMessage = getString(R.string.file_save_permission_request);

                        // One listener serves both buttons; only the positive button requests
                        // permission, with the requestCode field (2) so the result is routed to
                        // setAsWallpaper.
                        final DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //ok button, request permission.
                                        ActivityCompat.requestPermissions(Gallery60933.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                requestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                    default:
                                }
                            }
                        };

                        new AlertDialog.Builder(this)
                                .setMessage(dialogMessage)
                                .setPositiveButton(android.R.string.ok, dialogButtonListener)
                                .setNegativeButton(android.R.string.cancel, dialogButtonListener)
                                .create()
                                .show();

                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    }
                } else {
                    // Permission has already been granted
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            // Group 2 is never added to the menu by ThumbnailHolder.
            case 2: {
                //Group 2 needs no handling.
                break;
            }
            case 3: {
                if (!shareEnabled) {
                    //if sharing is disabled, do nothing.
                    return true;
                }

                Intent shareIntent = null;

                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);

                    // The MIME type is fixed as JPEG whatever the asset's extension.
                    shareIntent.setType("image/jpeg");
                    String photoPath = getPhotoPath(item.getItemId());

                    if (photoPath != "") {
                        // The asset path is appended to the FileAssetProvider content URI, so the
                        // receiving app reads the photo through the provider and no file is
                        // written to storage.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fentanex.illuminati.wallpapers.provider.FileAssetProvider/" + photoPath));
                        // The send intent is wrapped in a titled chooser, so the user picks the
                        // target app each time.
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }

                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
        // Handled groups report the selection as consumed.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered first so a wallpaper change is caught for the whole life of the activity;
        // onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        if (contentType == -1) {
            contentType = ColumnCalculator.calculate(this);
        }

        setToolbarTitle(R.string.Gallery60933_activity_title);
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            // Worked example at 1000x1500: itemSize = min(333, 500) = 333, columnCount = 1000 /
            // 333 = 3, but 3 < 3.003 so it rounds up to 4, and itemSize becomes 1000 / 4 = 250. At
            // 1080x1920 it stays at 3 columns of 360.
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            itemSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
            columnCount = display.getWidth() / itemSize;

            // Rounds the column count up when the width is not an exact multiple of the first
            // size, so the cells then shrink to fill the width.
            if (columnCount < ((double) display.getWidth() / itemSize)) {
                columnCount++;
            }
            // Final cell size is the width divided evenly among the columns, with any remainder of
            // the integer division left unused.
            itemSize = display.getWidth() / columnCount;

            //Set RecyclerView constraints
            recyclerView.setHasFixedSize(true);

            // layoutType is 1 unless changed, so the grid with columnCount columns is the layout
            // normally used.
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            //Set our adapter
            adapter = new PhotoAdapter(this, itemSize, this);

            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the ad load from onCreate when the superclass signals a delayed load.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 2 is used by both request paths in onContextItemSelected, and selectedPosition
        // still holds the photo chosen before the request.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, so set the wallpaper!
                    setAsWallpaper(selectedPosition);

                } else {
                    // permission denied, do nothing.
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * A receiver object which catches the wallpaper changed intent
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout that holds the recycler and the ad container looked up in onCreate.
        setContentView(R.layout.photo_index_main);
    }



    /**
     * An adapter which contains all of the data required to display the correct photos in this gallery
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder>  {
        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        private OnItemClickListener clickListener;
        Resources resources;
        private int itemSize;
        int photoFilesArrayId = R.array.Gallery60933_photo_index_files;
        String[] photoFiles;

        /**
         * The name array is read once here, so the item count stays fixed for the adapter's
         * lifetime.
         */
        public PhotoAdapter(Context context, int itemSize, OnItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(ThumbnailHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                // Same asset prefix as getPhotoPath, joined to the thumbnail file name for this
                // position.
                final String path = "Gallery60933/gallery_480283_279075_60933/" + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, path);
                // The tag records the path this view is waiting for. When the cache already
                // returns a drawable, it is shown at once and the tag is cleared; otherwise the
                // image is left to loadTask.
                holder.thumbnail.setTag(path);

                BitmapDrawable drawable = imageLoader.load(path, loadTask);

                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }


            }
        }


        @Override
        public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params but not attached, since
            // RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // Each holder gets the cell size and click listener captured when the adapter was
            // built.
            return new ThumbnailHolder(view, this.itemSize, this.clickListener);
        }

        /**
         * Static nested class, so it reads only the outer class's static flags. It handles taps
         * and builds the per-photo context menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private OnItemClickListener clickListener;

            public ThumbnailHolder(View view, int itemSize, OnItemClickListener clickListener) {
                super(view);

                this.clickListener = clickListener;

                view.setOnClickListener(this);

                // The long-press menu is only wired up when at least one of its actions is
                // enabled.
                if (Gallery60933.wallpaperEnabled || Gallery60933.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }


                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces the thumbnail to a square of itemSize pixels on each side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }


            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The current adapter position is read at tap time, so it stays correct after
                    // items move.
                    final int position = getAdapterPosition();

                    clickListener.onItemClick(position);

                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is used as the menu item id; onContextItemSelected passes
                // it to getPhotoPath to find the photo. Group Menu.FIRST (1) marks wallpaper and 3
                // marks share.
                final int itemID = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(Menu.FIRST, itemID, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemID, 0, R.string.photo_context_menu_share);
                }

            }
        }

    }
}
