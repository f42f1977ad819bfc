/*
 * Keeps the rows of a DiagramNode's legend in an items list and yields them in drawing order.
 * lookup and insertItem append rows; orderedRows splits them by slot (1 or 2) and by their layer's
 * visibility, may reverse each part, and joins the parts. reorderRows does the slot 1 reversal so
 * that runs of one layer group stay together. getOrCreateBucket reads the same items list as
 * Buckets kept sorted by key.
 */
package app.render;

import app.util.ListUtil;
import java.util.ArrayList;
import java.util.Collections;

public final class OrderedRowList extends BaseList implements FormatLookup {
    public Object owner;

    public OrderedRowList(final int n, final Object o) {
        super(0);
        this.owner = o;
    }

    public final void insertItem(final RenderState item) {
        ListUtil.addAndGetIndex(item, (ArrayList) this.items);
        this.items.size();
    }

    public final RenderState getItem(final int index) {
        return (RenderState) this.items.get(index);
    }

    @Override
    public final Object lookup(final int n) {
        final DiagramNode node;
        RenderState visual;
        // Every call appends a new row built from the owner's layout policy and n, even when a row
        // for n exists; owner must be a DiagramNode.
        ListUtil.addAndGetIndex(visual = new RenderState(
                node = (DiagramNode) this.owner, node.layoutPolicy, n),
                (ArrayList) this.items);
        return visual;
    }

    /**
     * Groups consecutive rows of the same layer group and reverses the order
     * within each group.
     */
    public static ArrayList reorderRows(final ArrayList list) {
        final ArrayList list2 = new ArrayList();
        // An empty list is returned as is; otherwise the result is a new list.
        if (list.size() > 0) {
            ChartItem chartItem = ((RenderState) list.get(0)).layer;
            final ArrayList list3 = new ArrayList();
            ListUtil.addAndGetIndex(list.get(0), list3);
            ListUtil.addAndGetIndex(list3, list2);
            for (int i = 1; i < list.size(); ++i) {
                final ChartItem layer = ((RenderState) list.get(i)).layer;
                // Only consecutive rows of a group join the current run, and a group that
                // reappears later starts a new one: groups A,A,B,A on rows r0 to r3 give runs
                // [r0,r1], [r2], [r3] and the result r1, r0, r2, r3.
                if (layer.groupIndex == chartItem.groupIndex) {
                    ListUtil.addAndGetIndex(list.get(i), (ArrayList) ListAccess.fromEnd(list2, 1));
                }
                else {
                    final ArrayList list4 = new ArrayList();
                    ListUtil.addAndGetIndex(list.get(i), list4);
                    ListUtil.addAndGetIndex(list4, list2);
                    chartItem = layer;
                }
            }
            final ArrayList list5 = new ArrayList();
            for (int j = 0; j < list2.size(); ++j) {
                final ArrayList collection = (ArrayList) list2.get(j);
                Collections.reverse(collection);
                list5.addAll(collection);
            }
            return list5;
        }
        return list;
    }

    /** The legend's entries in drawing order (orderedRows). */
    public final ArrayList getEntries(final boolean reverse, final boolean alternate) {
        return this.orderedRows(reverse, alternate);
    }

    public final ArrayList orderedRows(final boolean reverse, final boolean alternate) {
        // Rows in slots 1 and 2 are split by their layer's visibility; rows in any other slot are
        // left out of the result.
        ArrayList collectByKind = this.collectByKind(1, false);
        ArrayList collectByKind2 = this.collectByKind(1, true);
        final ArrayList collectByKind3 = this.collectByKind(2, false);
        final ArrayList collectByKind4 = this.collectByKind(2, true);
        final DiagramNode node = (DiagramNode) this.owner;
        final boolean leftReversed = node.leftPort.reversed;
        final boolean rightReversed = node.rightPort.reversed;
        boolean stacked = false;
        final ArrayList layers = node.children.getItems();
        final boolean firstVisible = layers.size() > 0 && ((ChartItem) layers.get(0)).visible;
        if (collectByKind.size() > 0) {
            final ChartItem layer = ((RenderState) collectByKind.get(0)).layer;
            // Stacking is judged only from the first row of each slot 1 list.
            stacked = (layer.isStacked() || layer.isPercentStacked());
        }
        if (collectByKind2.size() > 0) {
            final ChartItem layer2 = ((RenderState) collectByKind2.get(0)).layer;
            stacked = (stacked || layer2.isStacked() || layer2.isPercentStacked());
        }
        // A false reverse never reorders; with alternate, stacked rows follow the right port's
        // reversal and unstacked rows reorder when the left port is not reversed; without
        // alternate only stacked rows reorder. Slot 1 keeps group runs in order while slot 2 is
        // fully reversed.
        if (alternate ? (stacked ? (rightReversed && reverse) : (!leftReversed && reverse)) : (stacked && reverse)) {
            collectByKind = reorderRows(collectByKind);
            collectByKind2 = reorderRows(collectByKind2);
            Collections.reverse(collectByKind3);
            Collections.reverse(collectByKind4);
        }
        final ArrayList list = new ArrayList();
        // A visible first child layer puts each slot's visible rows before its hidden ones;
        // otherwise hidden rows come first, and slot 1 always precedes slot 2.
        if (!firstVisible) {
            list.addAll(collectByKind);
            list.addAll(collectByKind2);
            list.addAll(collectByKind3);
            list.addAll(collectByKind4);
        }
        else {
            list.addAll(collectByKind2);
            list.addAll(collectByKind);
            list.addAll(collectByKind4);
            list.addAll(collectByKind3);
        }
        return list;
    }

    public final ArrayList collectByKind(final int i, final boolean b) {
        final ArrayList collection = new ArrayList();
        for (int j = 0; j < this.count(); ++j) {
            final RenderState item = this.getItem(j);
            if (item.slot == i && item.layer.visible == b) {
                ListUtil.addAndGetIndex(item, collection);
            }
        }
        return collection;
    }

    public final RenderState findByIndex(final int n) {
        for (final RenderState renderState : (ArrayList<RenderState>) this.items) {
            // Linear scan: the first row with a matching order wins, and null means none.
            if (renderState.order == n) {
                return renderState;
            }
        }
        return null;
    }

    public final int countHidden() {
        int n = 0;
        for (final RenderState renderState : (ArrayList<RenderState>) this.items) {
            // Counts the row's own visible flag, not its layer's.
            if (!renderState.visible) {
                ++n;
            }
        }
        return n;
    }

    public final Bucket getOrCreateBucket(final int n) {
        for (int i = 0; i < this.items.size(); ++i) {
            final Bucket bucket = (Bucket) this.items.get(i);
            if (bucket.key == n) {
                return bucket;
            }
            // Keys stay ascending: with keys 2 and 5, asking for 4 inserts a new bucket at index
            // 1, between them.
            if (bucket.key > n) {
                final Bucket bucket2 = new Bucket(this, n);
                this.items.add(i, bucket2);
                return bucket2;
            }
        }
        final Bucket bucket3 = new Bucket(this, n);
        ListUtil.addAndGetIndex(bucket3, this.items);
        return bucket3;
    }
}
