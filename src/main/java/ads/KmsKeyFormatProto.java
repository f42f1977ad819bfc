package ads;

import app.ads.di.ByteBlock;
import app.ads.di.CodecException;

import java.nio.charset.StandardCharsets;

/** The key format of a KMS-held AEAD key (field 1: the key URI), read from its serialized form. */
public final class KmsKeyFormatProto {
    private final String keyUri;

    private KmsKeyFormatProto(String keyUri) {
        this.keyUri = keyUri;
    }

    public static KmsKeyFormatProto parse(ByteBlock bytes, ProtoRegistry registry) throws CodecException {
        // Stays empty when field 1 is absent.
        String uri = "";
        for (OfflineSignal.Field field : OfflineSignal.parseFrom(bytes.toByteArray()).fields) {
            // Other field numbers are skipped. If field 1 repeats, the last one wins.
            if (field.number == 1) {
                // Field 1 must be length-delimited; any other wire type rejects the bytes.
                if (field.wireType != 2) {
                    throw CodecException.invalid();
                }
                uri = new String((byte[]) field.value, StandardCharsets.UTF_8);
            }
        }
        return new KmsKeyFormatProto(uri);
    }

    public String getKeyUri() {
        return keyUri;
    }

    @Override
    public String toString() {
        return "KmsAeadKeyFormat{keyUri=" + keyUri + "}";
    }
}
