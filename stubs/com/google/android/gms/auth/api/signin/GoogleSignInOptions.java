// Stand-in for Play services' GoogleSignInOptions: the scopes and settings of a sign-in request.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoogleSignInOptions {
    /** Profile, email, OpenID and games scopes. */
    public static final Scope G = new Scope("email");
    public static final Scope H = new Scope("openid");
    public static final Scope I = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope J = new Scope("https://www.googleapis.com/auth/games");
    /** The default sign-in: the user's id. */
    public static final GoogleSignInOptions F = new GoogleSignInOptions(3, new ArrayList<Scope>(), null, false, false,
            false, null, null, new HashMap<Integer, Object>(), null);

    public final ArrayList<Scope> w;
    public final Account x;
    public final boolean z;
    public final boolean A;
    public final String B;
    public final String C;
    public final HashMap<Integer, Object> D;
    public final String E;

    /**
     * The version and the ID-token flag are dropped in this stub; Play services' options keep
     * both.
     */
    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
            boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
            String hostedDomain, HashMap<Integer, Object> extensions, String logSessionId) {
        w = scopes;
        x = account;
        z = serverAuthCodeRequested;
        A = forceCodeForRefreshToken;
        B = serverClientId;
        C = hostedDomain;
        D = extensions;
        E = logSessionId;
    }

    /** A copy of the extensions, keyed by extension type. */
    public static HashMap<Integer, Object> D(Map<Integer, Object> extensions) {
        return new HashMap<>(extensions);
    }
}
