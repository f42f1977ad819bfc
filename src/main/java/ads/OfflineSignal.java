package ads;

import app.ads.di.CodecException;

import java.util.ArrayList;
import java.util.List;

/**
 * One stored offline signal (a row of offline_signal_contents): the serialized message and its
 * fields, read from the protobuf wire format (field number, wire type and value of each).
 */
public final class OfflineSignal {
    /** One field: its number, its wire type and its value (Long for varint and fixed, byte[] for length-delimited). */
    public static final class Field {
        public final int number;
        public final int wireType;
        public final Object value;

        Field(int number, int wireType, Object value) {
            this.number = number;
            this.wireType = wireType;
            this.value = value;
        }
    }

    public final byte[] data;
    public final List<Field> fields;

    private OfflineSignal(byte[] data, List<Field> fields) {
        this.data = data;
        this.fields = fields;
    }

    /** Reads the message; bytes that are not a well-formed message throw CodecException. */
    public static OfflineSignal parseFrom(byte[] data) throws CodecException {
        ArrayList<Field> fields = new ArrayList<>();
        // The position is kept in a one-element array so the readers advance it for the caller.
        int[] pos = {0};
        // Empty data gives no fields. Fields keep wire order, and duplicates stay in.
        while (pos[0] < data.length) {
            long tag = readVarint(data, pos);
            // Tag 0x0A gives field 1, wire type 2.
            int number = (int) (tag >>> 3);
            int wireType = (int) (tag & 7);
            // Field 0 is not allowed; this also rejects numbers that cast to a negative int.
            if (number <= 0) {
                throw CodecException.invalid();
            }
            Object value;
            switch (wireType) {
                case 0:
                    value = readVarint(data, pos);
                    break;
                case 1:
                    value = readFixed(data, pos, 8);
                    break;
                case 2: {
                    long length = readVarint(data, pos);
                    // length < 0 catches varints with bit 63 set. After this check the length fits
                    // the remaining bytes, so the int cast cannot overflow.
                    if (length < 0 || length > data.length - pos[0]) {
                        throw CodecException.invalid();
                    }
                    byte[] bytes = new byte[(int) length];
                    System.arraycopy(data, pos[0], bytes, 0, bytes.length);
                    pos[0] += bytes.length;
                    value = bytes;
                    break;
                }
                case 5:
                    value = readFixed(data, pos, 4);
                    break;
                default:
                    // Wire types 3 and 4 (groups), 6 and 7 throw.
                    throw CodecException.invalid();
            }
            fields.add(new Field(number, wireType, value));
        }
        return new OfflineSignal(data, fields);
    }

    private static long readVarint(byte[] data, int[] pos) throws CodecException {
        long result = 0;
        // At most ten bytes (shifts 0 to 63); a further continuation bit throws. Bytes 0x96 0x01
        // give 150.
        for (int shift = 0; shift < 64; shift += 7) {
            // Input that ends inside a varint throws.
            if (pos[0] >= data.length) {
                throw CodecException.invalid();
            }
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw CodecException.invalid();
    }

    private static long readFixed(byte[] data, int[] pos, int size) throws CodecException {
        if (data.length - pos[0] < size) {
            throw CodecException.invalid();
        }
        long result = 0;
        for (int i = 0; i < size; i++) {
            // Little-endian and zero-extended: four 0xFF bytes give 4294967295, not -1.
            result |= (long) (data[pos[0]++] & 0xff) << (8 * i);
        }
        return result;
    }
}
