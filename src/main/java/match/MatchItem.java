package match;

import regex.MatchFinder;

/**
 * One match found in a text: where it starts and what it is.
 */
public final class MatchItem {
    private final int start;
    private final String text;

    /** The current match of the finder. */
    public MatchItem(MatchFinder finder) {
        this.start = finder.start();
        this.text = finder.group();
    }

    public final int start() {
        return this.start;
    }

    public final String text() {
        return this.text;
    }
}
