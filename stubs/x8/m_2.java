// Stand-in for Play services' sign-in intent helper: an ordinary intent that asks for a sign-in and
// expects "googleSignInAccount" / "googleSignInStatus" extras back.
package x8;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class m_2 {
    public static final Logger a = new Logger();

    /**
     * Context and options go unused here; Play services packs them into the intent.
     */
    public static Intent a(Context context, GoogleSignInOptions options) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public static class Logger {
        public void a(String message) {
            Log.d("GoogleSignInCommon", message);
        }
    }
}
