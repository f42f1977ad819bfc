package app.render;

import app.style.BorderPainter;

/**
 * Holds the value and the cached ranges of a node during evaluation.
 */
public final class EvalState {
  /**
   * Initalizes an empty data state instance.
   */
  public EvalState() {
  }
  /**
   * Initalizes a new data state with the specified values.
   * The <code>left</code> is stored into <code>leftCache</code> field,
   * the <code>right</code> is stored into <code>rightCache</code> field,
   * the <code>data</code> is stored into <code>value</code> field.
   */
  public EvalState(String left, String right, byte[] data) {
    // The String arguments are stored in Object fields that other methods cast to Series and
    // CachedNode.
    this.value = data;
    this.leftCache = left;
    this.rightCache = right;
  }
  /**
   * First cached range of the node.
   */
  public Object leftCache;
  /**
   * Second cached range of the node.
   */
  public Object rightCache;
  /**
   * Current value of the node.
   */
  public Object value;
  
  /**
   * Stores the <code>range</code> as the node's current state,
   * wrapping it into a node array when the cursor spans several
   * rows and columns.
   *
   * @param frame
   *   supplies the evaluation mode and range sizes.
   * @param range
   *   the range to store.
   * @return
   *   the original range or its view.
   */
  public CellRangeView assignValue(ScriptCursor frame, CellRangeView range) {
    // Mode 1 caches only when the cursor spans more than one row, mode 2 only with more than one
    // column, and mode 3 always; every other case stores BorderPainter.EMPTY.
    switch (frame.mode) {
      case 1: {
        if (frame.anchor.rowCount() > 1) {
          // A blank range is replaced by a view before it is cached.
          if (range.isBlank()) {
            range = ArrayFormulaOps.createView(frame, range);
          }
          if (frame.anchor.columnCount() > 1) {
            // The NodeArray is created once and reused on later calls; its flag is false for mode
            // 1 and true for mode 2.
            if (this.leftCache == null) {
              this.leftCache = new NodeArray(frame, false);
            }
            ((Series) this.leftCache).setFormat(frame, range);
          } else {
            this.leftCache = range;
          }
          return range;
        }
        break;
      }
      case 2: {
        if (frame.anchor.columnCount() > 1) {
          if (range.isBlank()) {
            range = ArrayFormulaOps.createView(frame, range);
          }
          if (frame.anchor.rowCount() > 1) {
            if (this.leftCache == null) {
              this.leftCache = new NodeArray(frame, true);
            }
            ((Series) this.leftCache).setFormat(frame, range);
          } else {
            this.leftCache = range;
          }
          return range;
        }
        break;
      }
      case 3: {
        if (range.isBlank()) {
          range = ArrayFormulaOps.createView(frame, range);
        }
        this.leftCache = range;
        return range;
      }
    }
    this.leftCache = BorderPainter.EMPTY;
    return range;
  }
  /**
   * Resets fields.
   */
  public void clear() {
    this.value = null;
    this.leftCache = null;
    this.rightCache = null;
  }
  /**
   * Refreshes the cached ranges of this instance.
   */
  public void update(ScriptCursor frame) {
    // When getSubset returns a different object, it replaces leftCache and is marked changed
    // before the refresh.
    if (this.leftCache != null) {
      Series snapshot = (Series) this.leftCache;
      Series allRows = snapshot.getSubset(frame);
      if (this.leftCache != allRows) {
        allRows.setSparse(true);
        this.leftCache = allRows;
      }
      ((Series) this.leftCache).reset(frame);
    }
    if (this.rightCache != null) {
      ((Series) this.rightCache).reset(frame);
    }
  }
  /**
   * Clones this instance.
   *
   * @return
   *   a new state sharing the cached ranges.
   */
  public EvalState copy() {
    // The copy shares the cached ranges, so clearing their changed flags also affects this
    // instance.
    EvalState result = new EvalState();
    if (this.value != null) {
      // The value is not shared; the copy holds the result of getParent.
      result.value = ((Formattable) this.value).getParent();
    }
    if (this.leftCache != null) {
      ((Series) this.leftCache).setSparse(false);
      result.leftCache = this.leftCache;
    }
    if (this.rightCache != null) {
      ((Series) this.rightCache).setSparse(false);
      result.rightCache = this.rightCache;
    }
    return result;
  }
  /**
   * Marks the cached ranges changed.
   */
  public void markDirty() {
    // leftCache must be a Series and rightCache a CachedNode, or the casts fail.
    if (this.leftCache != null) {
      ((Series) this.leftCache).setSparse(true);
    }
    if (this.rightCache != null) {
      ((Series) this.rightCache).setSparse(true);
    }
  }
}
