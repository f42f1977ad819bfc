package app.util;

import app.render.CellArea;

/**
 * The record writes of app.bytes.ByteWriter, under the name these callers use, with the other
 * forms they call.
 */
public final class ByteWriter extends app.bytes.ByteWriter {

    /** Writes the cell area at offset (16 bytes) and returns the offset after it. */
    public static int writeAt(int offset, CellArea area, byte[] data) {
        return writeArea(offset, area, data);
    }
}
