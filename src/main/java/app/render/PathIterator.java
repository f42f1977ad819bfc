package app.render;

import java.util.Iterator;

/** Iterates the children of a node, from getFirstChild() along
 *  nextSibling up to and including root.firstChild. */
public final class PathIterator implements Iterator {

    public XmlNode root;
    public XmlNode current;
    public boolean atStart;

    public PathIterator(XmlNode ctx) {
        this.root = ctx;
        this.atStart = true;
    }

    @Override
    public final boolean hasNext() {
        //   1. First call: atStart := false; current := root.getFirstChild().
        //   2. Later calls: current := (current == root.firstChild) ? null : current.nextSibling.
        //   3. Returns current != null.
        if (this.atStart) {
            this.atStart = false;
            // The walk starts from getFirstChild() but stops on the firstChild field; if the two
            // differ, the walk continues until a null nextSibling.
            this.current = this.root.getFirstChild();
        } else if (this.current != null) {
            // stop after the node equal to root.firstChild
            this.current = (this.current == this.root.firstChild) ? null : this.current.nextSibling;
        }
        // hasNext advances the position, so calling it twice skips a node, and next() before any
        // hasNext returns null.
        return this.current != null;
    }

    @Override
    public final Object next() { return this.current; }
    @Override
    public final void remove() { throw new UnsupportedOperationException(); }
}
