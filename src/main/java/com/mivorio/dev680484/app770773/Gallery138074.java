/*
 * Shows a grid of photo thumbnails stored as app assets, opens a pager activity when one is
 * tapped, and offers a long-press menu to set the photo as wallpaper or share it. PhotoAdapter
 * reads thumbnail file names from a string array and loads them through ImageLoader. Its
 * ThumbnailHolder sends taps to onItemClick and builds the context menu, where the group id picks
 * the action and the item id carries the adapter position. The wallpaper action first makes sure
 * write-storage permission is granted, keeping the position in pendingPosition for
 * onRequestPermissionsResult. It then either streams the asset straight into WallpaperManager, or
 * copies it to the public Pictures folder, registers it with MediaStore and offers an attach-data
 * chooser. The wallpaperPending flag links the direct-stream calls to WallpaperReceiver, which
 * shows a toast when the system reports the change.
 */
package com.mivorio.dev680484.app770773;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.provider.MediaStore.Images;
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

public class Gallery138074 extends MivorioActivity implements ItemClickListener {

    /**
     * Static so that the static nested ThumbnailHolder can read it. The context menu and the
     * selection handler both check it, so when it is false no wallpaper entry is offered and none
     * is acted on.
     */
    private static boolean wallpaperEnabled = ! BuildFlags.wallpaperDisabled();
    private static boolean shareEnabled = true;

    /**
     * Shared by every instance of this activity. shouldShowAds asks it with the key "none".
     */
    private static AdConfig adConfig = new AdConfig();

    /**
     * -1 means not yet resolved; onCreate resolves it once through GalleryIdResolver.
     */
    int galleryId = -1;
    PhotoAdapter adapter;
    private int selectedIndex = -1;

    /**
     * Set to true only just before a direct WallpaperManager.setStream call, and cleared when that
     * call fails or when the receiver sees the change. A wallpaper set through the chooser leaves
     * it false, so the receiver shows no toast for that path.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Listens for the system's wallpaper-changed broadcast, using the filter registered in
     * onCreate.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag check keeps wallpaper changes that were not started here from showing a
            // toast. Clearing it afterwards limits each request to one toast.
            if (wallpaperPending) {

                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Creates new Uri and copies the image file with the provided path
    private Uri saveWallpaperImage(int index, boolean wallpaperMode) {
        String strForWallPaper = getPhotoPath(index);
        Uri uri = null;
        if (strForWallPaper != ""){
            uri = Uri.parse(strForWallPaper);
            if (uri == null){
                return null;
            }
            String filename = uri.getLastPathSegment();
            String filepath = null;
            // Takes the extension including its dot, so "sea.png" gives ".png".
            String filetype = filename.substring(filename.lastIndexOf("."));
            // In wallpaper mode the base name is replaced and the extension kept, so "sea.png" is
            // saved as wallpaper.png, or as wallpaper1.png if that file already exists. Otherwise
            // the asset's own name is kept.
            if(wallpaperMode) {
                if (filename == null || "".equals(filename)) {
                    // No file name
                    filename = "wallpaper";
                    filetype = ".jpg";
                }
                else{
                    filetype = filename.substring(filename.lastIndexOf("."));
                    filename = "wallpaper";
                }
            }
            else{
                if (filename == null || "".equals(filename)) {
                    // No file name
                    filename = "image";
                    filetype = ".jpg";
                }
            }
            // Build path for file to be copied to
            String dirPath = "";
            File destDir = null;
            // Use the public Pictures directory where available
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                destDir = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Anchor Wallpaper");
            }
            else{
                destDir = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" +
                        File.separator + "Anchor Wallpaper");
            }

            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // output stream throws an IOException, the catch below handles it, and the method
            // returns null.
            if (!destDir.exists())
            {
                destDir.mkdirs();
            }
            dirPath = destDir.getAbsolutePath();

            // Make sure file doesn't already exist in the folder, if it does, add a number to the filename
            if(dirPath != null) {
                filepath = Gallery138074.uniqueFileName(dirPath, filename, filetype);
            }

            File dest = null;
            if(filepath != null)
            {
                // The string is parsed back into a Uri so that getPath() yields the plain
                // filesystem path needed for File.
                uri = Uri.parse(filepath);
                if(uri != null)
                {
                    dest = new File(uri.getPath());
                }
            }
            else{
                uri = null;
            }

            if(dest != null)
            {
                // Copy the image file using the destination filepath
                try {
                    // AssetManager.openFd only works for assets stored uncompressed in the
                    // package. A compressed asset makes it throw, which lands in the catch and
                    // gives a null result.
                    copyAsset(
                            getResources().getAssets().openFd(strForWallPaper),
                            dest);

                    // Sent only after the copy finishes, so the media scanner indexes the complete
                    // file and other gallery apps can see it.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(scanIntent);

                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy gives no uri, so no missing or partial file is offered.
                    uri = null;
                }
            }
        }

        return uri;
    }

    /**
     * Turns a file on disk into a MediaStore content Uri. It first looks for an existing row whose
     * _data column equals the absolute path; if found, it returns EXTERNAL_CONTENT_URI with that
     * row id appended (for example, id 42 gives .../images/media/42). Otherwise, if the file
     * exists, it inserts a row holding only the path and returns the Uri that insert gives back.
     * It returns null when the file is missing. A content Uri lets the receiving app read the
     * image through the provider instead of by file path.
     */
    private static Uri findOrInsertMediaUri(Context ctx, File image){
        // In either case, we can retrieve an image URI by querying the mediaprovider rather than
        // creating a new file

        final String imageFilePath = image.getAbsolutePath();
        Cursor cursor = ctx.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        Images.Media._ID
                }, "_data=? ", new String[] {
                        imageFilePath
                }, null);

        // The cursor is closed in both branches before any return, including when the query finds
        // no rows.
        if (cursor != null && cursor.moveToFirst()) {
            // The image already exists in MediaStore, so we need to locate it
            final int imageId = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(imageId));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // A path with no row and no file gives nothing to register.
            if (!image.exists()) {
                // the file doesn't exist in MediaStore
                return null;
            }

            // Generate a null entry in MediaStore
            ContentValues values = new ContentValues();
            // Only DATA is set, so every other column is left for MediaStore to fill in.
            values.put(Images.Media.DATA, imageFilePath);
            return ctx.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        }

    }

    private static String uniqueFileName(String dirName, String fileName, String fileExtension) {

        int index = 0;
        String name = fileName + fileExtension;
        File file = new File(dirName, name);
        while (file.exists()) {
            index++;
            name = fileName + index + fileExtension;
            file = new File(dirName, name);
        }
        return "file://" + dirName + File.separator + name;
    }

    /**
     * Copies the specified asset to the target file.
     *
     * @param descr  The descriptor of the asset.
     * @param target The file to be copied to.
     */
    private static void copyAsset(AssetFileDescriptor descr, File target) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            int readCount;
            // Copies in 8 KB chunks. Only readCount bytes are written each time, because the last
            // chunk is usually shorter than the buffer.
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(descr.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));

            // read returns -1 only at end of stream. A zero-length asset therefore exits at once
            // and leaves an empty target file.
            while ((readCount = in.read(buffer)) != -1) {
                out.write(buffer, 0, readCount);
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // Closing the output flushes the BufferedOutputStream, so the final buffered bytes
            // reach the file only at this point. An error during close is rethrown like a copy
            // error.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Reads the photo_files array on every call. index must lie within that array's bounds. An
     * empty entry gives "", which every caller treats as no photo; otherwise the name is prefixed
     * with the asset folder the thumbnails also use.
     */
    private String getPhotoPath(int index) {
        String ret = "";

        String[] files = getResources().getStringArray(R.array.Gallery138074_photo_files);
        if (!"".equals(files[index])) {
            ret = "Gallery138074/gallery_770773_680484_138074/" + files[index];
        }

        return ret;
    }

    private void setAsWallpaper(int index) {
        // When wallpaperEnabled is false the call does nothing, including when it is reached from
        // a permission result.
        if (wallpaperEnabled) {
            // Get the selected photo filename

            String strForWallPaper = null;

            // Below API 9, when WallpaperHelper.isAttachDataSupported() returns false, the asset
            // stream goes straight to WallpaperManager and the chooser path is skipped. Every
            // other case uses the chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                if (!WallpaperHelper.isAttachDataSupported()) {
                    strForWallPaper = getPhotoPath(index);
                    if (strForWallPaper != "") {
                        try {
                            // The flag is raised before setStream so that the receiver, which may
                            // fire because of this very call, already sees it. It is lowered again
                            // if opening or setting the stream throws.
                            wallpaperPending = true;
                            InputStream is = getResources().getAssets().open(strForWallPaper);
                            try {
                                WallpaperManager.getInstance(Gallery138074.this).setStream(is);
                            } finally {
                                // The asset stream is closed in finally, so it is released even
                                // when setStream throws.
                                is.close();
                            }
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(Gallery138074.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Returning here means the chooser is never tried on this branch, even when
                    // the path is empty and nothing was set.
                    return;
                }
            }
            // Reached on API 9 and later, and below that when attach-data is supported.
            setAsWallpaperViaChooser(index);
        }
    }

    /**
     * Works in three steps: copy the asset to a public file, get a MediaStore Uri for it, then
     * offer ACTION_ATTACH_DATA through a chooser. If no activity can handle the chooser, it falls
     * back to the system wallpaper chooser or to a direct setStream.
     */
    private void setAsWallpaperViaChooser(int index) {
        if (wallpaperEnabled) {
            // Get the selected photo filename
            String strForWallPaper = getPhotoPath(index);
            if (strForWallPaper != "") {
                // true makes the copy use the base name "wallpaper", with a counter added by
                // uniqueFileName when needed.
                Uri savedImageUri = saveWallpaperImage(index, true);
                if (savedImageUri == null) {
                    Toast.makeText(Gallery138074.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                File imagePath = new File(savedImageUri.getPath());
                // If MediaStore yields no Uri, the method ends silently with no toast.
                Uri mediaProviderUri = findOrInsertMediaUri(this, imagePath);
                if (mediaProviderUri != null) {
                    Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setWallpaperIntent.setDataAndType(mediaProviderUri, "image/*");
                    // The MIME type is also put in a "mimeType" extra, for receivers that read it
                    // there rather than from the intent type.
                    setWallpaperIntent.putExtra("mimeType", "image/*");

                    // The grant flags let whichever app is chosen open the content Uri without
                    // holding storage permission itself.
                    setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK makes the chooser start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {

                        // This runs only if startActivity throws ActivityNotFoundException. The
                        // system wallpaper picker comes first; a direct stream is the last resort.
                        if(WallpaperHelper.isWallpaperChooserAvailable())
                        {
                            WallpaperHelper.launchWallpaperChooser(Gallery138074.this);
                        }
                        else {
                            // No activity to set the photo as wallpaper, fall back to setting the stream directly
                            try {
                                if (strForWallPaper != "") {
                                    try {
                                        // Same order as in setAsWallpaper: raise the flag first,
                                        // and lower it with a toast if the asset cannot be opened
                                        // or set.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(strForWallPaper);
                                        try {
                                            WallpaperManager.getInstance(Gallery138074.this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery138074.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int index) {
        try {
            final Class pagerActivity = Class.forName("com.mivorio.dev680484.app770773.Gallery138074_Content");
            Intent nextActivity = new Intent(this, pagerActivity);
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            nextActivity.putExtra("index_position", index);

            // start the slider
            ActivityLauncher.launch(this, nextActivity);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean isBannerEnabled() {
        // Turns off the base activity's banner. This screen instead loads its own banner into
        // contentAdLayout.
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        // The base activity receives the list of activity class names from a string array
        // resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery138074_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        // Ads are shown only if adConfig enables them for this activity under the key "none".
        return adConfig.isEnabledFor(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAdLayout() {
        // After the base class's work, loads a banner into this layout's contentAdLayout; onCreate
        // does the same on first creation.
        super.loadAdLayout();

        LinearLayout adLayoutView = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdManager.loadBanner(this, adLayoutView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by ThumbnailHolder.onCreateContextMenu, and
        // the group id picks the action: 1 is wallpaper and 3 is share. Group 2 is reported as
        // handled without doing anything. Unknown groups and NO_POSITION go to the superclass.
        int position = item.getItemId();
        boolean handled = true;
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 2:
                    handled = true;

                    break;
                case 1: // wallpaper
                    if (wallpaperEnabled) {
                        handled = true;
                        // The code 2 must match case 2 in onRequestPermissionsResult. The position
                        // is saved because the permission result arrives later in a separate
                        // callback.
                        permissionRequest = 2;
                        pendingPosition = position;
                        // check permission at runtime.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // If the user refused before, a dialog explains the reason first. Only
                            // OK sends the request; Cancel just closes the dialog and the
                            // wallpaper is not set.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain why the permission is needed before asking again.
                                // The result is handled by onRequestPermissionsResult.

                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // Ask permission to WRITE_EXTERNAL_STORAGE.
                                            ActivityCompat.requestPermissions(Gallery138074.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequest);
                                        }
                                    }
                                };
                                AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create();
                                dialog.show();
                            } else {
                                // We must request the permission.
                                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        } else {
                            // Permission already granted, so proceed.
                            setAsWallpaper(position);
                        }
                    }
                    break;
                case 3: // share
                    if (shareEnabled) {
                        handled = true;
                        Intent shareIntent = null;
                        // The shared Uri points at the app's own asset provider with the asset
                        // path appended, so no file is copied for sharing. The type is always
                        // image/jpeg, whatever the file's extension.
                        if (shareEnabled) {
                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String strPath = getPhotoPath(position);
                            if (strPath != "") {
                                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev680484.app770773.provider.FileAssetProvider/" + strPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        // An empty path leaves shareIntent null, so nothing is started.
                        if (shareIntent != null) startActivity(shareIntent);
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }
        else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    protected RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the wallpaper intent so we can check when it changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered here and unregistered in onDestroy, so every call to
        // setAsWallpaper happens while it is active.
        registerReceiver(wallpaperReceiver, filter);

        // The id is kept if it was already set, so GalleryIdResolver runs only while the value is
        // still -1.
        if (galleryId == -1) {
            galleryId = GalleryIdResolver.resolve(this);
        }

        initViews();

    /* Get the RecyclerView from the photo_index_main.xml layout */
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if(recyclerView != null) {
            // divide screen to N:
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The column width starts at a third of the shorter screen side. spanCount is then
            // rounded up to fill the width, and the width is recomputed to share the screen
            // evenly. Portrait 1080x1920: min(360, 640) = 360, 1080/360 = 3 exactly, so 3 columns
            // of 360. Landscape 1920x1080: 360 again, 1920/360 = 5 but 5.33 > 5, so 6 columns of
            // 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / columnWidth;
            if (spanCount < display.getWidth() / (double) columnWidth) {
                spanCount++;
            }

            // Re-calculate image width
            columnWidth = display.getWidth() / spanCount;

    /* Set whether the size of the views in this RecyclerView do not alter the size of the parent RecyclerView */
            recyclerView.setHasFixedSize(true);

   /* Set the LayoutManager of this RecyclerView */
            switch (layoutMode) {
                case (0):
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case (1):
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

   /* Set the adapter for this RecyclerView */
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // The spacing decoration is added only for the grid, so list mode would have no
                // gaps.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, RECYCLER_VIEW_ADAPTER_ITEM_SPACING));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayoutView = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdManager.loadBanner(this, adLayoutView);
    }

    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * Not changed anywhere in this class, so the screen is always shown as a grid.
     */
    private int layoutMode = 1; // 0 - List, 1 - Grid.
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Item spacing passed to SpacingItemDecoration in grid mode.
     */
    protected static final float RECYCLER_VIEW_ADAPTER_ITEM_SPACING = 4f;


    /**
     * Binds thumbnail names from the photo_index_files array, while wallpaper and share read full
     * images from photo_files through getPhotoPath. A position picked in this grid is used as the
     * index into photo_files, so the two arrays are read in parallel.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        // Load images in the background
        private ImageLoader imageLoader = null;

        String[] photoFiles;
        private final LayoutInflater inflater;
        Resources resources;
        int arrayResId = R.array.Gallery138074_photo_index_files;

        public PhotoAdapter(Context context, int width, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            thumbSize = width;
            clickListener = itemClickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // Every row uses the same layout. Each row's thumbnail is forced to a square of
            // thumbSize, the column width computed in onCreate.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            ThumbnailHolder viewHolder = new ThumbnailHolder(v, thumbSize, clickListener);
            return viewHolder;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        private int thumbSize;
        private ItemClickListener clickListener;

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;
            if(thumbHolder == null || thumbHolder.thumbnail == null) return;

            // The view is tagged with the url before loading. If the loader returns a drawable at
            // once, it is set directly and the tag cleared; otherwise the callback gets the view
            // and url to finish later.
            String url = "Gallery138074/gallery_770773_680484_138074/" + photoFiles[position];
            ImageLoadCallback callback = new ImageLoadCallback(thumbHolder.thumbnail, url);
            thumbHolder.thumbnail.setTag(url);
            BitmapDrawable result = imageLoader.loadDrawable(url, callback);

            if (result != null) {
                thumbHolder.thumbnail.setImageDrawable(result);
                thumbHolder.thumbnail.setTag(null);
            }
        }

        /**
         * Sends taps on the whole row to the ItemClickListener, and builds the long-press menu
         * whose entries carry this row's adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailHolder(View itemView, int size, ItemClickListener itemClickListener) {
                super(itemView);

                listener = itemClickListener;
                itemView.setOnClickListener(this); // The whole item view is clickable.

                // The context-menu listener is attached only if at least one action is enabled, so
                // rows with no actions show no empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if(thumbnail != null)
                {
                    // LinearLayout.LayoutParams is used, so the thumbnail's parent in
                    // index_grid_entry is expected to be a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }

            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can return NO_POSITION while the adapter is updating, and
                    // that value is passed on unchanged.
                    int position = getAdapterPosition();

                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes in as each menu item's id, and onContextItemSelected reads it
                // back with getItemId.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // wallpaper
                if (wallpaperEnabled) {
                    // Group 1 matches the wallpaper case in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                // share
                if (shareEnabled) {
                    // Group 3 matches the share case in onContextItemSelected.
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Request code used when the rationale dialog asks again; set to 2 before the dialog is shown.
     */
    int permissionRequest;
    /**
     * Adapter position waiting for the permission result. It is set each time the wallpaper action
     * is chosen, so only the latest choice is applied.
     */
    private int pendingPosition;

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults){
        switch(permsRequestCode){
            case 2: {
                // An empty grantResults, which is what a cancelled request gives, counts as
                // refused, so the wallpaper is not set.
                boolean writeAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (writeAccepted) {
                    // Uses the position saved in onContextItemSelected, because the permission
                    // callback carries no position itself.
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after the superclass has run, pairing with the registration in onCreate, so
        // the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
