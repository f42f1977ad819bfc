/*
 * Pairs an integer index with a NodeList created with argument 1.
 */
package app.render;

public final class IndexedBuffer {
    public NodeList buffer;
    public int index;

    public IndexedBuffer(int i) {
        this.index = i;
        this.buffer = new NodeList(1);
    }
}
