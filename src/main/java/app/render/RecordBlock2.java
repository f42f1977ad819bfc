/*
 * Builds one binary record per source object, each constructor choosing a recordType and a fixed
 * data layout. Counts, keys and flags are packed little by little through ByteUtil.toBytes copies
 * at fixed offsets. The no-argument form sets only the type.
 */
package app.render;

import app.bytes.ByteWriter;
import app.geom.BoundsMath;
import app.util.ByteUtil;

public final class RecordBlock2 extends BinaryRecord2 {

  public RecordBlock2() {
    this.recordType = 369;
  }

  public RecordBlock2(ItemList2 list) {
    this.recordType = 394;
    data = new byte[8];
    // Both 4-byte fields hold the same list count.
    System.arraycopy(ByteUtil.toBytes(list.getCount()), 0, data, 0, 4);
    System.arraycopy(ByteUtil.toBytes(list.getCount()), 0, data, 4, 4);
  }

  public RecordBlock2(NameSource dataBlock) {
    this.recordType = 508;

    // A name of "Ab" gives 2 * 2 + 4 + 8 = 16 bytes; a null name gives 12.
    int count = (dataBlock.getName() != null) ? (dataBlock.getName().length()*2+4+8) : (4+8);
    this.data = new byte[count];
    System.arraycopy(ByteUtil.toBytes(dataBlock.getCount()), 0, this.data, 0, 4);

    int offset = ByteWriter.writeUtf16(4, dataBlock.getName(), data);
    // A null string is written straight after the name.
    ByteWriter.writeUtf16(offset, null, data);
  }


  public RecordBlock2(DocumentWriter writer) {
    recordType = 398;
    data = new byte[46];
    data[0] = 13;

    if (writer.autoSize) {
      // The first byte starts at 13 and becomes 15 when autoSize adds bit 2.
      data[0] |= 2;
    }

    System.arraycopy(writer.fileId, 0, data, 2, 16);
    // ownerKey falls back to fileId, so both 16-byte slots are filled; each source must hold at
    // least 16 bytes.
    System.arraycopy(writer.ownerKey != null ? writer.ownerKey : writer.fileId, 0, data, 18, 16);
    System.arraycopy(ByteUtil.toBytes(writer.pageIndex), 0, data, 34, 4);
    System.arraycopy(ByteUtil.toBytes(2), 0, data, 38, 4);
    int options = !writer.enabled ? 1 : 0;

    if (writer.compressed) {
      options |= 2;
    }

    data[42] = (byte) options;
    System.arraycopy(ByteUtil.toBytes(writer.limit), 0, data, 44, 2);
  }

  public RecordBlock2(RowCell link, TokenWriter ref) {
    recordType = 586;
    data = new byte[7];
    // Type 0 writes length and offset; every other type writes length and sets byte 6 to 1, the
    // type-4 branch included.
    if (link.type == 0) {
      System.arraycopy(ByteUtil.toBytes(ref.writer.length), 0, data, 0, 2);
      System.arraycopy(ByteUtil.toBytes(ref.writer.offset), 0, data, 2, 2);
    } else if (link.type == 4) {
      System.arraycopy(ByteUtil.toBytes(ref.writer.length), 0, data, 0, 2);
      data[6] = 1;
    } else {
      System.arraycopy(ByteUtil.toBytes(ref.writer.length), 0, data, 0, 2);
      data[6] = 1;
    }

  }

  public RecordBlock2(DocumentOptions settings) {
    recordType = 157;
    data = new byte[26];
    if (!settings.isCompressed()) {
      System.arraycopy(ByteUtil.toBytes(ValueHelpers.parseNumber("0")), 0, data, 0, 4);
    }

    // Offset 0 writes 1 into byte 4, offset 1 writes 2, and any other value leaves 0.
    if (settings.offset != 0) {
      if (settings.offset == 1) {
        data[4] = 2;
      }
    } else {
      data[4] = 1;
    }

    data[20] = 1;
    // Bits 2 and 8 are always set (10); compressed adds 1 and smooth adds 32, so both together
    // give 43.
    int flags = (settings.isCompressed() ? 1 : 0) | 2 | 8;
    if (settings.smooth) {
      flags |= 32;
    }

    System.arraycopy(ByteUtil.toBytes(flags), 0, data, 24, 2);
  }

  public RecordBlock2(TextChunk chunk) {
    recordType = 400;
    // The size comes from BoundsMath.measure when text is present, otherwise 32; chunk.data must
    // hold 16 bytes.
    data = new byte[chunk.text != null ? BoundsMath.measure(chunk.text, 2, 32) : 32];
    System.arraycopy(ByteUtil.toBytes(chunk.offset), 0, data, 0, 4);
    System.arraycopy(chunk.data, 0, data, 4, 16);
    writeHeader(chunk.info, 20);
    writeString(chunk.text, 28);
  }

}
