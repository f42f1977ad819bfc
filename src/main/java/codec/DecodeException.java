package codec;

import media.decoder.DecoderException;

/** A failure while decoding. */
public class DecodeException extends DecoderException {

    /**
     * Keeps the underlying failure as the cause, passed unchanged to DecoderException.
     */
    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
