/*
 * Builds and writes a type-236 record whose payload is held in data. measure sizes the payload
 * from the shape list, allocates data, and hands the computed lengths and data to the list's
 * counter. fillHeader places a fixed 90-byte block with one shape value patched in. writeTo emits
 * data as chunks, each behind a four-byte header of two type bytes and two length bytes, and
 * splits payloads of 8224 bytes or more.
 */
package app.render;

import app.util.ByteUtil;
import java.util.Iterator;

public final class ChunkWriter extends SizedRecord {
   public int payloadLength;
   public ElementStreamWriter owner;

   public ChunkWriter(ElementStreamWriter owner) {
      this.type = 236;
      this.owner = owner;
   }

   @Override
   public void writeTo(TaggedWrapper out) {
      byte[] header = new byte[4];
      System.arraycopy(ByteUtil.shortBytes(this.type), 0, header, 0, 2);
      // At 8224 bytes or more, the first chunk carries exactly 8224 bytes under the record's own
      // type.
      if(this.payloadLength >= 8224) {
         System.arraycopy(ByteUtil.shortBytes((short)8224), 0, header, 2, 2);
         out.writeRaw(header);
         out.writeRange(this.data, 0, 8224);
         int remaining = this.payloadLength - 8224;
         // the remaining chunks are written with record type 60
         System.arraycopy(ByteUtil.intBytes(60), 0, header, 0, 2);

         // Each further full 8224-byte block gets its own chunk, so remaining ends below 8224. A
         // payload of exactly 8224 leaves remaining at 0 and still writes an empty tail chunk.
         for(int offset = 8224; remaining >= 8224; remaining -= 8224) {
            out.writeRaw(header);
            out.writeRange(this.data, offset, 8224);
            offset += 8224;
         }

         // The offset of the tail is derived from what is left, e.g. payloadLength 20000 gives remaining
         // 3552 and offset 16448.
         int offset = this.payloadLength - remaining;
         System.arraycopy(ByteUtil.intBytes(remaining), 0, header, 2, 2);
         out.writeRaw(header);
         out.writeRange(this.data, offset, remaining);
      } else {
         // The length field takes only the low two bytes, which holds because payloadLength is below
         // 8224 on this path.
         System.arraycopy(ByteUtil.intBytes(this.payloadLength), 0, header, 2, 2);
         out.writeRaw(header);
         // A null or empty data array writes the header alone.
         if(this.data != null && this.data.length != 0) {
            out.writeRaw(this.data);
         }

      }
   }

   public int measure(SheetShapeList list, SheetShape shape) {
      w2.CounterHandle counter = list.counter;
      ((BlockDescriptor)counter.descriptor).getClass();
      androidx.appcompat.widget.e_2.checkNotNull(counter.stream);
      // Base size is 80 bytes, grown by the shape height when the list holds shapes (the shape's
      // container follows the header: fillHeader(80, ..) needs the room) and reduced by 8 when a
      // text frame is needed.
      this.payloadLength = 80;
      if(list.size() != 0) {
         this.payloadLength += shape.getHeight();
         if(shape.needsTextFrame()) {
            this.payloadLength -= 8;
         }
      }

      this.data = new byte[this.payloadLength];
      Iterator iterator = list.iterator();

      // Starts at 48 and adds, for each shape, 90 for a plain callout, 90 times the visible count
      // for a type-20 callout tagged with a RangeSpan, or the height for any other shape.
      int total = 48;
      while(iterator.hasNext()) {
         SheetShape item = (SheetShape)iterator.next();
         int size;
         if(item.isCallout()) {
            callout: {
               if(item.getShapeType() == 20) {
                  Object tag = ((DropDownShape)item).tag;
                  if(tag instanceof RangeSpan) {
                     size = ((RangeSpan)tag).getVisibleCount() * 90;
                     break callout;
                  }

                  if(tag instanceof HookStub) {
                     ((HookStub)tag).getClass();
                     throw null;
                  }
               }

               size = 90;
            }
         } else {
            size = item.getHeight();
         }

         total += size;
      }

      // Adds 24 and, when the owner has a header, that header's length; for example, a total of
      // 138 with a 10-byte header gives 172.
      int recordLength = total + 24;
      if(this.owner != null && this.owner.header != null) {
         recordLength += this.owner.header.length;
      }

      counter.write(recordLength, total, this.data);
      // The return value is always 80, whatever payloadLength was set to.
      return 80;
   }

   public void fillHeader(int offset, DropDownShape cell) {
      byte[] record = new byte[]{
            (byte)15, (byte)0, (byte)4, (byte)-16, (byte)82, (byte)0, (byte)0, (byte)0,
            (byte)-110, (byte)12, (byte)10, (byte)-16, (byte)8, (byte)0, (byte)0, (byte)0,
            (byte)5, (byte)8, (byte)0, (byte)0, (byte)0, (byte)10, (byte)0, (byte)0,
            (byte)67, (byte)0, (byte)11, (byte)-16, (byte)24, (byte)0, (byte)0, (byte)0,
            (byte)127, (byte)0, (byte)4, (byte)1, (byte)4, (byte)1, (byte)-65, (byte)0,
            (byte)8, (byte)0, (byte)8, (byte)0, (byte)-1, (byte)1, (byte)0, (byte)0,
            (byte)8, (byte)0, (byte)-65, (byte)3, (byte)0, (byte)0, (byte)2, (byte)0,
            (byte)0, (byte)0, (byte)16, (byte)-16, (byte)18, (byte)0, (byte)0, (byte)0,
            (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0, (byte)17, (byte)-16, (byte)0, (byte)0,
            (byte)0, (byte)0};
      // The cell's lowLimit goes into bytes 16 to 19 of the 90-byte block.
      System.arraycopy(ByteUtil.intBytes(cell.builder.metaInfo.lowLimit), 0, record, 16, 4);
      // Offset 0 replaces data with the block and sets payloadLength to 90. Any other offset
      // copies the block into the existing data, which must then hold offset + 90 bytes.
      if(offset == 0) {
         this.payloadLength = 90;
         this.data = record;
      } else {
         System.arraycopy(record, 0, this.data, offset, 90);
      }

   }
}
