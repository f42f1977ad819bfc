package app.render;

/**
 * A name comment record: kind 1 gives type 2196; the caller fills in length and data.
 */
public final class HeaderFooter extends SizedRecord {
    /**
     * For any kind but 1, type is not set here.
     */
    public HeaderFooter(int kind) {
        if (kind == 1) {
            this.type = (short) 2196;
        }
    }
}
