package crypto;

import ads.OfflineSignal;

import app.ads.di.ByteBlock;
import app.ads.di.CodecException;

/**
 * A serialized AES-CMAC key: version (field 1), parameters (field 2: the tag size, its field 1) and
 * the key bytes (field 3).
 */
public final class CmacKeyProto {
    /** The parameters of the key: the tag size in bytes. */
    public static final class Params {
        private final int tagSize;

        Params(int tagSize) {
            this.tagSize = tagSize;
        }

        public int getTagSize() {
            return tagSize;
        }
    }

    private final int version;
    private final Params params;
    private final ByteBlock keyValue;

    private CmacKeyProto(int version, Params params, ByteBlock keyValue) {
        this.version = version;
        this.params = params;
        this.keyValue = keyValue;
    }

    /**
     * Fields with other numbers or wire types are skipped; absent fields keep zero or an empty
     * key.
     */
    public static CmacKeyProto parse(ByteBlock bytes, ProtoExtensions extensions) throws ProtoParseException {
        try {
            int version = 0;
            int tagSize = 0;
            ByteBlock keyValue = ByteBlock.EMPTY;
            for (OfflineSignal.Field field : OfflineSignal.parseFrom(bytes.toByteArray()).fields) {
                // Wire type 0 is a varint, read as a long.
                if (field.number == 1 && field.wireType == 0) {
                    // The int cast keeps the low 32 bits, so a varint above 2^31-1 wraps.
                    version = (int) (long) (Long) field.value;
                } else if (field.number == 2 && field.wireType == 2) {
                    // Field 2 is an embedded message, so its bytes are parsed again for the tag
                    // size.
                    for (OfflineSignal.Field inner : OfflineSignal.parseFrom((byte[]) field.value).fields) {
                        if (inner.number == 1 && inner.wireType == 0) {
                            tagSize = (int) (long) (Long) inner.value;
                        }
                    }
                } else if (field.number == 3 && field.wireType == 2) {
                    // A repeated field keeps its last value, since later ones overwrite earlier
                    // ones.
                    keyValue = ByteBlock.copyFrom((byte[]) field.value);
                }
            }
            return new CmacKeyProto(version, new Params(tagSize), keyValue);
        } catch (CodecException e) {
            throw new ProtoParseException(e.getMessage());
        }
    }

    public int getVersion() {
        return version;
    }

    public Params getParams() {
        return params;
    }

    public ByteBlock getKeyValue() {
        return keyValue;
    }
}
