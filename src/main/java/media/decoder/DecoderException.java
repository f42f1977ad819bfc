/*
 * Checked exception for decoder failures, built from a message, from a message and a cause, or
 * from a RangeCursor passed as the cause.
 */
package media.decoder;

import player.RangeCursor;

public class DecoderException extends Exception {
    public DecoderException(RangeCursor p) {
        super(p);
    }

    public DecoderException(String e) {
        super(e);
    }

    public DecoderException(String message, Throwable p) {
        super(message, p);
    }
}
