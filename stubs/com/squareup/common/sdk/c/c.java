// Stand-in for the splash hook of an unknown obfuscated SDK (com.squareup.common.sdk.c.c): a(Context)
// gives an instance, whose a(Activity) is told the splash screen. It records both and shows nothing.
package com.squareup.common.sdk.c;

import android.app.Activity;
import android.content.Context;

public class c {
    private final Context context;
    private Activity activity;

    private c(Context context) {
        this.context = context;
    }

    public static c a(Context context) {
        return new c(context);
    }

    public void a(Activity activity) {
        this.activity = activity;
    }
}
