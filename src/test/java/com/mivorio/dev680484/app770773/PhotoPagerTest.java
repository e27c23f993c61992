/*
 * Robolectric tests for the pager activity Gallery138074_Content, opened at the position given in
 * the index_position extra. They check the starting page and a swipe, the captions toggle across
 * every live page and across recreation, sharing from the options menu and from a long press, and
 * the wallpaper permission flow. Pages are reached through the activity's pager and
 * pagerAdapter.fragmentCache fields, so renaming those breaks these tests. MediaStoreStandIn and
 * the asset helpers are borrowed from PhotoIndexTest and registered before every test the same
 * way.
 */
package com.mivorio.dev680484.app770773;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
    PhotoIndexTest.MediaStoreStandIn mediaStore;

    @Before
    public void standInForMediaStore() {
        // Registered before every test so the wallpaper copy's MediaStore insert is recorded in
        // mediaStore.inserted.
        mediaStore = Robolectric.setupContentProvider(PhotoIndexTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    private static ActivityController<Gallery138074_Content> openAt(int index) {
        Intent intent = new Intent().putExtra("index_position", index);
        // setup() runs the activity through resume, so the pager and its first pages exist on
        // return.
        return Robolectric.buildActivity(Gallery138074_Content.class, intent).setup();
    }

    private static View page(Gallery138074_Content pager, int index) {
        // fragmentCache holds a reference per position whose get() gives the page's fragment; only
        // pages the adapter has already created are there, so callers ask for the current page or
        // its neighbours.
        Fragment fragment = pager.pagerAdapter.fragmentCache.get(index).get();
        return fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int captionVisibility(Gallery138074_Content pager, int index) {
        return page(pager, index).findViewById(R.id.captionPanel).getVisibility();
    }

    @Test
    public void opensAtTheGivenPhotoAndSwipesToTheNext() throws InterruptedException {
        Gallery138074_Content pager = openAt(1).get();

        // The pager must open at the position from the extra, here 1.
        assertEquals(1, pager.pager.getCurrentItem());
        View page = page(pager, 1);
        assertEquals("Green", text(page, R.id.title));
        assertEquals("A green placeholder photo", text(page, R.id.caption));
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        PhotoIndexTest.waitFor(photo);
        // The full photo is expected at an intrinsic width of 240 pixels.
        assertEquals(240, photo.getDrawable().getIntrinsicWidth());

        pager.pager.setCurrentItem(2);
        // Idling the main looper lets the pager create and attach the fragment for the new page
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue", text(page(pager, 2), R.id.title));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery138074_Content> controller = openAt(1);
        Gallery138074_Content pager = controller.get();

        shadowOf(pager).clickMenuItem(R.id.captions);
        // One click hides the caption panel on the current page, with an animation, and also on
        // neighbours 0 and 2.
        assertEquals(View.GONE, captionVisibility(pager, 1));
        assertNotNull(page(pager, 1).findViewById(R.id.captionPanel).getAnimation());
        assertEquals(View.GONE, captionVisibility(pager, 0));
        assertEquals(View.GONE, captionVisibility(pager, 2));

        shadowOf(pager).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(pager, 1));
        assertEquals(View.VISIBLE, captionVisibility(pager, 2));

        // The third click leaves captions hidden; after recreate the page must still hide them, so
        // the state has to survive recreation, and one more click shows them again.
        shadowOf(pager).clickMenuItem(R.id.captions);
        Gallery138074_Content recreated = controller.recreate().get();
        assertEquals(View.GONE, captionVisibility(recreated, recreated.pager.getCurrentItem()));
        shadowOf(recreated).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(recreated, recreated.pager.getCurrentItem()));
    }

    private void assertSharedThroughFileProvider(Gallery138074_Content pager, String photo) throws IOException {
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent must grant read access so the receiving app can open the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This share goes through the file provider authority, not FileAssetProvider, and the
        // bytes read back must equal the asset's.
        assertEquals("com.mivorio.dev680484.app770773.provider", uri.getAuthority());
        try (InputStream in = pager.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(PhotoIndexTest.asset(PhotoIndexTest.FOLDER + photo), PhotoIndexTest.readAll(in));
        }
    }

    @Test
    public void shareFromTheMenuOrTheLongPressSendsACopyThroughTheFileProvider() throws IOException {
        Gallery138074_Content pager = openAt(2).get();

        // The options menu acts on the current page, 2, so photo_3.jpg is shared.
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        assertSharedThroughFileProvider(pager, "photo_3.jpg");

        ContextMenuBuilder menu = new ContextMenuBuilder(pager);
        // A long press on the photo gives the same context menu as the index: item 0 wallpaper,
        // item 1 share.
        page(pager, 2).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(pager.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
        assertTrue(pager.onContextItemSelected(menu.getItem(1)));
        assertSharedThroughFileProvider(pager, "photo_3.jpg");
    }

    @Test
    public void setAsWallpaperAsksForStorageThenOffersTheCurrentPhoto() throws IOException {
        Gallery138074_Content pager = openAt(0).get();
        ContextMenuBuilder menu = new ContextMenuBuilder(pager);
        page(pager, 0).findViewById(R.id.photo).createContextMenu(menu);

        assertTrue(pager.onContextItemSelected(menu.getItem(0)));
        // The first attempt lacks the permission, so only a request with code 2 is made.
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        shadowOf(pager).clearNextStartedActivities();

        shadowOf(pager).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pager.pager.setCurrentItem(2);
        // Once granted, the menu item acts on the page now showing, 2, not the page the request
        // came from, and the copy is expected as wallpaper.jpg.
        assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
        PhotoIndexTest.assertWallpaperOffered(mediaStore, shadowOf(pager).getNextStartedActivity(), "photo_3.jpg", "wallpaper.jpg");
        // The activity must stay open after offering the wallpaper.
        assertFalse(pager.isFinishing());
    }
}
