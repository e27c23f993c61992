/*
 * The dashboard screen, whose entries come from the activity_000_classes array and whose title is
 * the app name.
 */
package com.mivorio.dev680484.app770773;

/**
 * The launcher screen: lists the app's galleries.
 */
public class Dashboard extends DashboardActivity {
    private static AdConfig adConfig = new AdConfig();

    @Override
    protected boolean showContentAd() {
        return true;
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean shouldShowAds() {
        // AdConfig answers false for the key none, so this screen never shows ads and
        // AdManager.loadBanner collapses its slot.
        return adConfig.isEnabledFor(this, "none");
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }
}
