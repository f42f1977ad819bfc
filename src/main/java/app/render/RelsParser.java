package app.render;

/** Reads a relationships part (_rels/*.rels) through an XmlReader. */
public final class RelsParser {
    /** Moves onto the Relationships document element. */
    public static void readHeader(XmlReader reader) {
        // Call this before the first readRelationship, which reads the element the reader
        // currently stands on.
        reader.moveToRoot();
    }

    /** The Relationship element the reader stands on (Id, Type, Target, TargetMode); the reader moves past it. */
    public static Relationship readRelationship(XmlReader reader) {
        // The attributes are read before skipElement, which moves current off this element.
        XmlReader.Element e = reader.current;
        Relationship rel = new Relationship(e.get("Id"), e.get("Type"), e.get("Target"), e.get("TargetMode"));
        reader.skipElement();
        return rel;
    }
}
