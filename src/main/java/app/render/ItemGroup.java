/*
 * Holds a list of ChartItem children owned by a DiagramNode and answers queries over them:
 * filtering by chartType and line count, counting, positional lookup in ChartItemComparator(1)
 * order, and gathering the nested plotArea entries of visible or hidden items. Items join the
 * shared items list through registerItem, which sets their context to the owner, or createItem,
 * which passes the owner to the ChartItem constructor; both add through AxisLayout.addAndGetIndex.
 * Mark, bookmark and primary/secondary list slots are plain holders read and replaced through
 * accessors, and two ChartGroupList stores serve as the primary and secondary styles.
 */
package app.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.chart3.AxisLayout;

public final class ItemGroup extends BaseList implements ItemContainer {

    public ArrayList[] primaryLists;
    public ArrayList[] secondaryLists;
    public boolean dirty = false;
    public boolean locked = false;
    public ArrayList pending = new ArrayList();
    public DiagramNode owner;
    public ChartGroupList primaryStyle;
    public ChartGroupList secondaryStyle;
    public ArrayList marks;
    public ArrayList bookmarks;
    /** Category items (CellItem) being edited: incoming ones become staged, staged ones committed (AxisLayout.moveItemsBetweenLists). */
    public ArrayList staged = new ArrayList();
    public ArrayList incoming = new ArrayList();
    public ArrayList committed = new ArrayList();

    public final ChartItem getItem(final int index) {
        return (ChartItem) this.items.get(index);
    }

    @Override
    public final WriterState getChild(final int index) {
        return (WriterState) this.items.get(index);
    }

    /**
     * Position of item among the items whose line count equals minLines and whose chartType
     * appears in types, in ChartItemComparator(1) order; the break adds each item once even if
     * types repeats a code. Returns -1 when nothing matches or item is not among the matches,
     * which are compared with equals.
     */
    public final int indexInMatches(final ChartItem item, final int minLines, final int[] types) {
        ArrayList filtered = new ArrayList();
        for (ChartItem current : (Iterable<ChartItem>) this) {
            if (current.getLineCount() == minLines) {
                for (final int typeCode : types) {
                    if (current.chartType == typeCode && current.getLineCount() == minLines) {
                        AxisLayout.addAndGetIndex(current, filtered);
                        break;
                    }
                }
            }
        }

        if (filtered.size() > 0) {
            Collections.sort(filtered, new ChartItemComparator(1));
            for (int index = 0; index < filtered.size(); index++) {
                if (item.equals((ChartItem) filtered.get(index))) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Index is into itemsMatching's sorted list; an index at or past its size yields null, e.g.
     * two matches and index 2 give null.
     */
    public final ChartItem getItemAt(int index, final int minLines, final int[] types) {
        ArrayList matches = this.itemsMatching(types, minLines);
        return matches.size() <= index ? null : (ChartItem) matches.get(index);
    }

    /**
     * Sorts before filtering, so the result keeps ChartItemComparator(1) order without a second
     * sort.
     */
    public final ArrayList itemsMatching(final int[] types, final int minLines) {
        ArrayList sorted = this.sortedItems();
        ArrayList filtered = new ArrayList();
        Iterator<ChartItem> it = sorted.iterator();
        while (it.hasNext()) {
            ChartItem current = (ChartItem) it.next();
            if (current.matchesType(types) && current.getLineCount() == minLines) {
                AxisLayout.addAndGetIndex(current, filtered);
            }
        }
        return filtered;
    }

    public final ArrayList getItems() {
        return this.items;
    }

    public final void registerItem(final ChartItem item) {
        this.items.size();
        // An item that already has a parentChart keeps it, but its context is always replaced with
        // this group's owner.
        if (item.parentChart == null) {
            item.parentChart = this;
        }
        item.context = this.owner;
        AxisLayout.addAndGetIndex(item, this.items);
        this.items.size();
    }

    public final int countMatching(final int minLines, final int typeCode) {
        int count = 0;
        for (ChartItem current : (Iterable<ChartItem>) this) {
            if (current.chartType == typeCode && minLines == current.getLineCount()) {
                ++count;
            }
        }
        return count;
    }

    public final ChartItem findFirstOfKind(final int minLines) {
        for (ChartItem current : (Iterable<ChartItem>) this) {
            // Only chartType 14 qualifies here; this returns the first hit in iteration order, and
            // countOfKind below counts all hits under the same test.
            boolean isSeriesLine = current.chartType == 14;
            if (isSeriesLine && current.getLineCount() == minLines) {
                return current;
            }
        }
        return null;
    }

    public final int countOfKind(final int minLines) {
        int count = 0;
        for (ChartItem current : (Iterable<ChartItem>) this) {
            boolean isSeriesLine = current.chartType == 14;
            if (isSeriesLine && minLines == current.getLineCount()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Despite the parameter names, targetId is compared with chartType and expectedType with the
     * line count; the first item in iteration order passing both is returned, else null.
     */
    public final ChartItem findByKindAndId(final int expectedType, final int targetId) {
        for (ChartItem current : (Iterable<ChartItem>) this) {
            if (current.chartType == targetId && expectedType == current.getLineCount()) {
                return current;
            }
        }
        return null;
    }

    @Override
    public final WriterState createItem(final int wrapperType) {
        ChartItem item = new ChartItem(this.owner, this, wrapperType);
        // All three indices take getCount() as read before the item joins items, so they share one
        // value.
        item.dataOffset = getCount();
        item.layerIndex = getCount();
        item.seriesIndex = getCount();
        AxisLayout.addAndGetIndex(item, this.items);
        return item;
    }

    public final ArrayList sortedItems() {
        // Works on a copy so items keeps its insertion order for getItem and getChild.
        ArrayList sorted = new ArrayList();
        sorted.addAll(this.items);
        Collections.sort(sorted, new ChartItemComparator(1));
        return sorted;
    }

    /**
     * Walks the owner's children in sorted order and appends each one's plotArea entries sorted
     * with ItemOrderComparator; ordering is per sibling, so entries of one sibling are never
     * interleaved with another's.
     */
    public final ArrayList collectSortedFromSiblings() {
        ArrayList result = new ArrayList();
        ArrayList siblings = this.owner.children.sortedItems();
        int i = 0;

        while (i < siblings.size()) {
            ChartItem sibling = (ChartItem) siblings.get(i);
            BaseList siblingList = sibling.plotArea;
            ArrayList copy = new ArrayList();
            copy.addAll(siblingList.items);
            Collections.sort(copy, new ItemOrderComparator());
            result.addAll(copy);
            ++i;
        }

        return result;
    }

    /**
     * Gathers the plotArea entries of visible items, in item order; collectUnmarked below is the
     * same walk for items whose visible flag is false.
     */
    public final ArrayList collectMarked() {
        ArrayList result = new ArrayList();
        int i = 0;

        while (i < this.items.size()) {
            ChartItem item = this.getItem(i);
            if (item.visible) {
                int j = 0;

                while (j < item.plotArea.getCount()) {
                    AxisLayout.addAndGetIndex(item.plotArea.getChart(j), result);
                    ++j;
                }
            }
            ++i;
        }

        return result;
    }

    public final ArrayList collectUnmarked() {
        ArrayList result = new ArrayList();
        int i = 0;

        while (i < this.items.size()) {
            ChartItem item = this.getItem(i);
            if (!item.visible) {
                int j = 0;

                while (j < item.plotArea.getCount()) {
                    AxisLayout.addAndGetIndex(item.plotArea.getChart(j), result);
                    ++j;
                }
            }
            ++i;
        }

        return result;
    }

    /**
     * Returns the largest seriesList count by sorting the collected counts ascending and taking
     * the last; counts 3, 1, 2 sort to 1, 2, 3 and give 3. With no items, counts is empty and
     * get(-1) throws IndexOutOfBoundsException.
     */
    public final int maxSortedValue() {
        ArrayList counts = new ArrayList();
        int i = 0;

        while (i < this.getCount()) {
            AxisLayout.addAndGetIndex(((ChartItem)this.getChild(i)).seriesList.getCount(), counts);
            ++i;
        }

        Collections.sort(counts);
        return (Integer)counts.get(counts.size() - 1);
    }

    public final ArrayList getMarks() {
        return this.marks;
    }

    public final void setMarks(final ArrayList marks) {
        this.marks = marks;
    }

    public final ArrayList getBookmarks() {
        return this.bookmarks;
    }

    public final void setBookmarks(final ArrayList bookmarks) {
        this.bookmarks = bookmarks;
    }

    public final ArrayList[] getPrimaryLists() {
        return this.primaryLists;
    }

    public final void setPrimaryLists(final ArrayList[] primaryLists) {
        this.primaryLists = primaryLists;
    }

    public final ArrayList[] getSecondaryLists() {
        return this.secondaryLists;
    }

    public final void setSecondaryLists(final ArrayList[] secondaryLists) {
        this.secondaryLists = secondaryLists;
    }

    @Override
    public final ItemStore getPrimaryStyle() {
        return this.primaryStyle;
    }

    /** The store of the category labels the radar layout places around the plot (the primary one). */
    public final ItemStore getLabelStyle() {
        return getPrimaryStyle();
    }

    @Override
    public final ItemStore getSecondaryStyle() {
        return this.secondaryStyle;
    }

    public ItemGroup(final DiagramNode node) {
        // primaryLists and secondaryLists stay null until their setters run, while marks and
        // bookmarks start as empty lists and both style stores are created here.
        super(0);
        this.owner = node;
        this.primaryStyle = new ChartGroupList(1, null);
        this.secondaryStyle = new ChartGroupList(1, null);
        this.marks = new ArrayList();
        this.bookmarks = new ArrayList();
    }
}
