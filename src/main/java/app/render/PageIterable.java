/*
 * Lets an XmlNode be used in a for-each loop, and each iterator() call starts a fresh PathIterator
 * over the same source.
 */
package app.render;

import java.util.Iterator;

public class PageIterable implements Iterable {
    public final XmlNode source;

    public PageIterable(XmlNode source) {
        this.source = source;
    }

    @Override // java.lang.Iterable
    public Iterator iterator() {
        return new PathIterator(this.source);
    }
}
