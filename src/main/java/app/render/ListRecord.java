package app.render;

/**
 * Record built from a kind code. Kind 2 is the conditional format extension record (0x87b), whose
 * data the writer fills in.
 */
public final class ListRecord extends SizedRecord {
    public ListRecord(int kind) {
        if (kind == 2) {
            this.type = (short) 0x87b;
        }
    }
}
