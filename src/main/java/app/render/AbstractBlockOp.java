/*
 * Measurable operation that holds an index, a position and a cursor; reset sets done, which
 * isValid then reports.
 */
package app.render;

public abstract class AbstractBlockOp implements Measurable {
  @Override
  public void attach (ScriptCursor formula) {
    // Copies the given cursor's row and column into the held one, unless it is that same cursor.
    if (formula != block) {
      block.row = formula.row;
      block.column = formula.column;
    }
  }
  @Override
  public final int getIndex () {return 13;}
  @Override
  public final void reset () {done = true;}
  @Override
  public final boolean isValid () {return done;}
  public final int index,
    position;
  public final ScriptCursor block;
  public boolean done;
  public AbstractBlockOp (int index, int position, ScriptCursor block) {
    super();
    this.block = block;
    this.index = index;
    this.position = position;
    done = false;
  }
}
