/*
 * Home-screen settings on top of DashboardActivity: the app name as the title, ads on, and the
 * action bar kept visible.
 */
package com.mivorio.dev623844.app676622;

/**
 * The home screen, started from the launcher.
 */
public class MainActivity extends DashboardActivity {
    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isAdEnabled() {
        return true;
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }
}
