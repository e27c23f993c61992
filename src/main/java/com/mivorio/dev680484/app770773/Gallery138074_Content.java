/*
 * Shows a swipeable gallery of photos bundled as assets, listed by index in string-array
 * resources, and lets the user toggle captions, share a photo or set it as wallpaper.
 * PhotoPagerAdapter builds one PhotoViewerFragment per index and keeps weak references to them by
 * position, so the caption toggle can reach pages that are not current. The captionsVisible flag
 * is shared by the adapter, the page callbacks, the options menu and the saved instance state.
 * Sharing copies the asset into app-private storage and sends a file provider Uri through a
 * chooser. Setting a wallpaper first passes the storage permission check, then either streams the
 * asset to WallpaperManager or copies it to the public Pictures folder and offers an attach-data
 * chooser for its media-store Uri; WallpaperSetReceiver shows a toast only while a stream-based
 * set is pending.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery138074_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 before each storage permission request; onRequestPermissionsResult matches the same
     * value to continue with the wallpaper.
     */
    private int permissionRequestCode;
    int selectedIndex = -1;

    /**
     * Shared by all instances; shouldShowAds asks it whether ads are enabled for this screen.
     */
    private static AdConfig adConfig = new AdConfig();
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean restorePosition = true;
    /**
     * Read from BuildFlags for each instance; when false, the wallpaper entries are left out of
     * both menus and the wallpaper methods return without acting.
     */
    private boolean wallpaperEnabled = !BuildFlags.wallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it is live for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * True only between starting a WallpaperManager.setStream call and either the
     * wallpaper-changed broadcast or an IOException; the receiver shows its toast only while it is
     * set.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Starts from captionsEnabled, and onCreate overwrites it from the saved state when there is
     * one.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Created in onCreate before the adapter is attached, so every fragment getItem builds
     * receives it.
     */
    private ImageLoader imageLoader = null;

    /**
     * Copies the asset at imageIndex into a "Anchor Wallpaper" folder under the public Pictures
     * directory and returns the file Uri of the copy. It returns null when the index has no asset
     * path or the copy fails. In wallpaper mode the copy is named "wallpaper" plus the source
     * extension; otherwise it keeps the source name. In both modes uniqueFileUri adds a counter
     * when a file with that name already exists.
     */
    private Uri exportImageToStorage(int imageIndex, boolean wallpaperMode)
    {
        String photoPath = getPhotoPath(imageIndex);
        if (photoPath != "")
        {
            Uri src = Uri.parse(photoPath);
            if (src != null)
            {
                // Copy the photo to external storage
                String srcFileName = src.getLastPathSegment();
                // The extension runs from the last dot to the end, e.g. "beach.png" gives ".png".
                String extension = srcFileName.substring(srcFileName.lastIndexOf("."));

                if (wallpaperMode)
                {
                    if (srcFileName != null && !"".equals(srcFileName))
                    {
                        extension = srcFileName.substring(srcFileName.lastIndexOf("."));
                        // Wallpaper exports always use the base name "wallpaper", so repeated
                        // exports become wallpaper.png, wallpaper1.png and so on instead of
                        // overwriting each other.
                        srcFileName = "wallpaper";
                    }
                    else
                    {
                        srcFileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else
                {
                    if (srcFileName == null || "".equals(srcFileName))
                    {
                        srcFileName = "image";
                        extension = ".jpg";
                    }
                }

                // Creates a folder if Doesn't exist.
                File storageDir;
                // Before API 8 there is no accessor for the public Pictures directory, so the
                // equivalent path is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anchor Wallpaper");
                }
                else
                {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Anchor Wallpaper");
                }

                // Make sure the directory exists.
                if (!storageDir.exists())
                {
                    // If the folder cannot be created, the FileOutputStream in copyAssetToFile
                    // throws, and the method then returns null.
                    storageDir.mkdirs();
                }

                String destPath = storageDir.getAbsolutePath();
                if (destPath != null)
                {
                    destPath = uniqueFileUri(destPath, srcFileName, extension);
                }

                Uri dest = null;
                File destFile = null;
                if (destPath != null)
                {
                    dest = Uri.parse(destPath);
                    if (dest != null)
                    {
                        destFile = new File(dest.getPath());
                    }
                }

                if (destFile != null)
                {
                    try
                    {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws, and the catch below turns that into a null result.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), destFile);

                        // Notify the system
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, so findOrInsertMediaUri inserts a record itself if none
                        // exists yet.
                        sendBroadcast(intent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // A failed copy gives no Uri, so no missing or partial file is offered.
                        dest = null;
                    }
                }
                return dest;
            }
        }
        return null;
    }

    /**
     * Returns the MediaStore content Uri for file. It first looks for a row whose DATA column
     * equals the absolute path; if it finds id 42, the result is EXTERNAL_CONTENT_URI with "/42"
     * appended. With no row it inserts one holding just the path, but only if the file exists;
     * otherwise it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        // Check to see if we already have a record in the media store.
        final String path = file.getAbsolutePath();
        final String[] projection = { "_id" };
        final String where = MediaStore.Images.Media.DATA + "=? ";
        final String[] whereArgs = { path };
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, whereArgs, null);
        if (cursor != null && cursor.moveToFirst())
        {
            // The cursor is closed on both the found and the not-found branch before the method
            // continues.
            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null)
        {
            cursor.close();
        }

        // If not, try to import it.
        if (file.exists())
        {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , values);
        }

        return null;
    }

    private static String uniqueFileUri(String destLoc, String srcFile, String destExt)
    {
        String joinedName = srcFile + destExt;
        File fileTest = new File(destLoc, joinedName);
        int counter = 0;
        while (fileTest.exists())
        {
            counter++;
            joinedName = srcFile + counter + destExt;
            fileTest = new File(destLoc, joinedName);
        }

        return "file://" + destLoc + File.separator + joinedName;
    }

    /**
     * Applies the caption setting to the page at index and ignores out-of-range indices, such as
     * position + 1 on the last page. instantiateItem returns the fragment the adapter already
     * holds for that position or builds one through getItem, and it refreshes fragmentCache either
     * way.
     */
    private void updateFragmentState(int index, boolean captionsVisible, boolean isAnimated)
    {
        if (index >= 0 && index < pagerAdapter.getCount())
        {
            PhotoViewerFragment viewer = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (viewer != null)
            {
                viewer.setCaptionsVisible(captionsVisible, isAnimated);
            }
        }
    }

    // Copies an asset into the given file, closing both streams afterwards
    private static void copyAssetToFile(AssetFileDescriptor source, File destFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // A read may fill less than the 8 KB buffer, so only the count it returns is written;
            // -1 marks the end of the asset.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown so that exportImageToStorage sees the failure and returns null.
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    // Closing out also flushes the buffered bytes to the file. An IOException
                    // thrown here replaces any exception already in flight.
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Serves one PhotoViewerFragment for each entry of the photo file array. It records each
     * instantiated fragment by position in fragmentCache so that onOptionsItemSelected can update
     * pages that are not current.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Weak references let fragments the pager has destroyed be collected. Entries are cleared
         * on destroy and replaced on each instantiate, so a lookup can give null or an emptied
         * reference.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager supportFragmentManager)
        {
            super(supportFragmentManager);
        }

        @Override
        public final int getCount()
        {
            // The count is the length of the file array. getItem indexes the title and caption
            // arrays with the same index, so those arrays must be at least this long.
            return Gallery138074_Content.this.getResources().getStringArray(R.array.Gallery138074_photo_files).length;
        }

        @Override
        public final Fragment getItem(int index)
        {
            Resources r = Gallery138074_Content.this.getResources();
            if (r != null)
            {
                String[] files = r.getStringArray(R.array.Gallery138074_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery138074_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery138074_photo_captions);

                if (files != null && titles != null && captions != null)
                {
                    // The asset path is the fixed gallery folder plus the file name. Each new
                    // fragment starts with the activity's current captionsVisible and its shared
                    // imageLoader.
                    return PhotoViewerFragment.newInstance("Gallery138074/gallery_770773_680484_138074/" + files[index], titles[index], captions[index], captionsVisible, imageLoader);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> existing = this.fragmentCache.get(position);
            if (existing != null)
            {
                // Clearing the reference makes onOptionsItemSelected skip this position until the
                // page is instantiated again.
                existing.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // super returns the existing fragment when it still holds one for this position, so
            // the cache may be refreshed with the same fragment.
            Object o = super.instantiateItem(container, position);
            if (o != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)o;

                WeakReference<Fragment> existing = this.fragmentCache.get(position);
                if (existing != null)
                {
                    existing.clear();
                }

                this.fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }

            return o;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a drag, both the page leaving and the page coming into view get the current
        // caption state, without animation.
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int i)
    {
        // The pager's activeView is cleared before the newly selected page is synced.
        pager.activeView = null;
        updateFragmentState(i, captionsVisible, false);
    }

    @Override
    public final String[] getActivityClassNames()
    {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isDetailScreen()
    {
        return true;
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery138074_activity_title);
    }

    @Override
    protected final boolean shouldShowAds()
    {
        // Ads on this screen follow the shared AdConfig entry for the key "none".
        return adConfig.isEnabledFor(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeStyle()
    {
        // Maps each of the two unpinned detail styles from the base class to its pinned
        // counterpart; any other style is returned unchanged.
        int overrideValue = super.getThemeStyle();
        if (overrideValue == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (overrideValue == R.style.DetailOverrides_UnpinnedNoImage)
        {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return overrideValue;
    }

    // <editor-fold desc="Lifecycle">
    @Override
    public final void loadAdLayout()
    {
        super.loadAdLayout();

        // Loads the content banner into contentAdLayout after the base layout work; onCreate loads
        // the same placement as well.
        AdManager.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Both actions work on the page currently shown in the pager, not on the view the menu was
        // opened from.
        int itemIndex = pager.getCurrentItem();
        if (itemIndex != -1)
        {
            switch (item.getGroupId())
            {
                // The group ids are the ones onCreateContextMenu assigns.
                case 1: // Wallpaper context menu
                    if (wallpaperEnabled)
                    {
                        // Wallpaper goes through the storage permission first. setAsWallpaper runs
                        // now if the permission is already granted, or later from
                        // onRequestPermissionsResult.
                        requestStoragePermission();
                    }
                    return true;
                // Group 2 is consumed with no action; onCreateContextMenu adds no items to it.
                case 2:
                    return true;
                case 3: // Share context menu
                    if (shareEnabled)
                    {
                        Intent shareIntent = createShareChooser(itemIndex);
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();

        // Restore state
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        // Setup image loader
        imageLoader = ImageLoader.create(this);

        // Setup wallpaper receiver
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver stays registered until onDestroy, so the success toast can still follow a
        // wallpaper set that completes while the screen is paused.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Create the pager adapter and viewer
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // The 16dp gap between pages is converted to pixels for the screen density, e.g. 32 px at
        // density 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics()));
        // imageLoader is already set at this point, so fragments the adapter creates from now on
        // receive it.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (restorePosition)
        {
            Bundle bundle = getIntent().getExtras();
            int extraIndex = -1;
            if (bundle != null)
            {
                // -1 means no position was passed, and the pager then stays on its first page.
                extraIndex = bundle.getInt("index_position", -1);
            }
            if (extraIndex != -1)
            {
                // false jumps straight to the page without a scroll animation.
                pager.setCurrentItem(extraIndex, false);
            }
        }

        // Ads
        AdManager.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The wallpaper and share items are added only when their flags are on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            // Groups 1 and 3 are the values onContextItemSelected switches on.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        // Items switched off by the flags are removed from the inflated menu; removeItem does
        // nothing for an id that is not present.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            if (!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Insert a share action when enabled:
        if (shareEnabled)
        {
            // The share action is added at runtime rather than inflated, and it is always shown in
            // the action bar with an icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.captions:
                // Flipping the shared flag also affects pages that getItem builds later. The
                // current page changes with animation, and every other cached page changes without
                // it.
                captionsVisible = !captionsVisible;
                int currentItem = pager.getCurrentItem();
                updateFragmentState(currentItem, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    // ref is null for pages never instantiated, and ref.get() returns null once
                    // the reference is cleared or collected; in both cases the page is skipped.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
                    PhotoViewerFragment viewer = null;
                    if (ref != null)
                    {
                        viewer = (PhotoViewerFragment) ref.get();
                    }
                    if (i != currentItem && viewer != null)
                    {
                        viewer.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Takes the same permission path as the context menu entry.
                requestStoragePermission();
                return true;
            case R.id.share:
                // Shares the page currently shown; nothing starts if building the intent failed.
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null)
                {
                    startActivity(shareIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // 2 is the request code that both paths in requestStoragePermission use.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Permission was granted - perform operations that require permissions:
                    setAsWallpaper(pager.getCurrentItem());
                }
                // A denied or cancelled request ends here with no wallpaper change and no message.
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Reads the same "CaptionState" value that onCreate already applied, defaulting to
            // true when it is absent.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            // Saved under the key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
    // </editor-fold>

    // <editor-fold desc="Wallpaper">
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener)
    {
        // OK and Cancel share one listener, which tells them apart by its which argument.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    private void requestStoragePermission()
    {
        permissionRequestCode = 2;

        // Asynchronous permission requests for use with new Android API level 23 (Marshmallow, 6.0)
        // and newer
        if (ContextCompat.checkSelfPermission(Gallery138074_Content.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            // When the system advises showing a rationale, an explanation dialog comes first and
            // the request follows only on OK; Cancel drops the wallpaper action.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // then you should explain to the user why it's needed...
                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        if (i == DialogInterface.BUTTON_POSITIVE)
                        {
                            // Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(Gallery138074_Content.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                        }
                    }
                });
            }
            else
            {
                // Can request only one set of permissions at a time
                // Therefore make sure to combine all the required permissions into one request
                ActivityCompat.requestPermissions(this,
                        new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        }, 2);
            }
        }
        else
        {
            // The permission is already granted, so the wallpaper is set at once from the page
            // currently shown.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    // Receiver for the wallpaper changed broadcast
    final class WallpaperSetReceiver extends BroadcastReceiver {
        // <editor-fold desc="Receiver">

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Every wallpaper change reaches this method, but the toast appears only for a set
            // that this activity started through WallpaperManager.
            if (wallpaperSetPending)
            {
                // it did work
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // The flag is reset so that a later change made elsewhere shows no toast.
                wallpaperSetPending = false;
            }
        }
        // </editor-fold>
    }

    /**
     * Copies the asset into app-private files under a name made of the current time in
     * milliseconds plus the asset's extension, e.g. 123456789.jpg. It returns an ACTION_SEND
     * intent carrying a content Uri for that copy with read access granted. It returns null when
     * sharing is off, the index has no path, or any step throws.
     */
    private Intent createShareIntent(int index)
    {
        if (shareEnabled)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            // Send a reference to a temp location copy of the file
            String photoPath = getPhotoPath(index);
            if (photoPath != "")
            {
                String fileName = photoPath.substring(photoPath.lastIndexOf("."));
                fileName = System.currentTimeMillis() + fileName;

                File file = new File(getFilesDir(), fileName);
                try
                {
                    InputStream in = getAssets().open(photoPath);
                    FileOutputStream out = null;
                    try
                    {
                        byte[] buffer = new byte[1024];
                        out = new FileOutputStream(file);
                        int read;
                        // The loop stops on the first read that returns no bytes; -1 marks the end
                        // of the asset.
                        while ((read = in.read(buffer, 0, 1024)) > 0)
                        {
                            out.write(buffer, 0, read);
                        }
                    }
                    finally
                    {
                        // Closed on failure too.
                        if (out != null)
                        {
                            out.close();
                        }
                        in.close();
                    }

                    // The authority is the package name plus ".provider", so the provider must be
                    // declared with that authority to cover files in getFilesDir.
                    Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    return shareIntent;
                }
                catch (Exception ex)
                {
                    // Any failure, including one from the file provider, gives null, so callers
                    // start nothing.
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int index)
    {
        if (shareEnabled)
        {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null)
            {
                // Wraps the send intent in a chooser titled with the share_using string.
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Builds the asset path for index by prefixing the gallery folder to the file name. It returns
     * "" when the index is out of range or the entry is empty, and the callers check for that
     * before using the path.
     */
    private String getPhotoPath(int index)
    {
        Resources r = getResources();
        String[] photoIds = r.getStringArray(R.array.Gallery138074_photo_files);
        if (index >= 0 && index < photoIds.length && !"".equals(photoIds[index]))
        {
            return "Gallery138074/gallery_770773_680484_138074/" + photoIds[index];
        }
        return "";
    }

    /**
     * Below API 9, when WallpaperHelper reports no attach-data support, the asset is streamed
     * directly to WallpaperManager. Every other case hands off to attachAsWallpaper.
     */
    private void setAsWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAttachDataSupported())
            {
                String photoPath = getPhotoPath(index);
                if (photoPath != "")
                {
                    try
                    {
                        // Set before setStream so the wallpaper-changed broadcast it triggers
                        // finds the flag; the catch block resets it on failure.
                        wallpaperSetPending = true;
                        InputStream fis = getResources().getAssets().open(photoPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(fis);
                        }
                        finally
                        {
                            // The asset stream is closed whether or not setStream succeeds.
                            fis.close();
                        }
                        // toast is displayed in broadcast receiver
                    }
                    catch (IOException ioe)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                attachAsWallpaper(index);
            }
        }
    }

    /**
     * Exports the photo to public storage, resolves its media-store content Uri, and offers an
     * ACTION_ATTACH_DATA chooser. If no activity can handle the chooser, it falls back first to
     * WallpaperHelper's chooser and then to WallpaperManager.setStream. A failed export shows the
     * failure toast and stops.
     */
    private void attachAsWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            String photoPath = getPhotoPath(index);
            if (photoPath != "")
            {
                // wallpaperEnabled is always true here, so the export runs in wallpaper mode under
                // the name "wallpaper".
                Uri stagedDestination = exportImageToStorage(index, wallpaperEnabled);
                if (stagedDestination == null)
                {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // The media-store content Uri is what the attach-data intent carries; if it cannot
                // be found or inserted, nothing is offered.
                Uri wallpaperUri = findOrInsertMediaUri(this, new File(stagedDestination.getPath()));
                if (wallpaperUri != null)
                {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Grants the receiving app access to the media-store Uri.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        // The broadcast receiver is not involved on this path, because
                        // wallpaperSetPending stays false.
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // If ACTION_ATTACH_DATA failed, we can fall back to WallpaperHelper if
                        // available
                        if (WallpaperHelper.isWallpaperChooserAvailable())
                        {
                            // When WallpaperHelper's chooser is launched, the direct set below is
                            // skipped.
                            WallpaperHelper.launchWallpaperChooser(this);
                            return;
                        }
                        try
                        {
                            // Last ditch attempt - just try to set it using WallpaperManager
                            if (photoPath != "")
                            {
                                try
                                {
                                    // Set before setStream so that the receiver shows the success
                                    // toast, and reset in the catch block if the asset cannot be
                                    // read or applied.
                                    wallpaperSetPending = true;
                                    InputStream fis = getResources().getAssets().open(photoPath);
                                    try
                                    {
                                        WallpaperManager.getInstance(this).setStream(fis);
                                    }
                                    finally
                                    {
                                        fis.close();
                                    }
                                    // toast is displayed in broadcast receiver
                                }
                                catch (IOException ioe)
                                {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException npe)
                        {
                            // ignored
                        }
                    }
                }
            }
        }
    }
    // </editor-fold>
}
