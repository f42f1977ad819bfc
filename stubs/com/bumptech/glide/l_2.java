// Stand-in for Glide's RequestManager: its Glide (v) and context (w).
package com.bumptech.glide;

import android.content.Context;

public class l_2 {
    public final b_2 v;
    public final Context w;

    l_2(b_2 glide, Context context) {
        v = glide;
        w = context;
    }
}
