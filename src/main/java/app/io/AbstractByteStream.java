package app.io;

import app.stream.SeekableStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class for seekable byte streams; subclasses supply positioning and single-byte access.
 */
public abstract class AbstractByteStream implements SeekableStream {

    @Override
    public SeekableStream duplicate() throws IOException {
        try {
            // Copying is not supported by default, so the checked exception is rethrown unchecked
            // to any caller that does not override this.
            throw new Exception("Unsupported clone for backed stream");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Advances the stream; implemented by subclasses.
     *
     * @see #getPosition() getPosition
     * @see #moveBy(long)
     */
    public abstract long advance(int steps, long delta);

    /**
     * <b>Override</b> this!
     *
     * @throws IllegalStateException if not override.
     */
    public int readSingle() throws IOException {
        throw new IllegalStateException("You must override the method in child classes.");
    }

    @Override
    public InputStream openInputStream() {
        return new InputStreamAdapter(this);
    }

    /**
     * <b>Override</b> this!
     *
     * @throws IllegalStateException if not override.
     */
    public void writeSingle(byte b) {
        throw new IllegalStateException("You must override the method in child classes.");
    }

    public OutputStream openOutputStream() {
        return new OutputStreamAdapter(this);
    }

    @Override
    public InputStream openStream() {
        return new InputStreamAdapter(this);
    }

    /**
     * Returns the content as a byte array; not supported by default.
     *
     * @throws IllegalStateException if not overridden.
     */
    public byte[] toByteArray() {
        throw new IllegalStateException("toArray is not supported");
    }

    /**
     * Moves by the specified offset relative to the current position. The new position is kept within
     * 0 and {@link #length()}; the return value is the distance actually moved.
     *
     * @param delta The amount to offset the current pointer by.
     *
     * @return The distance actually moved.
     *
     * @see #getPosition()
     * @see #length()
     */
    @Override
    public final long moveBy(long delta) {
        if (delta == 0) {
            return 0;
        }
        long pos = getPosition();
        // The target is clamped into 0..length(), and delta shrinks by the same amount. At
        // position 8 with length 10, moveBy(5) seeks to 10 and returns 2.
        long next = pos + delta;

        if (delta > 0) {
            if (next > getLength()) {
                long rest = next - getLength();
                delta -= rest;
                next -= rest;
            }
        } else if (next < 0) {
            // next is negative here, so subtracting it brings delta up to -pos; at position 3,
            // moveBy(-7) seeks to 0 and returns -3.
            delta -= next;
            next = 0;
        }

        seek(next);

        return delta;
    }

    public final long position() {
        return getPosition();
    }

    public final long length() {
        return getLength();
    }

    public final long size() {
        return getLength();
    }

    public final boolean canSeek() {
        return isSeekable();
    }

    public final InputStream getInputStream() {
        return openInputStream();
    }

    @Override
    public final int read() throws IOException {
        // Single-byte reads come from readSingle, so a subclass that does not override it throws
        // IllegalStateException here.
        return readSingle();
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
