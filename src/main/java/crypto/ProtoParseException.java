package crypto;

import java.io.IOException;

/** Bytes that do not parse as the expected key message. */
public class ProtoParseException extends IOException {
    /**
     * A checked IOException: callers must catch or declare it.
     */
    public ProtoParseException(String message) {
        super(message);
    }
}
