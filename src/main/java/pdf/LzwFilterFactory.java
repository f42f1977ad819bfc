package pdf;

import app.io.ByteStream;
import fonts.FontStrategy;

/**
 * Filter factory (filter type 3) that writes data through an LZW compressor.
 */
public final class LzwFilterFactory extends FontStrategy {
    public LzwFilterFactory() {
        super(11);
    }

    @Override
    public final FilterStream createWriter(ByteStream stream) {
        return new LzwCompressor(stream);
    }

    @Override
    public final String getName() {
        return "LZWDecode";
    }
}
