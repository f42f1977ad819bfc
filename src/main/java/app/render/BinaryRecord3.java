/*
 * Fills in the type code and payload bytes of a binary record whose recordType and data fields
 * come from BinaryRecord2. Each constructor picks a fixed type code, and two of them also size and
 * write data. setData later replaces data with an index followed by a double.
 */
package app.render;

import app.util.ByteUtil;
import app.encoding.EncodedLength;
import app.bytes.ByteWriter;

public final class BinaryRecord3 extends BinaryRecord2 {

    public BinaryRecord3(int i) {
        if (i != 3)
            recordType = 461;
        else
            recordType = 368;
    }

    public BinaryRecord3(TokenWriter tokenWriter) {
        recordType = 577;
        String str = tokenWriter.writer.name;
        data = new byte[EncodedLength.computeLength(str, 2, 4)];
        ByteWriter.writeText(0, str, data);
    }

    public BinaryRecord3(PayloadHolder asposePatcher) {
        recordType = 548;
        data = new byte[20];
        // A missing payload writes a zero checksum. Only the first two bytes of the converted
        // checksum are copied, to offsets 2 and 3.
        byte[] bytes = ByteUtil.intToBytes((asposePatcher.payload == null ? 0 : asposePatcher.payload.checksum()));
        System.arraycopy(bytes, 0, data, 2, 2);
        bytes = ByteUtil.intToBytes(6);
        System.arraycopy(bytes, 0, data, 4, 2);
        ByteWriter.writeAscii(4, "Aspose", data);
    }

    /**
     * Builds a fresh 12-byte layout: bytes 0 to 3 hold the index as ByteUtil.intToBytes converts
     * it, and bytes 4 to 11 hold the eight bytes of the double.
     */
    public final void setData(double value, int index) {
        data = new byte[12];
        byte[] bytes = ByteUtil.intToBytes(index);
        System.arraycopy(bytes, 0, data, 0, 4);
        bytes = ByteUtil.doubleToBytes(value);
        System.arraycopy(bytes, 0, data, 4, 8);
    }

}
