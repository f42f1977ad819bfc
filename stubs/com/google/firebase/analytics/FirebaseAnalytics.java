// Stand-in for FirebaseAnalytics: events are written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import t9.j2_2;
import t9.x1_2;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final j2_2 a = new j2_2();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        a.b(new x1_2(a, null, name, params, false));
    }
}
