package app.render;

/**
 * The workbook properties record of an .xlsb workbook part (BrtWbProp, 153), kind 7 as
 * SessionPacketWriter makes it; the writer fills its 12-byte body (flags, theme version, code name).
 */
public final class FlagRecord extends BinaryRecord2 {
    public FlagRecord(int kind) {
        // The record id is 153 whichever kind is passed.
        super(153);
    }
}
