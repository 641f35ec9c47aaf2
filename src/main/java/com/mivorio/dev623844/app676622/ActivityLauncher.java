/*
 * Starts the given intent from the given activity, adding no checks or flags.
 */
package com.mivorio.dev623844.app676622;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
