/*
 * Packs fifteen two-bit codes, each one of 32, 64 or 96, into a single int. A default sits at bits
 * 0-1 and is read by size, seven codes at bits 2, 6, ..., 26 are read by mapIndex, and seven at
 * bits 4, 8, ..., 28 are read by unmapIndex. Either constructor fills those fields, and indexes of
 * 7 or more share the last pair.
 */
package app.render;

public abstract class PackedWidthCodes implements LengthInfo {
    public final int codes;

    /**
     * 64 leaves the bits at 0, 96 writes 2 and 32 writes 1. Any other value writes nothing and
     * reads back as 64. The bits are ORed in, so the target field must be empty.
     */
    public static int packBits(int x, int bit, int existing) {
        int result = existing;
        if (x != 64) {
            if (x != 96) {
                if (x == 32) result |= 1 << bit;
            } else result |= 2 << bit;
        }
        return result;
    }

    public PackedWidthCodes(int dflt, int[] even, int[] odd) {
        int x = packBits(dflt, 0, 0);
        int exp = 2;
        int even0 = 64;
        int odd0 = 64;
        for (int i = 0; i < 7; i++) {
            // a missing entry repeats the previous code
            if (i < even.length) even0 = even[i];
            x = packBits(even0, exp, x);
            exp += 2;

            if (i < odd.length) odd0 = odd[i];
            x = packBits(odd0, exp, x);
            exp += 2;
        }
        this.codes = x;
    }

    public PackedWidthCodes(int primary, int hexDigits1, int hexDigits2) {
        int x = packBits(primary, 0, 0);
        for (int bit = 28; bit > 1; bit -= 4) {
            x = packBits(hexDigits1, bit - 2, packBits(hexDigits2, bit, x));
        }
        this.codes = x;
    }

    public final int unpackAt(int state) {
        int aCond = (this.codes & (3 << state)) >> state;

        if (aCond == 0) {
            return 64;
        } else if (aCond == 2) {
            return 96;
        } else return 32;
    }

    @Override
    public final int mapIndex(int index) {
        if (index >= 7) {
            index = 6;
        }
        return unpackAt(index * 4 + 2);
    }

    @Override
    public final int size() {

        return unpackAt(0);
    }

    @Override
    public final int unmapIndex(int index) {
        if (index >= 7) {
            index = 6;
        }
        return unpackAt(index * 4 + 4);
    }
}
