/*
 * Base for a view over a single cell reference, in which one bounds value serves as both the first
 * and the last cell and is used for containment tests. Merged, locked and kind are fixed at
 * construction, while start, end and the sparse flag stay mutable.
 */
package app.render;

public abstract class BoundedRegion extends AbstractView {
  public final int kind;
  public final Formattable bounds;
  public int end;
  public final boolean fixed;
  public final boolean closed;
  public boolean flag;
  public int start;

  public BoundedRegion(int kind, Formattable ref, int startX, int lastX, boolean merged, boolean locked) {
    flag = false;
    this.kind = kind;
    bounds = ref;
    start = startX;
    end = lastX;
    fixed = merged;
    closed = locked;
  }

  @Override
  public final boolean isMerged() {
    return fixed;
  }

  @Override
  public final Formattable getFirstCell() {
    return bounds;
  }

  @Override
  public final Formattable getLastCell() {
    return bounds;
  }

  @Override
  public boolean containsCell(Formattable value) {
    return AbstractView.sameOrCovers(value, bounds);
  }

  @Override
  public final boolean isLocked() {
    return closed;
  }

  @Override
  public final int getLastColumnIndex() {
    // The kind passed to the constructor is reported as the last column index.
    return kind;
  }

  @Override
  public final boolean isEmpty2() {
    return flag;
  }

  @Override
  public final void setSparse(boolean sparse) {
    flag = sparse;
  }
}
