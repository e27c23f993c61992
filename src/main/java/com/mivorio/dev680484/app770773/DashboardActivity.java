/*
 * Base for dashboard screens: subclasses decide during onCreate whether the action bar is hidden
 * and whether a content ad is loaded, and every creation is reported to AdManager. When the bar is
 * shown, the screen's position among getActivityClassNames() is stored in dashboardIndex. The
 * options menu inflates the dashboard menu and adds a share action, which starts the share intent.
 * Other items go to GalleryIdResolver before the default handling.
 */
package com.mivorio.dev680484.app770773;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Position of this screen in getActivityClassNames(), or -1 if there is no match or it is not
     * yet computed. It is package-private, so code in this package can read it.
     */
    int dashboardIndex = -1;
    private ImageView headerImage;

    protected abstract boolean showContentAd();

    protected abstract boolean shouldHideActionBar();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.shouldHideActionBar()) {
            ActionBar actionbar = getSupportActionBar();

            if (actionbar != null) {
                actionbar.hide();
            }
        } else {
            // The index is found by matching this class's full name against the package name plus
            // each entry of getActivityClassNames(). It stays -1 when nothing matches, and it is only
            // computed when the action bar is shown.
            if (dashboardIndex == -1) {
                String dashboardNames[] = getActivityClassNames();
                String baseName = getPackageName() + ".";
                String className = getClass().getName();

                dashboardIndex = -1;

                int index = 0;

                for (String dashboardName : dashboardNames) {
                    if (className.equals(baseName + dashboardName)) {
                        dashboardIndex = index;
                        break;
                    }

                    index++;
                }
            }
        }

        // The layout in place at this point must contain a LinearLayout with id contentAdLayout,
        // since the cast and the ad loader use it.
        if (showContentAd()) {
            LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
            AdManager.loadContentAd(this, contentAdLayout);
        }

        AdManager.onDashboardCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after inflation, so the share item appears even when the inflater is null,
        // and it is always shown as an action.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);

        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (headerImage != null) {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            startActivity(ShareIntents.createShareIntent(this));
            return true;
        }

        // GalleryIdResolver gets the item first, and super runs only when it returns false.
        return GalleryIdResolver.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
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
