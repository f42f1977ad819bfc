/*
 * Holds chart series in the inherited items list and answers queries on them by type and layer
 * count. Series are appended either by createChild, which numbers them with the current count, or
 * by addElement. Queries that depend on order work on a copy sorted with ComparatorByKind(0), so
 * items itself keeps insertion order. The class also holds input and output shape trees and
 * replaceable anchor, ghost, primary and secondary lists, and it gathers the legend children of
 * series according to their active flag.
 */
package app.render;

import app.chart3.AxisLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ElementList extends BaseList implements ChildContainer {
    /**
     * Both arrays stay null until their setters are called, and their getters return null before
     * that.
     */
    public ArrayList[] primaryLists;
    public ArrayList[] secondaryLists;
    public Page page;
    public boolean collapsed = false;
    public boolean locked = false;
    public ArrayList pending;
    public ShapeList inputTree;
    public ShapeList outputTree;
    public ArrayList anchorList;
    public ArrayList ghostList;

    public ElementList(Page page) {
        super(0);
        // pending, the two trees and the anchor and ghost lists all start empty; both trees are
        // ShapeLists built with a null argument.
        this.pending = new ArrayList();
        this.page = page;
        this.inputTree = new ShapeList(null);
        this.outputTree = new ShapeList(null);
        this.anchorList = new ArrayList();
        this.ghostList = new ArrayList();
    }

    @Override
    public final WriterState createChild(int kind) {
        ChartSeries2 series = new ChartSeries2(this.page, this, kind);
        // All three indices take the count from before the append, so the first child gets 0 and
        // the next gets 1.
        series.pointIndex = this.getCount();
        series.order = this.getCount();
        series.seriesIndex = this.getCount();
        AxisLayout.addAndGetIndex(series, this.items);
        return series;
    }

    /**
     * These setters keep the caller's list itself in place of the initial one, so later changes
     * the caller makes show through the getters.
     */
    public final void setAnchorList(ArrayList list) {
        this.anchorList = list;
    }

    public final void setPrimaryLists(ArrayList[] lists) {
        this.primaryLists = lists;
    }

    public final void setGhostList(ArrayList list) {
        this.ghostList = list;
    }

    public final void setSecondaryLists(ArrayList[] lists) {
        this.secondaryLists = lists;
    }

    public final ChartSeries2 elementAt(int index) {
        return (ChartSeries2)this.items.get(index);
    }

    /** The series at index (AppUtils' legend). */
    public final ChartSeries2 getSeries(int index) {
        return elementAt(index);
    }

    public final ArrayList getAnchorList() {
        return this.anchorList;
    }

    public final ArrayList getGhostList() {
        return this.ghostList;
    }

    @Override
    public final ItemStore getOutputTree() {
        return this.outputTree;
    }

    public final ArrayList[] getPrimaryLists() {
        return this.primaryLists;
    }

    public final ArrayList[] getSecondaryLists() {
        return this.secondaryLists;
    }

    @Override
    public final ItemStore getInputTree() {
        return this.inputTree;
    }

    public final ArrayList getElements() {
        return this.items;
    }

    /**
     * Runs an insertion pass over the kind-sorted copy: each series goes before the first entry
     * with a strictly larger dimension count, or at the end, so ties keep their kind order. For
     * example, counts 2, 1, 2 give [2], then [1, 2], then [1, 2, 2].
     */
    public final ArrayList sortByDimensionCount() {
        ArrayList sorted = this.sortedCopy();
        ArrayList result = new ArrayList();
        if (sorted.size() > 0) {
            AxisLayout.addAndGetIndex(sorted.get(0), result);
        }

        for (int i = 1; i < sorted.size(); ++i) {
            ChartSeries2 series = (ChartSeries2)sorted.get(i);
            boolean inserted = false;
            for (int j = 0; j < result.size(); ++j) {
                ChartSeries2 other = (ChartSeries2)result.get(j);
                if (series.getDimensionCount() < other.getDimensionCount()) {
                    result.add(j, series);
                    inserted = true;
                    break;
                }
            }

            if (!inserted) {
                AxisLayout.addAndGetIndex(series, result);
            }
        }

        return result;
    }

    /**
     * index counts within the type- and layer-filtered, kind-sorted matches; an index at or past
     * the end gives null.
     */
    public final ChartSeries2 findElement(int index, int layer, int[] types) {
        ArrayList matches = this.filterElements(types, layer);
        if (matches.size() > index) {
            return (ChartSeries2)matches.get(index);
        }
        return null;
    }

    /**
     * Matches by comparing series.type with each entry in types rather than calling matchesType,
     * then sorts the matches by kind as filterElements does and returns the target's position
     * found by equals, or -1.
     */
    public final int indexOfElement(ChartSeries2 target, int layer, int[] types) {
        ArrayList matches = new ArrayList();
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            ChartSeries2 series = (ChartSeries2)iterator.next();
            for (int type : types) {
                if (series.type == type && series.getLayerCount() == layer) {
                    AxisLayout.addAndGetIndex(series, matches);
                    break;
                }
            }
        }

        if (matches.size() > 0) {
            Collections.sort(matches, new ComparatorByKind(0));

            for (int i = 0; i < matches.size(); ++i) {
                if (target.equals(matches.get(i))) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * The result is at least the number of items and at least one more than the highest
     * seriesIndex, and type 75 series also count their secondaryIndex. For example, two items with
     * seriesIndex 0 and 4 give 5, and an empty list gives 0.
     */
    public final int computeRowCount() {
        int count = this.items.size();
        for (ChartSeries2 series : (ArrayList<ChartSeries2>)this.items) {
            int seriesIndex = series.seriesIndex;
            if (seriesIndex + 1 > count) {
                count = seriesIndex + 1;
            }

            if (series.type == 75) {
                int secondaryIndex = series.secondaryIndex;
                if (count < secondaryIndex + 1) {
                    count = secondaryIndex + 1;
                }
            }
        }

        return count;
    }

    public final ArrayList filterElements(int[] types, int layer) {
        ArrayList sorted = this.sortedCopy();
        ArrayList result = new ArrayList();
        for (ChartSeries2 series : (ArrayList<ChartSeries2>)sorted) {
            if (series.matchesType(types) && series.getLayerCount() == layer) {
                AxisLayout.addAndGetIndex(series, result);
            }
        }

        return result;
    }

    public final ArrayList sortedCopy() {
        ArrayList copy = new ArrayList();
        copy.addAll(this.items);
        Collections.sort(copy, new ComparatorByKind(0));
        return copy;
    }

    /**
     * Collects each child's container count, sorts the counts in ascending order and returns the
     * last one; with no children the list is empty and get(-1) throws IndexOutOfBoundsException.
     */
    public final int maxChildValue() {
        ArrayList values = new ArrayList();

        for (int i = 0; i < this.getCount(); ++i) {
            AxisLayout.addAndGetIndex(((BaseList)this.getChild(i).getContainer()).getCount(), values);
        }

        Collections.sort(values);
        return (Integer)values.get(values.size() - 1);
    }

    /**
     * Gathers, in item order, the legend children of series whose active flag is false;
     * collectFinishedChildren gathers those of active series, and collectAllChildren gathers both.
     */
    public final ArrayList collectActiveChildren() {
        ArrayList children = new ArrayList();

        for (int i = 0; i < this.items.size(); ++i) {
            ChartSeries2 series = this.elementAt(i);
            if (!series.active) {
                for (int j = 0; j < series.legend.getCount(); ++j) {
                    AxisLayout.addAndGetIndex(series.legend.getChild(j), children);
                }
            }
        }

        return children;
    }

    @Override
    public final WriterState getChild(int index) {
        return (WriterState)this.items.get(index);
    }

    public final ArrayList collectAllChildren() {
        ArrayList children = new ArrayList();

        for (int i = 0; i < this.items.size(); ++i) {
            ChartSeries2 series = this.elementAt(i);

            for (int j = 0; j < series.legend.getCount(); ++j) {
                AxisLayout.addAndGetIndex(series.legend.getChild(j), children);
            }
        }

        return children;
    }

    /**
     * Scans in insertion order rather than kind order and returns the first series that has both
     * the type and the layer count, or null.
     */
    public final ChartSeries2 findElementAt(int layer, int type) {
        for (ChartSeries2 series : (Iterable<ChartSeries2>)this) {
            if (series.type == type && layer == series.getLayerCount()) {
                return series;
            }
        }

        return null;
    }

    public final ArrayList collectFinishedChildren() {
        ArrayList children = new ArrayList();

        for (int i = 0; i < this.items.size(); ++i) {
            ChartSeries2 series = this.elementAt(i);
            if (series.active) {
                for (int j = 0; j < series.legend.getCount(); ++j) {
                    AxisLayout.addAndGetIndex(series.legend.getChild(j), children);
                }
            }
        }

        return children;
    }

    /**
     * Counts the same matches that findElementAt returns the first of.
     */
    public final int countElementsAt(int layer, int type) {
        int count = 0;
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            ChartSeries2 series = (ChartSeries2)iterator.next();
            if (series.type == type && layer == series.getLayerCount()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Works like findElementAt with the type fixed at 14, and countMarkersAt below counts those
     * matches.
     */
    public final ChartSeries2 findMarkerAt(int layer) {
        for (ChartSeries2 series : (Iterable<ChartSeries2>)this) {
            if (series.type == 14 && series.getLayerCount() == layer) {
                return series;
            }
        }

        return null;
    }

    /**
     * Unlike createChild, this appends without setting pointIndex, order or seriesIndex.
     */
    public final void addElement(ChartSeries2 series) {
        AxisLayout.addAndGetIndex(series, this.items);
    }

    public final int countMarkersAt(int layer) {
        int count = 0;
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            ChartSeries2 series = (ChartSeries2)iterator.next();
            if (series.type == 14 && layer == series.getLayerCount()) {
                ++count;
            }
        }

        return count;
    }
}
