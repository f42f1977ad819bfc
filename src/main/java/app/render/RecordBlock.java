/*
 * Serializes one row of cells into a record whose payload lists the row's columns in order, with a
 * 9-byte slot for each column and a variable-length area for each text cell. buildEntries first
 * computes the total size. Rows up to 8224 bytes go into a single buffer of exactly that size.
 * Larger rows fill 8224-byte buffers, and splitChunk closes each full one and appends a
 * continuation block to entries. writeTo then emits type, length and this block's bytes, followed
 * by each continuation block in the order it was added.
 */
package app.render;

import android.support.v4.media.d_2;
import app.util.ByteUtil;
import app.util.ListUtil;
import app.geom.ArcMath;
import app.util.MathUtil;
import app.util.StringUtils;

import java.util.ArrayList;

public final class RecordBlock extends SizedRecord {
    /**
     * Total payload bytes of the row; in the large path splitChunk subtracts each closed block's
     * used bytes, so it holds what is still left to place.
     */
    public int size = 0;
    /**
     * Continuation blocks created by splitChunk, null for rows that fit one record; writeTo emits
     * them in list order after this block.
     */
    public ArrayList entries;

    @Override
    public final void writeTo(TaggedWrapper stream) {
        // Writes the four-byte header and then only the first length bytes of data, so a buffer
        // larger than its used part adds no padding.
        stream.writeShort(type);
        stream.writeShort(length);
        stream.writeRange(data, 0, length);   // first block data

        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                ((DefaultIndentStyle) entries.get(i)).writeTo(stream);
            }
        }
    }

    /**
     * Closes block at the used count held in ref[0] and returns a new continuation whose buffer is
     * the remaining size capped at 8224; ref is an in/out cursor reset to 0 for the new block.
     * Example: size 9000 with 8224 used leaves 776, so the new buffer is 776 bytes.
     */
    public final DefaultIndentStyle splitChunk(SizedRecord block, int[] ref) {
        int used = ref[0];

        block.length = (short) used;
        size -= used;
        ref[0] = 0;

        DefaultIndentStyle overflow = new DefaultIndentStyle();
        int remaining = this.size;
        overflow.setData(remaining < 8224 ? new byte[remaining] : new byte[8224]);
        ListUtil.addAndGetIndex(overflow, entries);
        return overflow;
    }

    public final void buildEntries(int rowIndex, ArrayList cells) {
        // Size from first/last columns, 9 bytes per cell
        int first = ((CellValue3) cells.get(0)).style;
        int last = ((CellValue3) ArcMath.getAt(cells, -1)).style;
        // Example: cells at columns 2..5 with one compressible string "abc" give 4*9=36, then
        // -9+4+3 makes 34, and the 4-byte header brings it to 38.
        int rowSize = (last - first + 1) * 9;

        // Adjust for string values
        for (int i = 0; i < cells.size(); i++) {
            CellValue3 cell = (CellValue3) cells.get(i);
            if (cell.type == 4) {
                rowSize -= 9;
                String str = StringUtils.asString(cell.value);
                // Text replaces its 9-byte slot with 4 header bytes plus one byte per char when
                // compressible, two otherwise.
                int bytesPerChar = AttributeReader.isCompressible(str) ? 1 : 2;
                rowSize += 4 + str.length() * bytesPerChar;
            }
        }
        // Four bytes for the two leading column bytes and the row index.
        rowSize += 4;
        size = rowSize;

        // Large record?
        if (rowSize > 8224) {
            // The first block here is always a full 8224 bytes; its length is set only when
            // splitChunk closes it.
            data = new byte[8224];
            entries = new ArrayList();
            data[0] = (byte) ((CellValue3) ListAccess.itemAt(cells, 1)).style;
            data[1] = (byte) ((CellValue3) cells.get(0)).style;

            // Bytes 2 and 3 take the first two bytes ByteUtil.toBytes returns for the row index.
            byte[] rowIdx = ByteUtil.toBytes(rowIndex);
            System.arraycopy(rowIdx, 0, data, 2, 2);

            int writePos = 4;
            SizedRecord currentBlock = this;
            // Starting one below the first cell's column byte means the first cell produces no gap
            // slots.
            int prevCol = (data[1] & 0xFF) - 1;

            for (int j = 0; j < cells.size(); j++) {
                CellValue3 cell = (CellValue3) cells.get(j);

                // Skipped columns keep their zero-filled 9-byte slots, placed like non-string cells.
                for (int col = prevCol + 1; col < cell.style; col++) {
                    // Each gap slot is checked on its own, so a 9-byte slot is never split across
                    // blocks.
                    if (writePos + 9 > currentBlock.data.length) {
                        int[] ref = {writePos};
                        currentBlock = splitChunk(currentBlock, ref);
                        writePos = ref[0];
                    }
                    writePos += 9;
                }
                prevCol = cell.style;

                if (cell.type == 4) {
                    String text = StringUtils.asString(cell.value);
                    byte[] encoded = AttributeReader.encodeText(text);
                    int totalNeeded = 4 + encoded.length;

                    // Moves to a fresh block when the 4-byte header plus the text would not fit;
                    // the text may still overflow that block and is then split into fragments
                    // below.
                    if (writePos + totalNeeded > currentBlock.data.length) {
                        int[] ref = {writePos};
                        currentBlock = splitChunk(currentBlock, ref);
                        writePos = ref[0];
                    }

                    byte[] target = currentBlock.data;
                    target[writePos] = 2;
                    int pos = d_2.e(writePos, 1, ByteUtil.toBytes(text.length()), 0, target, 2, writePos, 3);
                    target[pos] = 0;

                    // Equal lengths mean one byte per char; the flag byte written before the text
                    // is 0 in that case and 1 otherwise.
                    boolean noMbcs = encoded.length == text.length();
                    int avail = target.length - pos;
                    // The extra byte is the flag.
                    int needed = encoded.length + 1;

                    if (avail >= needed) {
                        // fits in current block
                        target[pos] = (byte) (noMbcs ? 0 : 1);
                        pos++;
                        System.arraycopy(encoded, 0, target, pos, encoded.length);
                        writePos = pos + encoded.length;
                        continue;
                    }

                    // spans multiple blocks
                    int colIter = 0;
                    boolean firstFrag = true;
                    // Each pass fills the rest of the current block, closes it at pos+avail and
                    // continues at offset 0 of a new block until the remaining bytes fit.
                    while (avail < needed) {
                        if (firstFrag) {
                            target[pos] = (byte) (noMbcs ? 0 : 1);
                            pos++;
                            avail--;
                            // For two-byte text the fragment length is kept even, so a character's
                            // bytes stay in one block. Example: 7 free bytes after the flag become
                            // 6.
                            if (!noMbcs && avail % 2 != 0) avail--;
                            firstFrag = false;
                        }

                        System.arraycopy(encoded, colIter, target, pos, avail);
                        colIter += avail;
                        currentBlock = splitChunk(currentBlock, new int[]{pos + avail});
                        target = currentBlock.data;
                        avail = target.length + 0;
                        needed = encoded.length - colIter;
                        pos = 0;
                    }
                    // Copies the tail that fits; needed now counts only the bytes not yet copied.
                    System.arraycopy(encoded, colIter, target, pos, needed);
                    writePos = pos + needed;
                } else {
                    // Non-string cells need their whole 9-byte slot in one block.
                    if (writePos + 9 > currentBlock.data.length) {
                        int[] ref = {writePos};
                        currentBlock = splitChunk(currentBlock, ref);
                        writePos = ref[0];
                    }
                }

                // A null value leaves the slot zero and still advances 9 bytes below.
                if (cell.value != null) {
                    switch (cell.type) {
                        case 0:
                            break;
                        case 1:
                            // Marker 1 followed by the value as an 8-byte double starting at the
                            // next byte.
                            currentBlock.data[writePos] = 1;
                            MathUtil.writeDoubleTo(currentBlock.data, writePos + 1, ((Double) cell.value).doubleValue());
                            break;
                        case 2:
                            // Marker 4; the value byte stays 0 for false.
                            currentBlock.data[writePos] = 4;
                            if (((Boolean) cell.value).booleanValue())
                                currentBlock.data[writePos + 1] = 1;
                            break;
                        case 3:
                            byte[] tmp = currentBlock.data;
                            tmp[writePos] = 16;
                            tmp[writePos + 1] = ((Byte) cell.value).byteValue();
                            break;
                        case 6:
                            currentBlock.data[writePos] = 1;
                            // Integers are widened and stored in the same double form as case 1.
                            double intVal = ((Integer) cell.value).intValue();
                            MathUtil.writeDoubleTo(currentBlock.data, writePos + 1, intVal);
                            break;
                        default:
                            // string and unknown cells take no 9-byte slot
                            continue;
                    }
                }

                // Reached for null values and for types 0, 1, 2, 3 and 6; string cells have
                // already moved writePos past their text.
                writePos += 9;
            }
        } else {
            // Normal small record
            length = (short) rowSize;
            // The buffer is exactly the computed size, and the offsets used below follow the same
            // rules as that sum.
            data = new byte[rowSize];
            data[0] = (byte) ((CellValue3) ListAccess.itemAt(cells, 1)).style;
            data[1] = (byte) ((CellValue3) cells.get(0)).style;

            int prevCol = (data[1] & 0xFF) - 1;
            byte[] idxBytes = ByteUtil.toBytes(rowIndex);
            System.arraycopy(idxBytes, 0, data, 2, 2);

            int writePos = 4;

            for (int i = 0; i < cells.size(); i++) {
                CellValue3 cell = (CellValue3) cells.get(i);
                int currCol = cell.style;

                // Gap columns are skipped as zero-filled 9-byte slots. Example: previous column 3
                // and current column 6 add 2*9=18.
                if (prevCol + 1 != currCol) {
                    writePos += (currCol - prevCol - 1) * 9;
                }

                if (cell.value != null) {
                    switch (cell.type) {
                        case 0:
                            writePos += 9;
                            break;
                        case 1:
                            data[writePos] = 1;
                            MathUtil.writeDoubleTo(this.data, writePos + 1, ((Double) cell.value).doubleValue());
                            writePos += 9;
                            break;
                        case 2:
                            data[writePos] = 4;
                            if (((Boolean) cell.value).booleanValue())
                                data[writePos + 1] = 1;
                            writePos += 9;
                            break;
                        case 3:
                            byte[] tmp = this.data;
                            tmp[writePos] = 16;
                            tmp[writePos + 1] = ((Byte) cell.value).byteValue();
                            writePos += 9;
                            break;
                        case 4:
                            String text = StringUtils.asString(cell.value);
                            data[writePos] = 2;

                            byte[] enc = AttributeReader.encodeText(text);
                            // A null encoding writes only the marker and a zero flag, taking 4
                            // bytes.
                            if (enc == null) {
                                data[writePos + 3] = 0;
                                writePos += 4;
                            } else {
                                // Layout is marker, two length bytes, the flag (0 for one byte per
                                // char, 1 otherwise), then the encoded text.
                                int encSize = enc.length;
                                int charSize = text.length();
                                byte[] lenBytes = ByteUtil.toBytes(text.length());

                                if (encSize == charSize) {
                                    System.arraycopy(lenBytes, 0, data, writePos + 1, 2);
                                    data[writePos + 3] = 0;
                                    System.arraycopy(enc, 0, data, writePos + 4, enc.length);
                                } else {
                                    System.arraycopy(lenBytes, 0, data, writePos + 1, 2);
                                    data[writePos + 3] = 1;
                                    System.arraycopy(enc, 0, data, writePos + 4, enc.length);
                                }
                                writePos += enc.length + 4;
                            }
                            break;
                        case 6:
                            data[writePos] = 1;
                            double dbl = ((Integer) cell.value).intValue();
                            MathUtil.writeDoubleTo(this.data, writePos + 1, dbl);
                            writePos += 9;
                            break;
                        // Unknown types neither write nor advance, so the next cell starts at the
                        // same position.
                        default:
                            break;
                    }
                } else {
                    // A null value still reserves its 9-byte slot, left zero.
                    writePos += 9;
                }

                prevCol = currCol;
            }
        }
    }

    public RecordBlock() {
        // Record type that writeTo writes as the first header field.
        type = (short) 0x5A;
    }
}
