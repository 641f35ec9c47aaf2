/*
 * Base activity for dashboard screens that sets up the action bar, the ad banner and the options
 * menu. onCreate either hides the action bar or resolves navIndex, then loads the banner when the
 * subclass enables ads; the two abstract hooks choose both branches. The menu adds a Share action
 * whose clicks open the share intent, and other items go to MenuActionHandler before the
 * superclass.
 */
package com.mivorio.dev623844.app676622;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Stays -1 until resolved, and remains -1 when the action bar is hidden or no entry matches.
     */
    int navIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            // Resolved once per instance. navIndex is this class's position in getActivityClasses,
            // matched as package name plus "." plus the entry. It stays -1 if nothing matches.
            if (navIndex == -1) {
                String[] activities = getActivityClasses();
                int index = -1;
                String className = getClass().getName();
                String packageName = getPackageName() + ".";
                for (int i = 0, len = activities.length; i < len; i++) {
                    if (className.equals(packageName + activities[i])) {
                        index = i;
                        break;
                    }
                }
                navIndex = index;
            }
        }

        if (isAdEnabled()) {
            // The layout must contain contentAdLayout as a LinearLayout, or the lookup's cast fails.
            AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
        }

        // Runs whether or not ads are enabled for this screen.
        AdBannerLoader.init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflation is skipped if no inflater is returned, but Share is still added.
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Create the <Share> option; its clicks are handled in onOptionsItemSelected.
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is checked first, so MenuActionHandler never sees R.id.share; anything neither
        // handles falls through to the superclass, and false means unhandled.
        if (item.getItemId() == R.id.share) {
            startActivity(ShareIntents.createShareIntent(this));
            return true;
        } else if (MenuActionHandler.handleItem(this, item)) {
            return true;
        }

        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    /**
     * True when this screen shows the banner in contentAdLayout.
     */
    protected abstract boolean isAdEnabled();

    /**
     * True hides the action bar and skips the navIndex lookup.
     */
    protected abstract boolean shouldHideActionBar();

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private ImageView backgroundImage;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
