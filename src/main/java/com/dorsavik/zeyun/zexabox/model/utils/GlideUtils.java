/*
 * Glide helpers reached through one shared instance; the circle load runs the picture through
 * CircleTransform, which crops it to a centred square and draws it as a filled circle.
 */
package com.dorsavik.zeyun.zexabox.model.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide loading helpers.
 */
public class GlideUtils {

    private static GlideUtils instance = new GlideUtils();

    public static GlideUtils getInstance() {
        return instance;
    }

    /**
     * Loads the picture at url into the view, cut to a circle.
     */
    public void LoadContextCircleBitmap(Context context, String url, ImageView imageView) {
        // Glide.with ties the load to the context's lifecycle.
        Glide.with(context)
                .load(url)
                .transform(new CircleTransform(context))
                .into(imageView);
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The square side is the shorter edge, centred: a 400x300 picture gives size 300, x
            // 50, y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            // Reuses a pooled bitmap of that size when one exists, else allocates one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // Radius is half the side and the centre is the square's centre, so the circle touches
            // all four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so every CircleTransform shares one cache
            // identity.
            return "circle";
        }
    }
}
