/*
 * Parses a font header from a sequential reader, keeping units per em, flags, the bounding box and
 * the index-to-location format, and throws UnsupportedOperationException when the version or magic
 * value differs from the one expected.
 */
package pdf;

import h3.AnnotationBuilder;

public final class FontHead {
   public final short xMax;
   public final int flags;
   public final short xMin;
   public final short yMax;
   public final int unitsPerEm;
   public final short indexToLocFormat;
   public final short yMin;

   public FontHead(AnnotationBuilder reader) {
      // The mask compares the low 32 bits as an unsigned value, so only 65536 passes.
      if ((reader.readLongValue() & 4294967295L) != 65536L) {
         throw new UnsupportedOperationException("Unsupported font head version.");
      } else {
         // Two values are read and dropped, because every read advances the reader and skipping
         // them keeps the later fields in place.
         reader.readLongValue();
         reader.readLongValue();
         if ((reader.readLongValue() & 4294967295L) != 1594834165L) {
            throw new UnsupportedOperationException("Unsupported font head magic number.");
         } else {
            this.flags = reader.readUnsignedInt();
            this.unitsPerEm = reader.readUnsignedInt();
            reader.readIntValue();
            reader.readIntValue();
            reader.readIntValue();
            reader.readIntValue();
            this.xMin = reader.readShortValue();
            this.yMin = reader.readShortValue();
            this.xMax = reader.readShortValue();
            this.yMax = reader.readShortValue();
            // These discarded reads still consume input, so the reader ends past the whole record.
            reader.readUnsignedInt();
            reader.readUnsignedInt();
            reader.readShortValue();
            this.indexToLocFormat = reader.readShortValue();
            reader.readShortValue();
         }
      }
   }
}
