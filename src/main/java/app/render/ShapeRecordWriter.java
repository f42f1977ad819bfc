/*
 * Serialises a RowCell source as a sequence of binary records into the inherited buffer. It writes
 * a header whose payload depends on the source's type, an optional record built from the sheet
 * names, and a group of records for each entry in refs. Then, when record lists exist, each sheet
 * name gets a block of cached cell values, and a final record closes the body. The order of writes
 * is the record order in the output.
 */
package app.render;

import app.bytes.ByteWriter;
import app.io.ByteStream;
import offsets.OffsetMath;
import sizes.BoundsMath;
import app.util.ByteUtil;
import java.util.ArrayList;
import java.util.HashMap;

public final class ShapeRecordWriter extends ContentWriter {

    public ShapeRecordWriter(RowCell link) {
        this.source = link;
    }

    public RowCell source;

    @Override
    public final void writeBody() {
        // The header payload begins with a 2-byte kind of 0, 1 or 2 chosen from source.type,
        // followed by strings.
        BinaryRecord2 BinaryRecord2 = new NameEncoder(0);
        int type = this.source.type;
        if (type == 0) {
            // Type 0 writes kind 0 and the fixed "rId1" string into 18 bytes, then four 0xFF bytes
            // where the string ends.
            BinaryRecord2.data = new byte[18];
            byte[] jArr = {(byte) -1, (byte) -1, (byte) -1, (byte) -1};
            System.arraycopy(ByteUtil.shortToBytes((short) 0), 0, BinaryRecord2.data, 0, 2);
            int i = ByteWriter.writeStringAt(2, "rId1", BinaryRecord2.data);
            System.arraycopy(jArr, 0, BinaryRecord2.data, i, 4);
        } else if (type == 3) {
            String[] p = this.source.splitTarget();
            // Type 3 splits the target in two, two bytes per character plus 10 more: parts of 2
            // and 3 characters give 4 + 8 + 6 + 2 = 20 bytes.
            BinaryRecord2.data = new byte[(((p[0].length() << 1) + 8) + (p[1].length() << 1)) + 2];
            System.arraycopy(ByteUtil.shortToBytes((short) 1), 0, BinaryRecord2.data, 0, 2);
            byte[] bArr = BinaryRecord2.data;
            int i = ByteWriter.writeString(2, p[0], bArr);
            byte[] bArr2 = BinaryRecord2.data;
            ByteWriter.writeString(i, p[1], bArr2);
        } else {
            String[] names = {(String) null};
            this.source.readTargets(names, new String[]{null});
            // Any other type writes kind 2, "rId1" and then the first name that readTargets fills
            // in.
            String str = names[0];
            BinaryRecord2.data = new byte[OffsetMath.totalSize(str, 2, 16, 2)];
            System.arraycopy(ByteUtil.shortToBytes((short) 2), 0, BinaryRecord2.data, 0, 2);
            ByteWriter.writeString(ByteWriter.writeStringAt(2, "rId1", BinaryRecord2.data), str, BinaryRecord2.data);
        }
        BinaryRecord2.writeTo(this.buffer);
        if (this.source.sheetNames != null) {
            new ArrayRecord(this.source).writeTo(this.buffer);
        }
        ArrayList arrayList = this.source.refs;
        // Each entry in refs gets its own records, with the BinaryBlock2 record only when the
        // entry's writer holds data, and a closing record of id 587.
        if (arrayList.size() != 0) {
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                TokenWriter entry = (TokenWriter) arrayList.get(i3);
                new BinaryRecord3(entry).writeTo(this.buffer);
                if (entry.writer.data != null) {
                    new BinaryBlock2(entry).writeTo(this.buffer);
                }
                new RecordBlock2(this.source, entry).writeTo(this.buffer);
                ByteStream byteStream4 = this.buffer;
                byte[] bytes = new byte[8];
                // record header followed by a zero size byte
                byteStream4.write(bytes, 0, BinaryRecord2.writeVarint(bytes, 0, 587) + 1);
            }
        }
        ArrayList arrayList2 = this.source.recordLists;
        // Cached values are written only when at least one record list exists. The loop then runs
        // over the sheet names rather than the lists, so sheetNames must be non-null here, and
        // names beyond the list count get a block with no values.
        if (arrayList2 != null && arrayList2.size() >= 1) {
            int length = this.source.sheetNames.length;
            for (int i4 = 0; i4 < length; i4++) {
                TextLineCursor cursor = null;
                boolean z;
                if (i4 < arrayList2.size()) {
                    RecordList recordList = (RecordList) arrayList2.get(i4);
                    if (recordList == null) {
                        // A null list skips that sheet entirely, including its opening and closing
                        // records.
                        continue;
                    }
                    if (recordList.records.size() != 0) {
                        cursor = new TextLineCursor(recordList);
                    }
                    z = false;
                    // Key 3 of the pending bag holding the string "true" turns on the flag passed
                    // to the sheet's opening record; any other value or a missing key leaves it
                    // false.
                    if (recordList.pending != null) {
                        PropertyBag properties = recordList.pending;
                        HashMap hashMap = (HashMap) properties.values;
                        Integer key = 3;
                        String str3 = (String) hashMap.get(key);
                        if (str3 != null) {
                            String str4 = "true";
                            if (str3.equals(str4)) {
                                z = true;
                            }
                        }
                    }
                } else {
                    z = false;
                }
                new ByteRecord2(i4, z).writeTo(this.buffer);
                if (cursor != null) {
                    // Starting at -1 makes the first value write a row record; later ones do so
                    // only when the cursor's index changes, so values on rows 4, 4, 7 write row
                    // records before the first and third.
                    int index = -1;
                    while (cursor.moveNext()) {
                        if (cursor.getIndex() != index) {
                            index = cursor.getIndex();
                            byte[] indexBytes = ByteUtil.intToBytes(index);
                            ByteStream byteStream6 = this.buffer;
                            byte[] header = new byte[8];
                            // The row record is id 366, a size of 4, then the 4-byte index.
                            byteStream6.write(header, 0, BinaryRecord2.writeVarint(header, BinaryRecord2.writeVarint(header, 0, 366), 4));
                            byteStream6.write(indexBytes, 0, 4);
                        }
                        CellValue3 run = cursor.currentValue();
                        BinaryRecord2 cellRecord;
                        // Each value record starts with the style as a 4-byte int; the value type
                        // picks the record kind and how the value follows it.
                        switch (run.type) {
                            case 1: {
                                BinaryRecord3 numberRecord = new BinaryRecord3(3);
                                cellRecord = numberRecord;
                                short style = run.style;
                                numberRecord.setData((Double) run.value, style);
                                break;
                            }
                            case 2: {
                                cellRecord = new RecordBlock2();
                                short style = run.style;
                                boolean booleanValue = (Boolean) run.value;
                                // A boolean takes 5 bytes: the style, then a byte that is 1 for
                                // true and stays 0 for false.
                                cellRecord.data = new byte[5];
                                System.arraycopy(ByteUtil.intToBytes(style), 0, cellRecord.data, 0, 4);
                                if (booleanValue) {
                                    cellRecord.data[4] = 1;
                                }
                                break;
                            }
                            case 3: {
                                cellRecord = new BinaryBlock2(5);
                                short style = run.style;
                                byte byteValue = (Byte) run.value;
                                cellRecord.data = new byte[5];
                                System.arraycopy(ByteUtil.intToBytes(style), 0, cellRecord.data, 0, 4);
                                cellRecord.data[4] = byteValue;
                                break;
                            }
                            case 4: {
                                cellRecord = new ArrayRecord(4);
                                short style = run.style;
                                String str = (String) run.value;
                                cellRecord.data = new byte[BoundsMath.byteLength(str, 2, 8)];
                                System.arraycopy(ByteUtil.intToBytes(style), 0, cellRecord.data, 0, 4);
                                ByteWriter.writeString(4, str, cellRecord.data);
                                break;
                            }
                            case 6: {
                                BinaryRecord3 numberRecord = new BinaryRecord3(3);
                                cellRecord = numberRecord;
                                // Integers use the same record kind as doubles, through the int
                                // form of setData.
                                numberRecord.setData(((Integer) run.value).intValue(), run.style);
                                break;
                            }
                            default:
                                // Other value types write nothing, and continue moves on to the
                                // cursor's next value.
                                continue;
                        }
                        cellRecord.writeTo(this.buffer);
                    }
                }
                byte[] footer = new byte[8];
                // Each sheet's block is closed by a record of id 364.
                WorkbookUtils.writeEmptyRecord(footer, 0, 364, 1, this.buffer, footer, 0);
            }
        }
        byte[] footer = new byte[8];
        // After all sheet blocks, the body is closed by a record of id 588.
        WorkbookUtils.writeEmptyRecord(footer, 0, 588, 1, this.buffer, footer, 0);
    }
}
