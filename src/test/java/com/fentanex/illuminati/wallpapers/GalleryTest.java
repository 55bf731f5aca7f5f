/*
 * Drives the app end to end under Robolectric. Each test launches the launcher activity named in
 * the manifest, acts on the thumbnail grid, and inspects started intents, dialogs, toasts,
 * exported files or the provider's bytes. The @Before method makes AsyncTasks run inline and
 * empties the ImageCache singleton, so images decode during setup and no test sees another test's
 * cache. WallpaperService takes WallpaperManager's place, so a set can be recorded or made to
 * fail.
 */
package com.fentanex.illuminati.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * What the app does, each run from its start at the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private static final String FOLDER = "Gallery60933/gallery_480283_279075_60933/";
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loadImagesAtOnceIntoAnEmptyCache() throws Exception {
        // doInBackground then runs at once on the calling thread, and onPostExecute is posted to
        // the main looper, which the tests idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears the private static singleton by reflection, because ImageCache offers no reset.
        // Without this, images cached by an earlier test would hide whether this one loads them.
        final Field cache = ImageCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    private Gallery60933 startApp() throws Exception {
        // Resolved from the manifest rather than named, so the test exercises whatever activity
        // the home screen really starts.
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate, resume and visible.
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling lets the grid lay out and runs the posted onPostExecute calls, so the thumbnails
        // have drawables.
        shadowOf(Looper.getMainLooper()).idle();
        // If the launcher is not Gallery60933, this cast throws and the test fails.
        return (Gallery60933) activity;
    }

    /** Long-presses the thumbnail at the position and picks the context menu's entry. */
    private static void choose(Gallery60933 gallery, int position, int entry) {
        // getChildAt counts only laid-out children, so the position must be on screen; all three
        // thumbnails are.
        gallery.recyclerView.getChildAt(position).performLongClick();
        // The context menu is a framework AlertDialog. Entry 0 is the wallpaper action and entry 1
        // is share, as the tests use them.
        final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(entry);
        // Runs whatever the chosen entry posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    /** The ATTACH_DATA intent inside the chooser that the gallery started last. */
    private static Intent attachDataChooser(Gallery60933 gallery) {
        // getNextStartedActivity removes the intent it returns, so each call inspects the next
        // start.
        final Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // A content Uri, not a file Uri, is what lets the chosen app read the photo through the
        // grant.
        assertEquals("content", attach.getData().getScheme());
        return attach;
    }

    @Test
    public void startShowsTitleAndOneLoadedThumbnailPerPhoto() throws Exception {
        final Gallery60933 gallery = startApp();

        assertEquals(gallery.getString(R.string.Gallery60933_activity_title), gallery.getSupportActionBar().getTitle());
        final int photos = gallery.getResources().getStringArray(R.array.Gallery60933_photo_index_files).length;
        // Fixed count of bundled photos; adding a photo changes this number.
        assertEquals(3, photos);
        assertEquals(photos, gallery.recyclerView.getChildCount());
        for (int i = 0; i < photos; i++) {
            // Non-null drawables show that the inline tasks finished during startApp.
            assertNotNull(((ImageView) gallery.recyclerView.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable());
        }
    }

    @Test
    public void tapOpensThatPhotoWithUpBackToTheGallery() throws Exception {
        final Gallery60933 gallery = startApp();
        // Position 1 is the second photo, photo2.jpg.
        gallery.recyclerView.getChildAt(1).performClick();

        final Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery60933_Content.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index_position", -1));

        final Gallery60933_Content content = Robolectric.buildActivity(Gallery60933_Content.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // load with a null task works only on a cache hit. assertSame shows the view holds the
        // very instance in the cache.
        assertSame(ImageCache.getInstance(content).load(FOLDER + "photo2.jpg", null), content.photo.getDrawable());
        assertNotNull(content.photo.getDrawable());
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The top screen must not show Up.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // clickMenuItem(home) reaches onSupportNavigateUp only because HOME_AS_UP is set. That
        // method finishes the screen rather than starting the gallery anew.
        shadowOf(content).clickMenuItem(android.R.id.home);
        assertTrue(content.isFinishing());
    }

    @Test
    public void wallpaperEntryExportsThePhotoAndOffersItToSetAsApps() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        final Gallery60933 gallery = startApp();
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Illuminati Wallpapers");

        // Entry 0 on the second thumbnail: photo2.jpg is exported, then offered through the Set-as
        // chooser.
        choose(gallery, 1, 0);
        assertArrayEquals(asset("photo2.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        attachDataChooser(gallery);

        // A second export keeps the first file: the new name gets a counter, wallpaper.jpg then
        // wallpaper1.jpg.
        choose(gallery, 1, 0);
        assertArrayEquals(asset("photo2.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        attachDataChooser(gallery);
    }

    @Test
    public void wallpaperEntryAsksForStoragePermissionFirst() throws Exception {
        final Gallery60933 gallery = startApp();
        final ShadowActivity shadow = shadowOf(gallery);

        // Without a rationale to show, the request is made at once.
        choose(gallery, 0, 0);
        assertArrayEquals(new String[]{STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
        // The gallery asks for storage with request code 2, and onRequestPermissionsResult below
        // must receive the same code.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // Asking directly shows no support AlertDialog. The context menu is the framework
        // AlertDialog, so the type tells the two apart.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        // With one, the dialog explains, and its OK asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        choose(gallery, 2, 0);
        final android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog path asks with the same code as the direct path.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        // Cleared so that a start left by earlier steps cannot satisfy the assertion that follows.
        shadow.clearNextStartedActivities();
        // A denial starts nothing.
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        // Granted in the app too, so the export that follows has storage access.
        shadowOf(app).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant goes on to the chooser without another tap.
        attachDataChooser(gallery);
    }

    /** The device's wallpaper service; Robolectric's own shadow of it does not load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * Static, because Robolectric creates the shadow instances itself; this holds the last
         * bytes written, for the assertion.
         */
        static byte[] wallpaper;
        static boolean failing;

        @Implementation
        protected int setStream(InputStream in, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            if (failing) {
                throw new IOException("wallpaper service failed");
            }
            wallpaper = in.readAllBytes();
            // Any nonzero id reports success.
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperService.class)
    public void withoutASetAsAppTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes starting an unresolvable intent throw. With no Set-as app
        // installed, the chooser path cannot succeed and the app sets the wallpaper itself.
        shadowOf(app).checkActivities(true);
        final Gallery60933 gallery = startApp();

        choose(gallery, 1, 0);
        assertArrayEquals(asset("photo2.jpg"), WallpaperService.wallpaper);

        // The broadcast plays the system's notice; the first one after a set shows the success
        // toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second change shows nothing, so only one toast appears per set.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // A failed set says so, and a later, unrelated change shows nothing.
        WallpaperService.failing = true;
        choose(gallery, 1, 0);
        // The failure toast appears at once, without waiting for a broadcast.
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two toasts in all, success and failure; the last broadcast adds none.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void shareHandsThePhotoBytesThroughTheAppsProvider() throws Exception {
        final Gallery60933 gallery = startApp();
        // Entry 1 on the third thumbnail shares photo3.jpg.
        choose(gallery, 2, 1);

        final Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading through the ContentResolver reaches FileAssetProvider, which proves the Uri
        // resolves to the asset's bytes.
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset("photo3.jpg"), in.readAllBytes());
        }

        // Same authority and folder, but a missing file name: openAssetFile's IOException must
        // surface as FileNotFoundException.
        final Uri missing = Uri.parse("content://" + stream.getAuthority() + "/" + FOLDER + "none.jpg");
        assertThrows(FileNotFoundException.class, () -> gallery.getContentResolver().openInputStream(missing));
    }
}
