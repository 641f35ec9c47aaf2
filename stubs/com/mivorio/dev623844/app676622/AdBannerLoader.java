package com.mivorio.dev623844.app676622;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad, hides the banner's
 * place and lets the screens run.
 */
public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    public static void init() {
    }
}
