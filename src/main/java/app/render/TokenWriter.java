/*
 * Converts references between binary formula tokens and the bytes of the EncodedBlob in writer.
 * readToken decodes one token found after a 2- or 4-byte prefix into a reference node or an error
 * constant. writeReference accepts a parsed formula made of exactly one reference token and maps
 * its sheet range to positions in table's sheetNames. It then passes the reference to writeRecord,
 * which lays out the bytes. When a reference cannot be encoded, resetSignature is called on the
 * blob instead.
 */
package app.render;

import app.chart.ChartUtils;
import app.util.ByteUtil;
import app.util.ByteOps;

public final class TokenWriter {
    public EncodedBlob writer;
    public RowCell table;
    public int depth;

    /**
     * The prefix is 2 bytes when formulaValue.isValid() and 4 otherwise; a null or too-short array
     * yields the NAME error. Tokens 58, 90 and 122 differ only in the bits 0x60 that each BoxNode
     * keeps: 58 gives 0x20, 90 gives 0x40 and 122 gives 0x60.
     */
    public static Value readToken(final byte[] array, final FormulaValue formulaValue, final int n) {
        final int n2 = formulaValue.isValid() ? 2 : 4;
        if (array == null || array.length <= n2) {
            return ErrorConstant.NAME;
        }
        switch (array[n2]) {
            case 58:
            case 90:
            case 122: {
                final BinaryTokenReader binaryTokenReader = new BinaryTokenReader();
                binaryTokenReader.load(array, n2 + 4, n2 + 9);
                final Reference2 toReference = binaryTokenReader.readReference(formulaValue.row, formulaValue.column);
                // The first and last sheet numbers follow the token byte as unsigned 16-bit
                // values. Together with n they look up an existing extern sheet; kind-3 formulas
                // get the entry itself and other formulas get its index.
                final int n3 = 0xFFFF & ByteUtil.readShortAt(n2 + 1, array);
                final int n4 = 0xFFFF & ByteUtil.readShortAt(n2 + 3, array);
                final int externalIndex = formulaValue.getSheets().externSheets.indexOfExact(n, n3, n4);
                if (externalIndex > -1) {
                    if (formulaValue.getKind() != 3) {
                        return new BoxNode(array[n2] & 0xFF & 0x60, toReference.withExternIndex(externalIndex));
                    }
                    return new BoxNode(array[n2] & 0xFF & 0x60, toReference.withExternalSheet(formulaValue.getSheets().externSheets.getEntry(externalIndex)));
                } else {
                    return new BoxNode(array[n2] & 0xFF & 0x60, toReference.withExternalSheet(new Entry(n, n3, n4)));
                }
            }
            case 59:
            case 91:
            case 123: {
                // Area form of the same lookup, reading a longer block of reference bytes.
                final BinaryTokenReader binaryTokenReader2 = new BinaryTokenReader();
                binaryTokenReader2.load(array, n2 + 4, n2 + 13);
                final Reference2 toReference2 = binaryTokenReader2.bindRange(formulaValue.row, formulaValue.column).toReference();
                final int n5 = 0xFFFF & ByteUtil.readShortAt(n2 + 1, array);
                final int n6 = 0xFFFF & ByteUtil.readShortAt(n2 + 3, array);
                final int externalIndex2 = formulaValue.getSheets().externSheets.indexOfExact(n, n5, n6);
                if (externalIndex2 > -1) {
                    if (formulaValue.getKind() != 3) {
                        return new BoxNode(array[n2] & 0xFF & 0x60, toReference2.withExternIndex(externalIndex2));
                    }
                    return new BoxNode(array[n2] & 0xFF & 0x60, toReference2.withExternalSheet(formulaValue.getSheets().externSheets.getEntry(externalIndex2)));
                } else {
                    return new BoxNode(array[n2] & 0xFF & 0x60, toReference2.withExternalSheet(new Entry(n, n5, n6)));
                }
            }
            // Tokens 92, 93, 124 and 125, and also 60 and 61, all decode to REF.
            case 92:
            case 93:
            case 124:
            case 125: {
                return ErrorConstant.REF;
            }
            case 60:
            case 61: {
                return ErrorConstant.REF;
            }
            case 28: {
                // Error token: the byte after it is the error code.
                return ErrorConstant.ofCode(array[n2 + 1]);
            }
            default: {
                return ErrorConstant.NAME;
            }
        }
    }

    /**
     * b selects a prefix of 2 bytes when true and 4 when false, and byte 0 stores the token length
     * after the prefix: 9 for a cell and 13 for an area. OR-ing the class bits 0x20 into 0x1A
     * gives 0x3A (58), a token that readToken decodes.
     */
    public final void writeRecord(final Reference2 reference2, final Entry entry, final boolean b, final int n) {
        if (reference2.isSingleCell()) {
            final int row = reference2.row;
            // Rows above 65535 do not fit the 16-bit field, so the blob is reset instead.
            if (row > 65535) {
                this.writer.resetSignature(b);
                return;
            }
            int n2 = 2;
            if (!b) {
                n2 = 4;
            }
            (this.writer.data = new byte[n2 + 9])[0] = 9;
            this.writer.data[n2] = (byte) (n | 0x1A);
            ByteOps.writeShort(n2 + 1, (short) (entry.firstSheet & 0xFFFF), this.writer.data);
            ByteOps.writeShort(n2 + 3, (short) (entry.lastSheet & 0xFFFF), this.writer.data);
            ByteOps.writeShort(n2 + 5, (short) row, this.writer.data);
            ByteOps.writeShort(n2 + 7, reference2.col, this.writer.data);
        } else {
            // An area is rejected when its first row exceeds 65535, or when its last row does
            // unless the area is a whole column (rows 0 to 1048575). In that case the short cast
            // stores the last row as 0xFFFF.
            if (reference2.row > 65535 || reference2.getLastRowIndex() > 65535 && (reference2.getLastRowIndex() != 1048575 || reference2.row != 0)) {
                this.writer.resetSignature(b);
                return;
            }
            int n3 = 2;
            if (!b) {
                n3 = 4;
            }
            (this.writer.data = new byte[n3 + 13])[0] = 13;
            this.writer.data[n3] = (byte) (n | 0x1B);
            ByteOps.writeShort(n3 + 1, (short) (entry.firstSheet & 0xFFFF), this.writer.data);
            ByteOps.writeShort(n3 + 3, (short) (entry.lastSheet & 0xFFFF), this.writer.data);
            ByteOps.writeShort(n3 + 5, (short) reference2.row, this.writer.data);
            ByteOps.writeShort(n3 + 7, (short) reference2.getLastRowIndex(), this.writer.data);
            ByteOps.writeShort(n3 + 9, reference2.col, this.writer.data);
            ByteOps.writeShort(n3 + 11, (short) reference2.getLastColField(), this.writer.data);
        }
        // The node is kept only for references that are not absolute and whose link index is not
        // 0xFFFF; otherwise format is cleared.
        if (!reference2.isAbsolute() && (entry.linkIndex & 0xFFFF) != 0xFFFF) {
            this.writer.format = new BoxNode(n, reference2.withExternalSheet(entry));
            return;
        }
        this.writer.format = null;
    }

    /**
     * Scans down from the last entry and returns the highest position holding this exact table
     * object, compared by identity, or 65535 when it is absent.
     */
    public final int findIndex(final RowList set) {
        for (int i = set.getCount() - 1; i > -1; --i) {
            if (set.getEntry(i) == this.table) {
                return i;
            }
        }
        return 65535;
    }

    public TokenWriter(final RowCell table) {
        this.table = table;
        this.writer = new EncodedBlob(true);
    }

    /**
     * Stores the name and a token 28 followed by 29, which readToken turns into an error constant.
     * The prefix is 4 bytes when b is true and 2 when false, and byte 0 counts the 2 token bytes.
     */
    public final void setSheetName(final String s, final boolean b) {
        final EncodedBlob writer = this.writer;
        writer.name = s;
        if (b) {
            writer.data = new byte[]{2, 0, 0, 0, 28, 29};
        } else {
            writer.data = new byte[]{2, 0, 28, 29};
        }
    }

    public final void writeReference(final ContextAccess contextAccess, final BlockWriter formulaParser2) {
        // Only a formula made of a single reference token is encoded. An empty parser, any other
        // first token, or bytes left after the reference all reset the blob.
        if (!formulaParser2.hasMore()) {
            this.writer.resetSignature(contextAccess.isValid());
            return;
        }
        // Class bits of the first token, which writeRecord puts back into the new token byte.
        final int n = formulaParser2.peekByte() & 0xFF & 0x60;
        Reference2 set2 = null;
        switch (formulaParser2.peekByte()) {
            case 58:
            case 90:
            case 122: {
                set2 = formulaParser2.makeRefValue(contextAccess);
                break;
            }
            case 59:
            case 91:
            case 123: {
                set2 = formulaParser2.makeRef(contextAccess);
                break;
            }
            default: {
                this.writer.resetSignature(contextAccess.isValid());
                return;
            }
        }
        if (formulaParser2.hasMore()) {
            this.writer.resetSignature(contextAccess.isValid());
            return;
        }
        final Entry set3 = set2.getExternalSheetIn(contextAccess);
        final int externIndex = set3.linkIndex;
        contextAccess.context.getClass();
        // A non-zero link index must point to a book link of type 1; references through other
        // links are not encoded.
        if ((externIndex & 0xFFFF) != 0x0 && contextAccess.context.bookLinks.getEntry(set3.linkIndex & 0xFFFF).type != 1) {
            this.writer.resetSignature(contextAccess.isValid());
            return;
        }
        final int firstSheet = set3.firstSheet & 0xFFFF;
        if (firstSheet == 65535) {
            this.writer.resetSignature(contextAccess.isValid());
            return;
        }
        // Sheet numbers from the context become positions in table.sheetNames through a collated
        // name comparison. A sheet missing from that list, or a null or empty list, resets the
        // blob.
        final RowCell rowCell = this.table;
        final String name = contextAccess.context.sheetAt(firstSheet).name;
        int i;
        if (rowCell.sheetNames == null || rowCell.sheetNames.length == 0) {
            i = -1;
        } else {
            i = 0;
            while (i < rowCell.sheetNames.length) {
                if (ChartUtils.equalsCollated(rowCell.sheetNames[i], name)) {
                    break;
                }
                ++i;
            }
            if (i >= rowCell.sheetNames.length) {
                i = -1;
            }
        }
        if (i < 0) {
            this.writer.resetSignature(contextAccess.isValid());
            return;
        }
        final int firstSheet2 = set3.lastSheet & 0xFFFF;
        if (firstSheet == firstSheet2) {
            // For a single sheet, position i is used for both ends. The first Entry value is 65535
            // for absolute references and otherwise the position findIndex gives for table in the
            // book links.
            this.writeRecord(set2, new Entry(set2.isAbsolute() ? 65535 : this.findIndex(contextAccess.context.bookLinks), i, i), contextAccess.isValid(), n);
            return;
        }
        if (firstSheet2 == 65535) {
            this.writer.resetSignature(contextAccess.isValid());
            return;
        }
        final RowCell rowCell2 = this.table;
        final String name2 = contextAccess.context.sheetAt(firstSheet2).name;
        int j;
        if (rowCell2.sheetNames == null || rowCell2.sheetNames.length == 0) {
            j = -1;
        } else {
            j = 0;
            while (j < rowCell2.sheetNames.length) {
                if (ChartUtils.equalsCollated(rowCell2.sheetNames[j], name2)) {
                    break;
                }
                ++j;
            }
            if (j >= rowCell2.sheetNames.length) {
                j = -1;
            }
        }
        if (j < 0) {
            this.writer.resetSignature(contextAccess.isValid());
            return;
        }
        // For a sheet span, positions i and j are written as found, with no check on their order.
        this.writeRecord(set2, new Entry(set2.isAbsolute() ? 65535 : this.findIndex(contextAccess.context.bookLinks), i, j), contextAccess.isValid(), n);
    }
}
