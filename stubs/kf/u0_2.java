// Stand-in for kotlinx-coroutines' Job: whether it is still active and the exception that cancelled it.
package kf;

import java.util.concurrent.CancellationException;

public interface u0_2 {
    boolean e();

    CancellationException k();

    /** The key a job is stored under in a coroutine context. */
    final class b_2 {
        public static final b_2 v = new b_2();

        private b_2() {
        }
    }
}
