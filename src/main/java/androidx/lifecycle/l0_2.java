package androidx.lifecycle;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

import tasks.CompletionListener;
import tasks.LazyValue;

/**
 * Shared checks and helpers; an instance is a completion listener that does nothing.
 */
public final class l0_2 implements CompletionListener {

    @Override
    public final void onReviewFlowComplete(LazyValue task) {
    }

    /** Throws IllegalStateException when the state does not hold. */
    public static void L(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Throws IllegalArgumentException when the argument does not hold. */
    public static void C(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** Signs the current user out. */
    public static void q0(Context context) {
        FirebaseAuth.getInstance().signOut();
    }
}
