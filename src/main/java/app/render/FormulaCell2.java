/*
 * Block operation that reuses one binary node whose right operand is replaced on each call. The
 * left operand stays pending until first use, when it becomes its getPrevious value for the block
 * and is normalized if blank. attach resets it to the shared source when that source is not
 * selected. copyWith builds a fresh instance carrying either the pending operand or the shared
 * source.
 */
package app.render;

public final class FormulaCell2 extends AbstractBlockOp implements Condition {
  public final BinaryNode state;
  public final Value sharedSource;
  public boolean pending;

  public FormulaCell2(ScriptCursor block, BinaryNode tightOp, int index, int opCode, Value tight) {
    super(index, opCode, block);
    this.sharedSource = (Value) tightOp.left;
    this.state = tightOp.newInstance();
    this.state.left = tight;
    this.state.right = BlankValue.INSTANCE;
    this.pending = true;
  }

  public final Measurable copyWith(ScriptCursor block) {
    if (block == null) {
      // A null block means the copy keeps this one's block.
      block = this.block;
    }
    FormulaCell2 formula = this;
    BinaryNode state = formula.state;
    BinaryNode source = state.newInstance();
    source.left = formula.sharedSource;
    // A pending copy keeps the unresolved left operand; a resolved one starts again from
    // sharedSource.
    formula = new FormulaCell2(block, source, formula.index, formula.position, formula.pending ? (Value) state.left : formula.sharedSource);
    return (Measurable)formula;
  }

  public final Value apply(Value node) {
    // Once done, each call returns a new node, so the shared state stays unchanged.
    if (this.done) {
      BinaryNode copy = this.state.newInstance();
      copy.left = this.state.left;
      copy.right = node;
      return copy;
    } else {
      if (this.pending) {
        this.pending = false;
        this.state.left = this.state.left.getPrevious(this.block);
        if (this.state.left.isBlank()) {
          BinaryNode state = this.state;
          ((MutableNode)state.left).normalize();
        }
      }

      this.state.right = node;
      // The cache is cleared because the right operand just changed.
      this.state.cache = null;
      return this.state;
    }
  }

  public final void attach(ScriptCursor block) {
    super.attach(block);
    if (this.sharedSource != null) {
      if (!this.sharedSource.isSelected()) {
        this.state.left = this.sharedSource;
        this.pending = true;
      }
    }

  }

  public final Value applyWith(Value value, boolean strict) {
    if (strict) {
      // In strict mode, values inside the block give null.
      if (value.isChildOf(this.block, true)) {
        return null;
      }
    } else if (this.done && value.isChildOf(this.block, true)) {
      BinaryNode copy = this.state.newInstance();
      copy.left = this.state.left;
      copy.right = value;
      return copy;
    }

    if (this.pending) {
      this.pending = false;
      this.state.left = this.state.left.getPrevious(this.block);
      if (this.state.left.isBlank()) {
        ((MutableNode)this.state.left).normalize();
      }
    }

    this.state.right = value;
    this.state.cache = null;
    Value result = (Value) this.state.getChild(this.block);
    // A hidden zero result is replaced by the shared ZERO constant.
    if (result.isHidden() && ((NumberValue)result).isZero()) {
      return NumberValue.ZERO;
    } else {
      return result;
    }
  }
}
