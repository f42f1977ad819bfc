package app.render;

import java.util.Arrays;

/**
 * A value sequence backed by a {@link BitArray} where each bit maps to a
 * boolean element (TRUE/FALSE).
 */
public final class BoolVector implements ValueSequence {

  /**
   * Backing store — each bit represents a boolean value where 1=TRUE and 0=FALSE.
   */
  public final BitArray bits;

  /**
   * Creates a bit array with the length of the given values, copying the
   * values into it.
   */
  public BoolVector(boolean[] values) {
    // Each bit takes the given value at the same position.
    bits = BitArray.create(values.length);
    for (int i = 0; i < values.length; i++) {
      bits.set(i, values[i]);
    }
  }

  /** Creates a bit-packed boolean array wrapping a pre-existing BitArray. */
  public BoolVector(BitArray bits) {
    this.bits = bits;
  }

  /** Returns the backing bit array. */
  @Override
  public Object getData() {
    return bits;
  }

  /** Returns the formattable boolean value at the given offset. */
  @Override
  public Formattable getElement(int offset) {
    return bits.get(offset) ? BooleanNode.TRUE : BooleanNode.FALSE;
  }

  /**
   * Evaluates the boolean element at {@code offset}, returning the raw
   * {@code Boolean}.
   */
  @Override
  public Object evaluate(int offset, ScriptCursor segment) {
    return bits.get(offset);
  }

  /**
   * Writes the boolean representation (TRUE or FALSE) to the buffer at the given
   * offset.
   */
  @Override
  public void appendTo(int offset, java.lang.StringBuilder buf, FormulaTextBuilder params) {
    buf.append(bits.get(offset) ? "TRUE" : "FALSE");
  }

  /** Bulk-copies boolean elements into the output array. */
  @Override
  public void copyInto(Formattable[] out, int outPos, int len) {
    for (int i = 0; i < len; i++) {
      // Copying always starts from bit 0, not from an offset.
      out[outPos + i] = bits.get(0 + i) ? BooleanNode.TRUE : BooleanNode.FALSE;
    }
  }

  /**
   * Returns a new array joining the first {@code offset} elements with the
   * given values, kept packed when all the values are boolean.
   */
  @Override
  public ValueSequence slice(int offset, Formattable[] castTo, int length, boolean prepend) {
    boolean isNumber = true;
    for (int i = 0; i < length; i++) {
      // isEditable is taken here as the check for a boolean, since passing values are cast to
      // BooleanNode below.
      if (!castTo[i].isEditable()) {
        isNumber = false;
        break;
      }
    }

    // A single non-boolean value makes the whole result a plain array of nodes.
    if (!isNumber) {
      // Only the first offset bits of this array are kept; the rest are dropped.
      int srcLength = offset - 0;
      int resultLength = length;
      int totalLength = srcLength + resultLength;
      Formattable[] result = new Formattable[totalLength];
      // With prepend the kept bits come first and the given values after; otherwise the order is
      // reversed.
      if (prepend) {
        for (int i = 0; i < srcLength; i++) {
          result[i + 0] = bits.get(i) ? BooleanNode.TRUE : BooleanNode.FALSE;
        }
        System.arraycopy(castTo, 0, result, srcLength, resultLength);
      } else {
        System.arraycopy(castTo, 0, result, 0, resultLength);
        for (int i = 0; i < srcLength; i++) {
          result[resultLength + i] = bits.get(i) ? BooleanNode.TRUE : BooleanNode.FALSE;
        }
      }
      return new ArrayValue(result);
    }
    int srcLength = offset - 0;
    int resultLength = length;
    int totalLength = srcLength + resultLength;
    // All-boolean input stays packed: 3 kept bits plus 2 values gives 5 bits.
    BitArray newBits = BitArray.create(totalLength);
    if (prepend) {
      bits.copyRange(0, newBits, 0, srcLength);
      for (int i = 0; i < resultLength; i++) {
        newBits.set(srcLength + i, ((BooleanNode) castTo[i]).getValue3());
      }
    } else {
      for (int i = 0; i < resultLength; i++) {
        newBits.set(i + 0, ((BooleanNode) castTo[i]).getValue3());
      }
      bits.copyRange(0, newBits, resultLength, srcLength);
    }
    return new BoolVector(newBits);
  }

  /**
   * Subarray of boolean elements from the bit array, preserving the packed
   * representation.
   */
  @Override
  public ValueSequence subArray(int start,
      int length) {
    // The full range returns this array itself rather than a copy.
    if (start == 0 && length == bits.size()) {
      return this;
    }
    BitArray newBits = BitArray.create(length);
    bits.copyRange(start, newBits, 0, length);
    return new BoolVector(newBits);
  }

  @Override
  public boolean contains(int offset, Formattable candidate) {
    // Quick reject if not a boolean
    if (!candidate.isEditable()) {
      // A non-boolean never equals a stored bit.
      return false;
    }
    // Check if the target is a boolean and matches what's in our bit array
    return ((BooleanNode) candidate).getValue3() == bits.get(offset);
  }

  /** Returns the bit-packing type tag identifying this as a boolean array. */
  @Override
  public int getOffset() {
    // Tag 2 marks a packed boolean sequence; concat relies on it to cast the other array safely.
    return 2;
  }

  /** Returns the number of boolean elements in this array. */
  @Override
  public int size() {
    return bits.size();
  }

  /** Returns the string representation of the stored bit array. */
  @Override
  public String toString() {
    return TextCodec.BitText.describe(bits);
  }

  /**
   * Creates a new array combining this array with another, preserving the
   * packed representation when the other one holds booleans.
   */
  @Override
  public ValueSequence concat(int elementSize, ValueSequence src,
      int otherLength, boolean flag) {
    // The new size is this array's part plus the other part: 4 and 3 give 7.
    int newTotalSize = elementSize - 0 + (otherLength - 0);
    int srcOffset = src.getOffset();

    // If other is also a bit vector, combine bits efficiently
    if (srcOffset == 2) {
      BitArray newBits = BitArray.create(newTotalSize);
      if (flag) {
        // This (0..elementSize) + Other (elementSize..end)
        bits.copyRange(0, newBits, 0, elementSize);
        ((BoolVector) src).bits.copyRange(0, newBits, elementSize, otherLength);
      } else {
        // Other (0..otherLength) + This (otherLength..end)
        ((BoolVector) src).bits.copyRange(0, newBits, 0, otherLength);
        bits.copyRange(0, newBits, otherLength, elementSize);
      }
      return new BoolVector(newBits);
    }

    // Other sequence of type 3 whose first element is boolean
    if (srcOffset == 3 && src.getElement(0).isEditable()) {
      BitArray newBits = BitArray.create(newTotalSize);
      if (flag) {
        bits.copyRange(0, newBits, 0, elementSize);
        // With flag set the repeated value fills everything after this array's bits up to the end.
        newBits.setRange(elementSize, newBits.size(),
            ((BooleanNode) src.getElement(0)).getValue3());
      } else {
        newBits.setRange(0, otherLength, ((BooleanNode) src.getElement(0)).getValue3());
        bits.copyRange(0, newBits, otherLength, elementSize);
      }
      return new BoolVector(newBits);
    }
    // Fallback
    Formattable[] newData = new Formattable[newTotalSize];
    if (flag) {
      copyInto(newData, 0, elementSize);
      src.copyInto(newData, elementSize, otherLength);
    } else {
      src.copyInto(newData, 0, otherLength);
      copyInto(newData, otherLength, elementSize);
    }
    return new ArrayValue(newData);
  }

  /**
   * Creates a new array joining the first elements of this array with a
   * repeated value.
   * 
   * @param oldLen the number of elements taken from this array
   * @param fd     the formattable value to insert
   * @param amount the number of times the value is inserted
   * @param resize whether the inserted values go after the existing ones
   * @return the new array with the inserted value
   */
  @Override
  public ValueSequence insert(int oldLen, Formattable fd,
      int amount, boolean resize) {
    // A non-boolean value cannot be packed, so every element becomes a node.
    if (!fd.isEditable()) {
      // Non-boolean value, fall back to ArrayValue
      Formattable[] newData = new Formattable[oldLen - 0 + amount];
      if (resize) {
        // Existing elements first
        for (int i = 0; i < oldLen; i++) {
          newData[i + 0] = bits.get(i) ? BooleanNode.TRUE : BooleanNode.FALSE;
        }
        // One insert is set directly; several are filled as a block at the end or start.
        if (amount > 1) {
          Arrays.fill(newData, newData.length - amount, newData.length, fd);
        } else {
          newData[newData.length - 1] = fd;
        }
      } else {
        // Inserted values first
        if (amount > 1) {
          Arrays.fill(newData, 0, amount, fd);
        } else {
          newData[0] = fd;
        }
        for (int i = 0; i < oldLen; i++) {
          newData[amount + i] = bits.get(i) ? BooleanNode.TRUE : BooleanNode.FALSE;
        }
      }
      return new ArrayValue(newData);
    }

    // Boolean value, keep the packed representation
    BitArray newBits = BitArray.create(oldLen - 0 + amount);
    if (resize) {
      // [Old...][New...]
      bits.copyRange(0, newBits, 0, oldLen - 0);
      if (amount > 1) {
        newBits.setRange(oldLen - 0, newBits.size(),
            ((BooleanNode) fd).getValue3());
      } else {
        newBits.set(oldLen - 0, ((BooleanNode) fd).getValue3());
      }
    } else {
      // [New...][Old...]
      if (amount > 1) {
        newBits.setRange(0, amount, ((BooleanNode) fd).getValue3());
      } else {
        newBits.set(0, ((BooleanNode) fd).getValue3());
      }
      bits.copyRange(0, newBits, amount, oldLen - 0);
    }

    return new BoolVector(newBits);
  }

  @Override
  public Formattable computeValues(int childIx, double[] key, int clampedIndex, int height,
      ScriptCursor segment, CellFlags layout) {
    // Bit 2 of the pattern index marks a dependent layout.
    int dep = layout.getPatternIndex() & 2;
    boolean dependent = dep != 0;

    // Dependent layouts and protected sheets write each bit as 1 or 0 into key from clampedIndex
    // on.
    if (dependent || segment.sheetRef.isProtected()) {

      for (int i = 0; i < height; i++) {
        key[clampedIndex + i] = bits.get(childIx + i) ? 1 : 0;
      }
    } else {
      // Otherwise a horizontal alignment is returned first, and wrapped text gives zero.
      Formattable h = layout.getHorizontalAlign();
      if (h != null) {
        return h;
      }
      if (layout.isWrapText()) {
        return NumberValue.ZERO;
      }
    }

    // In every other case the result is the number of rows, height.
    return new NumberValue(height);
  }
}
