package pdf;

import app.io.ByteStream;
import fonts.FontStrategy;

/**
 * Filter factory (filter type 3) that writes data through an LZW compressor.
 */
public final class Timeline extends FontStrategy {
    public Timeline() {
        super(11);
    }

    @Override
    public final FilterStream createWriter(ByteStream stream) {
        return new LzwCompressor(stream);
    }

    @Override
    public final String getName() {
        // This name must match what createWriter produces, since readers decode the stream by it.
        return "LZWDecode";
    }
}
