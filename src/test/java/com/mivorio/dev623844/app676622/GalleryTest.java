/*
 * Robolectric tests of the Gallery105930 screen: its thumbnail grid and column sizing, the
 * full-size viewer, the long-press menu with wallpaper and share, and the asset content provider.
 * Each test builds the screen with Robolectric.setupActivity and drives it through views, menu
 * items and broadcasts. Posted callbacks and broadcast receivers run only when the main looper is
 * idled, so several tests idle it before asserting. As the copy and share tests show, positions 0,
 * 1 and 2 map to photo_1.jpg, photo_2.jpg and photo_3.jpg in FOLDER.
 */
package com.mivorio.dev623844.app676622;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset folder of the gallery photos; tests join file names to it to read assets and to build
     * provider URIs.
     */
    private static final String FOLDER = "Gallery105930/gallery_676622_623844_105930/";
    /**
     * Base of the asset provider's content URIs; an asset path is appended to it, as in PROVIDER +
     * FOLDER + a file name.
     */
    private static final String PROVIDER = "content://com.mivorio.dev623844.app676622.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();

    private static RecyclerView grid(Gallery105930 gallery) {
        return gallery.findViewById(R.id.recycler);
    }

    /**
     * Fills a fresh builder through the grid child's own createContextMenu, so the view's
     * context-menu listener runs as on a real long press. The position is a child index, so it
     * must be one of the visible cells.
     */
    private static ContextMenuBuilder contextMenu(Gallery105930 gallery, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        grid(gallery).getChildAt(position).createContextMenu(menu);
        return menu;
    }

    /** Long-presses the photo at the position and picks the context menu item of the group. */
    private static void longPress(Gallery105930 gallery, int position, int group) {
        // Picks the first item in the group and expects the screen to report it handled; if no
        // item has that group, the test fails.
        ContextMenuBuilder menu = contextMenu(gallery, position);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                assertTrue(gallery.onContextItemSelected(item));
                return;
            }
        }
        fail("no item in group " + group);
    }

    /**
     * The subfolder of the shared Pictures directory where the wallpaper tests expect the copied
     * photos.
     */
    private static File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mosque Wallpaper HD");
    }

    /**
     * Runs the tasks queued on the main looper so far, such as posted thumbnail callbacks and
     * receiver calls for sent broadcasts.
     */
    private static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1, then closes the stream, so each call
        // needs a fresh stream.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void thumbnailsLoadOffTheMainThreadThenComeFromTheCache() throws Exception {
        Gallery105930 gallery = Robolectric.setupActivity(Gallery105930.class);
        RecyclerView grid = grid(gallery);
        // Three cells are expected on screen, and the first decoration is expected to be the
        // spacing one.
        assertEquals(3, grid.getChildCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        ImageView first = grid.getChildAt(0).findViewById(R.id.thumbnail);
        // The thumbnail decodes on ViewerOptions' single worker thread, and its callback is posted
        // to the main looper. The loop therefore sleeps 10 ms and idles the looper, up to 500
        // times or about five seconds, until ThumbnailCallback clears the tag.
        for (int i = 0; i < 500 && first.getTag() != null; i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        assertNull(first.getTag());
        Bitmap thumbnail = ((BitmapDrawable) first.getDrawable()).getBitmap();
        // The viewer test shows the full photo is 360 pixels wide, so a narrower bitmap means
        // decode used an inSampleSize above 1.
        assertTrue(thumbnail.getWidth() < 360);
        // A second bind of the same file gets the cached drawable at once.
        first.setImageDrawable(null);
        // Rebinding position 0 now hits the LruCache, so loadDrawable returns at once; the test
        // expects the very same bitmap and no tag left pending.
        grid.getAdapter().onBindViewHolder(grid.getChildViewHolder(grid.getChildAt(0)), 0);
        assertNull(first.getTag());
        assertEquals(thumbnail, ((BitmapDrawable) first.getDrawable()).getBitmap());
    }

    @Test
    @Config(qualifiers = "w1000dp-h1800dp")
    public void aThirdOfTheShorterSideGivesTheColumns() {
        // Qualifiers give a 1000 by 1800 dp portrait screen; its shorter side, 1000, split into
        // three columns and truncated, matches the expected 333.
        Gallery105930 portrait = Robolectric.setupActivity(Gallery105930.class);
        assertEquals(3, ((GridLayoutManager) grid(portrait).getLayoutManager()).getSpanCount());
        assertEquals(333, grid(portrait).getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);

        RuntimeEnvironment.setQualifiers("w1800dp-h1000dp");
        // Turned to 1800 by 1000 dp, the grid is expected to hold six columns of 300, which
        // together span the 1800-wide side exactly.
        Gallery105930 landscape = Robolectric.setupActivity(Gallery105930.class);
        assertEquals(6, ((GridLayoutManager) grid(landscape).getLayoutManager()).getSpanCount());
        assertEquals(300, grid(landscape).getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void aTapOpensThePhotoFullSize() {
        Gallery105930 gallery = Robolectric.setupActivity(Gallery105930.class);
        // Clicking child 1 should start Gallery105930_Content with index_position 1 in the intent
        // extras.
        grid(gallery).getChildAt(1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery105930_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // The viewer is built from that same intent, so it reads position 1, photo_2.jpg, and
        // decodes it unscaled at 360 by 640; the pixel checked is the centre.
        Gallery105930_Content content = Robolectric.buildActivity(Gallery105930_Content.class, intent).setup().get();
        Bitmap photo = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
        assertEquals(360, photo.getWidth());
        assertEquals(640, photo.getHeight());
        // photo_2.jpg: a red square in the middle.
        assertTrue(Color.red(photo.getPixel(180, 320)) > 150 && Color.green(photo.getPixel(180, 320)) < 100);
    }

    @Test
    public void contextMenuOffersWallpaperAndShareForThePosition() {
        Gallery105930 gallery = Robolectric.setupActivity(Gallery105930.class);
        // Long-pressing position 2 should give a titled menu of exactly two items: group 1 for
        // wallpaper and group 3 for share. Both item ids carry the position, 2, which tells the
        // handler which photo was pressed.
        ContextMenuBuilder menu = contextMenu(gallery, 2);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(2, menu.getItem(0).getItemId());
        assertEquals(2, menu.getItem(1).getItemId());
    }

    @Test
    public void wallpaperAsksForStoragePermissionThenCopiesThePhoto() {
        Gallery105930 gallery = Robolectric.setupActivity(Gallery105930.class);
        ShadowActivity shadow = shadowOf(gallery);
        // Without the storage permission, the first wallpaper pick should only request it, with
        // request code 2.
        longPress(gallery, 0, 1);
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        // Once a rationale is due, the pick should show a dialog first, and only its positive
        // button sends the request; nothing is copied before a grant.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(gallery).clearNextStartedActivities();
        longPress(gallery, 0, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
        assertFalse(new File(wallpaperFolder(), "wallpaper.jpg").exists());

        // Delivering a grant for request code 2 is expected to copy photo 0 to wallpaper.jpg
        // without another long press.
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(wallpaperFolder(), "wallpaper.jpg").exists());
    }

    @Test
    public void wallpaperCopiesUnderAUniqueNameAndOffersTheSetAsChooser() throws Exception {
        // With the permission granted up front, each pick copies at once. The first copy is
        // wallpaper.jpg and the next is wallpaper1.jpg rather than an overwrite, each
        // byte-identical to its asset.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery105930 gallery = Robolectric.setupActivity(Gallery105930.class);
        longPress(gallery, 0, 1);
        longPress(gallery, 2, 1);
        File copy = new File(wallpaperFolder(), "wallpaper.jpg");
        File second = new File(wallpaperFolder(), "wallpaper1.jpg");
        assertArrayEquals(readAll(app.getAssets().open(FOLDER + "photo_1.jpg")), readAll(new FileInputStream(copy)));
        assertArrayEquals(readAll(app.getAssets().open(FOLDER + "photo_3.jpg")), readAll(new FileInputStream(second)));

        // The first broadcast sent is expected to be a media scan of the first copy's path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());

        // The chooser wraps an ATTACH_DATA intent whose content URI has the media authority and
        // should read back as the second copy's bytes.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(ContentResolver.SCHEME_CONTENT, attach.getData().getScheme());
        assertEquals("media", attach.getData().getAuthority());
        // The latest chooser: the second copy.
        assertArrayEquals(readAll(new FileInputStream(second)), readAll(app.getContentResolver().openInputStream(attach.getData())));
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetAndItsChangeToastedOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes Robolectric resolve intents only to registered activities, so
        // nothing takes ATTACH_DATA or SET_WALLPAPER. With neither available, the screen is
        // expected to set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Gallery105930 gallery = Robolectric.setupActivity(Gallery105930.class);
        // A change that this screen didn't start shows nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());

        // Photo 1 is expected on the system wallpaper at its full 360-pixel width; of the two
        // change broadcasts that follow, only one should toast success.
        longPress(gallery, 1, 1);
        Bitmap wallpaper = ((ShadowWallpaperManager) shadowOf(WallpaperManager.getInstance(app))).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(360, wallpaper.getWidth());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idleMainLooper();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAChooserTheSetWallpaperScreenIsTheFallback() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        // A picker registered for SET_WALLPAPER with CATEGORY_DEFAULT, which implicit resolution
        // requires, makes hasFallback true while useChooser stays false, so the screen should
        // start that picker.
        ComponentName picker = new ComponentName(app, "org.example.WallpaperPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        Gallery105930 gallery = Robolectric.setupActivity(Gallery105930.class);
        longPress(gallery, 0, 1);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    @Config(shadows = GalleryTest.RefusingWallpaperManager.class)
    public void aWallpaperThatCantBeSetShowsTheFailure() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        Gallery105930 gallery = Robolectric.setupActivity(Gallery105930.class);
        // With setStream throwing, one failure toast is expected, and a later change broadcast
        // adds none, so the count stays at 1.
        longPress(gallery, 0, 1);
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Shadows WallpaperManager so that every setStream call fails with an IOException.
     */
    @Implements(WallpaperManager.class)
    public static class RefusingWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        @Override
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            // The type argument RuntimeException lets this compile without a throws clause; the
            // cast inside is erased, so the IOException itself is thrown.
            return RefusingWallpaperManager.<RuntimeException>refuse();
        }

        /** Throws the IOException that WallpaperManager.setStream declares. */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> int refuse() throws T {
            throw (T) new IOException("refused");
        }
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() {
        Gallery105930 gallery = Robolectric.setupActivity(Gallery105930.class);
        // Share on position 1 should start a chooser around an image/jpeg SEND whose stream is
        // photo_2.jpg's provider URI.
        longPress(gallery, 1, 3);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + FOLDER + "photo_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void assetProviderServesThePhoto() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(PROVIDER + FOLDER + "photo_3.jpg");
        byte[] asset = readAll(app.getAssets().open(FOLDER + "photo_3.jpg"));
        // The provider is expected to report image/jpeg, one row of 4 columns with the file's own
        // name and byte size, and the same bytes through both plain and typed descriptors.
        assertEquals("image/jpeg", resolver.getType(uri));
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(4, cursor.getColumnCount());
        assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        cursor.close();
        AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
        assertArrayEquals(asset, readAll(fd.createInputStream()));
        fd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
        assertArrayEquals(asset, readAll(fd.createInputStream()));
    }

    @Test
    public void assetProviderReportsAMissingPhoto() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
        // For a missing asset the query still returns a cursor, with 3 columns instead of 4.
        // Opening the asset throws FileNotFoundException, whose message is unable_to_open_file
        // formatted with the URI.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertEquals(3, cursor.getColumnCount());
        cursor.close();
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }
}
