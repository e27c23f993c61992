/*
 * Base activity for every screen. onCreate() applies the theme, and subclasses then call
 * initViews(). initViews() sets the content layout, the title from getActivityTitle(), the Up
 * arrow on detail screens and, when shouldShowAds() is true, the ad slot. Subclasses supply the
 * activity list, the layout and the title through the abstract methods, and Up on any screen
 * finishes it through GalleryIdResolver.
 */
package com.mivorio.dev680484.app770773;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

/**
 * Base of the app's screens: theme, content layout, title, Up arrow and ad slot.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a screen shows ads from the given ad network.
     */
    public static class AdConfig {
        /**
         * Any key other than none, null included, counts as enabled; the context is not consulted.
         */
        public boolean isEnabledFor(Context context, String adNetwork) {
            // The key "none" means the screen has no ad network.
            return !"none".equals(adNetwork);
        }
    }

    public abstract String[] getActivityClassNames();

    protected abstract boolean shouldShowAds();

    protected abstract void setContentLayout();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected boolean isBannerEnabled() {
        return true;
    }

    protected boolean isDetailScreen() {
        return false;
    }

    /**
     * The app has no background image, so detail screens take the NoImage override.
     */
    protected int getThemeStyle() {
        return isDetailScreen() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before any view is created.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected void initViews() {
        // The layout goes in first because the contentAdLayout lookup in loadAdLayout() needs its
        // views; if the layout has no such view, the lookup is null and loadBanner does nothing.
        setContentLayout();
        setTitle(getActivityTitle());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isDetailScreen()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (shouldShowAds()) {
            loadAdLayout();
        }
    }

    public void loadAdLayout() {
        if (isBannerEnabled()) {
            AdManager.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return GalleryIdResolver.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
