package app.render;

/**
 * A formula record that follows a cell record; kind 2 is the shared formula record (type 1212),
 * whose range and tokens the writer fills in.
 */
public final class SharedFormulaRecord extends SizedRecord {
    public SharedFormulaRecord(int kind) {
        // Any other kind leaves type as SizedRecord sets it.
        if (kind == 2) {
            this.type = (short) 1212;
        }
    }
}
