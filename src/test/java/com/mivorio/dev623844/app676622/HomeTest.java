/*
 * Drives MainActivity under Robolectric and checks what a user sees and triggers: the recycler's
 * entry, how its grid picks a column count, the share and rate menu actions, the hidden ad area
 * and the adapter release on destroy. Most tests build the activity, act on a view or menu item,
 * then inspect the intent read back through nextStarted. The column tests depend on call order:
 * the constructor's count holds until the recycler has a width, and only then is it recomputed.
 */
package com.mivorio.dev623844.app676622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The shadow removes the intent it returns, so each call yields the next queued start, or null
     * once none remain, which the rate test relies on after its first read.
     */
    private static Intent nextStarted(MainActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void listsTheGalleryAndATapOpensIt() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        RecyclerView recycler = home.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // The cast assumes each row view is a TextView; child 0 is the only entry checked.
        TextView entry = (TextView) recycler.getChildAt(0);
        assertEquals("Gallery", entry.getText().toString());
        entry.performClick();
        assertEquals(Gallery105930.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w1800dp-h1000dp")
    public void columnsFitTheWidthOnceLaidOut() {
        // Stopping at resume without visible means no layout pass has run, so the recycler still
        // has no width.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        GridLayoutManager manager = (GridLayoutManager) ((RecyclerView) controller.get().findViewById(R.id.recycler)).getLayoutManager();
        // Not laid out yet: the given count stays.
        assertEquals(3, manager.getSpanCount());
        // Making the activity visible attaches its window, and idling the main looper runs the
        // queued layout in which the manager recomputes its count.
        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Reference 1000 over 3 columns aims at 333: 1800 wide gives 5 columns of 360.
        assertEquals(5, manager.getSpanCount());
    }

    @Test
    @Config(qualifiers = "w1200dp-h1600dp")
    public void columnsKeepTheirCountNearTheReferenceWidth() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Built by hand outside any window: layout sets the width directly and onAttachedToWindow
        // is called to force the recount, with 1000 wide keeping 3 and 2400 wide giving 6.
        DetachingRecyclerView recycler = new DetachingRecyclerView(home);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(home, 3);
        recycler.layout(0, 0, 1000, 100);
        manager.onAttachedToWindow(recycler);
        assertEquals(3, manager.getSpanCount());
        recycler.layout(0, 0, 2400, 100);
        manager.onAttachedToWindow(recycler);
        assertEquals(6, manager.getSpanCount());
        // A later pass starts again from the given 3, not from the adapted 6.
        manager.onAttachedToWindow(recycler);
        assertEquals(6, manager.getSpanCount());
    }

    @Test
    public void shareMenuStartsAChooserOfTheAppsLink() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // clickMenuItem returns what onOptionsItemSelected returned, so true means the share item
        // was handled.
        assertTrue(shadowOf(home).clickMenuItem(R.id.share));
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the message so a failure shows the whole shared string.
        assertTrue(text, text.startsWith("Wallpaper Gallery") && text.endsWith("?id=com.mivorio.dev623844.app676622"));
    }

    @Test
    public void rateMenuOpensTheStoreAndOtherItemsFallThrough() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shadowOf(home).clickMenuItem(R.id.rate));
        Intent rate = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.mivorio.dev623844.app676622"), rate.getData());
        // An id the activity does not handle returns false, and the null check that follows proves
        // no intent was started for it.
        assertFalse(home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertNull(nextStarted(home));
    }

    @Test
    public void adStandInGetsTheAdLayoutAndTheActionBarShowsShare() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // GONE comes from AdBannerLoader.load, which hides whatever layout it is given.
        assertEquals(View.GONE, home.findViewById(R.id.contentAdLayout).getVisibility());
        assertTrue(home.getSupportActionBar().isShowing());
        assertNotNull(home.findViewById(R.id.share));
    }

    @Test
    public void recyclerDropsItsAdapterWhenTheHomeIsDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        controller.pause().stop().destroy();
        // The adapter is detached on destroy, so the recycler no longer refers to it after
        // teardown.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void sourceIdIsTheNumberEndingTheClassName() {
        // Activities are only built, never created, because getSourceId reads the class name; one
        // with no trailing digits gives -1.
        assertEquals(105930, MenuActionHandler.getSourceId(Robolectric.buildActivity(Gallery105930.class).get()));
        assertEquals(-1, MenuActionHandler.getSourceId(Robolectric.buildActivity(MainActivity.class).get()));
    }
}
