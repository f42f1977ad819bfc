package app.render;

import data.ByteBlock;
import input.ByteSource;
import java.io.IOException;

/**
 * Reads length-prefixed integers into a shared buffer and, as a filter, records the start of rows
 * whose index is 5 while counting every row it tests.
 */
public final class VarIntReader implements ValueFilter {
  public Object buffer;
  public int index;
  private int matched;
  public VarIntReader (int type) {
    // Only type 2 allocates a read buffer.
    if (type != 2) return;
    buffer = new ByteBlock(8);
  }
  @Override
  public final boolean test (AbstractStore table, int row) {
    // The counter advances for every tested row, matched or not, so it also counts rejected rows.
    index++;
    if (table.getIndex(row) != 5) return false;
    ((int[])buffer)[matched++] = table.getStart(row);
    return true;
  }
  /*
    The position of the highest set bit in the first byte gives the number of
    bytes that follow; the remaining bits and those bytes form a big-endian value.
  */
  public final long readVarInt (ByteSource buf) throws IOException {
    int x, n = 0, signBit = 0;
    long y;
    buf.read(0, 1, false, ((ByteBlock)buffer).bytes);
    y = ((ByteBlock)buffer).bytes[0] & 0xff;
    // A zero first byte has no length bit; Long.MIN_VALUE marks that case.
    if (y == 0) return Long.MIN_VALUE;
    // Example: first byte 0x21 has its highest set bit at 0x20, so n is 2 and two more bytes
    // follow.
    for (x = 128; (y & x) == 0; x >>= 1) n++;
    y &= ~x;
    buf.read(1, n, false, ((ByteBlock)buffer).bytes);
    while (signBit < n) y = (y << 8) + (((ByteBlock)buffer).bytes[++signBit] & 0xff);
    // The position moves past the prefix byte and the n bytes that follow it.
    index += n + 1;
    return y;
  }
}
