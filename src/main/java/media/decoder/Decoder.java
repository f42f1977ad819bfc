/*
 * The client-side contract of a buffer-queue decoder: take an input buffer, queue it filled, take
 * decoded output, and flush or release.
 */
package media.decoder;

import codec.SimpleInputBuffer;

public interface Decoder<I, O, E extends DecoderException> {
    void release();

    void queueInputBuffer(SimpleInputBuffer inputBuffer);

    O dequeueOutputBuffer();

    I dequeueInputBuffer();

    void flush();
}
