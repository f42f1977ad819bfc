/*
 * Writes a table block into the inherited buffer at priority 91: a RecordBlock2 for the document,
 * one EntryRecord for each item the document iterates over, and an int record of type 403 last.
 */
package app.render;

import java.util.Iterator;

public final class TableRecordWriter extends ContentWriter {
    public DocumentWriter document;

    public TableRecordWriter(DocumentWriter document) {
        this.document = document;
    }

    @Override
    public final int getPriority() {
        return 91;
    }

    @Override
    public final void writeBody() {
        new RecordBlock2(this.document).write(this.buffer);
        Iterator it = this.document.iterator();
        while (it.hasNext()) {
            // Each element is cast to ParserState, so the document's iterator must yield only
            // those.
            new EntryRecord((ParserState) it.next()).write(this.buffer);
        }
        BinaryRecord2.writeIntRecord(403, this.buffer);
    }
}
