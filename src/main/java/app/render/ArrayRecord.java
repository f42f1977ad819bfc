/*
 * Builds binary records: the cell constructor writes type 359 as a 4-byte count of sheet names
 * followed by each name, in an array sized beforehand by summing per-name sizes; the int
 * constructor only picks a record type.
 */
package app.render;

import app.util.ByteUtil;

public final class ArrayRecord extends BinaryRecord2
{
  public ArrayRecord(RowCell cell)
  {
    this.recordType = 359;
    int length = cell.sheetNames.length;
    int size = 4;
    for (int i = 0; i < length; i++)
      size = offsets.OffsetMath.totalSize(cell.sheetNames[i], 2, 4, size);
    this.data = new byte[size];
    byte[] lengthBytes = ByteUtil.toBytes(length);
    System.arraycopy(lengthBytes, 0, this.data, 0, 4);
    int position = 4;
    for (int i = 0; i < length; i++)
      position = app.bytes.ByteWriter.writeText(position, cell.sheetNames[i], this.data);
  }

  public ArrayRecord(int kind) {
    // Codes 2, 3 and any code not listed all give 1046.
    switch (kind) {
    case 1:
      this.recordType = 158;
      break;
    case 2:
    case 3:
    default:
      this.recordType = 1046;
      break;
    case 4:
      this.recordType = 371;
    }
  }
}
