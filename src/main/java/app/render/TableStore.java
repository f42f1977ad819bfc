package app.render;

/**
 * The workbook's built-in document properties (Title, Author, Pages, ...), each a CellValue2 whose
 * label is the property name. Names match without regard to case.
 */
public final class TableStore extends BaseList {

    public TableStore() {
        super(0);
    }

    public final CellValue2 findProperty(String name) {
        // Linear scan that returns the first property whose name matches, ignoring case.
        for (int i = 0; i < this.count(); i++) {
            CellValue2 property = (CellValue2) this.items.get(i);
            if (property.label.equalsIgnoreCase(name)) {
                return property;
            }
        }
        return null;
    }

    /** Returns the named property, adding it without a value when it is not there yet. */
    public final CellValue2 getProperty(String name) {
        CellValue2 property = this.findProperty(name);
        if (property == null) {
            // The new property takes the current count as its index and is added without a value.
            property = new CellValue2(this, this.count(), 0, name, null);
            this.items.add(property);
        }
        return property;
    }

    public final String getApplicationName() {
        CellValue2 property = this.findProperty("NameOfApplication");
        // A property that is present but has no value counts as absent.
        return property == null || property.value == null ? null : property.toString();
    }

    /** The revision number as text; "0" when none is stored. */
    public final String getRevision() {
        CellValue2 property = this.findProperty("RevisionNumber");
        // This gives "0" both when the property is missing and when it has no value.
        return property == null || property.value == null ? "0" : property.toString();
    }
}
