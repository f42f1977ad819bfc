package script;

import java.util.List;

/**
 * Argument count checks of the script functions.
 */
public final class ArgChecks {

    /**
     * Throws IllegalArgumentException naming the function when args has fewer than count entries.
     */
    public static void requireAtLeast(String function, int count, List args) {
        if (args.size() < count) {
            throw new IllegalArgumentException(function + " expects at least " + count + " arguments");
        }
    }

    /**
     * Throws IllegalArgumentException when args has more than count entries.
     */
    public static void requireAtMost(String function, int count, List args) {
        if (args.size() > count) {
            throw new IllegalArgumentException(function + " expects at most " + count + " arguments");
        }
    }
}
