package pdf;

import app.geometry.IntRect;
import app.io.PdfReaderBase;

/**
 * The EMF header record (EMR_HEADER) as far as image sizing needs it: the picture bounds in
 * device pixels and the reference device's size in pixels and millimetres.
 */
public final class EmfHeader {
    public IntRect bounds;
    public int deviceWidthPixels;
    public int deviceHeightPixels;
    public int deviceWidthMillimeters;
    public int deviceHeightMillimeters;

    /** Reads the record from its start: type, size, bounds, frame, ..., szlDevice, szlMillimeters. */
    public void readFrom(PdfReaderBase reader) {
        // The record type and the record size, which sizing does not need.
        reader.readInt();
        reader.readInt();
        // rclBounds, given as inclusive edges in device pixels.
        int left = reader.readInt();
        int top = reader.readInt();
        int right = reader.readInt();
        int bottom = reader.readInt();
        // Bounds are inclusive, so a 100-pixel-wide picture runs from 0 to 99.
        this.bounds = new IntRect(left, top, right - left + 1, bottom - top + 1);
        // frame (4 ints), signature, version, bytes, records, handles and reserved (2 shorts),
        // nDescription, offDescription, nPalEntries
        for (int i = 0; i < 4 + 4; i++) {
            // 4 + 4 ints: the frame rectangle, then the signature, version, byte count and record
            // count.
            reader.readInt();
        }
        // nHandles and the reserved word.
        reader.readShort();
        reader.readShort();
        // nDescription, offDescription and nPalEntries.
        for (int i = 0; i < 3; i++) {
            reader.readInt();
        }
        // szlDevice (the reference device in pixels), followed by szlMillimeters.
        this.deviceWidthPixels = reader.readInt();
        this.deviceHeightPixels = reader.readInt();
        this.deviceWidthMillimeters = reader.readInt();
        this.deviceHeightMillimeters = reader.readInt();
    }
}
