// Stand-in for Glide: one instance per process, handing out request managers.
package com.bumptech.glide;

import android.content.Context;

public class b_2 {
    private static b_2 instance;

    /** The request manager for the context. */
    public static l_2 d(Context context) {
        synchronized (b_2.class) {
            if (instance == null) instance = new b_2();
        }
        // A new request manager on every call; Glide reuses one per context.
        return new l_2(instance, context);
    }
}
