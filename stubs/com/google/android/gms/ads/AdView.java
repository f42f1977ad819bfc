// Stand-in for Mobile Ads' AdView (a8.i_2 does the work).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

import a8.i_2;

public class AdView extends i_2 {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
