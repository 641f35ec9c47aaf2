/*
 * Opens one gallery asset by index. After MivorioActivity has set photo_content_main, onCreate
 * reads index_position from the intent and joins the fixed folder to the matching file name. It
 * then decodes the whole asset into the photo view without scaling.
 */
package com.mivorio.dev623844.app676622;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo at "index_position" of Gallery105930_photo_files full size.
 */
public class Gallery105930_Content extends MivorioActivity {
    private static final String TAG = "Gallery105930_Content";

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery105930_activity_title);
    }

    @Override
    protected void setMainLayout() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means 0, the first file, and the value must be a valid index into the
        // file array.
        int position = getIntent().getIntExtra("index_position", 0);
        String path = "Gallery105930" + "/" + "gallery_676622_623844_105930" + "/"
                + getResources().getStringArray(R.array.Gallery105930_photo_files)[position];
        try (InputStream in = getAssets().open(path)) {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // An asset that can't be opened leaves the photo view empty and only logs a warning.
            Log.w(TAG, "Unable to open " + path, e);
        }
    }
}
