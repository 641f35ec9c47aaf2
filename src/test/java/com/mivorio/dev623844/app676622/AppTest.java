/*
 * Robolectric checks of app start-up and of AudioItem's parcel round trip. The first test runs
 * MainActivity through its whole lifecycle. It expects MivorioApplication as the application and
 * the app name as the title.
 */
package com.mivorio.dev623844.app676622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void launcherStartsTheHomeScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getApplication() instanceof MivorioApplication);
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }

    @Test
    public void audioItemComesBackThroughCreator() {
        Parcel parcel = Parcel.obtain();
        // The item is made from a still empty parcel, then written and read back from position
        // zero; the test expects a new, non-null object.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        parcel.writeParcelable(item, 0);
        parcel.setDataPosition(0);
        AudioItem back = parcel.readParcelable(AudioItem.class.getClassLoader());
        parcel.recycle();
        assertNotNull(back);
        assertNotSame(item, back);
    }
}
