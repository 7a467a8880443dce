// Stand-in for the obfuscated image loader's request builder com.a.a.i_2 (Glide's
// RequestBuilder<Drawable>). Not the original library: a thin wrapper that hands on to Glide 4.9.0.
package com.a.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;

public final class i_2 {
    private final RequestBuilder<Drawable> builder;

    i_2(RequestBuilder<Drawable> builder) {
        this.builder = builder;
    }

    /** apply(RequestOptions). */
    public i_2 a(com.a.a.g.e options) {
        return new i_2(builder.apply(options.options));
    }

    /** load(File). */
    public i_2 a(File file) {
        return new i_2(builder.load(file));
    }

    /** into(ImageView). */
    public ViewTarget<ImageView, Drawable> a(ImageView view) {
        return builder.into(view);
    }
}
