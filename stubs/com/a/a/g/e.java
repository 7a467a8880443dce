// Stand-in for the obfuscated image loader's options com.a.a.g.e (Glide's RequestOptions).
// Not the original library: a thin wrapper that hands on to Glide 4.9.0.
package com.a.a.g;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

public final class e {
    public final RequestOptions options;

    public e() {
        this(new RequestOptions());
    }

    private e(RequestOptions options) {
        this.options = options;
    }

    /** dontAnimate(). */
    public e g() {
        return new e(options.dontAnimate());
    }

    /** skipMemoryCache(boolean). */
    public e b(boolean skip) {
        return new e(options.skipMemoryCache(skip));
    }

    /** placeholder(Drawable). */
    public e a(Drawable placeholder) {
        return new e(options.placeholder(placeholder));
    }

    /** RequestOptions.bitmapTransform(Transformation). */
    public static e a(Transformation<Bitmap> transformation) {
        return new e(RequestOptions.bitmapTransform(transformation));
    }
}
