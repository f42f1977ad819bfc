package app.render;

/**
 * The properties of an .xlsb chart sheet (BrtCsProp, 651): HandshakePacketWriter fills its 14-byte
 * body (2 flag bytes, the tab colour at 2, the code name at 10).
 */
public final class ChartSheetPropsRecord extends BinaryRecord2 {
    public ChartSheetPropsRecord() {
        // 651 is the BrtCsProp record type; the writer fills the body.
        super(651);
    }
}
