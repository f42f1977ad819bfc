/*
 * Reads and writes BIFF8 formula token bytes in the inherited data buffer using two cursors. The
 * offset cursor walks the token stream, and the pointer cursor walks the constant (array) data
 * stored after the tokens. loadData must run first, because it sets the buffer, the token range
 * and the pointer's start. The is*, reset and finish methods step over fixed-width tokens. The
 * make*, peek, pop and read methods decode references, shifting relative rows and columns by a
 * base cell where asked. The push methods write references back at offset.
 */
package app.render;

import app.util.MathUtil;
import app.util.ByteUtil;
import app.util.ErrorCodes;

public final class ByteStream extends BlockWriter {
  public ByteStream() {
  }

  public final byte peekFlags() {
    return this.data[this.offset + 7];
  }

  /**
   * Each of these is* methods moves offset past one token of a fixed byte width and returns true;
   * where the inherited flag is set, some also skip a trailing reference pair through skipRefPair.
   */
  public final boolean isVertical() {
    this.offset += 5;
    return true;
  }

  public final boolean isOutline() {
    this.offset += 7;
    if (this.flag) {
      this.skipRefPair();
    }

    return true;
  }

  public final boolean isMultiline() {
    this.offset += 5;
    return true;
  }

  public final boolean isLocked() {
    this.offset += 9;
    return true;
  }

  public final boolean isSummary() {
    this.offset += 5;
    return true;
  }

  /**
   * Walks one array constant at pointer: a byte holding columns minus one, then a 16-bit rows
   * minus one, then rows times columns entries; bytes 1 then 2 give 2 columns, 3 rows and six
   * entries.
   */
  public final boolean isHighlighted() {
    int columns = (this.data[this.pointer] & 255) + 1;
    ++this.pointer;
    int rows = (ByteUtil.readShort(this.pointer, this.data) & '\uffff') + 1;
    this.pointer += 2;

    for(int rowIndex = 0; rowIndex < rows; ++rowIndex) {
      for(int columnIndex = 0; columnIndex < columns; ++columnIndex) {
        // Type 2 entries carry a string; all other entries are 9 bytes wide.
        if (this.data[this.pointer] == 2) {
          ++this.pointer;
          this.setFlag(true);
        } else {
          // Non-string entries take a type byte plus 8 data bytes.
          this.pointer += 9;
        }
      }
    }

    // Once its constant data is walked, the 8-byte array token at offset is stepped over.
    this.offset += 8;
    return true;
  }

  public final boolean isEnabled() {
    this.offset += 5;
    return true;
  }

  public final boolean isDeleted() {
    this.offset += 7;
    if (this.flag) {
      this.skipRefPair();
    }

    return true;
  }

  public final boolean isRotated() {
    this.offset += 11;
    if (this.flag) {
      this.skipRefPair();
    }

    return true;
  }

  public final boolean isReadOnly() {
    this.offset += 9;
    return true;
  }

  public final boolean isPrimary() {
    this.offset += 9;
    return true;
  }

  public final boolean isHeader() {
    this.offset += 11;
    if (this.flag) {
      this.skipRefPair();
    }

    return true;
  }

  public final void setFlag(boolean value) {
    if (value) {
      this.skipRefTail();
    } else {
      // Skips a string at offset made of a length byte, an option byte and the characters; a
      // length of 3 with a non-zero option byte moves offset by 1 + 1 + 6 = 8.
      int length = this.data[this.offset] & 255;
      ++this.offset;
      // A non-zero flag byte means two bytes per character.
      if (this.data[this.offset] != 0) {
        length <<= 1;
      }

      ++length;
      this.offset += length;
    }

  }

  public final void reset4() {
    this.offset += 5;
  }

  public final void reset3() {
    this.offset += 8;
  }

  /** Steps over a ptgArray token (8 bytes, as BinaryTokenReader's); its values come from the constant data. */
  @Override
  public final void reset() {
    this.reset3();
  }

  /*
   * The token skips of BlockWriter's dispatch, by BIFF8 token size (as BinaryTokenReader sizes
   * them): ptgExp and ptgTbl
   * (5), ptgArea3d (11, names after it when flag is set), ptgAreaN (9), ptgRefErr3d (7).
   */
  @Override
  public final boolean isExpanded() {
    return this.isEnabled();
  }

  @Override
  public final void finish() {
    this.reset4();
  }

  @Override
  public final boolean isArrow() {
    return this.isHeader();
  }

  @Override
  public final boolean isWrapped() {
    this.offset += 9;
    return true;
  }

  @Override
  public final boolean isOrigin() {
    this.offset += 7;
    return true;
  }

  /**
   * Each cast keeps only the low 16 bits, and offset advances past the 4 bytes written.
   */
  public final void push(Reference2 ref) {
    MathUtil.writeShort(this.offset, (short)ref.row, this.data);
    MathUtil.writeShort(this.offset + 2, (short)ref.col, this.data);
    this.offset += 4;
  }

  /**
   * Writes four 16-bit fields in the order row, last column field, column, width, and moves offset
   * 8 bytes.
   */
  public final void pushValue(Reference2 ref) {
    MathUtil.writeShort(this.offset, (short)ref.row, this.data);
    MathUtil.writeShort(this.offset + 2, (short)ref.getLastColField(), this.data);
    MathUtil.writeShort(this.offset + 4, (short)ref.col, this.data);
    MathUtil.writeShort(this.offset + 6, (short)ref.getWidth(), this.data);
    this.offset += 8;
  }

  public final void loadData(byte[] bytes, int offset, int length) {
    this.data = bytes;
    if (length < 0) {
      // A negative length means the size is stored in the first two bytes.
      this.offset = offset + 2;
      // With offset 10 and a stored size of 20, tokens run from byte 12 up to limit 32.
      this.limit = this.offset + (ByteUtil.readShort(offset, bytes) & '\uffff');
    } else {
      this.offset = offset;
      // A non-negative length is used as the limit itself, not added to offset.
      this.limit = length;
    }

    // Constant data follows the tokens, so the pointer cursor starts where the tokens end.
    this.pointer = this.limit;
  }

  /**
   * Decodes one constant at pointer: a type byte, then 8 data bytes for types 0, 1, 4 and 16, or a
   * string for type 2.
   */
  public final Value currentToken() {
    switch (this.data[this.pointer]) {
      case 0:
        ++this.pointer;
        this.pointer += 8;
        return NumberValue.ZERO;
      case 1:
        ++this.pointer;
        double number = ByteUtil.readDouble(this.pointer, this.data);
        this.pointer += 8;
        // A NaN stored double becomes the NUM error, not a number.
        return (Value)(Double.isNaN(number) ? ErrorConstant.NUM : new NumberValue(number));
      case 2:
        ++this.pointer;
        return new MutableNode(this.readString());
      case 3:
      // Type 3 and unknown types give blank and leave pointer unmoved.
      default:
        int errorCode = ErrorCodes.code;
        return BlankValue.INSTANCE;
      case 4:
        ++this.pointer;
        this.pointer += 8;
        // pointer - 8 is the first of the 8 data bytes, which holds the boolean or error code.
        return this.data[this.pointer - 8] == 0 ? BooleanNode.FALSE : BooleanNode.TRUE;
      case 16:
        ++this.pointer;
        this.pointer += 8;
        byte code = this.data[this.pointer - 8];
        return ErrorConstant.ofCode(code);
    }
  }

  public final byte peekType() {
    return this.data[this.offset + 3];
  }

  public final byte readType() {
    return this.data[this.offset + 5];
  }

  /**
   * Keeps the low 7 bits of the byte after the opcode.
   */
  public final int readSize() {
    return this.data[this.offset + 1] & 255 & 127;
  }

  public final int readShort() {
    return 8;
  }

  public final long readLong() {
    // Both dimensions are stored one less; a columns byte of 0 with a rows word of 4 gives (5L <<
    // 32) | 1.
    this.pointer += 3;
    // Row count in the high half, column count in the low half.
    return (long)((ByteUtil.readShort(this.pointer - 2, this.data) & '\uffff') + 1) << 32 | (this.data[this.pointer - 3] & 255) + 1;
  }

  public final int readInt() {
    return 4;
  }

  public final int readUnsigned() {
    int value = ByteUtil.readShort(this.offset, this.data) & '\uffff';
    this.offset += 2;
    return value;
  }

  /**
   * Reads a single byte but advances offset by two.
   */
  public final int readCount() {
    int count = this.data[this.offset] & 255 & 255;
    this.offset += 2;
    return count;
  }

  /**
   * Reads at absolute position i, not at offset; a stored 1 gives 0 and a stored 0 gives -1.
   */
  public final int readIndex(int i) {
    return (ByteUtil.readShort(i, this.data) & '\uffff') - 1;
  }

  /**
   * Five-byte reference: opcode, 16-bit row, column word; mask 0xc0ff keeps the two relative flags
   * and the low 8 column bits.
   */
  public final Reference2 peekValue() {
    this.offset += 5;
    int row = ByteUtil.readShort(this.offset - 4, this.data) & '\uffff';
    int column = ByteUtil.readShortRaw(this.offset - 2, this.data) & 0xc0ff;
    return new Reference2(row, column);
  }

  /**
   * Unlike peekValue, the column is only the low byte, with its flags dropped.
   */
  public final Reference2 popValue() {
    this.offset += 5;
    int row = ByteUtil.readShort(this.offset - 4, this.data) & '\uffff';
    int column = this.data[this.offset - 2] & 255 & 255;
    return new Reference2(row, column);
  }

  /**
   * Eleven-byte 3-D area: opcode, 16-bit sheet index, first and last rows, then each column byte
   * followed by its flag byte.
   */
  public final Reference2.Area makeRef(FormulaValue worksheet) {
    int firstRow = ByteUtil.readShort(this.offset + 3, this.data) & '\uffff';
    int lastRow = ByteUtil.readShort(this.offset + 5, this.data) & '\uffff';
    int firstFlags;
    int lastFlags;
    int firstColumn;
    int lastColumn;
    // In each column word, bit 15 marks a relative row and bit 14 a relative column.
    if (worksheet.hasValue) {
      firstFlags = this.data[this.offset + 8] & 255 & 192;
      lastFlags = this.data[this.offset + 10] & 255 & 192;
      if ((firstFlags & 128) != 0) {
        // Rows wrap at 16 bits; a relative row 2 with base row 5 gives 7.
        firstRow = firstRow + worksheet.row & '\uffff';
      }

      // Columns wrap at 8 bits; a relative column 250 with base column 10 gives 260 & 255 = 4.
      firstColumn = firstFlags << 8 | ((firstFlags & 64) != 0 ? (this.data[this.offset + 7] & 255) + worksheet.column : this.data[this.offset + 7]) & 255;
      if ((lastFlags & 128) != 0) {
        lastRow = lastRow + worksheet.row & '\uffff';
      }

      lastColumn = lastFlags << 8 | ((lastFlags & 64) != 0 ? (this.data[this.offset + 9] & 255) + worksheet.column : this.data[this.offset + 9]) & 255;
    } else {
      firstFlags = this.data[this.offset + 8] & 255 & 192;
      firstColumn = firstFlags << 8 | this.data[this.offset + 7] & 255;
      lastFlags = this.data[this.offset + 10] & 255 & 192;
      lastColumn = lastFlags << 8 | this.data[this.offset + 9] & 255;
    }

    this.offset += 11;
    // Kind 3 resolves the sheet index through the extern sheet table; other kinds keep the raw
    // index.
    if (worksheet.getKind() == 3) {
      ExternSheetTable table = worksheet.getSheets().externSheets;
      Entry entry = table.getEntry(ByteUtil.readShort(this.offset - 10, this.data) & '\uffff');
      return Reference2.external(entry, firstRow, firstColumn, lastRow, lastColumn);
    } else {
      int sheetIndex = ByteUtil.readShort(this.offset - 10, this.data) & '\uffff';
      return new Reference2.ExternalAreaRef(sheetIndex, firstRow, firstColumn, lastRow, lastColumn);
    }
  }

  /**
   * Five-byte reference read at offset, shifted by the given row and column offsets where the flag
   * byte marks them relative.
   */
  public final Reference2 makeRange(int rowOffset, int columnOffset) {
    int row = ByteUtil.readShort(this.offset + 1, this.data) & '\uffff';
    int flags = this.data[this.offset + 4] & 255 & 192;
    if ((flags & 128) != 0) {
      row = row + rowOffset & '\uffff';
    }

    int high;
    int low;
    if ((flags & 64) != 0) {
      high = flags << 8;
      low = (this.data[this.offset + 3] & 255) + columnOffset & 255;
    } else {
      high = flags << 8;
      low = this.data[this.offset + 3] & 255;
    }

    int column = high | low;
    this.offset += 5;
    return new Reference2(row, column);
  }

  /**
   * Nine-byte area: rows at +1 and +3, column bytes at +5 and +7, each followed by its flag byte.
   */
  public final Reference2.Area makeArea(int rowOffset, int columnOffset) {
    int firstRow = ByteUtil.readShort(this.offset + 1, this.data) & '\uffff';
    int firstFlags = this.data[this.offset + 6] & 255 & 192;
    if ((firstFlags & 128) != 0) {
      firstRow = firstRow + rowOffset & '\uffff';
    }

    int firstColumn = firstFlags << 8 | ((firstFlags & 64) != 0 ? (this.data[this.offset + 5] & 255) + columnOffset : this.data[this.offset + 5]) & 255;
    int lastRow = ByteUtil.readShort(this.offset + 3, this.data) & '\uffff';
    int lastFlags = this.data[this.offset + 8] & 255 & 192;
    if ((lastFlags & 128) != 0) {
      lastRow = lastRow + rowOffset & '\uffff';
    }

    int high;
    int low;
    if ((lastFlags & 64) != 0) {
      high = lastFlags << 8;
      low = (this.data[this.offset + 7] & 255) + columnOffset & 255;
    } else {
      high = lastFlags << 8;
      low = this.data[this.offset + 7] & 255;
    }

    int lastColumn = high | low;
    this.offset += 9;
    return new Reference2.Area(firstRow, firstColumn, lastRow, lastColumn);
  }

  /**
   * Same layout as makeArea, but the column words are kept raw with their flag bits and no shift
   * is applied.
   */
  public final Reference2.Area readValue() {
    int firstRow = ByteUtil.readShort(this.offset + 1, this.data) & '\uffff';
    int lastRow = '\uffff' & ByteUtil.readShort(this.offset + 3, this.data);
    short firstColumn = ByteUtil.readShortRaw(this.offset + 5, this.data);
    short lastColumn = ByteUtil.readShortRaw(this.offset + 7, this.data);
    this.offset += 9;
    return new Reference2.Area(firstRow, firstColumn, lastRow, lastColumn);
  }

  /**
   * Seven-byte 3-D reference: sheet index at +1, row at +3, column byte at +5, flags at +6.
   */
  public final Reference2 makeRefValue(FormulaValue ctx) {
    int row = ByteUtil.readShort(this.offset + 3, this.data) & '\uffff';
    int flags = this.data[this.offset + 6] & 255 & 192;
    int column;
    if (ctx.hasValue) {
      if ((flags & 128) != 0) {
        row = row + ctx.row & '\uffff';
      }

      column = (flags & 64) != 0 ? (this.data[this.offset + 5] & 255) + ctx.column : this.data[this.offset + 5];
      column = flags << 8 | column & 255;
    } else {
      column = this.data[this.offset + 5];
      column = flags << 8 | column & 255;
    }

    this.offset += 7;
    if (ctx.getKind() != 3) {
      int sheetIndex = ByteUtil.readShort(this.offset - 6, this.data) & '\uffff';
      return new Reference2.ExternalRef(sheetIndex, row, column);
    } else {
      ExternSheetTable table = ctx.getSheets().externSheets;
      Entry entry = table.getEntry('\uffff' & ByteUtil.readShort(this.offset - 6, this.data));
      return new Reference2.ExternalSheetRef(entry, row, column);
    }
  }

  /**
   * Reads a string at offset, decoding one-byte characters through readCompressed and two-byte
   * ones through ByteCodec, then moves offset past the header and characters.
   */
  public final String formatName(boolean b) {
    try {
      int length = this.data[this.offset] & 255;
      ++this.offset;
      String text;
      // A zero flag byte means one byte per character, otherwise two.
      if (this.data[this.offset] == 0) {
        text = StreamCopier.readCompressed(this.data, this.offset + 1, length);
      } else {
        length <<= 1;
        text = ByteCodec.getInstance().decode(this.data, this.offset + 1, length);
      }

      this.offset += length + 1;
      return text;
    } catch (Exception e) {
      // Any failure while decoding, including reading past the buffer, surfaces as this exception
      // with code 5.
      throw new WorkbookException("Invalid formula[string value]", 5);
    }
  }
}
