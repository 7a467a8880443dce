// Stand-in for the start-up entry of an unknown obfuscated SDK (com.squareup.common.sdk.a_2) that
// the application calls once at start. It records the context it is given and shows nothing.
package com.squareup.common.sdk;

import android.content.Context;

public class a_2 {
    static Context context;

    public static void a(Context c) {
        context = c;
    }
}
