// Stands in for Firebase's FirestoreRegistrar: its component factory. The app keeps its data in the
// realtime database (rc.*), so the Firestore component is a plain stand-in with no store behind it.
// Here rather than in stubs/ since it takes app.components.ComponentContainer.
package com.google.firebase.firestore;

import app.components.ComponentContainer;

public final class FirestoreRegistrar {
    /** The Firestore component: holds nothing. */
    public static final class Firestore {
    }

    /**
     * Ignores the container and makes a new, empty Firestore on every call.
     */
    public static Object a(ComponentContainer container) {
        return new Firestore();
    }
}
