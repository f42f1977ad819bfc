/*
 * Decrypts a byte stream that is enciphered in fixed-size blocks, and cipher.seek restarts the
 * keystream for each block. verifyPassword must succeed first: it builds the cipher key from the
 * password and the 16-byte salt, checks it against the stored verifier pair and sets verified.
 * readBytes then maps each request to an absolute stream position, moves the keystream there and
 * decrypts block by block. Before verification it copies the bytes unchanged. The chunk and
 * totalLength fields carry the read position from one call to the next.
 */
package app.render;

import app.chart.ChartUtils;
import app.crypto.HashAlgorithm;

public final class EncryptedStream {
   public Chunk2 chunk;
   public int blockSize;
   /**
    * The stream position where the keystream currently stands. It starts at 4294967295, which no
    * position built from an int can equal, so the first verified read always repositions.
    */
   public long totalLength = 4294967295L;
   public boolean verified = false;
   public StreamCipher cipher;
   public byte[] encryptedVerifier;
   public byte[] verifierHash;
   public byte[] salt;
   public byte[] passwordBytes;

   public final boolean verifyPassword(String password, byte[] saltValue, byte[] encryptedVerifier, byte[] verifierHash) {
      // All three arrays must be exactly 16 bytes; otherwise IllegalArgumentException is thrown
      // before the password is looked at.
      if (saltValue.length == 16 && encryptedVerifier.length == 16 && verifierHash.length == 16) {
         if (password != null && password.length() != 0) {
            this.passwordBytes = ByteCodec.getInstance().getBytes(password);

            // Fills the 16-byte salt buffer made by the constructor; the length check above makes
            // it fit exactly.
            for(int index = 0; index < saltValue.length; ++index) {
               this.salt[index] = saltValue[index];
            }

            // Derive the key from the first five bytes of the password hash followed by the salt, repeated 16 times.
            StreamCipher keyCipher = this.cipher;
            byte[] passwordHash = ((HashAlgorithm)keyCipher.hash).computeHash(this.passwordBytes);
            byte[] seed = new byte[21];
            System.arraycopy(passwordHash, 0, seed, 0, 5);
            System.arraycopy(this.salt, 0, seed, 5, this.salt.length);
            byte[] repeated = new byte[336];

            for(int index = 0; index < 16; ++index) {
               System.arraycopy(seed, 0, repeated, index * 21, 21);
            }

            keyCipher.key = ((HashAlgorithm)keyCipher.hash).computeHash(repeated);
            StreamCipher verifyCipher = this.cipher;
            // Seeking to block 0 restarts the keystream under the new key, so the verifier is
            // decrypted from the keystream's first byte.
            verifyCipher.seek(0);
            byte[] decryptedVerifier = new byte[16];
            byte[] decryptedHash = new byte[16];
            ChartUtils.applyRc4Checked((CipherHandle)(verifyCipher.handle), encryptedVerifier, 0, 16, decryptedVerifier, 0, 16);
            byte[] computedHash = ((HashAlgorithm)verifyCipher.hash).computeHash(decryptedVerifier);
            // The hash is decrypted with the keystream bytes that follow the verifier's 16, so
            // these two decryptions must stay in this order.
            ChartUtils.applyRc4Checked((CipherHandle)(verifyCipher.handle), verifierHash, 0, 16, decryptedHash, 0, 16);

            // Only the first 16 bytes of the computed hash are compared. A mismatch returns false
            // and leaves verified as it was, but the key, salt and password bytes have already
            // been replaced.
            for(int index = 0; index < decryptedHash.length; ++index) {
               if (computedHash[index] != decryptedHash[index]) {
                  return false;
               }
            }

            this.encryptedVerifier = encryptedVerifier;
            this.verifierHash = verifierHash;
            this.verified = true;
            return true;
         } else {
            throw new IllegalArgumentException("The password could not be null or empty.");
         }
      } else {
         throw new IllegalArgumentException();
      }
   }

   public final byte[] readBytes(long position, byte[] source, int length) {
      // The length must be positive and fit in source, or IllegalArgumentException is thrown.
      // source[0] is taken to sit at stream position position.
      if (length > 0 && 0 + length <= source.length) {
         byte[] result = new byte[length];
         Chunk2 chunk = this.chunk;
         short start = (short)0;
         chunk.data = source;
         chunk.offset = start;
         // Because offset starts at 0, count + offset is always the absolute stream position of
         // the next byte, and every later step relies on that sum.
         chunk.count = (int)position - chunk.offset;
         if (this.verified) {
            long target = (long)(chunk.count + start);
            if (this.totalLength != target) {
               if (target != this.totalLength) {
                  int previousBlock = (int)(this.totalLength / (long)this.blockSize);
                  short previousOffset = (short)((int)(this.totalLength % (long)this.blockSize));
                  int targetBlock = (int)(target / (long)this.blockSize);
                  short targetOffset = (short)((int)(target % (long)this.blockSize));
                  // Moving to another block, or backwards within one, restarts the keystream at
                  // the target block's start; moving forward in the same block only skips the gap.
                  // With blockSize 1024, going from 1500 to 1600 skips 100 bytes, while going to
                  // 1400 seeks block 1 and skips 376.
                  if (targetBlock != previousBlock || targetOffset < previousOffset) {
                     this.cipher.seek(targetBlock);
                     previousOffset = 0;
                  }

                  // Advance the keystream up to the target offset inside the block.
                  if (targetOffset > previousOffset) {
                     StreamCipher skipCipher = this.cipher;
                     int remaining = targetOffset - previousOffset;
                     byte[] scratch = new byte[1024];
                     boolean ok = true;

                     // Discards keystream in chunks of up to 1024 bytes and stops early if the
                     // keystream call does not return 1.
                     while(ok && remaining != 0) {
                        int count = Math.min(remaining, 1024);
                        ok = ChartUtils.applyRc4Checked((CipherHandle)(skipCipher.handle), scratch, 0, count, scratch, 0, count) == 1;
                        remaining -= count;
                     }
                  }
               }

               this.totalLength = target;
            }

            Chunk2 current = this.chunk;
            int written = 0;
            int step;

            for(int left = length; left > 0; left -= step) {
               int size = this.blockSize;
               // Each step stops at the next block boundary. With blockSize 1024, position 1000
               // and length 50, the first step is 24 bytes and the second 26.
               step = (short)Math.min(left, (short)(size - (short)((int)((long)(current.count + current.offset) % (long)size))));

               for(int index = 0; index < step; ++index) {
                  result[written + index] = current.data[current.offset + index];
               }

               current.offset += step;
               ChartUtils.applyRc4Checked((CipherHandle)(this.cipher.handle), result, written, step, result, written, step);
               // Reaching a boundary rekeys for the next block, so the following step starts that
               // block's keystream fresh.
               if ((short)((int)((long)(current.count + current.offset) % (long)this.blockSize)) == 0) {
                  this.cipher.seek((int)((long)(current.count + current.offset) / (long)this.blockSize));
               }

               written += step;
            }

            // Records where the keystream now stands, so a read that continues from this position
            // skips nothing.
            this.totalLength = (long)(this.chunk.count + this.chunk.offset);
         } else {
            for(int index = 0; index < length; ++index) {
               result[0 + index] = chunk.data[chunk.offset + index];
            }

            chunk.offset += length;
         }

         return result;
      } else {
         throw new IllegalArgumentException();
      }
   }

   public EncryptedStream(int blockSize) {
      this.chunk = new Chunk2();
      this.cipher = new StreamCipher();
      this.salt = new byte[16];
      this.blockSize = blockSize;
   }

   public EncryptedStream(String password, byte[] saltValue, byte[] encryptedVerifier, byte[] verifierHash) {
      // Uses 1024-byte blocks. A wrong password throws WorkbookException with code 8 instead of
      // leaving an unverified stream.
      this(1024);
      if (!this.verifyPassword(password, saltValue, encryptedVerifier, verifierHash)) {
         throw new WorkbookException("Invalid pass word.", 8);
      }
   }
}
