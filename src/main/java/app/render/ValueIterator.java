/*
 * Adapts a FontStrategy cursor to an Iterator. hasNext advances the source once and remembers it
 * with hasPeeked, so the following next reads the tag without advancing again.
 */
package app.render;

import fonts.FontStrategy;
import java.util.Iterator;

public final class ValueIterator implements Iterator
{
    public final FontStrategy source;
    public boolean hasPeeked;
    
    @Override
    public final boolean hasNext() {
        if (this.hasPeeked) {
            return true;
        }
        // Calling hasNext repeatedly advances the source only once until next consumes the
        // element.
        if (this.source.moveNext()) {
            this.hasPeeked = true;
            return true;
        }
        return false;
    }
    
    @Override
    public final Object next() {
        if (this.hasPeeked) {
            this.hasPeeked = false;
        }
        else if (!this.source.moveNext()) {
            // Exhaustion returns null instead of throwing NoSuchElementException.
            return null;
        }
        return this.source.getTag();
    }
    
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
    
    public ValueIterator(final FontStrategy source) {
        this.hasPeeked = false;
        this.source = source;
    }
}
