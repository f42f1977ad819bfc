/*
 * Extends ContainerNode with state flags and a flags5 bit set. The constructor starts depth at 1
 * and the booleans at false. hasFlag is true when any bit of the mask is set, so with flags5 =
 * 0b0101 the mask 0b0110 matches.
 */
package app.render;

public final class FlagState extends ContainerNode {

    public int     flags5;
    public boolean closed;
    public int     depth;
    public boolean dirty;
    public boolean checked;
    public boolean pending2;

    public FlagState(int type, CellNode cursorCell, TextDocument node) {
        super(type, cursorCell, node);
        this.closed = false;
        this.depth = 1;
        this.dirty = false;
        this.checked = false;
        this.pending2 = false;
    }

    public final boolean hasFlag(int type) { return (type & this.flags5) != 0; }
    public final void addFlag(int flag) {

      int current;
      current = this.flags5;
      // Bits are only ever added here; this class has no method that clears them.
      this.flags5 = flag | current; }

}
