/*
 * An output buffer whose clear throws a NullPointerException, so it cannot be reset.
 */
package media.decoder;

public final class UnsupportedOutputBuffer extends OutputBuffer {
    @Override
    public final void clear() {
        throw null;
    }
}
