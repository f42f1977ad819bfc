package app.render;

/**
 * The icon set header of a CF rule: BrtBeginIconSet (465; the x14 form 1052, closed by 1155), as
 * FileHeader writes it (icon set id, then the cached/hidden-value/reversed flags).
 */
public final class BeginIconSetRecord extends BinaryRecord2 {
    private final boolean extended;

    public BeginIconSetRecord(boolean extended) {
        this.extended = extended;
        this.recordType = extended ? 1052 : 465;
    }

    public final void set(ProgressTracker set) {
        FileHeader header = new FileHeader(this.extended);
        header.writeHeader(set);
        this.data = header.data;
    }
}
