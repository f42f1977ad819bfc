package app.render;

/**
 * Writes attribute pairs on the element open in a part's XML writer.
 */
public final class XmlAttributes {
    /** Writes name1="value1" then name2="value2". */
    public static void write(ShapeVisitor writer, String name1, String value1, String name2, String value2) {
        // Order is kept: name1's attribute is always written before name2's.
        writer.attr(name1, value1);
        writer.attr(name2, value2);
    }
}
