// Stand-in for Kotlin's createFailure: wraps an exception as a failed result.
package h9;

import ue.c_2;

public final class a_2 {
    public static Object a0(Throwable exception) {
        return new c_2.Failure(exception);
    }
}
