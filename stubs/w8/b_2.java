// Stand-in for Play services' GoogleSignInResult: the account (null when sign-in failed) and the status.
package w8;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class b_2 {
    public final GoogleSignInAccount w;
    public final Status v;

    public b_2(GoogleSignInAccount account, Status status) {
        w = account;
        v = status;
    }
}
