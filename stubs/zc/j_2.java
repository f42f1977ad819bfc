// Stand-in for a library's hard assertion: a false condition is an internal error.
package zc;

public final class j_2 {
    public static void b(String message, boolean condition) {
        if (!condition) {
            throw new AssertionError("hardAssert failed: " + message);
        }
    }
}
