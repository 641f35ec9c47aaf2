package com.mivorio.dev623844.app676622;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher would, under Robolectric, and prints the home screen:
 * mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        System.out.println(home.getTitle());
        RecyclerView entries = home.findViewById(R.id.recycler);
        for (int i = 0; i < entries.getChildCount(); i++) {
            System.out.println("- " + ((TextView) entries.getChildAt(i)).getText());
        }
    }
}
