/*
 * Holds a reader with a position starting at 0, plus a shared StringIndex of seven attribute
 * names.
 */
package app.render;

import pdf.lookup.StringIndex;

public final class FieldNames {
    public static final StringIndex attributeNames = new StringIndex("name", "index", "displayName", "internalName", "format", "default", "nillable");
    public int position = 0;
    public Identifier reader;

    public FieldNames(Identifier p1) {
        this.reader = p1;
    }
}
