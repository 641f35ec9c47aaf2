/*
 * Shows the photos bundled as app assets in a grid and lets the user open one, set it as
 * wallpaper, or share it. The grid's adapter takes its file names from one string-array resource,
 * and the activity takes the full-size asset paths from another, both indexed by the same
 * position. A long press builds a context menu whose item id is the adapter position and whose
 * group id picks the action. onContextItemSelected and onRequestPermissionsResult hand the saved
 * position to applyWallpaper. That method copies the asset into the public Pictures folder, finds
 * or adds its MediaStore row, and offers a "set as" chooser, or writes the wallpaper directly. A
 * wallpaper-changed receiver shows a success toast only while the settingWallpaper flag, raised
 * before a direct write, is still set.
 */
package com.mivorio.dev623844.app676622;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery105930 extends MivorioActivity implements ItemClickListener {
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * -1 means not looked up yet; onCreate fills it from MenuActionHandler only in that case, so a
	 * value already set is kept.
	 */
	int sourceId = -1;
	int unusedId = -1;

	/**
	 * These static flags are read once per class load and are shared with PhotoViewHolder, which
	 * uses them to decide which context menu entries exist and whether a long press opens a menu
	 * at all.
	 */
	private static boolean canSetWallpaper = !ShareIntents.isWallpaperDisabled();
	private static boolean canShare = true;

	private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();

	/**
	 * The permission request is answered asynchronously, so the request code and chosen position
	 * are kept here until onRequestPermissionsResult can call applyWallpaper with them.
	 */
	int pendingRequestCode;
	private int pendingPosition;
	
	/**
	 * Raised just before a direct WallpaperManager write and lowered on failure or by
	 * WallpaperReceiver, so only a change this activity made produces the success toast.
	 */
	private boolean settingWallpaper = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Both are computed from the display size in onCreate; thumbSize is the side of each square
	 * cell in pixels.
	 */
	private int thumbSize = 0;
	private int columnCount = 0;
    /**
     * The mode is fixed at grid here, so the list branches in onCreate are only reached if this
     * value changes.
     */
    private int layoutMode = LAYOUT_GRID;
    private static final int LAYOUT_LIST = 0;
    private static final int LAYOUT_GRID = 1;

	@Override
	protected String getActivityTitle() {
        return getString(R.string.Gallery105930_activity_title);
	}

    private Uri copyAssetToGallery(int position, boolean isWallpaper) {
        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
            final Uri src = Uri.parse(assetPath);
            String suffix;
            String prefix = "image";
            if (src != null) {
                String fileName = src.getLastPathSegment();
                // The suffix keeps the dot: for "photo.jpg" lastIndexOf gives 5 and the suffix is
                // ".jpg".
                suffix = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    prefix = "wallpaper";
                    if (fileName != null && !"".equals(fileName)) {
                        prefix = "wallpaper";
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        prefix = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        prefix = fileName;
                    } else {
                        prefix = "image";
                        suffix = ".jpg";
                    }
                }

                File baseDir;
                // Both branches end in the same fixed subfolder under Pictures; the older branch
                // builds the path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    baseDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mosque Wallpaper HD");
                } else {
                    baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mosque Wallpaper HD");
                }
                // The folder chain is created on first use so the FileOutputStream in copyStream
                // has a directory to write into.
                if (!baseDir.exists()) baseDir.mkdirs();
                String dstPath = uniqueFileName(baseDir.getAbsolutePath(), prefix, suffix);
                Uri dst = dstPath != null ? Uri.parse(dstPath) : null;
                File dstFile = dst != null ? new File(dst.getPath()) : null;
                if (dstFile != null) {
                    AssetFileDescriptor srcFd = null;
                    try {
                        AssetManager assetManager = getResources().getAssets();
                        srcFd = assetManager.openFd(assetPath);
                        copyStream(srcFd, dstFile);
                        // The scan request lets gallery apps see the copy and lets applyWallpaper
                        // later find its MediaStore row by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dst));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        dstFile.delete();
                    }
                }
                // Returned even when the copy threw, so callers cannot assume the file exists: a
                // partial copy is deleted.
                return dst;
            }
        }
        return null;
    }

    /**
     * Tries fileName + suffix first, then inserts a counter 1, 2, 3… between them (delim is empty)
     * until no file of that name exists. If "wallpaper.jpg" and "wallpaper1.jpg" exist, the result
     * is "wallpaper2.jpg". Nothing is created here, so the name is free only until some other
     * writer takes it.
     */
    private static String uniqueFileName(String baseDir, String fileName, String suffix) {
        String newFileName;
        int counter = 0;
        String delim = "";

        newFileName = fileName + suffix;
        File newFile = new File(baseDir, newFileName);
        while (newFile.exists()) {
            counter++;
            newFileName = fileName + delim + counter + suffix;
            newFile = new File(baseDir, newFileName);
        }
        return "file://" + baseDir + File.separator + newFileName;
    }

    /**
     * Streams the asset to dstFile in 8192-byte chunks. Errors are logged and rethrown, so
     * copyAssetToGallery sees the failure and deletes the partial file.
     */
    private static void copyStream(AssetFileDescriptor src, File dstFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            int read;
            // read returns -1 at end of stream, and only the read count is written, so a short
            // last chunk carries no stale bytes from the chunk before it.
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

	/**
	 * An empty array entry stands for "no photo" and yields ""; any other entry yields the asset
	 * path under the gallery's fixed folder. Positions come from the grid, which counts the index
	 * array, so this array must hold the same order and at least as many entries.
	 */
	private String getPhotoPath(int position) {
        String[] photoItemFiles = getResources().getStringArray(R.array.Gallery105930_photo_files);
        return !"".equals(photoItemFiles[position]) ? "Gallery105930" + "/" + "gallery_676622_623844_105930" + "/" + photoItemFiles[position] : "";
	}
	/**
	 * Sets the photo at position as wallpaper, and does nothing when canSetWallpaper is off.
	 */
	private void applyWallpaper(int position) {
		if (canSetWallpaper) {
			final String path;
			// On Gingerbread and later, or when WallpaperHelper asks for a chooser, the photo is
			// handed to another app through MediaStore; otherwise the asset stream is written
			// straight to the wallpaper.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
				if (canSetWallpaper) {
					path = getPhotoPath(position);
					if (path != "") {
                        // canSetWallpaper is always true at this point, so the copy is named as a
                        // wallpaper.
                        final Uri wallpaperUri = copyAssetToGallery(position, canSetWallpaper);
                        final File wallpaperFile = new File(wallpaperUri.getPath());
                        final String filePath = wallpaperFile.getAbsolutePath();
                        final Uri uri;
                        // Looks for a MediaStore row whose DATA column equals the copy's absolute
                        // path, so a file the scanner has already indexed is reused instead of
                        // being added twice.
                        final Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] {
                                        MediaStore.Images.ImageColumns._ID
                                },
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[] {
                                        filePath
                                },
                                null);

                        if (cursor != null && cursor.moveToFirst()) {
                            final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // The content Uri is the collection Uri with the row id appended, for
                            // example …/images/media/42 for id 42.
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // From Android 10 MediaStore refuses a path in _data: the row is
                                // made by name and folder, and the copy is written into it.
                                values.put(MediaStore.MediaColumns.DISPLAY_NAME, wallpaperFile.getName());
                                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + wallpaperFile.getParentFile().getName());
                            } else {
                                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                            }
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            // On Android 10 and later the inserted row starts empty, so the copied
                            // file's bytes are written into it. A failure is only logged and the
                            // chooser is still offered with that row.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
                                try (InputStream in = new FileInputStream(wallpaperFile);
                                     OutputStream out = getContentResolver().openOutputStream(uri)) {
                                    FileUtils.copy(in, out);
                                } catch (IOException ioe) {
                                    ioe.printStackTrace();
                                }
                            }
                        } else {
                            uri = null;
                        }
                        if (cursor != null) cursor.close();

                        if (uri != null) {
                            // ACTION_ATTACH_DATA with an image type asks apps that can use the
                            // picture, such as wallpaper setters, to offer themselves. The grant
                            // flags let the chosen app open the content Uri.
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException anf) {
                                // With no handler installed, WallpaperHelper's fallback is used if
                                // it has one; otherwise the asset is written straight to the
                                // wallpaper.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.openFallback(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try {
                                                // The flag goes up before setStream so the
                                                // WALLPAPER_CHANGED broadcast that follows shows the
                                                // success toast; it is lowered on failure so a later
                                                // unrelated change shows nothing.
                                                settingWallpaper = true;
                                                try (InputStream in = getResources().getAssets().open(path)) {
                                                    WallpaperManager.getInstance(this).setStream(in);
                                                }
                                                return;
                                            } catch (IOException ioe) {
                                                settingWallpaper = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        return;
                                    }
                                }
                            }
                        }
		            }
                }
			} else {
				// Direct route for older builds: the wallpaper is written from the asset without
				// copying it or touching MediaStore.
				path = getPhotoPath(position);
				if (path != "") {
					try {
                        settingWallpaper = true;
						try (InputStream is = getResources().getAssets().open(path)) {
							WallpaperManager.getInstance(this).setStream(is);
						}
					} catch (IOException ioe) {
						settingWallpaper = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected boolean isPromoEnabled() {
		return helper.isEnabled(this, "none");
	}

    @Override
    public void loadAds() {
        super.loadAds();
        // The banner goes into contentAdLayout, the same container onCreate fills.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, adLayout);
    }

    @Override
	protected boolean isSidebarEnabled() { return false; }

	@Override
	protected void setMainLayout() {
		// The layout must provide the recycler and contentAdLayout ids that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    /**
     * The item id carries the adapter position set in onCreateContextMenu, and the group id
     * selects the action: 1 is wallpaper, 3 is share, 2 is consumed without doing anything. Groups
     * 1 to 3 always return true, even when the action is disabled or no share path exists.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // getAdapterPosition gives RecyclerView.NO_POSITION for an unbound holder. Such items go to
        // the superclass.
        if (itemId != RecyclerView.NO_POSITION) {
            switch(item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Code 2 matches the case handled in onRequestPermissionsResult, and the
                        // position is saved because applyWallpaper may only run from that
                        // callback.
                        pendingRequestCode = 2;
                        pendingPosition = itemId;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog explains it first. Only OK sends
                            // the request, and Cancel leaves the wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery105930.this, new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClick)
                                        .setNegativeButton(android.R.string.cancel, onClick)
                                        .create()
                                        .show();
                            } else {
                                // The literal 2 is the same code stored in pendingRequestCode
                                // above.
                                ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        } else {
                            // With the permission already granted, the wallpaper is applied at
                            // once.
                            applyWallpaper(pendingPosition);
                        }
                        return true;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent intent = null;
                        if (canShare) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String path = getPhotoPath(itemId);
                            if (path != "") {
                                // The shared stream is a content Uri whose authority is the
                                // package name plus ".provider.FileAssetProvider" and whose path
                                // is the asset path. The receiving app reads the photo through
                                // that provider and nothing is copied to storage.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "com.mivorio.dev623844.app676622" + ".provider." + "FileAssetProvider" + '/' + path));
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }

                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    break;
                default:
                    // Groups not handled here, such as the superclass's own menu items, are passed
                    // on.
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver registered here must be paired with the unregisterReceiver call in
		// onDestroy, or the activity leaks it.
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (sourceId == -1) {
			sourceId = MenuActionHandler.getSourceId(this);
		}
        trackCurrentScreen();

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails aim for a third of the shorter side, then the column count is rounded up
            // and the size shrunk to fill the width. At 1000x1800 this gives 1000 / 333.3 = 3
            // columns of 333; at 1800x1000, 1800 / 333.3 = 5.4, so 6 columns of 300.
            columnCount = (int) Math.ceil(3.0 * display.getWidth() / Math.min(display.getWidth(), display.getHeight()));
            thumbSize = display.getWidth() / columnCount;

            // The grid's own size does not change with its contents, so RecyclerView can skip
            // relayout when items change.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbSize, this);
            if (layoutMode == LAYOUT_GRID)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, adLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
        super.onResume();
	}

	@Override
	public void onItemClick(int position) {
		try {
			// The detail activity is found by name at run time. If the class is missing, the tap
			// silently does nothing.
			Class contentClass = Class.forName("com.mivorio.dev623844.app676622.Gallery105930_Content");
			Intent intent = new Intent(this, contentClass);
			// CLEAR_TOP reuses an instance of the detail activity already in the back stack and
			// drops whatever sits above it. The tapped position goes in the "index_position"
			// extra.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException cnfe) { }
	}

	/**
	 * Runs on every wallpaper change, but toasts only once per attempt this activity flagged, then
	 * clears the flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (settingWallpaper) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				settingWallpaper = false;
			}
		}
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 comes from the wallpaper flow. A denial or an empty result does nothing, and
        // other codes go to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Static so it holds no reference to the activity beyond the listener passed in. The item
     * count is the length of the index file array, read once in the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ViewerOptions imageLoader = null;
        private final LayoutInflater inflater;

        private int thumbSize;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery105930_photo_index_files;
        String[] photoFiles;
        private ItemClickListener itemClickListener;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            imageLoader = ViewerOptions.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbSize = thumbSize;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            String thumbFile;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                // The thumbnail path uses the same folder prefix as getPhotoPath but takes its
                // name from the index array, not the full-size one.
                thumbFile = "Gallery105930" + "/" + "gallery_676622_623844_105930" + "/" + photoFiles[position];
                ThumbnailCallback callback = new ThumbnailCallback(photoHolder.thumbnail, thumbFile);
                // The tag is set before loading and cleared only when loadDrawable returns a
                // drawable at once, so a view that still has a tag is waiting on the callback for
                // thumbFile.
                photoHolder.thumbnail.setTag(thumbFile);
                BitmapDrawable bm = imageLoader.loadDrawable(thumbFile, callback);
                if (bm != null) {
                    photoHolder.thumbnail.setImageDrawable(bm);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder receives thumbSize so every cell is a square of the width computed in
            // onCreate.
            return new PhotoViewHolder(v, thumbSize, itemClickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View layout, int thumbSize, ItemClickListener clickListener) {
                super(layout);
                this.clickListener = clickListener;
                layout.setOnClickListener(this);
                // A long press opens a menu only when at least one of the two actions is enabled.
                if (canSetWallpaper || canShare) {
                    layout.setOnCreateContextMenuListener(this);
                }
                thumbnail = layout.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced to thumbSize on both sides using LinearLayout
                    // parameters, so its parent in index_grid_entry is taken to be a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the item id. Groups 1 and 3 are the ids
                // onContextItemSelected switches on for wallpaper and share.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

    }

}
