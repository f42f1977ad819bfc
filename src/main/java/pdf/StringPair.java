/*
 * An immutable holder for two strings, both set once in the constructor.
 */
package pdf;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(final String first, final String second) {
        super();
        this.first = first;
        this.second = second;
    }
}
