package app.render;

public class CellList implements Coercible {
  public Formattable[] slots;
  public int count;

  // a negative capacity means the list may grow without limit
  public int capacity = -1;

  public final int lastIndexOf(Formattable value) {
    if (count <= 0) {
      return -1;
    }

    // Scanning runs backwards from the last filled slot, so the highest matching index is found
    // first; if nothing matches the loop ends with index at -1.
    int index = count;
    while (--index > -1) {
      if (slots[index].isSameAs(value)) {
        break;
      }
    }

    return index;
  }

  @Override
  public Formattable offer(ScriptCursor context, Formattable value, boolean asText) {
    Formattable v = value.getPrevious(context);
    // A value already held is skipped, so the list never holds duplicates by isSameAs.
    if (lastIndexOf(v) > -1) {
      return null;
    }

    int size = slots.length;
    if (count == size) {
      int max = capacity;
      // Growth doubles the array, e.g. 8 slots become 16, but a non-negative capacity caps it,
      // e.g. capacity 12 gives 12; it always grows by at least one slot so the write below fits.
      size <<= 1;
      if (max >= 0) {
        size = Math.max(Math.min(size, max), count + 1);
      }
      Formattable[] ret = new Formattable[size];
      System.arraycopy(slots, 0, ret, 0, count);
      slots = ret;
    }
    slots[count++] = v;
    return null;
  }

  public ArrayValue2 newIterator(boolean ordered) {
    // The iterator wraps the whole slots array but is bounded by count, so unused trailing slots
    // are not visited.
    return new ArrayValue2(new ArrayValue(slots), 
                           ordered, 0, count, 0, 1, NumberValue.ZERO);
  }

  @Override
  public final Formattable offerIndexed(Formattable value, ScriptCursor context, boolean asText, int position) {
    return offer(context, value, asText);
  }

  @Override
  public final boolean accepts(Formattable value, boolean asText) {
    return lastIndexOf(value) > -1;
  }

  @Override
  public final Formattable getResult() {
    return newIterator(true);
  }
}
