// Stand-in for Play services' GoogleSignInClient: the context and options a sign-in intent is built from.
package w8;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class a_2 {
    public final Context a;
    /** The sign-in options. */
    public final Object d;

    public a_2(Activity activity, GoogleSignInOptions options) {
        a = activity;
        d = options;
    }

    /** How sign-in is done: 4 is through the sign-in service's own intent, the one this stand-in serves. */
    public int d() {
        return 4;
    }
}
