package app.ads.di;

import java.io.IOException;

/** Bytes that do not decode as the expected message. */
public class CodecException extends IOException {

    public CodecException(String message) {
        super(message);
    }

    /**
     * Each call makes a new exception, so its stack trace is the caller's.
     */
    public static CodecException invalid() {
        return new CodecException("Invalid message bytes.");
    }

    public static CodecException invalidUtf8() {
        return new CodecException("Invalid UTF-8 in message.");
    }
}
