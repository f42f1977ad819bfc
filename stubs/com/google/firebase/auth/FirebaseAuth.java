// Stand-in for FirebaseAuth: signing in with a Google credential makes a user whose uid comes from the
// credential's token; the current user is kept until sign-out.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import ac.c_2;
import ac.p;
import ac.s_2;
import ba.i_2;
import ba.l_2;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    /** The current user, null when signed out. */
    public p f;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** Signs in with the credential; the result is a finished task. */
    public i_2<c_2> c(s_2 credential) {
        String token = credential.idToken;
        if (token == null || token.isEmpty()) return l_2.d(new IllegalArgumentException("No ID token"));
        // Uid is derived locally from the token; Firebase asks its backend.
        f = new p(UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString(), null, null);
        return l_2.e(new c_2(f));
    }

    public void signOut() {
        f = null;
    }
}
