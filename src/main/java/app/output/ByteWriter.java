package app.output;

import app.render.Relationship;
import app.render.ShapeVisitor;
import app.util.StringUtil;
import java.util.List;

/**
 * Writes a package relationships part.
 */
public class ByteWriter {

    /** The relationships document: each relationship with its id, type, target and target mode. */
    public static void writeRelationships(ShapeVisitor writer, List relationships) {
        writer.startDocument(true);
        writer.startTag(null, "Relationships");
        writer.attributeNs(null, "xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
        for (Object item : relationships) {
            Relationship rel = (Relationship) item;
            writer.startTag(null, "Relationship");
            // Every item is cast to Relationship; any other item fails with a ClassCastException.
            writer.attribute("Id", rel.id);
            writer.attribute("Type", rel.type);
            writer.attribute("Target", rel.target);
            // TargetMode is written only when set; without it the package format takes the target
            // as internal.
            if (!StringUtil.isEmpty(rel.targetMode)) {
                writer.attribute("TargetMode", rel.targetMode);
            }
            writer.endTag();
        }
        writer.endTag();
        writer.endDocument();
    }
}
