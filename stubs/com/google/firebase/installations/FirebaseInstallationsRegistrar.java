// Stand-in for Firebase's FirebaseInstallationsRegistrar: its component factory makes the app
// installation's id holder; the id is made once, at random.
package com.google.firebase.installations;

import java.util.UUID;

public final class FirebaseInstallationsRegistrar {
    /** The installation: a random id made when it is created. */
    public static final class Installation {
        public final String id = UUID.randomUUID().toString();
    }

    public static Object a(cc.v_2 container) {
        return new Installation();
    }
}
