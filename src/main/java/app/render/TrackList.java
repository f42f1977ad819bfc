/*
 * Keeps an ordered list whose entries are either chart items (ObjectHandle) or conditional-format
 * groups (ConditionalFormat). Each method casts items to the type it needs, so callers must pick
 * methods that match what was stored. For chart items, itemsOfType splits series by nextId and by
 * axis (layer count 2 means secondary). regroup and sortByOrder reorder those lists, and
 * orderedItems combines them into one sequence. createItem makes and appends new chart items, and
 * lookup goes through it.
 */
package app.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import app.util.ListUtil;
import app.ops.OpCode;

public final class TrackList extends BaseList implements FormatLookup {

    /**
     * Chooses the branch of hasFlaggedItems: 0 treats items as ConditionalFormat groups and prunes
     * them, any other value checks chart items.
     */
    public final int mode;


    /**
     * Cast to Page by orderedItems and createItem, so it must hold a Page whenever either of them
     * runs.
     */
    public Object chart;



    public TrackList(int mode, Object chart) {
        super(0);
        this.mode = mode;
        this.chart = chart;
    }

    /**
     * Appends without checking for duplicates, so the same handle can appear more than once.
     */
    public final void addItem(ObjectHandle plane) {

        ListUtil.append(plane, items);
    }

    /**
     * Returns null for an index at or past count(); a negative index still reaches items.get.
     */
    public final ObjectHandle getItem(int i) {

        return i < count() ? (ObjectHandle)items.get(i) : null;
    }

    /**
     * Linear scan comparing each item's index field; returns the first match, or null when none
     * matches.
     */
    public final ObjectHandle findById(int id) {

        for(ObjectHandle p: (ArrayList<ObjectHandle>) items) {
            if(p.index == id)
                return p;
        }
        return null;
    }

    /**
     * Casts every item to ConditionalFormat and returns true as soon as any group has a non-zero
     * countTrue(true).
     */
    public final boolean hasActiveGroup() {

        if(count() == 0)
            return false;
        Iterator iterator = iterator();
        while(iterator.hasNext()) {
            if(0 != ((ConditionalFormat) iterator.next()).countTrue(true))
                return true;
        }
        return false;
    }

    public final ConditionalFormat getGroup(int i) {
        return (ConditionalFormat)items.get(i);
    }

    public final boolean hasCustomMarkers() {

        // A trend line (nextId 2) or a series drawn with a line symbol needs the wider key.
        for(ObjectHandle p: (ArrayList<ObjectHandle>) items) {
            // && binds tighter than ||, so nextId 2 alone is enough, while nextId 1 also needs
            // usesLineMarker.
            if(p.nextId == 2 || p.nextId == 1 && p.styleHolder.usesLineMarker())
                return true;
        }
        return false;
    }

    public final int countVisible() {

        int count = 0;
        for(ObjectHandle p: (ArrayList<ObjectHandle>) items) {
            if(!p.locked)
                count++;
        }
        return count;
    }

    /**
     * secondary means a layer count of exactly 2. Example: an item with nextId 1 and layer count 2
     * is returned only by itemsOfType(1, true).
     */
    public final ArrayList itemsOfType(int type, boolean secondary) {
        ArrayList list = new ArrayList<>();
        for(int i = 0; i < count(); i++) {
            ObjectHandle item = getItem(i);
            if(item.nextId == type && (item.styleHolder.getLayerCount() == 2) == secondary) {
                ListUtil.append(item, list);
            }
        }
        return list;
    }

    // splits the items into runs of the same group and reverses each run where required
    public final ArrayList regroup(ArrayList list, boolean onlyStacked) {
        ArrayList groups = new ArrayList<>();
        if(list.size() > 0) {
            ChartSeries2 current = ((ObjectHandle) list.get(0)).styleHolder;
            ArrayList first = new ArrayList<>();
            ListUtil.append(list.get(0), first);
            ListUtil.append(first, groups);
            for(int i = 1; i < list.size(); i++) {
                ChartSeries2 style = ((ObjectHandle) list.get(i)).styleHolder;
                // Items are compared by styleHolder identity, so only neighbours sharing the same
                // style object join a run. Styles A, A, B, A give runs [a1, a2], [b1], [a3].
                if(style == current) {
                    ArrayList last = (ArrayList) ListAccess.fromEnd(groups, 1);
                    ListUtil.append(list.get(i), last);
                } else {
                    ArrayList group = new ArrayList<>();
                    ListUtil.append(list.get(i), group);
                    ListUtil.append(group, groups);
                    current = style;
                }
            }
            // Results go into a new list; an empty input is returned as the same object.
            list = new ArrayList<>();
            for(int i = 0; i < groups.size(); i++) {
                ArrayList group = (ArrayList) groups.get(i);
                boolean stacked = containsStacked(group);
                // With onlyStacked false every run is reversed, so a1, a2, b1, a3 become a2, a1,
                // b1, a3. With onlyStacked true only runs that contain a stacked or
                // percent-stacked series are reversed.
                if(!onlyStacked || stacked) {
                    Collections.reverse(group);
                }
                list.addAll(group);
            }
        }
        return list;
    }

    public final ArrayList orderedItems(boolean allowStacked, boolean primaryReversed, boolean secondaryReversed) {
        ArrayList primaryKind1 = itemsOfType(1, false);
        ArrayList secondaryKind1 = itemsOfType(1, true);
        ArrayList primaryKind2 = itemsOfType(2, false);
        ArrayList secondaryKind2 = itemsOfType(2, true);
        Page model = (Page) this.chart;
        boolean primaryAxisReversed = model.categoryAxis.reversed;
        boolean secondaryAxisReversed = model.secondCategoryAxis.reversed;
        ArrayList styles = model.seriesList.getElements();
        // The secondary axis goes first only when the first series in the chart's series list has
        // layer count 2.
        boolean primaryFirst = !(styles.size() > 0 && ((ChartSeries2) styles.get(0)).getLayerCount() == 2);
        boolean primaryStacked = containsStacked(primaryKind1);
        boolean secondaryStacked = containsStacked(secondaryKind1);
        // When primary is reversed, kind-1 runs and kind-2 items flip only if nothing is stacked
        // and the category axis is not already reversed. When primary is not reversed, stacked
        // runs flip only if allowStacked is set. The secondary block follows the same rule.
        if(primaryReversed) {
            if(!primaryStacked && !primaryAxisReversed) {
                primaryKind1 = regroup(primaryKind1, false);
                Collections.reverse(primaryKind2);
            }
        } else if(primaryStacked && allowStacked) {
            primaryKind1 = regroup(primaryKind1, true);
            Collections.reverse(primaryKind2);
        }
        if(secondaryReversed) {
            if(!secondaryStacked && !secondaryAxisReversed) {
                secondaryKind1 = regroup(secondaryKind1, false);
                Collections.reverse(secondaryKind2);
            }
        } else if(secondaryStacked && allowStacked) {
            secondaryKind1 = regroup(secondaryKind1, true);
            Collections.reverse(secondaryKind2);
        }
        // Kind-1 items of both axes are merged and ordered by sortByOrder, and kind-2 items are
        // appended afterwards without sorting.
        ArrayList result = new ArrayList<>();
        if(primaryFirst) {
            result.addAll(primaryKind1);
            result.addAll(secondaryKind1);
            sortByOrder(result);
            result.addAll(primaryKind2);
            result.addAll(secondaryKind2);
        } else {
            result.addAll(secondaryKind1);
            result.addAll(primaryKind1);
            sortByOrder(result);
            result.addAll(secondaryKind2);
            result.addAll(primaryKind2);
        }
        return result;
    }

    // moves each item that follows a higher-ordered one back towards items of its own order
    public final void sortByOrder(ArrayList list) {
        // Lists of fewer than 2 items are already in order.
        if(list.size() < 2)
            return;
        for(int i = 1; i < list.size(); i++) {
            int prev = i - 1;
            ObjectHandle before = (ObjectHandle) list.get(prev);
            ObjectHandle current = (ObjectHandle) list.get(i);
            // Only an item whose order is lower than its predecessor's is moved; equal or rising
            // orders stay where they are.
            if((before.styleHolder.getOrder() == current.styleHolder.getOrder() ? 0
                    : before.styleHolder.getOrder() > current.styleHolder.getOrder() ? 1 : -1) > 0) {
                // An out-of-order item at index 1 goes straight to the front. Example: orders [2,
                // 1] become [1, 2].
                if(prev != 0) {
                    int pos = prev;
                    // Scans backwards from the predecessor past higher orders. The item is
                    // inserted just after the first equal or lower order found, or at index 0 if
                    // none is found. Example: orders [1, 2, 1] become [1, 1, 2], and [1, 3, 2]
                    // become [1, 2, 3].
                    while(pos >= 0) {
                        ObjectHandle other = (ObjectHandle) list.get(pos);
                        int cmp;
                        if(other.styleHolder.getOrder() == current.styleHolder.getOrder()) {
                            cmp = 0;
                        } else if(other.styleHolder.getOrder() > current.styleHolder.getOrder()) {
                            cmp = 1;
                        } else {
                            cmp = -1;
                        }
                        if(cmp == 0) {
                            prev++;
                            // prev + 1 is the current item's old slot. Removing it does not shift
                            // pos, because pos is always below it.
                            list.remove(prev);
                            // Places the item right after the equal-order item, so items of the
                            // same order keep their arrival order.
                            pos++;
                        } else {
                            if(cmp >= 0 && pos > 0) {
                                pos--;
                                continue;
                            }
                            prev++;
                            list.remove(prev);
                            if(cmp < 0)
                                pos++;
                        }
                        list.add(pos, current);
                        break;
                    }
                    continue;
                }
                prev++;
                list.remove(prev);
                list.add(0, current);
            }
        }
    }

    /**
     * Returns true if any item's series is stacked or percent-stacked, and false for an empty
     * list.
     */
    public final boolean containsStacked(ArrayList list) {
        for(int i = 0; i < list.size(); i++) {
            ObjectHandle item = (ObjectHandle) list.get(i);
            if(item.styleHolder.isStackedType() || item.styleHolder.isPercentStackedType())
                return true;
        }
        return false;
    }

    /** The chart item at that index, made and appended (FormatLookup's lookup). */
    @Override
    public final Object lookup(int index) {
        // Every lookup makes and appends a new item, so looking up the same index twice adds two
        // entries.
        return createItem(index);
    }

    @Override
    public final ObjectHandle createItem(int index) {
        Page model = (Page) this.chart;
        // The new handle takes the chart model, its scroller and the index, and is appended before
        // it is returned.
        ObjectHandle item = new ObjectHandle(model, model.scroller, index);
        ListUtil.append(item, items);
        return item;
    }

    public final boolean hasFlaggedItems() {



        // Mode 0 rewrites the conditional-format groups and always returns true. Any other mode
        // only inspects chart items.
        switch(mode) {
        case 0:
            for(int i = 0; i < count(); i++) {
                ConditionalFormat grp = getGroup(i);
                int trueCount = grp.countTrue(false);
                // A group where countTrue(false) is neither 0 nor its rule count is split. Every
                // rule for which appliesTo(false) holds moves into a new group with the same
                // ranges, resolved and stopIfTrue flags. That new group is appended to the
                // context's format list.
                if(0 != trueCount && trueCount != grp.getRuleCount()) {
                    ConditionalFormat split = new ConditionalFormat(grp.sheet);
                    split.ranges = grp.ranges;
                    split.resolved = grp.resolved;
                    split.stopIfTrue = grp.stopIfTrue;
                    for(int j = 0; j < grp.getRuleCount(); j++) {
                        OpCode.check();
                        if(grp.getRule(j).appliesTo(false)) {
                            ListUtil.append(grp.getRule(j), split.rules);
                            grp.rules.remove(j);
                            // Stepping j back after a removal keeps the loop on the rule that slid
                            // into slot j.
                            j--;
                        }
                    }
                    BaseList formats = grp.context.getFormatList();
                    ListUtil.append(split, formats.items);
                    formats.count();
                }
                // A group with no ranges that is not resolved skips rule filtering and is removed
                // below.
                if(grp.ranges.size() != 0 || grp.resolved) {
                    for(int j = 0; j < grp.getRuleCount(); j++) {
                        ConditionRule rule = grp.getRule(j);
                        if(rule != null) {
                            int type = rule.type;
                            // Rule types other than 0 and 1 are always kept. Types 2 to 4 are left
                            // as is, and other types get their formula rebuilt, or set to null for
                            // type 5 spanning more than one range.
                            if(type != 0 && type != 1) {
                                if(type != 2 && type != 3 && type != 4) {
                                    rule.setFormula(type != 5 || grp.ranges.size() <= 1 ? rule.buildFormula() : null);
                                }
                                continue;
                            }
                            if(rule.formula1 != null) {
                                if(type != 0)
                                    continue;
                                int op = rule.operator;
                                // A type 0 or 1 rule is removed if formula1 is null. A type 0 rule
                                // is also removed when its operator is 0 or 7 and formula2 is
                                // null. Example: type 0, operator 7, formula2 null is removed,
                                // while type 1 with formula1 set is kept. Null rules are removed
                                // as well.
                                if(op != 0 && op != 7 || rule.formula2 != null)
                                    continue;
                            }
                        }
                        grp.rules.remove(j);
                        j--;
                    }
                    if(grp.getRuleCount() != 0)
                        continue;
                }
                // Groups left without rules, or skipped above, are removed, and i steps back so
                // the next group is not skipped.
                remove(i);
                i--;
            }

            return true;
        default:

            // Returns true if any item has nextId 2, or has nextId 1 with a visible line.
            if(this.items != null) {
                for(ObjectHandle item: (ArrayList<ObjectHandle>) this.items) {
                    int type = item.nextId;
                    if(type == 2 || (type == 1 && item.styleHolder.hasVisibleLine()))
                        return true;
                }
            }
            return false;
        }
    }
}
