/*
 * Keeps one shared interstitial for the app and decides whether an action waits for it or runs at
 * once. start() must run first: it fills the helper's static context, broadcast manager and
 * receiver, then creates and loads the interstitial. Every other method reads that static
 * interstitial. The banner methods only collapse the slot of screens whose shouldShowAds() is
 * false.
 */
package com.mivorio.dev680484.app770773;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the ad network's interstitial and fills or collapses the screens' ad slots.
 */
public final class AdManager {
    /**
     * Null until start() runs; AdsTest assigns it directly to put a helper of its own in place.
     */
    static InterstitialHelperBase interstitial;

    private AdManager() {
    }

    /**
     * Started once by MivorioApplication.
     */
    static void start(Context context) {
        InterstitialHelperBase.appContext = context.getApplicationContext();
        InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(context);
        InterstitialHelperBase.audioServiceReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The same action the receiver tests for.
        InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioServiceReceiver, new IntentFilter(""));

        interstitial = new AdNetworkInterstitial();
        interstitial.load();
    }

    public static void onDashboardCreated() {
        loadInterstitial();
    }

    public static void onInterstitialFinished() {
        loadInterstitial();
    }

    private static void loadInterstitial() {
        // Skipped while an ad is already loaded, so the dashboard and each finished ad don't
        // request a second one.
        if (!interstitial.isLoaded()) {
            interstitial.load();
        }
    }

    /**
     * Runs the action around the interstitial when the network has one, else at once.
     */
    static void runWithInterstitial(Activity activity, Runnable action) {
        if (interstitial.isAvailable()) {
            // Only a true answer from the helper leads to showAd() here; the action itself is
            // handed over and runs at the moment getState() picks.
            if (interstitial.showWhenReady(action)) {
                interstitial.showAd(activity);
            }
        } else {
            action.run();
        }
    }

    public static void loadContentAd(Activity activity, LinearLayout layout) {
        loadBanner(activity, layout);
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        loadBanner(activity, layout);
    }

    /**
     * The slot of a screen that shows no ads is collapsed. The ad network built in here has no
     * banner, so nothing fills the slot of any other screen.
     */
    public static void loadBanner(Activity activity, LinearLayout layout) {
        // The cast means every caller's activity must be a MivorioActivity; a null layout is left
        // alone.
        if (layout != null && !((MivorioActivity)activity).shouldShowAds()) {
            layout.setVisibility(View.GONE);
        }
    }
}
