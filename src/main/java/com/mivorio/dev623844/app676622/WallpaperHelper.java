package com.mivorio.dev623844.app676622;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when some activity takes a picture to set as wallpaper.
     */
    public static boolean useChooser() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when some activity picks the wallpaper itself.
     */
    public static boolean hasFallback() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
