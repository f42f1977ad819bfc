package results;

/**
 * The outcome of a continuation step: a plain value, or a Failure that holds the exception
 * (GlyphIndexUtils.failureOf builds one, rethrowCause throws its exception).
 */
public final class Outcome {

    /**
     * Cannot be instantiated. Only the nested Failure is ever built.
     */
    private Outcome() {
    }

    public static final class Failure {
        /**
         * Final, so a Failure keeps the same exception for its whole life.
         */
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
