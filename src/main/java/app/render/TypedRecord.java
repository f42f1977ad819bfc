/*
 * Builds binary records, each constructor fixing the record type and the data layout. The
 * IndexPair form fills a 12-byte buffer with the mapped color index at offset 4 and the second
 * value at offset 8, leaving the first four bytes zero.
 */
package app.render;

import app.bytes.ByteWriter;
import app.chart2.PieChartRenderer;
import app.util.ByteUtil;
import measure.BoundsMath;

public final class TypedRecord extends BinaryRecord2 {

	public TypedRecord(IndexPair ref) {
        recordType = 1112;

        data = new byte[12];

        System.arraycopy(ByteUtil.toBytes(BuiltinStyles.mapColorIndex(ref.first)), 0, data, 4, 4);
        System.arraycopy(ByteUtil.toBytes(ref.second), 0, data, 8, 4);
	}

	public TypedRecord(String str) {
        recordType = 550;

        // The buffer size comes from BoundsMath.computeLength, and the string is written from
        // offset 0.
        data = new byte[BoundsMath.computeLength(str, 2, 4)];
        
        ByteWriter.writeStringAt(0, str, data);
	}

	public TypedRecord(PieChartRenderer renderer) {
        recordType = 447;

        throw new NullPointerException();
	}

	public TypedRecord(TagSource range) {
        recordType = 644;

        throw new NullPointerException();
	}

	public TypedRecord(CellArea ref) {
        recordType = 176;

        // Four 4-byte values in order: start row, end row, start column, end column.
        data = new byte[16];

        System.arraycopy(ByteUtil.toBytes(ref.startRow), 0, data, 0, 4);
        System.arraycopy(ByteUtil.toBytes(ref.endRow), 0, data, 4, 4);
        System.arraycopy(ByteUtil.toBytes(ref.startColumn), 0, data, 8, 4);
        System.arraycopy(ByteUtil.toBytes(ref.endColumn), 0, data, 12, 4);
	}
}
