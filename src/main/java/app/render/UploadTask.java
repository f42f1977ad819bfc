/*
 * Serializes the session book's calcEngine list. It writes an 8-byte header holding the list
 * offset and entry count, then one StringRecord2 per entry, carrying font runs for bounded entries
 * and plain text for the others. It then writes a closing record built with writeVarint for 160.
 * getPriority reports 52.
 */
package app.render;

import app.stream.SeekableStream;
import app.util.ByteUtil;

public final class UploadTask extends ContentWriter {
   public TextDocument session;

   public UploadTask(TextDocument session) {
      super();
      this.session = session;
   }

   @Override
   public final void writeBody() {
      RecordList2 list = this.session.book.calcEngine;
      BinaryRecord2 header = new HeaderPart(0);
      long offset = list.getOffset();
      int count = list.size();
      header.data = new byte[8];
      // Only the first 4 of the 8 bytes from the long offset are copied.
      System.arraycopy(ByteUtil.fromLong(offset), 0, header.data, 0, 4);
      System.arraycopy(ByteUtil.fromInt(count), 0, header.data, 4, 4);
      header.writeTo(this.buffer);
      // One record object is reused, re-encoded for each entry and written right after encoding.
      StringRecord2 record = new StringRecord2(4);
      int total = list.size();

      for(int i = 0; i < total; ++i) {
         SlotBase entry = list.get(i);
         if (entry.isBounded()) {
            record.writeFontRuns((TextRunTable)entry, this.session);
         } else {
            record.encodeText(entry.text);
         }

         record.writeTo(this.buffer);
      }

      SeekableStream stream = this.buffer;
      byte[] end = new byte[8];
      // From a zero-filled 8-byte buffer, writes writeVarint's return value plus one bytes.
      stream.write(end, 0, BinaryRecord2.writeVarint(end, 0, 160) + 1);
   }

   @Override
   public final int getPriority() {
      return 52;
   }
}
