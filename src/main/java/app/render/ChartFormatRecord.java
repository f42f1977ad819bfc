package app.render;

/**
 * A chart future record of the 0x0857 family: kind 2 is the display-units record (0x0857), whose
 * 16 bytes the writer fills itself (frt header, unit code, label flags).
 */
public final class ChartFormatRecord extends SizedRecord {

    public ChartFormatRecord(int kind) {
        // Each kind adds one to 0x0855, so kind 2 gives 0x0857.
        this.type = (short) (0x0855 + kind);
        this.length = 16;
        this.data = new byte[16];
    }
}
