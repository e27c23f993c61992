/*
 * Robolectric tests for the photo index activity Gallery138074 and the loader, share and wallpaper
 * paths it drives. Each test starts the activity fully, reaches the grid's laid-out children and
 * simulates taps or long presses, then reads the intents, permission requests, dialogs, toasts and
 * content-provider calls that Robolectric records. Before every test MediaStoreStandIn is
 * registered under the MediaStore authority, so the app's inserts land in a list the assertions
 * can read. The static helpers (waitFor, asset, readAll, assertWallpaperOffered) are shared with
 * PhotoPagerTest, so changing them affects both classes.
 */
package com.mivorio.dev680484.app770773;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Asset path prefix for the photos; it ends in a slash so a file name such as photo_2.jpg
     * appends directly, and the provider URIs below are built from the same string.
     */
    static final String FOLDER = "Gallery138074/gallery_770773_680484_138074/";

    /** Lets Glide's background decoding and its callbacks on the main thread run. */
    static void waitFor(ImageView view) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, and stops as soon as the view has a
        // drawable; on timeout it returns quietly, so the caller's next assertion is what fails.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The menu is filled by the child view itself, so it holds whatever items the activity's
     * context-menu callback adds; getChildAt counts laid-out children, which equals the adapter
     * position only while every item is on screen, as with the three photos here.
     */
    static ContextMenuBuilder longPress(RecyclerView recycler, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(recycler.getContext());
        recycler.getChildAt(position).createContextMenu(menu);
        return menu;
    }

    /** Stands in for Android's MediaStore, which takes no file paths from apps of this target. */
    public static final class MediaStoreStandIn extends ContentProvider {
        /**
         * Every ContentValues given to insert, in order; its size doubles as the id of the newest
         * row, so ids start at 1.
         */
        final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // An empty cursor with the requested columns, so any lookup the app makes finds no
            // existing row.
            return new MatrixCursor(projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // The id is the count of inserts so far, e.g. the second insert returns the table URI
            // with /2 appended; assertWallpaperOffered rebuilds the expected URI the same way.
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Delete and update change nothing and always report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Stands in for Android's wallpaper service: Robolectric's own shadow of it needs a class
     * that SDK 35 does not have.
     */
    @Implements(WallpaperManager.class)
    public static final class WallpaperServiceStandIn {
        /**
         * Static because Robolectric creates the shadow instance itself, so the test reads the
         * last bytes given to setStream without holding that instance.
         */
        static byte[] wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            // The whole stream is read so a test can compare it byte for byte with the asset; the
            // return value is a fixed wallpaper id of 1.
            wallpaper = readAll(data);
            return 1;
        }
    }

    MediaStoreStandIn mediaStore;

    @Before
    public void standInForMediaStore() {
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore calls through the
        // content resolver to this instance, which the tests then inspect.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    private static Gallery138074 startIndex() {
        // setup() runs create, start, resume and makes the activity visible, so the grid is laid
        // out and its children exist when a test reads them.
        return Robolectric.buildActivity(Gallery138074.class).setup().get();
    }

    @Test
    public void theGridShowsEachThumbnailDecodedByGlide() throws InterruptedException {
        RecyclerView grid = (RecyclerView) startIndex().findViewById(R.id.recycler);

        // All three photos are expected on screen at once, which the loop and the position-based
        // helpers rely on.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            waitFor(thumbnail);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // Each thumbnail is expected to be decoded at a width of 96 pixels.
            assertEquals(96, bitmap.getWidth());
            // GlideConfiguration asks for ARGB_8888; Glide's own default gives JPEGs RGB_565.
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            // A null tag after loading shows the callback clears the tag once it has set the
            // image, the same rule the next test checks directly.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void anImageIsNotSetOnAViewBoundToAnotherUrlSince() throws InterruptedException {
        Gallery138074 index = startIndex();
        String url = FOLDER + "photo_2.jpg";
        ImageView reference = new ImageView(index);
        reference.setTag(url);
        ImageLoader loader = ImageLoader.create(index);
        // The first request is not cached, so loadDrawable answers null and delivers the drawable
        // later through the callback.
        assertNull(loader.loadDrawable(url, new ImageLoadCallback(reference, url)));
        waitFor(reference);
        assertNull(reference.getTag());

        ImageView view = new ImageView(index);
        view.setTag(FOLDER + "photo_1.jpg");
        // The callback is fed the already decoded drawable by hand; because the view's tag names
        // photo_1 while the callback carries the photo_2 URL, the image must be dropped and the
        // tag kept.
        new ImageLoadCallback(view, url).imageLoaded((BitmapDrawable) reference.getDrawable());
        assertNull(view.getDrawable());
        assertEquals(FOLDER + "photo_1.jpg", view.getTag());
        // Once loaded, the drawable is answered at once.
        assertEquals(reference.getDrawable(), loader.loadDrawable(url, new ImageLoadCallback(view, url)));
    }

    @Test
    public void tappingAThumbnailOpensThePagerAtThatPhoto() {
        Gallery138074 index = startIndex();

        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performClick();

        // Tapping the third child must start the pager activity with the tapped position, 2, in
        // the index_position extra.
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery138074_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareSendsTheAssetProvidersUriWhichServesThePhoto() throws Exception {
        Gallery138074 index = startIndex();
        ContextMenuBuilder menu = longPress((RecyclerView) index.findViewById(R.id.recycler), 1);
        assertEquals(index.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());

        // onContextItemSelected answers true when it handles the item.
        assertTrue(index.onContextItemSelected(menu.getItem(1)));

        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent arrives wrapped in the chooser's EXTRA_INTENT, and its EXTRA_STREAM
        // carries the photo's URI.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the FileAssetProvider authority followed by the asset path unchanged.
        assertEquals("content://com.mivorio.dev680484.app770773.provider.FileAssetProvider/" + FOLDER + "photo_2.jpg", uri.toString());

        ContentResolver resolver = index.getContentResolver();
        // The expected size comes from the asset's own file descriptor, so the provider must
        // report the true asset length through both the query and the descriptor.
        long size = index.getAssets().openFd(FOLDER + "photo_2.jpg").getLength();
        assertEquals("image/jpeg", resolver.getType(uri));
        // A query with a null projection must still give one row with the display name and size
        // columns.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(size, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
            assertEquals(size, fd.getLength());
        }

        Uri missing = Uri.parse("content://com.mivorio.dev680484.app770773.provider.FileAssetProvider/" + FOLDER + "none.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException expected) {
            // A path with no asset behind it must fail with FileNotFoundException carrying exactly
            // this message.
            assertEquals("Unable to open " + missing, expected.getMessage());
        }
    }

    static File wallpaperFolder() {
        // Copies made for the wallpaper are expected in this folder under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Anchor Wallpaper");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream; each pass copies only the bytes actually read
        // from the 4096-byte buffer. The stream is not closed here, so callers close it.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static byte[] asset(String path) throws IOException {
        // Try-with-resources closes the asset stream after its bytes are copied.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return readAll(in);
        }
    }

    /** Checks the started chooser offers the copy in the wallpaper folder through MediaStore. */
    static void assertWallpaperOffered(MediaStoreStandIn mediaStore, Intent chooser, String photo, String copy) throws IOException {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Expected data URI: the images table URI with the id of the newest insert, e.g. /1 after
        // one insert.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStore.inserted.size()), attach.getData());
        File file = new File(wallpaperFolder(), copy);
        // The newest inserted row must record the copy's absolute path in its DATA column, and the
        // copy's bytes must equal the original asset's.
        assertEquals(file.getAbsolutePath(), mediaStore.inserted.get(mediaStore.inserted.size() - 1).getAsString(MediaStore.Images.Media.DATA));
        assertArrayEquals(asset(FOLDER + photo), Files.readAllBytes(file.toPath()));
    }

    private static MenuItem wallpaperItem(Gallery138074 index, int position) {
        // Item 0 is the wallpaper entry; checking its title catches a change in menu order.
        MenuItem item = longPress((RecyclerView) index.findViewById(R.id.recycler), position).getItem(0);
        assertEquals(index.getString(R.string.photo_context_menu_wallpaper), item.getTitle().toString());
        return item;
    }

    @Test
    public void setAsWallpaperAsksForStorageAndDoesNothingWhenDenied() {
        Gallery138074 index = startIndex();

        index.onContextItemSelected(wallpaperItem(index, 0));

        // Without the permission, choosing the wallpaper item must request WRITE_EXTERNAL_STORAGE
        // with request code 2.
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
        // Earlier started activities are cleared so that the null below proves nothing was started
        // after the denial.
        shadowOf(index).clearNextStartedActivities();
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void theRationaleIsShownFirstWhenAndroidSaysSo() {
        Gallery138074 index = startIndex();
        // When Android reports that a rationale should be shown, the app must show a dialog first
        // and request the permission only after the positive button.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        index.onContextItemSelected(wallpaperItem(index, 0));
        assertNull(shadowOf(index).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the main looper must
        // idle before the listener runs and the request is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedItCopiesThePhotoAndOffersItThroughAttachData() throws IOException {
        Gallery138074 index = startIndex();
        index.onContextItemSelected(wallpaperItem(index, 1));
        shadowOf(index).clearNextStartedActivities();
        // The permission is granted in the shadow first so the app's later permission checks pass,
        // then the result callback is delivered.
        shadowOf(index).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        index.onRequestPermissionsResult(2, shadowOf(index).getLastRequestedPermission().requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertWallpaperOffered(mediaStore, shadowOf(index).getNextStartedActivity(), "photo_2.jpg", "wallpaper.jpg");

        // With the permission held, the next request goes straight on, to a new file.
        index.onContextItemSelected(wallpaperItem(index, 2));
        // The first copy took wallpaper.jpg, so the second must get a new name, wallpaper1.jpg,
        // rather than overwrite it.
        assertWallpaperOffered(mediaStore, shadowOf(index).getNextStartedActivity(), "photo_3.jpg", "wallpaper1.jpg");
    }

    @Test
    @Config(shadows = WallpaperServiceStandIn.class)
    public void withNoActivityToTakeItTheWallpaperIsSetDirectlyAndToastedOnce() throws IOException {
        Gallery138074 index = startIndex();
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        index.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change the app did not cause must show no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(index).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that no activity resolves throws, which
        // sends the app down its direct path through WallpaperManager.setStream.
        shadowOf(index.getApplication()).checkActivities(true);
        index.onContextItemSelected(wallpaperItem(index, 0));

        assertArrayEquals(asset(FOLDER + "photo_1.jpg"), WallpaperServiceStandIn.wallpaper);
        index.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        index.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts after one direct set must give exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
