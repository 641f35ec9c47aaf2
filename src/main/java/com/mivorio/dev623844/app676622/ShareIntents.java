/*
 * Builds the app's share chooser and checks whether this app may set a wallpaper. The wallpaper
 * check reads MivorioApplication.getInstance, so the application's onCreate must already have run.
 */
package com.mivorio.dev623844.app676622;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

public final class ShareIntents {
    private ShareIntents() {
    }

    /**
     * A chooser for a plain text that names the app and its store link.
     */
    public static Intent createShareIntent(Context context) {
        String storeLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // share_text is formatted with two arguments, the app name first and the store link
        // second.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, context.getString(R.string.app_name), storeLink));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // True when the device either doesn't support wallpapers or doesn't allow setting one.
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
