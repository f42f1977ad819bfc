/*
 * Pairs a header Cell, held through its StyleProperties type, with a Holder2 body.
 */
package app.render;

public final class PagePair {
    public StyleProperties header;
    public Holder2 body;

    public PagePair(Cell header, Holder2 body) {
        this.header = header;
        this.body = body;
    }
}
