package app.ads.di;

import java.io.IOException;

/** Media bytes that do not parse as the format they are read as. */
public class DecodeException extends IOException {

    /**
     * As an IOException, it is caught by any handler of read failures.
     */
    public DecodeException(String message) {
        super(message);
    }
}
