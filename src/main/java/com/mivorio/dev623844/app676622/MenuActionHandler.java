package com.mivorio.dev623844.app676622;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MenuActionHandler {
    private static final Pattern TRAILING_NUMBER = Pattern.compile("(\\d+)$");

    private MenuActionHandler() {
    }

    /**
     * Handles the items of dashboard_options_menu; returns false for any other item.
     */
    public static boolean handleItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.rate) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            return true;
        }
        return false;
    }

    /**
     * The number that ends the activity's class name, or -1 where there is none.
     */
    public static int getSourceId(Activity activity) {
        Matcher matcher = TRAILING_NUMBER.matcher(activity.getClass().getSimpleName());
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }
}
