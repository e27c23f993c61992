/*
 * Stand-in for the ad network's interstitial. No ad SDK is built into this app: the network is
 * always there, but no ad ever loads, so the interstitial is never ready and never shows. The
 * network has no banner either.
 */
package com.mivorio.dev680484.app770773;

import android.app.Activity;

public class AdNetworkInterstitial extends InterstitialHelperBase {
    /** How many times an ad was requested. */
    int loadRequests;

    @Override
    protected boolean checkReady() {
        return isLoaded();
    }

    @Override
    protected boolean showAd(Activity parent) {
        return false;
    }

    @Override
    protected int getState() {
        return ActionTiming.ON_SHOWN_OR_CLOSED;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void load() {
        loadRequests++;
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }
}
