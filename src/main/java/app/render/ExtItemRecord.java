package app.render;

/** The begin record of an ext list item (ExtItem): its record id and body as held. */
public final class ExtItemRecord extends BinaryRecord2 {
    public ExtItemRecord(ExtItem item) {
        // Takes the item's id and body array as they are; the array is shared with the item, not
        // copied.
        this.recordType = item.recordType;
        this.data = item.data;
    }
}
