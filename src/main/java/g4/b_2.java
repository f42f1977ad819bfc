package g4;

/**
 * One match found by h4.a_2: where it starts and the text it matched.
 */
public final class b_2 {
    private final int index;
    private final String value;

    /**
     * Start and text are copied now, so later searches on the matcher leave this match unchanged.
     */
    public b_2(h4.a_2 matcher) {
        this.index = matcher.start();
        this.value = matcher.group();
    }

    public final int c() {
        return index;
    }

    public final String a() {
        return value;
    }
}
