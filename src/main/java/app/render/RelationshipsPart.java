/*
 * Writes the registry's relationships as one Relationships XML document under the part's name, one
 * Relationship element per entry with Id, Type, Target and, when non-empty, TargetMode; an empty
 * registry writes nothing. Priority is 99.
 */
package app.render;

import java.util.Collection;
import java.util.HashMap;
import app.util.StringUtil;
import app.util.StringUtils;
import zip.stream.SheetWriter;

public final class RelationshipsPart extends PriorityNamedItem {

    public ResourceRegistry registry;

    @Override
    public final void write(final SheetWriter ctx) {
        // Returning before createWriter means no writer is opened for an empty registry.
        if (((HashMap) this.registry.entries).size() == 0) {
            return;
        }
        final ShapeVisitor st = StringUtils.createWriter(this.name, ctx, true);
        st.startDocument(true);
        st.startTag(null, "Relationships");
        st.attributeNs(null, "xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
        // Entries come from HashMap values, so element order follows the map's iteration order,
        // not insertion order.
        for (final Relationship rel : (Collection<Relationship>) ((HashMap) this.registry.entries).values()) {
            st.startTag(null, "Relationship");
            st.attribute("Id", rel.id);
            st.attribute("Type", rel.type);
            st.attribute("Target", rel.target);
            if (!StringUtil.isEmpty(rel.targetMode)) {
                st.attribute("TargetMode", rel.targetMode);
            }
            st.endTag();
        }
        st.endTag();
        st.endDocument();
        st.flush();
    }

    public RelationshipsPart(final ResourceRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final int getPriority() {
        return 99;
    }
}
