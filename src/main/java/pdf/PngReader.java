/*
 * Walks a PNG stream. readPng reads the 8-byte signature into the shared buffer and stops quietly
 * on a short read or a mismatch. It then repeatedly reads an 8-byte chunk header into the same
 * buffer and calls the subclass's readChunk, which must consume the rest of the chunk and return
 * whether to continue.
 */
package pdf;

import app.io.AbstractByteStream;
import app.io.ByteStream;

public abstract class PngReader {
   public AbstractByteStream input;
   public byte[] buffer;

   public PngReader() {
      // The buffer holds exactly 8 bytes: first the signature, then each chunk header, which PNG
      // lays out as length in bytes 0-3 and type in bytes 4-7.
      this.buffer = new byte[8];
   }

   public abstract boolean readChunk();

   public void readPng(ByteStream stream) {
      this.input = stream;
      byte[] header = this.buffer;
      // Fewer than 8 bytes, including end of stream, ends parsing without an error.
      if(stream.read(header, 0, header.length) < 8) {
         return;
      }

      byte[] signature = this.buffer;
      // PNG file signature
      if(signature[0] == -119 && signature[1] == 80 && signature[2] == 78 && signature[3] == 71 && signature[4] == 13 && signature[5] == 10 && signature[6] == 26 && signature[7] == 10) {
         do {
            byte[] chunk = this.buffer;
            int read = this.input.read(chunk, 0, chunk.length);
            // End of stream or a partial header ends the loop.
            if(read <= 0) {
               return;
            }

            if(read < 8) {
               return;
            }

            this.readInt();
         } while(this.readChunk());
      }
   }

   /**
    * Reads buffer bytes 0-3 as a big-endian int; 00 00 00 0D gives 13. A first byte of 0x80 or
    * above gives a negative value.
    */
   public final int readInt() {
      int value = 0;

      for(int i = 0; i < 4; ++i) {
         // The shift is evaluated as 24 - i*8, so it is 24, 16, 8 and then 0.
         value += (this.buffer[i] & 0xff) << 24 - i * 8;
      }

      return value;
   }
}
