package app.render;

import app.bytes.ByteWriter;

/**
 * The shared formula record of an xlsb sheet (BrtShrFmla, 427): the formula's 16-byte range,
 * then its token bytes. The array formula record (FormatRecord3, 426) has a flag byte between them.
 */
public final class XlsbSharedFormulaRecord extends BinaryRecord2 {

    public XlsbSharedFormulaRecord(FormatEntry record) {
        this.recordType = 427;
        this.data = new byte[16 + record.bytes.length];
        ByteWriter.writeArea(0, record.header, this.data);
        System.arraycopy(record.bytes, 0, this.data, 16, record.bytes.length);
    }
}
