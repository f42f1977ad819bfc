package ic;

/**
 * The crash reporter's controller as y_2 reads it: the crash marker file (c), the session report
 * source (k) and the check for a session's stored crash data (i).
 */
public class t_2 {
    public final qf.g_2 c;
    public final b k;
    public final a i;

    /**
     * The three parts are kept as given, without null checks.
     */
    public t_2(qf.g_2 marker, b reports, a checker) {
        this.c = marker;
        this.k = reports;
        this.i = checker;
    }

    /** Tells whether a session left crash data behind. */
    public interface a {
        boolean d(String sessionId);
    }

    /** The session reports, kept in a session data store (b). */
    public static class b {
        public final nc.b_2 b;

        /**
         * The store is held as given.
         */
        public b(nc.b_2 store) {
            this.b = store;
        }
    }
}
