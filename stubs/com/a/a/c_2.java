// Stand-in for the obfuscated image loader's entry point com.a.a.c_2 (Glide's "Glide" class).
// Not the original library: a thin wrapper that hands on to Glide 4.9.0.
package com.a.a;

import android.view.View;

import com.bumptech.glide.Glide;

public final class c_2 {
    private c_2() {
    }

    /** Glide.with(View). */
    public static RequestManagerWrapper a(View view) {
        return new RequestManagerWrapper(Glide.with(view));
    }
}
