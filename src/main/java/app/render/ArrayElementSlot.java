/*
 * Wraps a function call whose argument list is rebuilt element by element. attach refreshes every
 * argument except two reserved slots, and precedes and contains fill those two slots (slotA and
 * slotB) with the values passed in. Depending on the done flag, current and advance either build a
 * new FunctionCall from a copy of the collected arguments or fall back to the copiedRange call
 * itself, clearing its cache first. hasNext and last are fixed at false and null, so the object
 * never drives further iteration on its own.
 */
package app.render;

public final class ArrayElementSlot extends BaseRangeFilter implements CellIterator {
    /**
     * Index in cellList that precedes overwrites.
     */
    public final int slotA;
    /**
     * Index in cellList that contains overwrites.
     */
    public final int slotB;

    public ArrayElementSlot(ScriptCursor baseRange, FunctionCall copiedRange, Formattable[] cellArray, int startIndex, int endIndex, int slotA, int slotB) {
        super(startIndex, endIndex, copiedRange, baseRange, cellArray);
        this.slotA = slotA;
        this.slotB = slotB;
    }

    @Override
    public final Measurable copyWith(ScriptCursor ctx) {
        // The new instance gets its own element array, so slot writes on the copy do not show up
        // in this one's cellList; a null ctx keeps the current base range.
        int len = this.cellArray.length;
        Formattable[] cellsCopy = new Formattable[len];
        System.arraycopy(this.cellList, 0, cellsCopy, 0, len);
        return new ArrayElementSlot(
                ctx == null ? this.baseRange : ctx,
                this.copiedRange,
                cellsCopy,
                this.startIndex,
                this.endIndex,
                this.slotA,
                this.slotB
        );
    }

    @Override
    public final Formattable advance(boolean isForward) {
        // Going forward, a copied call nested inside the base range yields null instead of a
        // child.
        if (isForward) {
            if (
                    this.copiedRange.isChildOf(
                            this.baseRange, true)
            ) {

                return null;
            }
        } else if (this.done && this.copiedRange.isChildOf(
                this.baseRange, true)
        ) {

            // The shallow copy keeps later slot writes from changing the arguments of the call
            // returned here.
            int n = this.cellList.length;
            Formattable[] copy =
                    new Formattable[
                            n];
            System.arraycopy(
                    this.cellList,
                    0,
                    copy,
                    0,
                    n);
            return new FunctionCall(
                    this.copiedRange.opcode,
                    this.copiedRange.definition,
                    copy
            );
        }
        // Clearing the cache before getChild makes the child be looked up again rather than
        // reused.
        this
                .copiedRange
                .cache = null;
        return this.copiedRange.getChild(this.baseRange);
    }

    @Override
    public final void attach(
            ScriptCursor cursor) {
        super.attach(
                cursor);
        // With two or fewer arguments nothing is refreshed. With four arguments, slotA 0 and slotB
        // 3, only indexes 1 and 2 are replaced by getPrevious of their cellArray entries, and null
        // entries are left as they are.
        if (this.cellArray.length >
                2) {
            for (
                    int i = 0;
                    i <
                            this
                                    .cellArray
                                    .length;
                    ++i) {
                if (i !=
                        this
                                .slotA &&
                        i !=
                                this
                                        .slotB) {
                    Formattable a =
                            this
                                    .cellArray[i];
                    if (a !=
                            null) {
                        this
                                .cellList[i] =
                                a.getPrevious(
                                        cursor
                                );
                    }
                }
            }
        }
    }

    @Override
    public final boolean
    hasNext() {
        return false;
    }

    @Override
    public final Formattable
    current() {
        // When done, the caller gets a fresh call over a copy of the current arguments; otherwise
        // it gets the shared copiedRange with its cache cleared.
        if (
                this.done) {
            int n =
                    this
                            .cellList
                            .length;
            Formattable[] copy =
                    new Formattable[
                            n];
            System.arraycopy(
                    this
                            .cellList,
                    0,
                    copy,
                    0,
                    n);
            return new FunctionCall(
                    this
                            .copiedRange
                            .opcode,
                    this
                            .copiedRange
                            .definition,
                    copy
            );
        } else {
            this
                    .copiedRange
                    .cache = null;
            return this
                    .copiedRange;
        }
    }

    @Override
    public final boolean
    contains(Formattable e)
            {
        // Stores the value in slotB and always reports false, so callers never see a match.
        this
                .cellList[this
                                  .slotB] = e;
        return
                false;
    }

    @Override
    public final boolean
    precedes(Formattable r)
            {
        this
                .cellList[this
                                  .slotA] = r;
        return
                false;
    }

    @Override
    public final Formattable
    last() {
        return
                null;
    }
}
