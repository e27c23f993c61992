/*
 * Robolectric tests of the interstitial flow and the ad slots. ReadyInterstitial is a helper that
 * is always loaded, available and ready. It records each readiness check, showing and action in
 * events, so the tests can compare orderings as strings. The tests also swap it into AdManager's
 * static interstitial, call onShown() and onClosed() by hand, and set the helper's static audio
 * fields directly.
 */
package com.mivorio.dev680484.app770773;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** An interstitial that is ready at once, which only a test can make. */
    static final class ReadyInterstitial extends InterstitialHelperBase {
        /**
         * The ActionTiming value returned by getState(), fixed per instance.
         */
        final int state;
        final List<String> events = new ArrayList<>();

        ReadyInterstitial(int state) {
            this.state = state;
        }

        @Override
        protected boolean checkReady() {
            events.add("checked");
            return true;
        }

        @Override
        protected boolean showAd(Activity parent) {
            events.add("shown");
            return true;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isLoaded() {
            return true;
        }

        @Override
        protected void load() {
        }

        @Override
        protected boolean isAvailable() {
            return true;
        }

        /**
         * Passes an action that records itself and returns the live events list, so later calls
         * keep appending to what it returned.
         */
        List<String> showWhenReady() {
            showWhenReady(new Runnable() {
                @Override
                public void run() {
                    events.add("action");
                }
            });
            return events;
        }
    }

    @Test
    public void launchingAScreenRunsTheActionOnceAndReloadsTheInterstitial() {
        Gallery138074 index = Robolectric.buildActivity(Gallery138074.class).setup().get();
        // Relies on the application's start() having put the network interstitial in place for
        // this test; its load count is read before the launch.
        AdNetworkInterstitial network = (AdNetworkInterstitial) AdManager.interstitial;
        int requests = network.loadRequests;

        ActivityLauncher.launch(index, new Intent(index, Gallery138074_Content.class));

        assertEquals(Gallery138074_Content.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // A second null read proves the activity was started exactly once.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertTrue(network.loadRequests > requests);
    }

    @Test
    public void eachTimingRunsTheActionOnceAtItsMoment() {
        ReadyInterstitial immediate = new ReadyInterstitial(ActionTiming.IMMEDIATE);
        // IMMEDIATE runs the action before checkReady(), and later shown or closed events add
        // nothing.
        assertEquals("[action, checked]", immediate.showWhenReady().toString());
        immediate.onShown();
        immediate.onClosed();
        assertEquals("[action, checked]", immediate.events.toString());

        ReadyInterstitial afterRequest = new ReadyInterstitial(ActionTiming.AFTER_REQUEST);
        assertEquals("[checked, action]", afterRequest.showWhenReady().toString());
        afterRequest.onShown();
        assertEquals("[checked, action]", afterRequest.events.toString());

        ReadyInterstitial onShown = new ReadyInterstitial(ActionTiming.ON_SHOWN);
        assertEquals("[checked]", onShown.showWhenReady().toString());
        // ON_SHOWN ignores a close, and two onShown() calls still run the action only once.
        onShown.onClosed();
        assertEquals("[checked]", onShown.events.toString());
        onShown.onShown();
        onShown.onShown();
        assertEquals("[checked, action]", onShown.events.toString());

        ReadyInterstitial closed = new ReadyInterstitial(ActionTiming.ON_SHOWN_OR_CLOSED);
        assertEquals("[checked]", closed.showWhenReady().toString());
        // With ON_SHOWN_OR_CLOSED the close runs the action, and the later onShown() does not
        // repeat it.
        closed.onClosed();
        closed.onShown();
        assertEquals("[checked, action]", closed.events.toString());
    }

    @Test
    public void aReadyInterstitialIsShownBeforeTheAction() {
        Activity dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        ReadyInterstitial ready = new ReadyInterstitial(ActionTiming.ON_SHOWN);
        // Puts the test helper in place of the network interstitial for this test.
        AdManager.interstitial = ready;

        ActivityLauncher.launch(dashboard, new Intent(dashboard, Gallery138074.class));
        // showAd() was called because showWhenReady() returned true, yet with ON_SHOWN the
        // activity has not started.
        assertEquals("[checked, shown]", ready.events.toString());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // Reporting the ad as shown is what finally runs the held-back start.
        ready.onShown();
        assertEquals(Gallery138074.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAdSlotsAreCollapsed() {
        Activity[] screens = {
                Robolectric.buildActivity(Dashboard.class).setup().get(),
                Robolectric.buildActivity(Gallery138074.class).setup().get(),
                Robolectric.buildActivity(Gallery138074_Content.class).setup().get()
        };
        for (Activity screen : screens) {
            // The activity's class name is the failure message, naming the screen whose slot is
            // still visible.
            assertEquals(screen.getLocalClassName(), View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());
        }
    }

    @Test
    public void thePausedBroadcastIsRecordedOnlyWhileTheFlagIsSet() {
        // The broadcast that the receiver registered in AdManager.start() filters for, carrying
        // the Paused state's name.
        Intent paused = new Intent("").putExtra("", AudioPlayer.State.Paused.name());
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());

        // A parcel with no data yields a distinct AudioItem, used only to detect replacement.
        AudioItem earlier = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.pausedAudioItem = earlier;

        InterstitialHelperBase.audioPaused = false;
        // A true result shows the receiver matched. The looper is then idled because
        // LocalBroadcastManager delivers on the main thread, not inside sendBroadcast.
        assertTrue(broadcasts.sendBroadcast(paused));
        shadowOf(Looper.getMainLooper()).idle();
        // With the flag off the pause is ignored and the earlier item stays.
        assertSame(earlier, InterstitialHelperBase.pausedAudioItem);

        InterstitialHelperBase.audioPaused = true;
        broadcasts.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialHelperBase.audioPaused);
        // With the flag on, the receiver clears it and stores a new item.
        assertNotSame(earlier, InterstitialHelperBase.pausedAudioItem);
    }
}
