package app.render;

/**
 * Record opening a binary sheet's block of marked cells (type 394); it carries no data, the marks
 * follow as records of their own.
 */
public final class MarkListRecord extends BinaryRecord2 {
    public MarkListRecord(MarkList marks) {
        super(394);
    }
}
