/*
 * Binary record built one of two ways: the first constructor sizes its data buffer from the
 * writer's name and writes that name at offset 0, while the no-argument constructor only sets a
 * different record type.
 */
package app.render;

import app.bytes.ByteWriter;
import app.sizes.BoundsMath;

public final class ByteRecord extends BinaryRecord2 {
   public ByteRecord(TokenWriter tokenWriter) {
       this.recordType = 361;
       byte[] bytes = this.data = new byte[BoundsMath.scaledLength(tokenWriter.writer.name, 2, 4)];
       ByteWriter.writeChars(0, tokenWriter.writer.name, bytes);
   }

   public ByteRecord() {
       this.recordType = 141;
   }
}
