/*
 * Reads a table of tagged entries at a record's offset: a count and a stride come from the header,
 * and each entry is a tag byte, one skipped byte and then data.
 */
package pdf;

import h3.AnnotationBuilder;

public final class CffIndex {
   public final short count;
   public final int offSize;
   public final TaggedBytes[] entries;

   /**
    * A null record gives count 0 and null entries. Entry i starts at record.offset + 8 +
    * offSize*i, and every entry reads the same length of data.
    */
   public CffIndex(AnnotationBuilder reader, TableRecord record, int length) {
      if (record == null) {
         this.count = 0;
         this.offSize = 0;
         this.entries = null;
      } else {
         reader.getListener().seek(record.offset);
         reader.readUnsignedInt();
         this.count = reader.readShortValue();
         this.offSize = reader.readIntValue();
         this.entries = new TaggedBytes[this.count];

         for(int i = 0; i < this.count; ++i) {
            reader.getListener().seek(record.offset + 8 + this.offSize * i);
            TaggedBytes entry = new TaggedBytes();
            entry.tag = reader.readByteValue();
            reader.readByteValue();
            entry.data = reader.readBytes(length);
            this.entries[i] = entry;
         }

      }
   }
}
