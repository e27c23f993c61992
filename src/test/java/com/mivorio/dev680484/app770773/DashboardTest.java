/*
 * Robolectric tests of the dashboard's start, its one list entry, sharing, column count by
 * orientation and the Up item. startDashboard() also checks that the manifest's launch intent
 * names Dashboard, so every test here starts from the real launcher entry.
 */
package com.mivorio.dev680484.app770773;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private static Dashboard startDashboard() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Dashboard.class.getName(), launch.getComponent().getClassName());
        // Built with the launch intent itself, as the system would start it.
        return Robolectric.buildActivity(Dashboard.class, launch).setup().get();
    }

    private static RecyclerView entries(MivorioActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    @Test
    public void startsOnTheDashboardListingThePhotoIndex() {
        Dashboard dashboard = startDashboard();

        // The title comes from getActivityTitle(), the app_name string.
        assertEquals("Mivorio Gallery", dashboard.getTitle().toString());
        // Expects the action bar Dashboard keeps by returning false from shouldHideActionBar().
        assertTrue(dashboard.getSupportActionBar().isShowing());
        assertEquals(1, entries(dashboard).getChildCount());
        // The label is the manifest label resolved in onBindViewHolder, not the class name.
        assertEquals("Photo Index", ((TextView) entries(dashboard).getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void tappingTheEntryOpensThePhotoIndex() {
        Dashboard dashboard = startDashboard();

        // The click goes through ActivityLauncher and AdManager; with the network interstitial the
        // start happens at once, and exactly once.
        entries(dashboard).getChildAt(0).performClick();

        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery138074.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void shareStartsAChooserWithTheAppsNameAndStoreLink() {
        Dashboard dashboard = startDashboard();

        // True means some handler consumed the share item.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, as createShareIntent builds it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the app name, a space and a store address ending in the package name.
        assertEquals("Mivorio Gallery https://play.google.com/store/apps/details?id=com.mivorio.dev680484.app770773",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void landscapeGetsMoreColumnsAndTheListDropsItsAdapterWhenItLeaves() {
        int portraitColumns = ((GridLayoutManager) entries(startDashboard()).getLayoutManager()).getSpanCount();

        // The qualifier stays for the rest of the test, so both dashboards built after it are in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        RecyclerView landscape = entries(controller.get());
        int landscapeColumns = ((GridLayoutManager) landscape.getLayoutManager()).getSpanCount();

        assertTrue(portraitColumns + " columns in portrait, " + landscapeColumns + " in landscape", landscapeColumns > portraitColumns);

        assertNotNull(landscape.getAdapter());
        // Driving the activity through to destroy must detach the adapter from the list.
        controller.pause().stop().destroy();
        assertNull(landscape.getAdapter());

        // Attached again, a list counts from the same base and keeps its columns.
        RecyclerView again = entries(Robolectric.buildActivity(Dashboard.class).setup().get());
        ViewGroup parent = (ViewGroup) again.getParent();
        // Removing and re-adding the list runs its detach and attach paths.
        parent.removeView(again);
        parent.addView(again);
        assertEquals(landscapeColumns, ((GridLayoutManager) again.getLayoutManager()).getSpanCount());
    }

    @Test
    public void upOnADetailScreenFinishesItAndOtherItemsDoNot() {
        Gallery138074_Content pager = Robolectric.buildActivity(Gallery138074_Content.class).setup().get();
        // The share item's result is not checked; the test only needs it to leave the pager open.
        shadowOf(pager).clickMenuItem(R.id.share);
        assertFalse(pager.isFinishing());

        // Up, android.R.id.home, is consumed by GalleryIdResolver.handleOptionsItem, which
        // finishes the activity.
        assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));
        assertTrue(pager.isFinishing());
    }

    @Test
    public void galleryIdsFollowTheActivityList() {
        Gallery138074 index = Robolectric.buildActivity(Gallery138074.class).setup().get();
        // Expects index 0 for the photo index in its own activity list.
        assertEquals(0, index.galleryId);

        // The dashboard is not in its own list.
        assertEquals(-1, GalleryIdResolver.resolve(startDashboard()));
    }
}
