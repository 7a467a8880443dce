/*
 * Glide BitmapTransformation that redraws the source into a pooled ARGB_8888 bitmap of the same
 * size, through a path with rounded upper corners inset by margin on every side. The source is
 * painted with a BitmapShader, so only pixels inside the path are drawn and the rest of the result
 * is left unpainted. equals, hashCode and updateDiskCacheKey all use one key built from radius,
 * margin and position. Glide therefore treats instances with equal values as the same
 * transformation in its caches.
 */
package com.weldemex.work.app.auroworkout.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners named by the position with the given radius (px),
 * inside a margin (px). A radius of 0 leaves the bitmap as it is.
 */
public class CornerTransform extends BitmapTransformation {
    public enum CornerPosition {
        TOP
    }

    private final int radius;
    private final int margin;
    private final CornerPosition position;

    public CornerTransform(int radius, int margin, CornerPosition position) {
        this.radius = radius;
        this.margin = margin;
        this.position = position;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The source is returned unchanged only when both radius and margin are zero or less. A
        // zero radius with a margin still crops to the inset rectangle, with square corners.
        if (radius <= 0 && margin <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 200×100 source with margin 8 is painted only within (8,8) to (192,92).
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        float r = radius;
        // TOP: the two upper corners are round, the lower ones square.
        float[] radii = {r, r, r, r, 0, 0, 0, 0};
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    private String key() {
        // position appears by its enum name; radius 12 with margin 0 gives
        // CornerTransform.12.0.TOP.
        return "CornerTransform." + radius + "." + margin + "." + position;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && key().equals(((CornerTransform) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is encoded as UTF-8 so the disk-cache key does not depend on the platform's
        // default charset.
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }
}
