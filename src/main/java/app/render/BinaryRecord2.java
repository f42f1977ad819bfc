/*
 * Builds binary records (a varint record type, a varint body length, then the body) and writes
 * them to a byte stream. Static helpers build a whole record in a local buffer and write it out at
 * once. An instance instead keeps a record type and a data array: writeHeader and writeString fill
 * that array at caller-given offsets, and writeTo then emits the prefixes and the array.
 * writeVarint encodes every type and length prefix, and writeCellValue fills a colour entry inside
 * a caller's array.
 */
package app.render;

import app.util.ByteUtil;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.math.BoundsMath;
import app.bytes.ByteWriter;

public class BinaryRecord2 {
    // Fields
    public int recordType;
    /**
     * Record body; when null, writeTo emits the type followed by a zero length byte and no body.
     */
    public byte[] data;

    public static void writeStringRecord(int recordId, String data, ByteStream byteStream) {
        byte[] output = new byte[BoundsMath.stringRecordSize(data, 2, 12)];
        int bufferOffset = writeVarint(output, 0, recordId);
        int dataLength = data.length();
        // Two bytes per character; the length written after the id adds 4 more, so "abc" gives a
        // body length of 10.
        int totalSize = dataLength * 2;
        // writeChars returns the end offset in output, which is then used as the byte count to
        // write.
        int actualLength = ByteWriter.writeChars(writeVarint(output, bufferOffset, totalSize + 4), data, output);
        byteStream.write(output, 0, actualLength);
    }

    public static void writeIntRecord(int data, ByteStream byteStream) {
        byte[] output = new byte[5];
        WorkbookUtils.writeBytes(output, 0, data, 1, byteStream, output, 0);
    }

    /**
     * Little-endian base-128: each byte carries 7 bits, low group first, with bit 0x80 set on
     * every byte but the last. For 300: 300 % 128 = 44 and 300 / 128 = 2, giving 0xAC then 0x02,
     * and the result is position + 2. A zero or negative value stops after one byte, because value
     * / 128 is not positive.
     */
    public static int writeVarint(byte[] destination, int position, int value) {
        do {
            int remainder = value % 128;
            value /= 128;
            if (value > 0) {
                destination[position++] = (byte)(remainder | 0x80);
            } else {
                destination[position++] = (byte)remainder;
                break; // 退出循环
            }
        } while (true);
        return position;
    }

    /**
     * Fills eight bytes of data starting at offset, so data must already hold offset + 8 bytes.
     */
    public final void writeHeader(ControlPoint controlPoint, int offset) {
        byte[] yearBytes = ByteUtil.intBytes(controlPoint.getPart(0));
        // Copies only the first two bytes that ByteUtil.intBytes returns, so their order follows
        // that helper.
        System.arraycopy(yearBytes, 0, this.data, offset, 2);
        this.data[offset + 2] = (byte) controlPoint.getPart(2);
        this.data[offset + 3] = (byte) controlPoint.getPart(3);
        this.data[offset + 4] = (byte) controlPoint.getHour();
        this.data[offset + 5] = (byte) controlPoint.getMinute();
        this.data[offset + 6] = (byte) controlPoint.getSecond();
        int dayOfWeek = controlPoint.getDayOfWeek();
        // A day value of 0 is stored as 7 and any other value is kept, so 3 stays 3.
        int adjustedValue = (dayOfWeek == 0) ? 7 : dayOfWeek;
        this.data[offset + 7] = (byte) adjustedValue;
    }

    public BinaryRecord2(){}

    public BinaryRecord2(int recordType) {
        this.recordType = recordType;
    }

    /** A record whose body is one 16-byte area (rows first, then columns), as the xlsb autofilter start (161). */
    public BinaryRecord2(int recordType, CellArea area) {
        this.recordType = recordType;
        this.data = new byte[16];
        app.bytes.ByteWriter.writeArea(0, area, this.data);
    }

    /**
     * The 7-byte buffer fits a varint type of up to two bytes (below 16384), one length byte and
     * up to 4 value bytes. For type 300 and length 4 it writes 2 + 1 + 4 = 7 bytes; only the first
     * length bytes of intBytes(value) are used.
     */
    public static void writeValueRecord(int recordType, int value, int length, ByteStream byteStream) {
        byte[] buffer = new byte[7];
        int pos = writeVarint(buffer, 0, recordType);
        buffer[pos] = (byte) length;
        byte[] valueBytes = ByteUtil.intBytes(value);
        System.arraycopy(valueBytes, 0, buffer, pos + 1, length);
        byteStream.write(buffer, 0, pos + 1 + length);
    }

    /**
     * Types 0 and 1 store only value at index + 1. Any other type writes bytes index + 2 to index
     * + 7, and types 2, 3 and 4 also set a code byte at index (5, 3 or 6); types 3 and 4 add the
     * rgb bits at index + 1.
     */
    public static void writeCellValue(byte[] bArr, int index, ColorValue colorValue, int value, TextDocument doc) {
        int type = colorValue.getType();
        if (type != 0 && type != 1) {
            if (type == 2) {
                bArr[index] = 5;
            } else if (type == 3) {
                bArr[index] = 3;
                bArr[index + 1] = (byte) colorValue.getRgbBits();
            } else if (type == 4) {
                bArr[index] = 6;
                bArr[index + 1] = (byte) colorValue.getRgbBits();
            }
            // Fade ratio scaled to a 16-bit value and truncated: 0.5 gives 16383.
            System.arraycopy(ByteUtil.shortBytes((short) (colorValue.getFadeRatio() * 32767.0d)), 0, bArr, index + 2, 2);
            int rgb = colorValue.getRgb(doc);
            // Red, green and blue bytes in order: rgb 0x336699 yields 0x33, 0x66, 0x99.
            bArr[index + 4] = (byte) ((16711680 & rgb) >> 16);
            bArr[index + 5] = (byte) ((65280 & rgb) >> 8);
            bArr[index + 6] = (byte) (rgb & 255);
            bArr[index + 7] = -1;
            return;
        }
        bArr[index + 1] = (byte) value;
    }

    /**
     * Returns the offset just past what it wrote. Null writes four 0xFF bytes and an empty string
     * writes four zero bytes; otherwise a 4-byte length is followed by the encoded text.
     */
    public final int writeString(String str, int i) {
        if (str == null) {
            for (int i2 = 0; i2 < 4; i2++) {
                this.data[i] = -1;
                i++;
            }
        } else if (str.length() == 0) {
            for (int i3 = 0; i3 < 4; i3++) {
                this.data[i] = 0;
                i++;
            }
        } else {
            // The length is the character count, which can differ from the encoded byte count
            // c.length.
            byte[] l = ByteUtil.intBytes(str.length());
            System.arraycopy(l, 0, this.data, i, 4);
            int i4 = i + 4;
            byte[] c = ByteCodec.recordCodec().encode(str);
            System.arraycopy(c, 0, this.data, i4, c.length);
            i = i4 + c.length;
        }
        return i;
    }

    /** The same as writeTo. */
    public final void write(ByteStream stream) {
        writeTo(stream);
    }

    public final void writeTo(AbstractByteStream destination) {
        // Eight bytes hold both varint prefixes, which covers ids and lengths up to four bytes
        // each.
        byte[] buffer = new byte[8];
        int id = this.recordType;
        int position = writeVarint(buffer, 0, id);
        if (this.data != null) {
            position = writeVarint(buffer, position, this.data.length);
            destination.write(buffer, 0, position);
            destination.write(this.data, 0, this.data.length);
        } else {
            // The extra byte is the still-zero slot after the id, read as a body length of 0.
            destination.write(buffer, 0, position + 1);
        }
    }

}
