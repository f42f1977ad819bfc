package app.util;

import java.io.File;

import load.EncodeOptions;

/** Writes a resource's data to a file (GlyphIndexUtils: a ByteBuffer); false when it fails. */
public interface ReadableSource {
    /**
     * data is untyped, and each implementation expects its own kind.
     */
    boolean writeToFile(Object data, File file, EncodeOptions options);
}
