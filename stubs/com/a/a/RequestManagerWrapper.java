// Stand-in for the obfuscated image loader's request manager (the type com.a.a.c_2.a returns,
// Glide's RequestManager). Not the original library: a thin wrapper that hands on to Glide 4.9.0.
package com.a.a;

import com.bumptech.glide.RequestManager;

public final class RequestManagerWrapper {
    private final RequestManager manager;

    RequestManagerWrapper(RequestManager manager) {
        this.manager = manager;
    }

    /** asDrawable(). */
    public i_2 f() {
        return new i_2(manager.asDrawable());
    }

    /** load(String). */
    public i_2 a(String url) {
        return new i_2(manager.load(url));
    }
}
