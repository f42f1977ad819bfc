/*
 * Repeatedly calls the decoder's decodeLoop until it returns false, which happens after release or
 * after a decode error.
 */
package media.decoder;

import codec.SimpleDecoder;

public final class DecodeThread extends Thread {
    public final AbstractDecoder decoder;

    public DecodeThread(SimpleDecoder decoder2) {
        super("ExoPlayer:SimpleDecoder");
        this.decoder = decoder2;
    }

    @Override
    public final void run() {
        try {
            do {
                // decode until the decoder is released or fails
            } while (this.decoder.decodeLoop());
            return;
        } catch (InterruptedException e) {
            // An interrupt while decodeLoop waits is rethrown unchecked and ends the thread.
            throw new IllegalStateException(e);
        }
    }
}
