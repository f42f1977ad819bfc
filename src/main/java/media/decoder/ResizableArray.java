/*
 * A growable array base whose subclasses supply the backing Object array. The size field is the
 * element count, and the same int also serves as a flag bit set for buffers through addFlags and
 * hasFlag. Inserts and removals shift elements in place, and createListIterator builds a forward
 * or reverse cursor over an index range.
 */
package media.decoder;

import app.render.BidirectionalCursor;
import app.render.ReverseNodeIterator;
import app.render.BoundedCursor;
import app.render.ColorIndex;

import fonts.FontStrategy;

public abstract class ResizableArray implements ColorIndex {
    // holds the element count and is also used for the flag bits
    public int size;

    @Override
    public int getCount() {
        return this.size;
    }

    /**
     * A negative align starts at index 0 with position -1, and a negative type ends at size - 1
     * with position -1; otherwise each position comes from ptr.getWidth. capacity picks
     * ReverseNodeIterator over BidirectionalCursor.
     */
    public BoundedCursor createListIterator(FontStrategy ptr, int align, int type, boolean capacity) {
        int y = -1;
        int x;
        if (align < 0) {
            align = 0;
            x = -1;
        } else {
            x = ptr.getWidth(align);
        }
        if (type < 0) {
            type = this.size - 1;
        } else {
            y = ptr.getWidth(type);
        }
        return capacity ? new ReverseNodeIterator(ptr, x, align, y, type) : new BidirectionalCursor(ptr, x, align, y, type);
    }

    public abstract void setArray(Object[] objArr);

    public abstract Object[] getArray();

    public abstract Object[] allocateArray(int i);

    /**
     * A negative offset appends. When full, the array doubles, or starts at 16, and elements are
     * copied around the gap. Example: size 4, length 4, offset 1 gives a new length of 8; element
     * 0 is copied, elements 1..3 move to 2..4, value goes in at 1, size becomes 5, and 1 is
     * returned.
     */
    public int insertAt(int offset, Object value) {
        int offset2;
        Object[] dest = getArray();
        if (offset < 0) {
            offset = this.size;
        }
        if (this.size == dest.length) {
            Object[] src = allocateArray(this.size > 0 ? this.size << 1 : 16);
            if (offset > 0) {
                System.arraycopy(dest, 0, src, 0, offset);
            }
            if (offset < this.size) {
                System.arraycopy(dest, offset, src, offset + 1, this.size - offset);
            }
            setArray(src);
            offset2 = offset;
            dest = src;
        } else {
            offset2 = offset;
            if (offset < this.size) {
                System.arraycopy(dest, offset, dest, offset + 1, this.size - offset);
            }
        }
        dest[offset2] = value;
        this.size++;
        return offset2;
    }

    /**
     * On buffers, size holds flags, so this sets flag bits.
     */
    public void addFlags(int i) {
        this.size |= i;
    }

    /**
     * Removes indices startIndex..endIndex inclusive and returns how many were removed; a negative
     * endIndex removes through the end. Example: size 10, removing 2..4 moves elements 5..9 to
     * 2..6, size becomes 7, and 3 is returned.
     */
    public int removeRange(int startIndex, int endIndex) {
        int next;
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex < 0) {
            next = this.size;
        } else {
            next = endIndex + 1;
            if (this.size > next) {
                System.arraycopy(getArray(), next, getArray(), startIndex, this.size - next);
            }
        }
        int length = next - startIndex;
        this.size -= length;
        return length;
    }

    /**
     * True only when every bit of requestCode is set.
     */
    public boolean hasFlag(int requestCode) {
        return (this.size & requestCode) == requestCode;
    }

    public boolean isEndOfStream() {
        // The sign bit marks end of stream.
        return hasFlag(Integer.MIN_VALUE);
    }
}
