/*
 * Evaluates the six comparison operators of a formula between two operands. Each nested subclass
 * supplies its symbol, its code and a matches predicate over a three-way result cc. The shared
 * resolveOperands evaluates the left operand, then the right, and returns the first one whose
 * isText holds. Otherwise it turns the pair into cc and lets matches pick BooleanNode.TRUE or
 * FALSE. The equal and not-equal subclasses replace that path with e_2.formulaEquals, and several
 * mixed-type pairs give a different cc depending on CompareOptions.isLenient for the cursor.
 */
package app.render;

import android.support.v4.media.e_2;
import app.util.StringUtil;

/**
 * Comparison operator node.
 */
public abstract class ComparisonOperator extends BinaryNode {
  /**
   * Equal operator node.
   */
  public static final class EqualOperator extends ComparisonOperator {
    public BinaryNode newInstance() {
      return new EqualOperator();
    }
    public byte getCode() {
      return 11;
    }
    public void appendOperator(StringBuilder sb) {
      sb.append("=");
    }
    public String getSymbol() {
      return ("" + '=');
    }
    public Formattable resolveOperands(ScriptCursor frame) {
      Formattable v1 = this.left.getPrevious(frame);
      // An error left operand is returned as the result and the right operand is never evaluated.
      if (v1.isText()) {
        return v1;
      }
      Formattable v2 = this.right.getPrevious(frame);
      if (v2.isText()) {
        return v2;
      }
      // Overrides the base ordering and decides equality only through e_2.formulaEquals, so mixed-type rules
      // below do not apply to "=".
      return (e_2.formulaEquals(v1, v2, frame))? BooleanNode.TRUE : BooleanNode.FALSE;
    }
    /**
     * This class's own resolveOperands never calls it, since it decides through formulaEquals; it
     * accepts only a cc of zero.
     */
    public boolean matches(int cc) {
      return (cc == 0);
    }
  }
  /**
   * Not equal operator node.
   */
  public static final class NotEqualOperator extends ComparisonOperator {
    public BinaryNode newInstance() {
      return new NotEqualOperator();
    }
    public byte getCode() {
      return 14;
    }
    public void appendOperator(StringBuilder sb) {
      sb.append("<>");
    }
    public String getSymbol() {
      return "<>";
    }
    public Formattable resolveOperands(ScriptCursor frame) {
      Formattable v1 = this.left.getPrevious(frame);
      if (v1.isText()) {
        return v1;
      }
      Formattable v2 = this.right.getPrevious(frame);
      if (v2.isText()) {
        return v2;
      }
      // Negates formulaEquals, so every pair that "=" calls equal gives FALSE here, and the base
      // type ordering is not consulted.
      return (e_2.formulaEquals(v1, v2, frame))? BooleanNode.FALSE : BooleanNode.TRUE;
    }
    /**
     * Overrides the base rule, which holds only for EqualOperator, so isEquality is true for both
     * "=" and "<>".
     */
    public boolean isEquality() {
      return true;
    }
    public boolean matches(int cc) {
      return (cc != 0);
    }
  }
  /**
   * Less than operator node.
   */
  public static final class LessThanOperator extends ComparisonOperator {
    public BinaryNode newInstance() {
      return new LessThanOperator();
    }
    public byte getCode() {
      return 9;
    }
    public void appendOperator(StringBuilder sb) {
      sb.append("<");
    }
    public String getSymbol() {
      return "<";
    }
    public boolean matches(int cc) {
      return (cc < 0);
    }
  }
  /**
   * Less than or equal operator node.
   */
  public static final class LessOrEqualOperator extends ComparisonOperator {
    public BinaryNode newInstance() {
      return new LessOrEqualOperator();
    }
    public byte getCode() {
      return 10;
    }
    public void appendOperator(StringBuilder sb) {
      sb.append("<=");
    }
    public String getSymbol() {
      return "<=";
    }
    public boolean matches(int cc) {
      return (cc <= 0);
    }
  }
  /**
   * Greater than operator node.
   */
  public static final class GreaterThanOperator extends ComparisonOperator {
    public BinaryNode newInstance() {
      return new GreaterThanOperator();
    }
    public byte getCode() {
      return 13;
    }
    public void appendOperator(StringBuilder sb) {
      sb.append(">");
    }
    public String getSymbol() {
      return ">";
    }
    public boolean matches(int cc) {
      return (cc > 0);
    }
  }
  /**
   * Greater or equal operator node.
   */
  public static final class GreaterOrEqualOperator extends ComparisonOperator {
    public BinaryNode newInstance() {
      return new GreaterOrEqualOperator();
    }
    public byte getCode() {
      return 12;
    }
    public void appendOperator(StringBuilder sb) {
      sb.append(">=");
    }
    public String getSymbol() {
      return ">=";
    }
    public boolean matches(int cc) {
      return (cc >= 0);
    }
  }
  /**
   * Tests the runtime class, so it holds for EqualOperator; a subclass that overrides it, such as
   * NotEqualOperator, decides for itself.
   */
  public boolean isEquality() {
    return (this instanceof EqualOperator);
  }
  /**
   * Used by "<", "<=", ">" and ">=": cc is negative when the left operand orders before the right,
   * zero when they are equal and positive when it orders after, and matches maps cc to TRUE or
   * FALSE.
   */
  public Formattable resolveOperands(ScriptCursor frame) {
    Formattable v1 = this.left.getPrevious(frame);
    if (v1.isText()) {
      return v1;
    }
    Formattable v2 = this.right.getPrevious(frame);
    if (v2.isText()) {
      return v2;
    }
    // Compares the operands by their value types; unmatched type pairs count as lower.
    int cc = -1;
    // The same object on both sides is equal without any look at its type.
    if (v1 == v2) {
      cc = 0;
    } else {
      // Dispatches on the right operand's type, then the left's: type 1 is read as NumberValue, 2
      // as MutableNode, 3 as BooleanNode. Pairs not listed keep -1, so "<" and "<=" hold and the
      // rest fail.
      switch (v2.getIndex2()) {
        case 1: {
          // The right operand is a number, so the left operand is placed against n2 according to
          // the left operand's own type.
          double n2 = ((NumberValue) v2).value;
          switch (v1.getIndex2()) {
            case 1: {
              double n1 = ((NumberValue) v1).value;
              // Values that e_2.nearlyEqual accepts count as equal; otherwise cc becomes 1 only
              // when n1 > n2 and stays -1 when n1 < n2.
              if (e_2.nearlyEqual(n1, n2)) {
                cc = 0;
              } else if (n1 > n2) {
                cc = 1;
              }
              break;
            }
            case 2: {
              // Text against a number: strict mode puts text above every number, while lenient
              // mode weighs the text as zero, so n2 = 5 leaves cc at -1, n2 = -5 gives 1, and n2
              // within ±Double.MIN_VALUE gives 0.
              if (!CompareOptions.isLenient(frame)) {
                cc = 1;
              } else if (n2 < Double.MIN_VALUE && n2 > -Double.MIN_VALUE) {
                cc = 0;
              } else if (n2 < 0.0) {
                cc = 1;
              }
              break;
            }
            case 3: {
              // Strict mode puts a boolean above every number; lenient mode reads TRUE as 1.0 and
              // FALSE as 0.0, so TRUE against 0.5 gives cc 1.
              if (!CompareOptions.isLenient(frame)) {
                cc = 1;
                break;
              }
              double n1 = ((BooleanNode) v1).getValue3()? 1.0 : 0.0;
              if (e_2.nearlyEqual(n1, n2)) {
                cc = 0;
              } else if (n1 > n2) {
                cc = 1;
              }
              break;
            }
            case 5: {
              // A type-5 left operand is weighed as zero in both modes, with the same sign rules
              // as text in lenient mode.
              if (n2 < Double.MIN_VALUE && n2 > -Double.MIN_VALUE) {
                cc = 0;
              } else if (n2 < 0.0) {
                cc = 1;
              }
              break;
            }
          }
          break;
        }
        case 2: {
          String s2 = ((MutableNode) v2).text;
          switch (v1.getIndex2()) {
            case 1: {
              if (CompareOptions.isLenient(frame)) {
                // A number against text: lenient mode uses the number's sign, as if the text were
                // zero, while strict mode keeps -1 and so places numbers below text.
                cc = ((NumberValue) v1).signum();
              }
              break;
            }
            case 2: {
              // Text against text takes its order directly from StringUtil.compare.
              cc = StringUtil.compare(((MutableNode) v1).text, s2, true);
              break;
            }
            case 3: {
              // A boolean orders above text, except that lenient mode makes FALSE equal to it.
              cc = (CompareOptions.isLenient(frame) && !((BooleanNode) v1).getValue3())? 0 : 1;
              break;
            }
            case 5: {
              // Type 5 equals empty text in both modes and any text in lenient mode; otherwise it
              // stays below.
              if ("".equals(s2) || CompareOptions.isLenient(frame)) {
                cc = 0;
              }
              break;
            }
          }
          break;
        }
        case 3: {
          boolean b2 = ((BooleanNode) v2).getValue3();
          switch (v1.getIndex2()) {
            case 1: {
              if (CompareOptions.isLenient(frame)) {
                NumberValue number = (NumberValue) v1;
                // Lenient mode only: FALSE is weighed as zero, so the number's sign decides; TRUE
                // is weighed as 1.0, so 2.0 against TRUE gives cc 1 and 0.5 gives -1.
                if (!b2) {
                  cc = number.signum();
                } else if (e_2.nearlyEqual(number.value, 1.0)) {
                  cc = 0;
                } else if (number.value > 1.0) {
                  cc = 1;
                }
              }
              break;
            }
            case 2: {
              // Text equals FALSE in lenient mode; in every other case text stays below a boolean.
              if (CompareOptions.isLenient(frame) && !b2) {
                cc = 0;
              }
              break;
            }
            case 3: {
              boolean b1 = ((BooleanNode) v1).getValue3();
              // FALSE orders before TRUE.
              if (b1 == b2) {
                cc = 0;
              } else if (b1) {
                cc = 1;
              }
              break;
            }
            case 5: {
              // Type 5 equals FALSE and orders below TRUE.
              if (!b2) {
                cc = 0;
              }
              break;
            }
          }
          break;
        }
        case 5: {
          switch (v1.getIndex2()) {
            case 1: {
              // The right operand is type 5 and is weighed as zero: a number gives its sign, and a
              // boolean gives 1 for TRUE and 0 for FALSE.
              cc = ((NumberValue) v1).signum();
              break;
            }
            case 2: {
              // Text orders above type 5 only when it is not empty and the mode is strict;
              // otherwise the two are equal.
              cc = (!((MutableNode) v1).isEmpty() && !CompareOptions.isLenient(frame))? 1 : 0;
              break;
            }
            case 3: {
              cc = ((BooleanNode) v1).getValue3()? 1 : 0;
              break;
            }
            case 5: {
              cc = 0;
              break;
            }
            default: {
              // Any other left type orders above type 5; right types with no case in the outer
              // switch leave cc at -1.
              cc = 1;
              break;
            }
          }
          break;
        }
      }
    }
    return (matches(cc))? BooleanNode.TRUE : BooleanNode.FALSE;
  }
  /**
   * Determines if the specified result is accepted.
   *
   * @param cc
   *   negative if lower, positive if greater, 0 if equal.
   */
  public abstract boolean matches(int cc);
}
