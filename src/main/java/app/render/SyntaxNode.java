/*
 * Base for formula nodes that wrap a single operand held in next: unary plus, minus, percent and
 * parentheses. Each pass (lookup, parseNext, parseWithOptions, next) recurses into the operand
 * first, replaces next with the operand's result and returns null as soon as the operand does.
 * After the operand has been parsed, parseNext writes this node's one-byte code into the
 * EncodedBlock, so the operator follows its operand's bytes. lookup wraps the operand's result in
 * the operator object from newEncoder. Subclasses differ only in code, encoder and text form.
 */
package app.render;

import app.util.StringCodec;
import pdf.EncodedBlock;

// Unary operator or parenthesis node wrapping a single operand.

public abstract class SyntaxNode implements SegmentNode {

  /**
   * The wrapped operand; matches sets it and every pass may replace it.
   */
  public SegmentNode next;

  @Override
  public abstract byte getCode();

  @Override
  public int getIndex() {
    // Default for operator nodes; ParenNode reports its operand's value instead.
    return 64;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    appendTo(sb);
    return StringCodec.asString(sb);
  }

  @Override
  public final boolean isComplete() {
    return false;
  }

  public abstract DelegatingExpression newEncoder();

  @Override
  public final boolean isEmpty() {
    // True once an operand has been attached, false before.
    return next != null;
  }

  @Override
  public final Formattable lookup(char [] formula, FormulaParser fp) {

    Formattable inner;
    // A null from the operand propagates, so no encoder is made for an incomplete operand.
    if ((inner = next.lookup(formula, fp)) == null) {
      return null;
    }
    DelegatingExpression encoder = newEncoder();
    encoder.inner = inner;
    return encoder;
  }

  @Override
  public abstract void appendTo(StringBuilder sb);

  @Override
  public SegmentNode parseNext(char [] formula, FormulaParser fp, EncodedBlock parts) {

    // Saves the caller's flags; unless they are exactly 0x60, the operand is parsed with flags
    // 0x40.
    int mask = fp.flags;
    if (mask != 0x60) {
      fp.flags = 0x40;
    }

    if ((next = next.parseNext(formula, fp, parts)) == null) {
      return null;
    }

    // The caller's flags are restored before this operator's byte is written after the operand's
    // bytes, at offset, which is then advanced.
    fp.flags = mask;

    ((byte []) parts.data) [parts.offset++] = getCode();
    return this;
  }

  @Override
  public final SegmentNode parseWithOptions(char [] formula, FormulaParser fp, EncodedBlock parts) {

    // Advances the offset by one byte for this node, the same width parseNext writes, without
    // writing anything.
    ++parts.offset;

    if ((next = next.parseWithOptions(formula, fp, parts)) == null) {
      return null;
    }

    return this;
  }

  @Override
  public final SegmentNode next(char [] formula, FormulaParser fp) {
    if ((next = next.next(formula, fp)) == null) {
      return null;
    }
    return this;
  }

  @Override
  public final boolean matches(SegmentNode next, FormulaParser fp) {

    // Any node is accepted as the operand: it is stored and the answer is always true.
    this.next = next;
    return true;
  }

  public static ParenNode newParenNode() {
    return new ParenNode();
  }

  public static PercentNode newPercentNode() {
    return new PercentNode();
  }

  // ----------------------------------

  public static final class PlusNode extends SyntaxNode {

    @Override
    public byte getCode() {
      // The byte parseNext writes for this operator.
      return 18;
    }

    @Override
    public DelegatingExpression newEncoder() {
      return new DelegatingExpression.PlusOperator(0);
    }

    @Override
    public void appendTo(StringBuilder sb) {
      sb.append('+');
      SegmentNode next = this.next;
      if (next != null) {
        next.appendTo(sb);
      }
    }

    @Override
    public void render(char [] formula, FormulaParser fp, StringBuilder sb) {
      // Unlike appendTo, render passes the formula text and parser on to the operand.
      sb.append("+");
      SegmentNode next = this.next;
      if (next != null) {
        next.render(formula, fp, sb);
      }
    }
  }

  // ----------------------------------

  public static final class MinusNode extends SyntaxNode {

    @Override
    public byte getCode() {
      return 19;
    }

    @Override
    public DelegatingExpression newEncoder() {
      return new DelegatingExpression.NegateOperator(0);
    }

    @Override
    public void appendTo(StringBuilder sb) {

      sb.append('-');
      SegmentNode next = this.next;
      if (next != null) {
        next.appendTo(sb);
      }
    }

    @Override
    public void render(char [] formula, FormulaParser fp, StringBuilder sb) {

      sb.append("-");
      SegmentNode next = this.next;
      if (next != null) {
        next.render(formula, fp, sb);
      }
    }
  }

  // ----------------------------------

  public static final class PercentNode extends SyntaxNode {

    @Override
    public byte getCode() {
      return 20;
    }

    @Override
    public DelegatingExpression newEncoder() {
      return new DelegatingExpression.PercentOperator(0);
    }

    @Override
    public void appendTo(StringBuilder sb) {

      SegmentNode next = this.next;
      if (next != null) {
        next.appendTo(sb);
      }
      // Percent is written after its operand, the other nodes before it.
      sb.append('%');
    }

    @Override
    public void render(char [] formula, FormulaParser fp, StringBuilder sb) {

      SegmentNode next = this.next;
      if (next != null) {
        next.render(formula, fp, sb);
      }
      sb.append('%');
    }
  }

  // ----------------------------------

  public static final class ParenNode extends SyntaxNode {

    @Override
    public byte getCode() {
      return 21;
    }

    @Override
    public int getIndex() {
      // Parentheses report the operand's value rather than the default 64.
      return next.getIndex();
    }

    @Override
    public DelegatingExpression newEncoder() {
      return new DelegatingExpression.ParenthesesOperator(0);
    }

    @Override
    public void appendTo(StringBuilder sb) {

      sb.append("(");
      SegmentNode next = this.next;
      if (next != null) {
        next.appendTo(sb);
      }
      sb.append(")");
    }

    @Override
    public SegmentNode parseNext(char [] formula, FormulaParser fp, EncodedBlock parts) {

      // Overrides the base parse: flags are neither changed nor restored, and code 21 is written
      // after the operand.
      if ((next = next.parseNext(formula, fp, parts)) == null) {
        return null;
      }

      ((byte []) parts.data) [parts.offset++] = 21;
      return this;
    }

    @Override
    public void render(char [] formula, FormulaParser fp, StringBuilder sb) {

      sb.append("(");
      SegmentNode next = this.next;
      if (next != null) {
        next.render(formula, fp, sb);
      }
      sb.append(")");
    }
  }
}
