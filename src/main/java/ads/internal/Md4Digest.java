/*
 * Runs the MD4 block transform: each 64-byte block is split into sixteen little-endian words and
 * mixed into a four-word state through three rounds of sixteen steps. roundCh, roundMaj and
 * roundParity are the step functions of the three rounds, and each ends in a left rotation. The
 * state carries over between processBlock calls, so blocks must be passed whole and in message
 * order.
 */
package ads.internal;

public final class Md4Digest {
   public final byte[] buffer = new byte[64];
   /**
    * The four chaining words, updated in place by each processBlock.
    */
   public int[] state;
   /**
    * Scratch for the current block's sixteen words, rewritten at the start of every block.
    */
   public int[] words;
   public int bufferOffset;
   public long byteCount;

   public Md4Digest() {
      int[] initial = new int[4];
      this.state = initial;
      this.words = new int[16];
      this.bufferOffset = 0;
      this.byteCount = 0L;
      // These are the standard MD4 starting words, and every digest depends on them exactly.
      initial[0] = 1732584193;
      initial[1] = -271733879;
      initial[2] = -1732584194;
      initial[3] = 271733878;
   }

   /**
    * Round-one step: takes c where b has a bit set and d where it is clear, adds a and the message
    * word, then rotates left by shift; this round adds no constant.
    */
   public static int roundCh(int a, int b, int c, int d, int x, int shift) {
      int sum = a + (~b & d | c & b) + x;
      // The subtraction binds before the shifts, so this is a left rotation: with shift 3 the top
      // three bits move to the bottom.
      return sum >>> 32 - shift | sum << shift;
   }

   public static int roundMaj(int a, int b, int c, int d, int x, int shift) {
      // The value e_2.i returns for a, the majority of b, c and d, x and this round's constant is
      // rotated left by shift.
      int sum = androidx.appcompat.widget.e_2.i(a, b & (c | d) | c & d, x, 1518500249);
      return sum >>> 32 - shift | sum << shift;
   }

   /**
    * Same shape as roundMaj, but uses b ^ c ^ d and its own constant.
    */
   public static int roundParity(int a, int b, int c, int d, int x, int shift) {
      int sum = androidx.appcompat.widget.e_2.i(a, b ^ c ^ d, x, 1859775393);
      return sum >>> 32 - shift | sum << shift;
   }

   /**
    * block must hold at least 64 bytes from index 0; a shorter array throws
    * ArrayIndexOutOfBoundsException partway through the word reads.
    */
   public final void processBlock(byte[] block) {
      int i = 0;
      int offset = 0;
      // Read sixteen little-endian 32-bit words
      while (i < 16) {
         int[] words = this.words;
         int second = offset + 1;
         int byte0 = block[offset] & 0xff;
         int third = second + 1;
         int low = byte0 | (block[second] & 0xff) << 8;
         int fourth = third + 1;
         // Example: the bytes 01 02 03 04 become the word 0x04030201.
         words[i] = low | (block[third] & 0xff) << 16 | (block[fourth] & 0xff) << 24;
         i++;
         offset = fourth + 1;
      }
      int[] state = this.state;
      int a = state[0];
      int b = state[1];
      int c = state[2];
      int d = state[3];
      // Each step's result replaces the oldest register, so the arguments shift one place per
      // line. Round one takes the words in order, with shifts cycling 3, 7, 11, 19.
      int f0 = roundCh(a, b, c, d, this.words[0], 3);
      int f1 = roundCh(d, f0, b, c, this.words[1], 7);
      int f2 = roundCh(c, f1, f0, b, this.words[2], 11);
      int f3 = roundCh(b, f2, f1, f0, this.words[3], 19);
      int f4 = roundCh(f0, f3, f2, f1, this.words[4], 3);
      int f5 = roundCh(f1, f4, f3, f2, this.words[5], 7);
      int f6 = roundCh(f2, f5, f4, f3, this.words[6], 11);
      int f7 = roundCh(f3, f6, f5, f4, this.words[7], 19);
      int f8 = roundCh(f4, f7, f6, f5, this.words[8], 3);
      int f9 = roundCh(f5, f8, f7, f6, this.words[9], 7);
      int f10 = roundCh(f6, f9, f8, f7, this.words[10], 11);
      int f11 = roundCh(f7, f10, f9, f8, this.words[11], 19);
      int f12 = roundCh(f8, f11, f10, f9, this.words[12], 3);
      int f13 = roundCh(f9, f12, f11, f10, this.words[13], 7);
      int f14 = roundCh(f10, f13, f12, f11, this.words[14], 11);
      int f15 = roundCh(f11, f14, f13, f12, this.words[15], 19);
      // Round two reads the words by column, 0, 4, 8, 12, then 1, 5, 9, 13 and so on, with shifts
      // 3, 5, 9, 13.
      int g0 = roundMaj(f12, f15, f14, f13, this.words[0], 3);
      int g1 = roundMaj(f13, g0, f15, f14, this.words[4], 5);
      int g2 = roundMaj(f14, g1, g0, f15, this.words[8], 9);
      int g3 = roundMaj(f15, g2, g1, g0, this.words[12], 13);
      int g4 = roundMaj(g0, g3, g2, g1, this.words[1], 3);
      int g5 = roundMaj(g1, g4, g3, g2, this.words[5], 5);
      int g6 = roundMaj(g2, g5, g4, g3, this.words[9], 9);
      int g7 = roundMaj(g3, g6, g5, g4, this.words[13], 13);
      int g8 = roundMaj(g4, g7, g6, g5, this.words[2], 3);
      int g9 = roundMaj(g5, g8, g7, g6, this.words[6], 5);
      int g10 = roundMaj(g6, g9, g8, g7, this.words[10], 9);
      int g11 = roundMaj(g7, g10, g9, g8, this.words[14], 13);
      int g12 = roundMaj(g8, g11, g10, g9, this.words[3], 3);
      int g13 = roundMaj(g9, g12, g11, g10, this.words[7], 5);
      int g14 = roundMaj(g10, g13, g12, g11, this.words[11], 9);
      int g15 = roundMaj(g11, g14, g13, g12, this.words[15], 13);
      // Round three uses the word order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15, with
      // shifts 3, 9, 11, 15.
      int h0 = roundParity(g12, g15, g14, g13, this.words[0], 3);
      int h1 = roundParity(g13, h0, g15, g14, this.words[8], 9);
      int h2 = roundParity(g14, h1, h0, g15, this.words[4], 11);
      int h3 = roundParity(g15, h2, h1, h0, this.words[12], 15);
      int h4 = roundParity(h0, h3, h2, h1, this.words[2], 3);
      int h5 = roundParity(h1, h4, h3, h2, this.words[10], 9);
      int h6 = roundParity(h2, h5, h4, h3, this.words[6], 11);
      int h7 = roundParity(h3, h6, h5, h4, this.words[14], 15);
      int h8 = roundParity(h4, h7, h6, h5, this.words[1], 3);
      int h9 = roundParity(h5, h8, h7, h6, this.words[9], 9);
      int h10 = roundParity(h6, h9, h8, h7, this.words[5], 11);
      int h11 = roundParity(h7, h10, h9, h8, this.words[13], 15);
      int h12 = roundParity(h8, h11, h10, h9, this.words[3], 3);
      int h13 = roundParity(h9, h12, h11, h10, this.words[11], 9);
      int h14 = roundParity(h10, h13, h12, h11, this.words[7], 11);
      int h15 = roundParity(h11, h14, h13, h12, this.words[15], 15);
      int[] result = this.state;
      // The last four steps leave a in h12, d in h13, c in h14 and b in h15, which is why the
      // additions pair them out of order.
      result[0] += h12;
      result[1] += h15;
      result[2] += h14;
      result[3] += h13;
   }
}
