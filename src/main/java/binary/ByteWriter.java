package binary;

import app.render.CellArea;

/**
 * The record writes of app.bytes.ByteWriter, under the name these callers use.
 */
public final class ByteWriter extends app.bytes.ByteWriter {

    public static int writeStringAt(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }

    public static int writeCellArea(int offset, CellArea area, byte[] data) {
        return writeArea(offset, area, data);
    }
}
