// Stand-in for Firebase Auth's FirebaseUser: uid, email and photo of the signed-in user.
package ac;

import android.net.Uri;

public class p {
    /** The user's info: v is the uid, x the email. */
    public final Info w;
    private final Uri photoUrl;

    public p(String uid, String email, Uri photoUrl) {
        w = new Info(uid, email);
        this.photoUrl = photoUrl;
    }

    public String H() {
        return w.v;
    }

    public String C() {
        return w.x;
    }

    public Uri E() {
        return photoUrl;
    }

    public static class Info {
        public final String v;
        public final String x;

        Info(String uid, String email) {
            v = uid;
            x = email;
        }
    }
}
