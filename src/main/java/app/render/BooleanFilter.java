/*
 * Operand of kind 5 whose test depends on the literal flags it inherits. A null-literal filter
 * accepts the blank singleton, and an empty blank node unless allowEmpty is set. A boolean-literal
 * filter accepts exactly the values the null-literal branch rejects. A filter that is neither
 * accepts nothing.
 */
package app.render;

public final class BooleanFilter extends Operand {
  public BooleanFilter(ComparisonOperator operator, boolean allowEmpty) {
    super(operator, allowEmpty);
  }

  public final int indexOf(Value tight) {
    return 0;
  }

  public final boolean matches(Value tight) {
    return true;
  }

  public final boolean canApply(ScriptCursor block, Value tight) {
    if (this.isNullLiteral) {
      // Any blank value other than the singleton is cast to MutableNode, so such values must be
      // MutableNode instances.
      return tight != BlankValue.INSTANCE && (this.allowEmpty || !tight.isBlank() || !((MutableNode)tight).isEmpty()) ? false : true;
    } else {
      // For values other than the blank singleton this is the exact complement of the null-literal
      // test.
      if (this.isBooleanLiteral) {
        if (tight == BlankValue.INSTANCE) {
          return false;
        }

        if (this.allowEmpty || !tight.isBlank() || !((MutableNode)tight).isEmpty()) {
          return true;
        }
      }

      return false;
    }
  }

  public final int getKind() {
    return 5;
  }

  /**
   * Gives the same answer as canApply for the same value, without needing a cursor.
   */
  public final boolean isNullable(Value value){
    if (this.isNullLiteral) {
      return value != BlankValue.INSTANCE && (this.allowEmpty || !value.isBlank() || !((MutableNode)value).isEmpty()) ? false : true;
    } else {
      if (this.isBooleanLiteral) {
        if (value == BlankValue.INSTANCE) {
          return false;
        }

        if (this.allowEmpty || !value.isBlank() || !((MutableNode)value).isEmpty()) {
          return true;
        }
      }

      return false;
    }
  }

  public final Value getResult() {
    return BlankValue.INSTANCE;
  }
}
