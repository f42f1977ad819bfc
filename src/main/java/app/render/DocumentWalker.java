/*
 * Writes the connections held in the workbook document's bookmarks collection as a sequence of
 * binary records into the inherited buffer. The list opens with record 429 and closes with 430.
 * Each connection is written as an init packet, then a body that depends on its runtime type, then
 * record 202. The collection is created lazily and stored back on the document, so later readers
 * share the same instance.
 */
package app.render;

import app.util.StringUtils;

import java.util.Iterator;

public final class DocumentWalker extends ContentWriter
{
    public TextDocument document;
    
    public DocumentWalker(final Workbook workbook) {
        this.document = null;
        this.document = workbook.document;
    }
    
    @Override
    public final void writeBody() {
        final TextDocument document = this.document;
        ValueHolder3 cssElements;
        // On first use an empty ValueHolder3 is created and stored on the document, so the loop
        // still writes a valid open/close pair for an empty list.
        if ((cssElements = document.bookmarks) == null) {
            cssElements = new ValueHolder3(document, 0);
            document.bookmarks = cssElements;
        }
        // Record 429 opens the connection list and is matched by 430 after the loop.
        BinaryRecord2.writeIntRecord(429, this.buffer);
        for (final DataConnection elementBase2 : (Iterable<DataConnection>) cssElements) {
            new InitPacket(elementBase2).write(this.buffer);
            // A web query connection adds a header part and, when its style list is non-empty, a
            // count record 263 with one string record 24 per style, closed by 264; record 262 ends
            // the web query section.
            if (elementBase2 instanceof WebQueryConnection) {
                final WebQueryConnection fieldRecord = (WebQueryConnection)elementBase2;
                new HeaderPart(fieldRecord).write(this.buffer);
                final BaseList style = fieldRecord.style;
                if (style != null && style.size() > 0) {
                    // The count is written as a 4-byte value. For example, three styles give a 263
                    // record carrying 3, then three 24 records, then a 264.
                    BinaryRecord2.writeValueRecord(263, fieldRecord.style.size(), 4, this.buffer);
                    final Iterator iterator2 = fieldRecord.style.iterator();
                    while (iterator2.hasNext()) {
                        ((FieldStyle)iterator2.next()).getClass();
                        BinaryRecord2.writeStringRecord(24, StringUtils.format(null), this.buffer);
                    }
                    BinaryRecord2.writeIntRecord(264, this.buffer);
                }
                BinaryRecord2.writeIntRecord(262, this.buffer);
            }
            else if (elementBase2 instanceof GroupRecord) {
                final GroupRecord groupRecord = (GroupRecord)elementBase2;
                new GroupHeaderRecord(groupRecord).write(this.buffer);
                BinaryRecord2.writeIntRecord(204, this.buffer);
                // A null item list writes no 265/266 pair at all, whereas the web query branch
                // also skips an empty list.
                final BaseList items = groupRecord.items;
                if (items != null) {
                    BinaryRecord2.writeValueRecord(265, items.size(), 4, this.buffer);
                    final Iterator iterator3 = items.iterator();
                    while (iterator3.hasNext()) {
                        final RawData rawData = (RawData)iterator3.next();
                        new CellInfoPacket(rawData);
                        throw null;
                    }
                    BinaryRecord2.writeIntRecord(266, this.buffer);
                }
            }
            else if (elementBase2 instanceof EmptyGroup) {
                final EmptyGroup emptyGroup = (EmptyGroup)elementBase2;
                new StringRecord2(emptyGroup);
                throw null;
            }
            // Record 202 closes every connection's block, whatever its type.
            BinaryRecord2.writeIntRecord(202, this.buffer);
        }
        BinaryRecord2.writeIntRecord(430, this.buffer);
    }
}
