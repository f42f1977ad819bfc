// Stand-in for Kotlin's Result: a result object is either the value itself or a Failure holding the exception.
package ue;

public final class c_2 {
    /** The exception of a failed result, or null for a value. */
    public static Throwable a(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    /**
     * No equals here; Kotlin's Failure equals another holding the same exception.
     */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ')';
        }
    }
}
