/*
 * Adapts the image picker's loader interface to Glide, loading a local file path center-cropped
 * into an ImageView.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * Loads the image picker's local pictures with Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        DrawableRequestBuilder<File> request = Glide.with(activity).load(new File(path)).centerCrop();
        // A size is forced only when both sides are positive; otherwise Glide sizes the load to
        // the target view.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
