// Stand-in for the image picker library's ImageLoader interface (com.lzy.imagepicker.loader):
// how the picker shows a picture; the app implements it with Glide (view.GlideImageLoader).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
