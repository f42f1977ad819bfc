/*
 * Collects relationships to part targets, indexed both by id and by target, with ids drawn from
 * nextId.
 */
package pdf;

import app.util.StringUtils;

import java.util.Iterator;

public final class RelationshipCollection implements Iterable {
    public final LinkMap byId;
    public final LinkMap byTarget;
    public final String basePath;
    public int nextId;

    public final void addRelation(String type, String target) {
        String base = this.basePath;
        int mode = ResourceResolver.packageRelative;
        // absolute targets are rewritten relative to the base path
        if (target.startsWith("/")) {
            // Finds the last '/' inside the common prefix of basePath and target. With base
            // /xl/worksheets/sheet1.xml and target /xl/media/a.png, the match stops at index 4 and
            // start is 4. The one '/' left in the base adds ../, giving ../media/a.png.
            int minLen = Math.min(base.length(), target.length());
            int slash = 0;
            int j = 0;
            while (j < minLen) {
                if (base.charAt(j) == '/') {
                    slash = j;
                }
                if (base.charAt(j) != target.charAt(j)) {
                    break;
                }
                j++;
            }
            int start = slash + 1;
            StringBuilder builder = new StringBuilder();
            for (int k = start; k < base.length(); k++) {
                if (base.charAt(k) == '/') {
                    builder.append("../");
                }
            }
            target = StringUtils.asString(builder.append(target, start, target.length() - start + start));
        }
        // A target already recorded returns before nextId moves, so duplicates use up no id.
        if ((Relationship) byTarget.get(target) != null) {
            return;
        }
        String id = android.support.v4.media.b_2.i("rId").append(nextId).toString();
        nextId++;
        Relationship rel = new Relationship(id, type, target);
        byId.put(id, rel);
        byTarget.put(target, rel);
    }

    public RelationshipCollection(String basePath) {
        this.nextId = 1;
        this.basePath = basePath;
        this.byId = new LinkMap(true);
        this.byTarget = new LinkMap(false);
    }

    @Override
    public final Iterator iterator() {
        return byId.values();
    }

    /** Adds a relationship of the type to the target (= addRelation). */
    public final void add(String type, String target) {
        addRelation(type, target);
    }
}
