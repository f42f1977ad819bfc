package app.render;

/**
 * The .xlsb fill record (BrtFill, 45) of the styles part: ProfilePacketWriter fills its body (the
 * pattern number and its two colours, or a gradient) and writes the colours against document.
 */
public final class FillRecord extends BinaryRecord2 {
    public TextDocument document;

    public FillRecord(TextDocument document) {
        // 45 is the BrtFill record id; the body is filled in afterwards.
        super(45);
        this.document = document;
    }
}
