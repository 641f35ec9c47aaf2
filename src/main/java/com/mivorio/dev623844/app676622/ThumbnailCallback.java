package com.mivorio.dev623844.app676622;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded thumbnail only while the view's tag still names its file, that is while the
 * recycled view has not been bound to another photo since the load began.
 */
public class ThumbnailCallback {
    private final ImageView imageView;
    private final String file;

    public ThumbnailCallback(ImageView imageView, String file) {
        this.imageView = imageView;
        this.file = file;
    }

    public void onDrawableLoaded(BitmapDrawable drawable) {
        if (file.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
