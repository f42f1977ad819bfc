/*
 * Holds one row or column of Formattable values in an array indexed by position plus offset,
 * counting each stored value in a ReferenceCounter so createEntry can collapse the filled array
 * into a compact range. Reads outside the window from slot 0 up to limit return a default taken
 * lazily from the parent's last cell. The pos field walks the array: isFlagSet and isEmpty advance
 * it past default slots, remove and reset fill skipped null slots with the default, and setCurrent
 * writes at pos. reverse picks the row coordinate, and wrap lets attach shift the window.
 */
package app.render;

public final class ItemCursor implements ElementCursor {

    public final Formattable[] items;

    public final CellRangeView parent;

    public final ReferenceCounter counter;

    public final int span;

    public final boolean reverse;

    public final boolean wrap;

    /**
     * Added to an external position to get an array slot; the second constructor sets it to
     * -first, so position first maps to slot 0.
     */
    public int offset;

    /**
     * Row or column the window was last aligned to; attach moves offset by the distance from it.
     */
    public int lastIndex;

    /**
     * Exclusive end of the readable window, never past the array's length.
     */
    public int limit;

    /**
     * Current slot of the walk; -1 means before the first slot.
     */
    public int pos;

    public Formattable current;

    public Formattable defaultItem;

    /**
     * Stays true until setDefault runs, and readers then fetch the parent's last cell on first
     * need instead of using a null default.
     */
    public boolean needsDefault = true;

    public ItemCursor(Formattable[] items, CellRangeView parent, Formattable defaultItem, int offset, int span, int lastIndex, boolean reverse, boolean wrap, ReferenceCounter useFrequency) {
        this.items = items;
        this.parent = parent;
        this.counter = useFrequency;
        if (defaultItem != null) {
            setDefault(defaultItem);
        } else {
            needsDefault = true;
        }

        this.reverse = reverse;
        this.wrap = wrap;
        this.lastIndex = lastIndex;
        this.span = span;
        this.offset = offset;
        // For example, 10 items with offset 2 and span 5 give limit 7, and with offset 8 the limit
        // is capped at 10.
        this.limit = Math.min(items.length, offset + span);
    }

    public ItemCursor(CellRangeView parent, Formattable defaultItem, int first, int arraySize, int span, boolean reverse) {
        this.parent = parent;
        // One slot per position from first to arraySize inclusive: for example, first 2 and
        // arraySize 6 give 5 slots.
        this.items = new Formattable[arraySize - first + 1];
        this.counter = new ReferenceCounter(this.items.length);
        if (defaultItem != null) {
            setDefault(defaultItem);
        } else {
            needsDefault = true;
        }

        this.span = span;
        this.reverse = reverse;
        this.wrap = false;
        this.offset = -first;
        this.lastIndex = 0;
        this.limit = Math.min(this.items.length, span + this.offset);
    }

    // Builds a compact range once every slot is filled: a single value, two alternating marks, or the varying middle part.
    @Override
    public final CellRangeView createEntry(int index, ScriptCursor context) {
        if (counter.totalCount < counter.capacity) {
            return null;
        }

        // In a narrowed cursor, a reference relative along the cursor's direction grows by the
        // anchor's extent minus one there, as in GridCursor.createEntry.
        int length = span;
        if (context.narrowed) {
            if (reverse) {
                if (parent.isMerged() && !context.anchor.isSingleRow()) {
                    length += context.anchor.rowCount() - 1;
                }
            } else if (parent.isLocked() && !context.anchor.isSingleColumn()) {
                length += context.anchor.columnCount() - 1;
            }
        }

        Formattable value;
        int matches;
        // When the needed length exceeds the counted slots, the extra positions count as holding
        // the default: capacity 4, length 6 and two counted defaults give 4 matches. With no
        // default and no last cell in the parent, no range is built.
        if (length > counter.capacity) {
            if (defaultItem == null && (defaultItem = parent.getLastCell()) == null) {
                return null;
            }
            value = defaultItem;
            int extra = length - counter.capacity;
            matches = counter.countOf(value) + extra;
        } else {
            // Otherwise the most frequent counted value is the candidate, falling back to the
            // default when the counter reports none.
            value = counter.mostFrequent();
            if (value == null) {
                value = defaultItem;
            }
            matches = counter.countOf(value);
            if (value == null) {
                value = defaultItem;
            }
        }

        // Enough matches means every position shares the candidate, so a single constant shape
        // results: span by 1 when reverse, 1 by span otherwise.
        if (matches >= length) {
            if (reverse) {
                return new ConstantShape(value, index, span, 1);
            }
            return new ConstantShape(value, index, 1, span);
        }

        // When the candidate is the TRUE or FALSE node and it plus the other boolean cover the
        // length, a two-valued range is built, given the other boolean's count.
        BooleanNode.TrueNode firstMark = BooleanNode.TRUE;
        if (value == firstMark) {
            BooleanNode.FalseNode secondMark = BooleanNode.FALSE;
            int others = counter.countOf(secondMark);
            if (matches + others >= length) {
                return RangeFactory.createTwoValued(items, secondMark, firstMark, index, others, items.length, offset, span, reverse, lastIndex, wrap);
            }
        } else {
            BooleanNode.FalseNode secondMark = BooleanNode.FALSE;
            if (value == secondMark) {
                int others = counter.countOf(firstMark);
                if (matches + others >= length) {
                    return RangeFactory.createTwoValued(items, firstMark, secondMark, index, others, items.length, offset, span, reverse, lastIndex, wrap);
                }
            }
        }

        // Otherwise the first slot differing from the candidate and the last differing slot after
        // it bound a slice. For example, items [v,a,v,b,v] give start 1, end 3 and slice [a,v,b],
        // which becomes a SpanCursor filled with the candidate elsewhere.
        for (int start = 0; start < items.length; start++) {
            if (items[start] != value) {
                for (int end = items.length - 1; end > start; end--) {
                    if (items[end] != value) {
                        int size = end - start + 1;
                        Formattable[] slice = new Formattable[size];
                        for (; end >= start; end--) {
                            slice[end - start] = items[end];
                        }
                        return new SpanCursor(android.support.v4.media.e_2.sequenceOf(0, size, null, slice), reverse, offset - start, span, index, value, lastIndex, wrap,
                                false);
                    }
                }
                // Only one slot differs here, so that item is broadcast over the candidate.
                if (reverse) {
                    return new BroadcastView(items[start], value, index, span, 1, start - offset, 0, lastIndex, 0, wrap, false, false);
                }
                return new BroadcastView(items[start], value, index, 1, span, 0, start - offset, 0, lastIndex, false, wrap, false);
            }
        }

        // Reached only when no slot differs from the candidate.
        if (reverse) {
            return new ConstantShape(value, index, span, 1);
        }
        return new ConstantShape(value, index, 1, span);
    }

    @Override
    public final void setItem(int index, Formattable item) {
        // The slot keeps whatever counter.increment returns for the item, so the value is counted
        // as it is stored.
        items[index + this.offset] = counter.increment(item);
    }

    @Override
    public final Formattable getItemAt(int at) {
        // For example, with offset 2 and limit 7, position 3 reads slot 5 and position 6 maps to
        // slot 8, which is outside the window, so the default is returned.
        at = at + this.offset;
        if (at >= 0 && at < this.limit) {
            return this.items[at];
        } else {
            if (this.needsDefault) {
                setDefault(this.parent.getLastCell());
            }
            return this.defaultItem;
        }
    }

    @Override
    public final ElementCursor skip(int count) {
        return this;
    }

    @Override
    public final int count() {
        // Nonzero only when reverse, where it is the walk position relative to offset.
        return reverse ? pos - offset : 0;
    }

    @Override
    public final void clear() {
        // Rewinds pos to just before slot offset, never below -1, so the next isEmpty starts at
        // slot offset or at slot 0.
        pos = Math.max(offset - 1, -1);
    }

    @Override
    public final void attach(ScriptCursor context) {
        // Only a wrapping cursor follows the context. It shifts offset by the move from lastIndex
        // and recomputes limit: lastIndex 4 and row 6 raise offset by 2.
        if (wrap) {
            int current;
            if (reverse) {
                current = context.row;
                if (current == lastIndex) {
                    return;
                }
                offset += current - lastIndex;
                lastIndex = current;
                limit = Math.min(items.length, offset + span);
            } else {
                current = context.column;
                if (current == lastIndex) {
                    return;
                }
                offset += current - lastIndex;
                lastIndex = current;
                limit = Math.min(items.length, offset + span);
            }
        }
    }

    @Override
    public final void insertAt(int mask, int index, Formattable item) {
        // As in get, reverse selects mask as the position and ignores index; otherwise index is
        // used.
        if (reverse) {
            items[mask + offset] = counter.increment(item);
        } else {
            items[index + offset] = counter.increment(item);
        }
    }

    /**
     * Empty slots from pos up to i - 1 are filled with the default, and each fill counts as pending.
     * Then current becomes slot i. Positions at or before pos are ignored.
     */
    @Override
    public final void remove(int i) {
        i += offset;
        if (i <= pos) {
            return;
        }

        // The default is resolved before any slot is filled, so no null is written as a fill.
        if (needsDefault) {
            setDefault(parent.getLastCell());
        }

        // The slot at pos is handled before pos moves. For example, with offset 0, pos 1 and i 4,
        // slots 1, 2 and 3 get the default where null, pos ends at 4, and current becomes
        // items[4].
        if (items[pos] == null) {
            items[pos] = defaultItem;
            counter.incrementPending();
        }
        pos++;
        if (i > pos) {
            do {
                if (items[pos] == null) {
                    items[pos] = defaultItem;
                    counter.incrementPending();
                }
            } while (++pos != i);
        }
        current = items[i];
    }

    @Override
    public final Formattable get(int mask, int index) {
        return getItemAt(reverse ? mask : index);
    }

    @Override
    public final boolean isRangeValid(int start, int end) {
        return isFlagSet(reverse ? start : end);
    }

    @Override
    public final boolean isEmpty() {
        // Advances to the next slot and returns true when one is available. Once a default is set,
        // slots holding exactly the default are skipped, so false means no further non-default
        // slot lies before limit.
        pos++;
        if (pos < limit) {
            current = items[pos];
            if (!needsDefault && current == defaultItem) {
                pos++;
                if (pos < limit) {
                    do {
                        current = items[pos];
                        if (needsDefault || current != defaultItem) {
                            return true;
                        }
                        pos++;
                    } while (pos != limit);
                    return false;
                }
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public final void swap(int mask, int index) {
        remove(reverse ? mask : index);
    }

    @Override
    public final boolean isFlagSet(int index) {
        // Moves the walk to the position and reports, as isEmpty does, whether a usable slot is
        // there or later. Slot 0 or below restarts from the beginning, the current pos only checks
        // that it is below limit, and any slot at or past limit parks pos at limit.
        index += offset;
        if (index <= 0) {
            pos = -1;
            return isEmpty();
        }

        if (index == pos) {
            return (pos < limit);
        }

        if (index >= limit) {
            pos = limit;
            return false;
        }
        pos = index - 1;
        return isEmpty();
    }

    @Override
    public final void setCurrent(Formattable object) {
        // Overwrites the slot at pos, so a walk must first have placed pos inside the array.
        current = counter.increment(object);
        items[pos] = current;
    }

    @Override
    public final Formattable current() {
        return current;
    }

    @Override
    public final int size() {
        return pos - offset;
    }

    @Override
    public final int position() {
        // Zero when reverse, mirroring count, which is zero when not reverse.
        return reverse ? 0 : pos - offset;
    }

    @Override
    public final ElementCursor advance(int i) {
        return this;
    }

    @Override
    public final ElementCursor withEntry(CellRangeView entry) {
        // The new cursor shares this cursor's items array and counter object, so writes through
        // either are seen by both; its pos starts at 0.
        return new ItemCursor(items, entry, defaultItem, offset, span, lastIndex, reverse, wrap, counter);
    }

    public final void setDefault(Formattable defaultItem) {
        needsDefault = false;
        // The stored default is whatever counter.lookupEntry returns for it; isEmpty and
        // createEntry compare slots to it with ==.
        this.defaultItem = counter.lookupEntry(defaultItem);
    }

    @Override
    public final void reset() {
        // Fills the rest of the window from pos: the slot at pos takes the default
        // unconditionally, later slots only when null, and pos ends at limit.
        if (pos < limit) {
            if (needsDefault) {
                setDefault(parent.getLastCell());
            }
            items[pos] = defaultItem;
            counter.incrementPending();
            pos++;
            if (pos < limit) {
                do {
                    if (items[pos] == null) {
                        items[pos] = defaultItem;
                        counter.incrementPending();
                    }
                } while (++pos != limit);
            }
        }
    }

}
