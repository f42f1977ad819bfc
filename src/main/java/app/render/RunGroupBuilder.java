package app.render;

import java.util.ArrayList;
import java.util.Collections;
import app.codec.ImageCodecs;
import app.util.StringUtil;
import app.util.ListUtil;
import app.seq.Indexing;
import app.util.StringUtils;

public final class RunGroupBuilder {


    public ArrayList items = new ArrayList();

    public ArrayList groups = new ArrayList();

    public String key;


    public final RunGroupBuilder getOrAddGroup(Cell run, Holder2 cell, boolean stackable) {

        // Cell values are turned into text before grouping, so values with the same text share a key.
        String groupKey = StringUtils.toText(cell.getData());

        RunGroupBuilder group = groups.size() > 0 ? (RunGroupBuilder)Indexing.at(groups, -1) : null;
        // Only the last group can be extended; a key that comes back after another key starts a
        // new group, and non-stackable calls always start one.
        if(!stackable || group == null || !StringUtil.equalsKey(groupKey, group.key)) {
            group = new RunGroupBuilder();
            group.key = groupKey;
            ListUtil.append(group, groups);
        }
        ListUtil.append(new PagePair(run, cell), group.items);
        return group;
    }

    public final double totalWidth() {
        double total = 0;
        for(int i = 0; i < items.size(); i++) {
            StyleProperties run = ((PagePair)items.get(i)).header;
            // Runs that isSkipped rejects add nothing to the width.
            if(ImageCodecs.isSkipped((Cell)run))
                continue;
            total += run.getScale();
        }
        return total;
    }

    public final ArrayList sortedGroups() {
        // The groups are sorted in a copy, so the builder's own order stays as it was.
        ArrayList result = new ArrayList(groups);
        Collections.sort(result, new GroupComparator());
        return result;
    }

    /** Orders groups by their total run width, widest first; equal widths keep their order. */
    public static final class GroupComparator implements java.util.Comparator {
        @Override
        public final int compare(Object first, Object second) {
            return Double.compare(((RunGroupBuilder) second).totalWidth(), ((RunGroupBuilder) first).totalWidth());
        }
    }
}
