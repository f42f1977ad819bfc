/*
 * Sorts the arguments of a function call into scalars and ranges, then builds the view that
 * evaluates the call across its ranges. addItem is called per argument position: views for which
 * isEmptyRow holds become scalars in items, and the rest are stored in acceptedItems and counted
 * as one of three kinds (hasContent, isSingleCell, or neither), while the largest column index and
 * sheet index are tracked and any size disagreement marks mixed. build reads those counters, so it
 * belongs after the last addItem, and picks a single-range, two-range broadcast or multi-range
 * view, widening smaller ranges when mixed. While the cursor has a pending flag, these steps may
 * clear bits of its mode.
 */
package app.render;

public final class ItemBuilder {
    public final FunctionCall functionCall;
    // Position of the first range of each kind; equals the argument count while none was added
    public int indexA;
    public int indexB;
    public int indexC;
    /**
     * The call definition's signature, whose mapIndex result for a position decides the flag
     * passed to indexOfChild.
     */
    public final LengthInfo lengthInfo;
    public final ScriptCursor ref;
    /**
     * One slot per argument; a slot stays null for arguments passed as scalars, and build may
     * replace a stored view with a widened one.
     */
    public final CellRangeView[] acceptedItems;
    /**
     * Counts of the three kinds: views with content (primaryCount), single-cell views without
     * content (dim0), and the rest (dim1); their sum is the number of range arguments.
     */
    public int primaryCount = 0;
    public int dim0 = 0;
    public int dim1 = 0;
    /**
     * Largest getColumnIndex and getSheetIndex seen, both starting at 1; single-cell views raise
     * the first, content views the second, and other views both.
     */
    public int depthMax = 1;
    public int rowMax = 1;
    /**
     * Set when a view's size differs from a current maximum above 1; build then widens smaller
     * views to the maxima.
     */
    public boolean mixed = false;
    /**
     * Scalar arguments by position, filled by the empty-row path of addItem and by setSecond.
     */
    public final Formattable[] items;

    public ItemBuilder(FunctionCall functionCall, ScriptCursor ref) {
        int count = 0;
        this.functionCall = functionCall;
        this.ref = ref;
        this.lengthInfo = functionCall.definition.signature;
        Formattable[] args = functionCall.args;
        // A call without arguments yields zero-length arrays and leaves the three first-index
        // fields at 0.
        if (args != null) {
            count = args.length;
        }
        this.acceptedItems = new CellRangeView[count];
        this.items = new Formattable[count];
        this.indexC = count;
        this.indexA = count;
        this.indexB = count;
    }

    public final void addItem(int index, CellRangeView item) {
        // A view for which isEmptyRow holds is stored as its top-left cell in items and is never
        // counted as a range.
        if (item.isEmptyRow()) {
            this.items[index] = item.getCell(0, 0);
            ScriptCursor cursor = this.ref;
            if (cursor.hasPending) {
                int savedMask = cursor.mode;
                Formattable child = this.functionCall.args[index];
                // The mode is ANDed with the child's answer, whose flag is whether the signature
                // maps this position to 64; Value's own indexOfChild answers 3, which keeps bits 0
                // and 1 of mode and clears any higher ones.
                cursor.mode = savedMask & child.indexOfChild(cursor, this.lengthInfo.mapIndex(index) == 64);
            }
            return;
        }
        // Stored before the kind checks, so every view that is not an empty row lands in
        // acceptedItems whatever its kind.
        this.acceptedItems[index] = item;
        if (item.hasContent()) {
            if (this.ref.hasPending) {
                if (item.isMerged()) {
                    // Here &= -2 clears bit 0 of mode and &= -3 clears bit 1; such changes run
                    // only while the cursor has a pending flag.
                    this.ref.mode &= -2;
                }
                item.isLocked();
            }
            int count = this.primaryCount + 1;
            this.primaryCount = count;
            // Only the first view of a kind sets its first-index field, so indexC holds the
            // position of the first content view added.
            if (count == 1) {
                this.indexC = index;
            }
            int rowMax = this.rowMax;
            // The size check runs only once rowMax exceeds 1: views of sheet index 1 then 3 leave
            // rowMax at 3 without marking mixed, while 3 then 1 marks mixed and keeps 3. An equal
            // size returns with nothing changed.
            if (rowMax > 1) {
                if (item.getSheetIndex() == rowMax) {
                    return;
                }
                this.mixed = true;
                if (this.ref.hasPending) {
                    this.ref.mode &= -3;
                }
                if (item.getSheetIndex() <= rowMax) {
                    return;
                }
            }
            this.rowMax = item.getSheetIndex();
            return;
        }
        // A single-cell view without content tracks only depthMax, mirroring the content case with
        // columns in place of sheets.
        if (item.isSingleCell()) {
            if (this.ref.hasPending) {
                if (item.isLocked()) {
                    this.ref.mode &= -3;
                }
                item.isMerged();
            }
            int count = this.dim0 + 1;
            this.dim0 = count;
            if (count == 1) {
                this.indexA = index;
            }
            int depthMax = this.depthMax;
            if (depthMax > 1) {
                if (item.getColumnIndex() == depthMax) {
                    return;
                }
                this.mixed = true;
                if (this.ref.hasPending) {
                    this.ref.mode &= -2;
                }
                if (item.getColumnIndex() <= depthMax) {
                    return;
                }
            }
            this.depthMax = item.getColumnIndex();
            return;
        }
        // Neither content nor single-cell: counted in dim1 and checked against both maxima.
        if (this.ref.hasPending) {
            item.isMerged();
            item.isLocked();
        }
        int count = this.dim1 + 1;
        this.dim1 = count;
        if (count == 1) {
            this.indexB = index;
        }
        int depthMax = this.depthMax;
        // While depthMax is still 1 the view's column index is taken directly; the sheet index
        // then goes through the same check as for content views.
        if (depthMax > 1) {
            if (item.getColumnIndex() != depthMax) {
                this.mixed = true;
                if (this.ref.hasPending) {
                    this.ref.mode &= -2;
                }
                if (item.getColumnIndex() > depthMax) {
                    this.depthMax = item.getColumnIndex();
                }
            }
        } else {
            this.depthMax = item.getColumnIndex();
        }
        int rowMax = this.rowMax;
        if (rowMax > 1) {
            if (item.getSheetIndex() == rowMax) {
                return;
            }
            this.mixed = true;
            if (this.ref.hasPending) {
                this.ref.mode &= -3;
            }
            if (item.getSheetIndex() <= rowMax) {
                return;
            }
        }
        this.rowMax = item.getSheetIndex();
    }

    /**
     * Writes into markers the positions of the count slots just before startIndex, in ascending
     * order; for count 2 and startIndex 5 that is {3, 4}. For counts of one or two, a non-null
     * parent also receives the views at those positions. A count of zero writes nothing.
     */
    public final void fillIndices(int[] markers, int count, int startIndex, CellRangeView[] parent) {
        switch (count) {
            case 0:
                return;
            case 1:
                if (parent != null) {
                    markers[0] = startIndex - 1;
                    parent[0] = this.acceptedItems[markers[0]];
                    return;
                } else {
                    markers[0] = startIndex - 1;
                    return;
                }
            case 2:
                if (parent != null) {
                    markers[1] = startIndex - 1;
                    parent[1] = this.acceptedItems[startIndex - 1];
                    markers[0] = startIndex - 2;
                    parent[0] = this.acceptedItems[startIndex - 2];
                    return;
                }
                markers[0] = startIndex - 2;
                markers[1] = startIndex - 1;
                return;
            default:
                int start = startIndex - count;
                if (parent != null) {
                    for (int index = 0; index < count; index++) {
                        markers[index] = start + index;
                        parent[index] = this.acceptedItems[index];
                    }
                    return;
                }
                for (int index2 = 0; index2 < count; index2++) {
                    markers[index2] = start + index2;
                }
                return;
        }
    }

    /**
     * Places a scalar at argument position 1, so items must hold at least two slots, and narrows
     * the mode as the empty-row path of addItem does.
     */
    public final void setSecond(Formattable item) {
        this.items[1] = item;
        ScriptCursor cursor = this.ref;
        if (cursor.hasPending) {
            int savedMask = cursor.mode;
            cursor.mode = savedMask & item.indexOfChild(cursor, this.lengthInfo.mapIndex(1) == 64);
        }
    }

    public final AbstractView build() {
        int depthMax = this.depthMax;
        int index = 0;
        // When both maxima are still 1, null is returned; this also covers a call where no range
        // was added.
        if (depthMax == 1) {
            if (this.rowMax == 1) {
                return null;
            }
            // With only the sheet maximum above 1, the views come from the content-kind counters
            // primaryCount and indexC.
            int count = this.primaryCount;
            // One range: a MultiCursor over just that view, mapped by its argument position.
            if (count == 1) {
                int first = this.indexC;
                ScriptCursor cursor = this.ref;
                return new MultiCursor(new CellRangeView[]{this.acceptedItems[first]},
                        new SingleArgumentMapping(cursor, this.functionCall, this.items, cursor.row, cursor.column, first), this.ref);
            }
            if (count == 2) {
                // Two ranges: with more than two arguments the second is the next non-null slot
                // after indexC; with exactly two it is indexC + 1. The pair goes to broadcastOp.
                int second = this.indexC + 1;
                if (this.items.length > 2) {
                    while (this.acceptedItems[second] == null) {
                        second++;
                    }
                }
                int first = this.indexC;
                CellRangeView firstView = this.acceptedItems[first];
                CellRangeView secondView = this.acceptedItems[second];
                ScriptCursor cursor = this.ref;
                return ArrayFormulaOps.broadcastOp(cursor,
                        new ArrayElementSlot(cursor, this.functionCall, this.items, cursor.row, cursor.column, first, second),
                        firstView, secondView);
            }
            // When every argument is a range, acceptedItems itself becomes the view list, after
            // each view below rowMax is widened in place if mixed.
            if (count == this.acceptedItems.length) {
                ScriptCursor cursor = this.ref;
                PatternSubset mapping = new PatternSubset(cursor, this.functionCall, this.items, cursor.row, cursor.column, count);
                if (this.mixed) {
                    for (; index < this.acceptedItems.length; index++) {
                        CellRangeView view = this.acceptedItems[index];
                        if (view != null) {
                            int rowMax = this.rowMax;
                            if (view.getSheetIndex() < rowMax) {
                                this.acceptedItems[index] = ArrayFormulaOps.expandByCount(rowMax, view);
                            }
                        }
                    }
                }
                return new MultiCursor(this.acceptedItems, mapping, this.ref);
            }
            CellRangeView[] views = new CellRangeView[count];
            int[] positions = null;
            boolean gaps = false;
            int filled = 0;
            // Compacts the non-null views in order. A null slot met after some but not all views
            // starts a position list: ranges at 1, 2 and 4 of five arguments give positions {1, 2,
            // 4}, while ranges at 1, 2 and 3 list none, as the trailing null comes after every
            // view.
            for (; index < this.acceptedItems.length; index++) {
                CellRangeView view = this.acceptedItems[index];
                if (view != null) {
                    if (this.mixed) {
                        int rowMax = this.rowMax;
                        if (view.getSheetIndex() < rowMax) {
                            view = ArrayFormulaOps.expandByCount(rowMax, view);
                            this.acceptedItems[index] = view;
                        }
                    }
                    if (gaps) {
                        positions[filled] = index;
                    }
                    views[filled] = view;
                    filled++;
                } else if (!gaps && filled > 0 && filled < this.primaryCount) {
                    // The ranges are not contiguous: list the positions seen so far
                    positions = new int[this.primaryCount];
                    // The views so far were contiguous and end just before this null slot, so they
                    // start at index - filled.
                    int first = index - filled;
                    for (int slot = 0; slot < filled; slot++) {
                        positions[slot] = first + slot;
                    }
                    gaps = true;
                }
            }
            PatternSubsetBase mapping;
            ScriptCursor cursor = this.ref;
            // Listed positions use ExcludingFormulaSet; a contiguous run starting after position 0
            // uses OffsetArgumentMapping with its start and length; a run from 0 uses
            // PatternSubset.
            if (gaps) {
                mapping = new ExcludingFormulaSet(cursor, this.functionCall, this.items, cursor.row, cursor.column, positions);
            } else if (this.indexC > 0) {
                mapping = new OffsetArgumentMapping(cursor, this.functionCall, this.items, cursor.row, cursor.column, this.indexC, this.primaryCount);
            } else {
                mapping = new PatternSubset(cursor, this.functionCall, this.items, cursor.row, cursor.column, this.primaryCount);
            }
            return new MultiCursor(views, mapping, this.ref);
        }
        // With only the column maximum above 1, the same steps run on the single-cell counters
        // dim0 and indexA, widening by depthMax and getColumnIndex.
        if (this.rowMax == 1) {
            int count = this.dim0;
            if (count == 1) {
                int first = this.indexA;
                ScriptCursor cursor = this.ref;
                return new MultiCursor(new CellRangeView[]{this.acceptedItems[first]},
                        new SingleArgumentMapping(cursor, this.functionCall, this.items, cursor.row, cursor.column, first), this.ref);
            }
            if (count == 2) {
                int second = this.indexA + 1;
                if (this.items.length > 2) {
                    while (this.acceptedItems[second] == null) {
                        second++;
                    }
                }
                int first = this.indexA;
                CellRangeView firstView = this.acceptedItems[first];
                CellRangeView secondView = this.acceptedItems[second];
                ScriptCursor cursor = this.ref;
                return ArrayFormulaOps.broadcastOp(cursor,
                        new ArrayElementSlot(cursor, this.functionCall, this.items, cursor.row, cursor.column, first, second),
                        firstView, secondView);
            }
            if (count == this.acceptedItems.length) {
                ScriptCursor cursor = this.ref;
                PatternSubset mapping = new PatternSubset(cursor, this.functionCall, this.items, cursor.row, cursor.column, count);
                if (this.mixed) {
                    for (; index < this.acceptedItems.length; index++) {
                        CellRangeView view = this.acceptedItems[index];
                        if (view != null) {
                            int columns = this.depthMax;
                            if (view.getColumnIndex() < columns) {
                                this.acceptedItems[index] = ArrayFormulaOps.expandByCount(columns, view);
                            }
                        }
                    }
                }
                return new MultiCursor(this.acceptedItems, mapping, this.ref);
            }
            CellRangeView[] views = new CellRangeView[count];
            int[] positions = null;
            boolean gaps = false;
            int filled = 0;
            for (; index < this.acceptedItems.length; index++) {
                CellRangeView view = this.acceptedItems[index];
                if (view != null) {
                    if (this.mixed) {
                        int columns = this.depthMax;
                        if (view.getColumnIndex() < columns) {
                            view = ArrayFormulaOps.expandByCount(columns, view);
                            this.acceptedItems[index] = view;
                        }
                    }
                    if (gaps) {
                        positions[filled] = index;
                    }
                    views[filled] = view;
                    filled++;
                } else if (!gaps && filled > 0 && filled < this.dim0) {
                    // The ranges are not contiguous: list the positions seen so far
                    positions = new int[this.dim0];
                    int first = index - filled;
                    for (int slot = 0; slot < filled; slot++) {
                        positions[slot] = first + slot;
                    }
                    gaps = true;
                }
            }
            PatternSubsetBase mapping;
            ScriptCursor cursor = this.ref;
            if (gaps) {
                mapping = new ExcludingFormulaSet(cursor, this.functionCall, this.items, cursor.row, cursor.column, positions);
            } else if (this.indexA > 0) {
                mapping = new OffsetArgumentMapping(cursor, this.functionCall, this.items, cursor.row, cursor.column, this.indexA, this.dim0);
            } else {
                mapping = new PatternSubset(cursor, this.functionCall, this.items, cursor.row, cursor.column, this.dim0);
            }
            return new MultiCursor(views, mapping, this.ref);
        }
        // Both maxima exceed 1. Views are laid out by kind: dim1 views in slots 0 to dim1, content
        // views up to rowsEnd, single-cell views up to total.
        int otherCount = this.dim1;
        int rowsEnd = otherCount + this.primaryCount;
        int total = this.dim0 + rowsEnd;
        // A lone view can raise both maxima only when it is neither content nor single-cell, so it
        // sits at indexB.
        if (total == 1) {
            int first = this.indexB;
            ScriptCursor cursor = this.ref;
            return new MultiCursor(new CellRangeView[]{this.acceptedItems[first]},
                    new SingleArgumentMapping(cursor, this.functionCall, this.items, cursor.row, cursor.column, first), this.ref);
        }
        if (total == 2) {
            int first;
            int second;
            // Two views: two of the third kind pair indexB with the next non-null slot; one pairs
            // it with the content view if one was added, else with the single-cell view; none
            // pairs the content view with the single-cell view, the only way two views raise both
            // maxima.
            if (otherCount == 2) {
                first = this.indexB;
                second = first + 1;
                if (this.items.length > 2) {
                    while (this.acceptedItems[second] == null) {
                        second++;
                    }
                }
            } else if (otherCount == 1) {
                first = this.indexB;
                int primaryStart = this.indexC;
                // indexC equal to the argument count means no content view was added.
                second = primaryStart >= this.acceptedItems.length ? this.indexA : primaryStart;
            } else {
                first = this.indexC;
                second = this.indexA;
            }
            CellRangeView firstView = this.acceptedItems[first];
            CellRangeView secondView = this.acceptedItems[second];
            ScriptCursor cursor = this.ref;
            return ArrayFormulaOps.broadcastOp(cursor,
                    new ArrayElementSlot(cursor, this.functionCall, this.items, cursor.row, cursor.column, first, second),
                    firstView, secondView);
        }
        int otherStart = this.indexB;
        int primaryStart = this.indexC;
        int[] positions;
        boolean gaps;
        // Listing is skipped only while the first positions of the kinds run dim1, content,
        // single-cell; an absent kind's first index is the argument count, so it counts as last.
        if (otherStart <= primaryStart && otherStart <= this.indexA && primaryStart <= this.indexA) {
            positions = null;
            gaps = false;
        } else {
            // The kinds are not in order: positions must be listed one by one
            positions = new int[total];
            gaps = true;
        }
        // When nothing is listed and every argument is a range, views stays null until a gap or an
        // out-of-order kind forces it to be built; if neither occurs, the accepted items are used.
        CellRangeView[] views = !gaps && total == this.acceptedItems.length ? null : new CellRangeView[total];
        int seen = 0;
        // Next free slot for each kind, each starting at that kind's block.
        int primarySlot = otherCount;
        int secondarySlot = rowsEnd;
        int otherSlot = 0;
        for (; index < this.acceptedItems.length; index++) {
            CellRangeView view = this.acceptedItems[index];
            if (view != null) {
                seen++;
                // Content views widen their rows; once listing, each is stored with its position
                // in the content block.
                if (view.hasContent()) {
                    if (this.mixed) {
                        int rowMax = this.rowMax;
                        if (view.getSheetIndex() < rowMax) {
                            view = ArrayFormulaOps.expandByCount(rowMax, view);
                            this.acceptedItems[index] = view;
                        }
                    }
                    if (gaps) {
                        positions[primarySlot] = index;
                        views[primarySlot] = view;
                        primarySlot++;
                    } else if (otherSlot < this.dim1) {
                        positions = new int[total];
                        if (views == null) {
                            views = new CellRangeView[total];
                            fillIndices(positions, otherSlot, index, views);
                        } else {
                            fillIndices(positions, otherSlot, index, null);
                        }
                        views[primarySlot] = view;
                        primarySlot++;
                        gaps = true;
                    }
                } else if (!view.isSingleCell()) {
                    // Views of the third kind may widen in both directions: below both maxima by
                    // area, below only depthMax by columns, below only rowMax by rows. Each
                    // replacement is written back, so the case that reuses acceptedItems sees it
                    // and so does any later build.
                    if (this.mixed) {
                        if (view.getColumnIndex() < this.depthMax) {
                            int rowMax = this.rowMax;
                            if (view.getSheetIndex() < rowMax) {
                                view = ArrayFormulaOps.expandByArea(view, this.depthMax, rowMax);
                            } else {
                                view = ArrayFormulaOps.expandColumns(this.depthMax, view);
                            }
                            this.acceptedItems[index] = view;
                        } else {
                            int rowMax = this.rowMax;
                            if (view.getSheetIndex() < rowMax) {
                                view = ArrayFormulaOps.expandRows(rowMax, view);
                                this.acceptedItems[index] = view;
                            }
                        }
                    }
                    if (gaps) {
                        positions[otherSlot] = index;
                        views[otherSlot] = view;
                        otherSlot++;
                    }
                } else {
                    // Single-cell views widen their columns; the two switch branches below mirror
                    // the content case, the second firing while primarySlot is short of rowsEnd.
                    if (this.mixed) {
                        int columns = this.depthMax;
                        if (view.getColumnIndex() < columns) {
                            view = ArrayFormulaOps.expandByCount(columns, view);
                            this.acceptedItems[index] = view;
                        }
                    }
                    if (gaps) {
                        positions[secondarySlot] = index;
                        views[secondarySlot] = view;
                        secondarySlot++;
                    } else if (otherSlot < this.dim1) {
                        positions = new int[total];
                        if (views == null) {
                            views = new CellRangeView[total];
                            fillIndices(positions, otherSlot, index, views);
                        } else {
                            fillIndices(positions, otherSlot, index, null);
                        }
                        views[secondarySlot] = view;
                        secondarySlot++;
                        gaps = true;
                    } else if (primarySlot < rowsEnd) {
                        positions = new int[total];
                        if (views == null) {
                            views = new CellRangeView[total];
                            fillIndices(positions, otherSlot + primarySlot, index, views);
                        } else {
                            fillIndices(positions, otherSlot + primarySlot, index, null);
                        }
                        views[secondarySlot] = view;
                        secondarySlot++;
                        gaps = true;
                    }
                }
            } else if (!gaps && otherSlot > 0 && seen < total) {
                // A null slot after some third-kind views, while fewer than total views have been
                // seen, also switches to listing.
                positions = new int[total];
                if (views == null) {
                    views = new CellRangeView[total];
                    fillIndices(positions, otherSlot + primarySlot + secondarySlot, index, views);
                } else {
                    fillIndices(positions, otherSlot + primarySlot + secondarySlot, index, null);
                }
                gaps = true;
            }
        }
        PatternSubsetBase mapping;
        ScriptCursor cursor = this.ref;
        // views is still null only when no listing occurred and every argument is a range.
        if (views == null) {
            views = this.acceptedItems;
        }
        if (gaps) {
            mapping = new ExcludingFormulaSet(cursor, this.functionCall, this.items, cursor.row, cursor.column, positions);
        } else if (this.indexB > 0) {
            mapping = new OffsetArgumentMapping(cursor, this.functionCall, this.items, cursor.row, cursor.column, this.indexB, total);
        } else {
            mapping = new PatternSubset(cursor, this.functionCall, this.items, cursor.row, cursor.column, total);
        }
        // When every view is of the third kind, the result is a CompositeRange; otherwise
        // GridLayout receives both maxima and the block boundaries dim1 and rowsEnd.
        int others = this.dim1;
        if (others == total) {
            return new CompositeRange(views, mapping, this.ref);
        }
        return new GridLayout(views, mapping, this.ref, this.depthMax, this.rowMax, others, rowsEnd);
    }
}
