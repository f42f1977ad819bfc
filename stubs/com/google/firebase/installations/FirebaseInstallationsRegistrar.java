// Stand-in for Firebase's FirebaseInstallationsRegistrar: its component factory makes the app installation.
package com.google.firebase.installations;

public final class FirebaseInstallationsRegistrar {
    /** The installation. */
    public static final class Installation {
    }

    public static Object a(cc.v_2 container) {
        return new Installation();
    }
}
