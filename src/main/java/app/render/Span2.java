/*
 * Holds an int index with short start and end positions, settable together through the
 * constructor.
 */
package app.render;

public final class Span2 {
    public int index;
    public short start;
    public short end;

    public Span2() {
    }

    public Span2(int i, short s, short s2) {
        this.index = i;
        this.start = s;
        this.end = s2;
    }
}
