/*
 * Base screen whose onCreate fixes the order: set the layout, then the title, then load ads.
 * Subclasses call super.onCreate before looking up views, because their layout exists only after
 * that call. Promotions and sidebars default to off, and MivorioRecyclerActivity uses
 * getActivityClasses to launch screens.
 */
package com.mivorio.dev623844.app676622;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public abstract class MivorioActivity extends AppCompatActivity {
    private static final String TAG = "MivorioActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainLayout();
        setTitle(getActivityTitle());
        loadAds();
    }

    protected abstract String getActivityTitle();

    protected abstract void setMainLayout();

    // No screen of this app shows a promotion or a sidebar.
    protected boolean isPromoEnabled() {
        return false;
    }

    protected boolean isSidebarEnabled() {
        return false;
    }

    /**
     * The app's screens, as class names relative to the package.
     */
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    public void loadAds() {
        AdBannerLoader.init();
    }

    protected void trackCurrentScreen() {
        Log.i(TAG, "Screen: " + getActivityTitle());
    }

    public static class ActivityHelper {
        public boolean isEnabled(Context context, String promoId) {
            // Any promo id counts as enabled except the exact string "none", so a null id is
            // enabled too.
            return !"none".equals(promoId);
        }
    }
}
