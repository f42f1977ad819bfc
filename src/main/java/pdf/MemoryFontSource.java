/*
 * Font source backed by an in-memory byte array. Each createStream call wraps the stored array in
 * a new ByteStream, and the source counts as ready whenever the array is non-null.
 */
package pdf;

import android.support.v4.media.b_2;

import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.util.StringUtils;

public final class MemoryFontSource extends StreamSource {
    public final byte[] data;

    public MemoryFontSource(final byte[] data) {
        this.data = data;
    }

    @Override
    public final AbstractByteStream createStream() {
        return new ByteStream(this.data, true);
    }

    @Override
    public final boolean isReady() {
        return this.data != null;
    }

    @Override
    public final String toString() {
        return b_2.i("MemoryFont[").append(StringUtils.describe(this.data)).append("]").toString();
    }
}
