/*
 * Serialises a source as record type 416: a fixed 50-byte header, then the text at two bytes per
 * character plus 4 bytes, so text "abc" gives a 60-byte array.
 */
package app.render;

public final class HeaderRecord extends BinaryRecord2
{
  public Source2 source;

  public HeaderRecord(Source2 source)
  {
    this.source = source;
    this.recordType = 416;
    int textBytes = this.source.getText() == null ? 0 : 2 * this.source.getText().length();
    this.data = new byte[50 + (textBytes + 4)];
    int code = this.source.index;
    byte[] bytes = this.data;
    // The header holds the constants 78, 0, 13 and 0, then the source index, left and top, a style
    // byte, the flag word, the 16-byte guid, start, and the span length end minus start.
    System.arraycopy(app.util.ByteUtil.toBytes(78), 0, bytes, 0, 4);
    System.arraycopy(app.util.ByteUtil.toBytes(0), 0, bytes, 4, 4);
    System.arraycopy(app.util.ByteUtil.toBytes(13), 0, bytes, 8, 2);
    System.arraycopy(app.util.ByteUtil.toBytes(0), 0, bytes, 10, 2);
    System.arraycopy(app.util.ByteUtil.toBytes(code), 0, bytes, 12, 2);
    System.arraycopy(app.util.ByteUtil.toBytes(this.source.left), 0, this.data, 14, 4);
    System.arraycopy(app.util.ByteUtil.toBytes(this.source.top), 0, this.data, 18, 4);
    // Type 0 gives style 1; any other type gives 2.
    byte style = (byte)(this.source.type == 0 ? 1 : 2);
    this.data[22] = style;
    // secure adds value 2, hidden 128 and locked 256, and 0x800 is always set.
    int flags = this.source.secure ? 2 : 0;
    if (this.source.hidden)
      flags |= 128;
    flags |= (this.source.locked ? 256 : 0);
    System.arraycopy(app.util.ByteUtil.toBytes(flags | 0x800), 0, this.data, 24, 2);
    System.arraycopy(this.source.guid, 0, this.data, 26, 16);
    System.arraycopy(app.util.ByteUtil.toBytes(this.source.start), 0, this.data, 42, 4);
    System.arraycopy(app.util.ByteUtil.toBytes(this.source.end - this.source.start), 0, this.data, 46, 4);
    app.bytes.ByteWriter.writeString(50, this.source.getText(), this.data);
  }
}
