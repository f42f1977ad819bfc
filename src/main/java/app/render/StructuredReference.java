/*
 * Models one bracketed piece of a formula (a head before '[', the item inside and a tail after
 * ']') and converts it into either a packed R1C1 cell, row or column reference or a table
 * reference node. The parser sets the item through matches or clearItem. next, parseNext,
 * parseWithOptions and lookup all go through toReference, and every failure path in toReference
 * returns null. toReference resolves pivot formulas by name, then tries evaluateLong if
 * pushSpecialRef is set, and otherwise locates a table and fills one TableRefNode by running
 * checkSpecifier, checkTokens and checkColumnRef over the bracket content. Those checks share that
 * node, so the order in which columns and flags are added matters, and each failure reports
 * through reportUnknownToken or throwWith before returning false or null.
 */
package app.render;

import app.util.StringUtil;
import app.util.StringUtils;
import java.util.Iterator;
import pdf.EncodedBlock;

/**
 * Nested brackets appear as StructuredReference nodes in head or item, which toReference,
 * checkSpecifier and evaluateLong find by testing for code -3 before casting.
 */
public final class StructuredReference implements SegmentNode {
  /**
   * Node before the opening bracket: a table name, a code -4 operator whose left side resolves to
   * a reference, or the R, RC or C prefix that evaluateLong reads; null when the bracket opens the
   * segment.
   */
  public SegmentNode head;
  /**
   * Content between the brackets, set by matches or clearItem; render, toReference and
   * evaluateLong dereference it without a null check, so it must be set before any of them runs.
   */
  public SegmentNode item;
  /**
   * Node after the closing bracket, such as the C part of R[1]C2; every table-reference path
   * rejects a non-null tail.
   */
  public SegmentNode tail;

  public StructuredReference(SegmentNode head) {
    this.head = head;
  }

  /**
   * Puts the shared missing-operand marker in place of the item; evaluateLong identifies this
   * marker by reference equality.
   */
  public final void clearItem() {
    this.item = MissingOperand.INSTANCE;
  }

  @Override
  public final byte getCode() {
    // Code -3 is the value that checkColumnRef, checkTokens, toReference and evaluateLong test
    // before casting a node to StructuredReference.
    return -3;
  }

  public final SegmentNode getItem() {
    return this.item;
  }

  public final SegmentNode getTail() {
    return this.tail;
  }

  @Override
  public final boolean isComplete() {
    return false;
  }

  @Override
  public final boolean matches(SegmentNode node, FormulaParser parser) {
    // Accepts any node as the bracket content, replacing a previous item, and never refuses.
    this.item = node;
    return true;
  }

  @Override
  public final int getIndex() {
    return 32;
  }

  @Override
  public final boolean isEmpty() {
    return this.item != null;
  }

  public final void setTail(SegmentNode node) {
    this.tail = node;
  }

  @Override
  public final SegmentNode next(char[] chars, FormulaParser formulaParser) {
    // Passing no outer reference means an R1C1 result becomes a plain RefPtg and a named table is
    // searched across all sheets.
    return this.toReference(null, chars, formulaParser);
  }

  @Override
  public final SegmentNode parseNext(char[] chars, FormulaParser parsed, EncodedBlock decoder) {
    // Converts first, then lets the resulting node continue parsing; a null from toReference,
    // which follows a reported error, stops the chain here.
    final SegmentNode node = this.next(chars, parsed);
    if (node == null) {
      return null;
    }
    return node.parseNext(chars, parsed, decoder);
  }

  @Override
  public final SegmentNode parseWithOptions(char[] chars, FormulaParser formulaParser, EncodedBlock decoder) {
    final SegmentNode node = this.next(chars, formulaParser);
    if (node == null) {
      return null;
    }
    return node.parseWithOptions(chars, formulaParser, decoder);
  }

  @Override
  public final Formattable lookup(char[] chars, FormulaParser config) {
    final SegmentNode node = this.next(chars, config);
    if (node == null) {
      return null;
    }
    return node.lookup(chars, config);
  }

  @Override
  public final void render(char[] chars, FormulaParser parser, StringBuilder sb) {
    // Writes the source form head[item]tail, delegating to each part so nested segments render
    // recursively against the same chars.
    final SegmentNode head = this.head;
    if (head != null) {
      head.render(chars, parser, sb);
    }
    sb.append('[');
    this.item.render(chars, parser, sb);
    sb.append(']');
    final SegmentNode tail = this.tail;
    if (tail != null) {
      tail.render(chars, parser, sb);
    }
  }

  @Override
  public final void appendTo(StringBuilder sb) {
    // Unlike render, this needs no source chars: the item is appended through its string form, and
    // the tail is emitted before the closing bracket.
    final SegmentNode head = this.head;
    if (head != null) {
      head.appendTo(sb);
    }
    sb.append('[');
    sb.append(this.item);
    final SegmentNode tail = this.tail;
    if (tail != null) {
      tail.appendTo(sb);
    }
    sb.append(']');
  }

  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder();
    this.appendTo(sb);
    return StringUtils.asString(sb);
  }

  public static void reportUnknownToken(final SegmentNode segmentNode, char[] array, FormulaParser formulaParser) {
    final StringBuilder sb = new StringBuilder();
    // Renders the offending node into the message; every caller returns false or null right after,
    // so control ends the same whether or not throwIfChecked throws.
    sb.append("Unknown token with bracket: ");
    segmentNode.render(array, formulaParser, sb);
    formulaParser.throwIfChecked(sb);
  }

  public static boolean checkColumnRef(final SegmentNode segmentNode, final char[] array, final FormulaParser formulaParser, final TableRefNode tableRefNode, final boolean inRange, final boolean rangeStart) {
    // Accepts only a bare bracket with no head or tail whose item is a plain operand token (code
    // -1). inRange forbids '#' specifiers, and rangeStart rejects a column once the table
    // reference already has children.
    if (segmentNode.getCode() != -3) {
      reportUnknownToken(segmentNode, array, formulaParser);
      return false;
    }
    final StructuredReference structuredReference = (StructuredReference) segmentNode;
    if (structuredReference.head == null && structuredReference.tail == null) {
      final byte code = structuredReference.item.getCode();
      final SegmentNode item = structuredReference.item;
      if (code != -1) {
        reportUnknownToken(item, array, formulaParser);
        return false;
      }
      final OperandToken operandToken = (OperandToken) item;
      // A leading '#' marks a specifier; its flags from parseSpecifier are merged into the table
      // reference, and a combination that mergeFlags refuses is reported along with the allowed
      // list.
      if (array[operandToken.start] == '#') {
        if (inRange) {
          reportUnknownToken(operandToken, array, formulaParser);
          return false;
        }
        if (!tableRefNode.mergeFlags(formulaParser.parseSpecifier(operandToken.getText(array)))) {
          formulaParser.throwWith("Invalid table references. Specified rows to make up the contiguous range can only be one of following items: Headers, Data, Totals, Data and Headers, Data and Totals, CurrentRow");
          return false;
        }
      } else {
        // Only the low byte of getChildCount is tested: with rangeStart set, a count of 1 rejects
        // the token, so such a token is accepted only while no child has been added yet.
        if (rangeStart && (tableRefNode.getChildCount() & 0xFF) > 0) {
          reportUnknownToken(operandToken, array, formulaParser);
          return false;
        }
        if (!tableRefNode.addOperand(array, operandToken)) {
          formulaParser.throwWith(android.support.v4.media.b_2.i("Invalid table column: ").append(operandToken.getText(array)).toString());
          return false;
        }
      }
      return true;
    }
    reportUnknownToken(structuredReference, array, formulaParser);
    return false;
  }

  public static boolean checkSpecifier(final StructuredReference reference, final char[] array, final FormulaParser formulaParser, final TableRefNode tableRefNode, final boolean inRange) {
    // Validates a nested bracket used as a specifier. A tail is never allowed, and a head must be
    // a one-character '@' token, which merges flag 16 before the item is checked.
    final SegmentNode tail = reference.tail;
    if (tail != null) {
      reportUnknownToken(tail, array, formulaParser);
      return false;
    }
    final SegmentNode head = reference.head;
    if (head != null) {
      if (head.getCode() != -1) {
        reportUnknownToken(reference.head, array, formulaParser);
        return false;
      }
      final OperandToken operandToken = (OperandToken) reference.head;
      // getLength must be exactly 1, so a head such as "@x" is reported instead of being read as a
      // column.
      if (operandToken.getLength() != 1 || array[operandToken.start] != '@') {
        reportUnknownToken(reference.head, array, formulaParser);
        return false;
      }
      if (!tableRefNode.mergeFlags((byte)16)) {
        formulaParser.throwWith("Invalid table references. Specified rows to make up the contiguous range can only be one of following items: Headers, Data, Totals, Data and Headers, Data and Totals, CurrentRow");
        return false;
      }
      // After an '@' head, the item is either a code-22 node, merged as flag 1 and refused inside
      // a range, or a column name; a '#' specifier is not accepted here.
      final byte code = reference.item.getCode();
      if (code != -1) {
        if (code != 22) {
          reportUnknownToken(reference.item, array, formulaParser);
          return false;
        }
        if (inRange) {
          reportUnknownToken(reference.item, array, formulaParser);
          return false;
        }
        if (!tableRefNode.mergeFlags((byte)1)) {
          formulaParser.throwWith("Invalid table references. Specified rows to make up the contiguous range can only be one of following items: Headers, Data, Totals, Data and Headers, Data and Totals, CurrentRow");
          return false;
        }
      } else {
        final OperandToken operandToken2 = (OperandToken) reference.item;
        if (array[operandToken2.start] == '#') {
          reportUnknownToken(operandToken2, array, formulaParser);
          return false;
        }
        if (!tableRefNode.addOperand(array, operandToken2)) {
          formulaParser.throwWith(android.support.v4.media.b_2.i("Invalid table column: ").append(operandToken2.getText(array)).toString());
          return false;
        }
      }
    } else {
      // Without a head, the item may be a code-22 node, a '#' specifier (outside a range only) or
      // a column name, mirroring checkColumnRef while also allowing code 22.
      final byte code2 = reference.item.getCode();
      if (code2 != -1) {
        if (code2 != 22) {
          reportUnknownToken(reference.item, array, formulaParser);
          return false;
        }
        if (inRange) {
          reportUnknownToken(reference.item, array, formulaParser);
          return false;
        }
        if (!tableRefNode.mergeFlags((byte)1)) {
          formulaParser.throwWith("Invalid table references. Specified rows to make up the contiguous range can only be one of following items: Headers, Data, Totals, Data and Headers, Data and Totals, CurrentRow");
          return false;
        }
      } else {
        final OperandToken operandToken3 = (OperandToken) reference.item;
        if (array[operandToken3.start] == '#') {
          if (inRange) {
            reportUnknownToken(operandToken3, array, formulaParser);
            return false;
          }
          if (!tableRefNode.mergeFlags(formulaParser.parseSpecifier(operandToken3.getText(array)))) {
            formulaParser.throwWith("Invalid table references. Specified rows to make up the contiguous range can only be one of following items: Headers, Data, Totals, Data and Headers, Data and Totals, CurrentRow");
            return false;
          }
        } else if (!tableRefNode.addOperand(array, operandToken3)) {
          formulaParser.throwWith(android.support.v4.media.b_2.i("Invalid table column: ").append(operandToken3.getText(array)).toString());
          return false;
        }
      }
    }
    return true;
  }

  public static boolean checkTokens(final SegmentNode segmentNode, final char[] array, final FormulaParser formulaParser, final TableRefNode tableRefNode) {
    // Walks the bracket content recursively: a code 16 node is split into left and right, each
    // side is checked again, and all leaves add to the one shared table reference.
    final byte code = segmentNode.getCode();
    if (code == -3) {
      if (!checkColumnRef(segmentNode, array, formulaParser, tableRefNode, false, true)) {
        return false;
      }
    }
    else if (code == 16) {
      if (!checkTokens(((OperatorNode) segmentNode).left, array, formulaParser, tableRefNode)) {
        return false;
      }
      if (!checkTokens(((OperatorNode) segmentNode).right, array, formulaParser, tableRefNode)) {
        return false;
      }
    }
    else {
      // Code 17 joins a range start and end; both ends are checked with inRange set, and only the
      // left end has rangeStart, so it fails if columns were already added.
      if (code != 17) {
        reportUnknownToken(segmentNode, array, formulaParser);
        return false;
      }
      if (!checkColumnRef(((OperatorNode) segmentNode).left, array, formulaParser, tableRefNode, true, true)) {
        return false;
      }
      if (!checkColumnRef(((OperatorNode) segmentNode).right, array, formulaParser, tableRefNode, true, false)) {
        return false;
      }
    }
    return true;
  }

  public final SegmentNode toReference(Reference reference, char[] array, final FormulaParser formulaParser) {
    // Formula types 10 and 11 take the pivot path: the bracket text is resolved as a name, and no
    // table is searched.
    final int v = formulaParser.formulaType;
    if (v == 10 || v == 11) {
      if (this.tail != null) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Invalid references for PivotTable formulas: ");
        this.render(array, formulaParser, sb);
        formulaParser.throwIfChecked(sb);
        return null;
      }
      String text;
      // A plain operand supplies its raw text; any other item is rendered, so nested brackets keep
      // their source form.
      if (this.item.getCode() != -1) {
        final StringBuilder sb2 = new StringBuilder();
        this.item.render(array, formulaParser, sb2);
        text = StringUtils.asString(sb2);
      }
      else {
        text = ((OperandToken)this.item).getText(array);
      }
      return FormulaCodec.resolveName(reference, text, formulaParser);
    }
    else {
      // R1C1 forms are tried before table lookup, so when pushSpecialRef is set, a head such as R
      // or RC takes precedence over a table of the same name.
      if (formulaParser.pushSpecialRef) {
        final long cellRange = this.evaluateLong(array, formulaParser);
        if (cellRange != 13510798882111488L) {
          SegmentNode cellRef;
          // With no outer reference the packed value becomes a RefPtg; otherwise the passed
          // reference qualifies it as an ExternSheetRef3d.
          if (reference == null) {
            cellRef = new FormulaCodec.RefPtg(cellRange);
          }
          else {
            cellRef = new FormulaCodec.ExternSheetRef3d(reference, cellRange);
          }
          return cellRef;
        }
      }
      // From here on the segment is a table reference, which cannot have a trailing segment.
      if (this.tail != null) {
        reportUnknownToken(this.tail, array, formulaParser);
        return null;
      }
      TableRefNode tableRef;
      if (this.head != null) {
        SegmentNode child;
        // A code -4 head is an operator whose left side names the reference and whose right side
        // names the table; the resolved reference replaces the argument.
        if (this.head.getCode() == -4) {
          final OperatorNode headOperator = (OperatorNode)this.head;
          reference = OperatorNode.resolveOperand(headOperator.left, array, formulaParser);
          if (reference == null) {
            // When the left side is a code -5 operator, the segment is rebuilt as a range. Its
            // left becomes the range start, its right becomes the head operator's new left, this
            // segment becomes the range end, and simplifyRange produces the result.
            if (headOperator.left.getCode() == -5) {
              final OperatorNode range = (OperatorNode)headOperator.left;
              final OperatorNode.RangeNode rangeNode = new OperatorNode.RangeNode();
              if (!rangeNode.setLeft(range.left, formulaParser)) {
                return null;
              }
              if (!headOperator.setLeft(range.right, formulaParser)) {
                return null;
              }
              if (!rangeNode.setRight(this, formulaParser)) {
                return null;
              }
              return rangeNode.simplifyRange(array, formulaParser, false);
            }
            reportUnknownToken(this.head, array, formulaParser);
            return null;
          }
          child = headOperator.right;
        }
        else {
          child = this.head;
        }
        // A resolved reference of size other than 1 keeps the table name unresolved inside a
        // QualifiedRef; a rendered name is wrapped in a TextOperand at offset 0.
        if (reference != null && reference.getSize(formulaParser) != 1) {
          if (child.getCode() == -1) {
            tableRef = new TableRefNode.QualifiedRef(reference, (OperandToken)child);
          }
          else {
            final StringBuilder sb3 = new StringBuilder();
            child.render(array, formulaParser, sb3);
            final String n = StringUtils.asString(sb3);
            tableRef = new TableRefNode.QualifiedRef(reference, new OperandToken.TextOperand(n, 0));
          }
        }
        else {
          // Otherwise, including when the reference has size 1, the name is matched with
          // StringUtil.sameText across every sheet's tables, and the first match in sheet and
          // table order is used.
          String text2;
          if (child.getCode() == -1) {
            text2 = ((OperandToken)child).getText(array);
          }
          else {
            final StringBuilder sb4 = new StringBuilder();
            child.render(array, formulaParser, sb4);
            text2 = StringUtils.asString(sb4);
          }
          // Look for the named table across all sheets
          Column column = null;
          final Iterator iterator = formulaParser.getSheets().iterator();
          sheetLoop:
          while (iterator.hasNext()) {
            final ShapeCollection tables = ((Worksheet2)iterator.next()).tables;
            if (tables == null || tables.getCount() <= 0) {
              continue;
            }
            final Iterator tableIterator = tables.iterator();
            while (tableIterator.hasNext()) {
              final Column candidate = (Column)tableIterator.next();
              if (StringUtil.sameText(candidate.getName(), text2)) {
                column = candidate;
                break sheetLoop;
              }
            }
          }
          // An unknown table name yields an InvalidRef node rather than null, and no error is
          // reported.
          if (column == null) {
            return new TableRefNode.InvalidRef();
          }
          tableRef = new TableRefNode.UnresolvedRef(column);
        }
      }
      else {
        // Without a table name the formula cell itself must lie in a table of the current sheet
        Column column = null;
        // Uses the first table on the formula's sheet that contains the formula cell; a null
        // sheet, or a negative row or column, finds none and raises the error below.
        final Worksheet2 sheet = formulaParser.sheetRef;
        if (sheet != null) {
          final ShapeCollection tables = sheet.tables;
          if (tables != null && tables.getCount() > 0) {
            final Iterator iterator = tables.iterator();
            while (iterator.hasNext()) {
              final Column candidate = (Column)iterator.next();
              final int row = formulaParser.row;
              if (row >= 0) {
                final short col = formulaParser.column;
                if (col >= 0 && candidate.contains(row, col)) {
                  column = candidate;
                  break;
                }
              }
            }
          }
        }
        if (column == null) {
          formulaParser.throwWith("Invalid table reference, formula should be in table when specifing no table name.");
          return null;
        }
        tableRef = new TableRefNode.UnresolvedRef(column);
      }
      // Checks the bracket content against the chosen table, storing each accepted specifier or
      // column in tableRef; a nested bracket (code -3) goes to checkSpecifier with inRange false.
      final byte code = this.item.getCode();
      if (code != -3) {
        if (code == -1) {
          final OperandToken token = (OperandToken)this.item;
          final char c = array[token.start];
          if (c == '#') {
            if (!tableRef.mergeFlags(formulaParser.parseSpecifier(token.getText(array)))) {
              formulaParser.throwWith("Invalid table references. Specified rows to make up the contiguous range can only be one of following items: Headers, Data, Totals, Data and Headers, Data and Totals, CurrentRow");
              return null;
            }
          }
          else if (c == '@') {
            // '@' alone merges flag 16; "@Name" also adds the column, and the error message shows
            // the name without its '@'.
            if (!tableRef.mergeFlags((byte)16)) {
              formulaParser.throwWith("Invalid table references. Specified rows to make up the contiguous range can only be one of following items: Headers, Data, Totals, Data and Headers, Data and Totals, CurrentRow");
              return null;
            }
            if (token.getLength() > 1 && !tableRef.addOperand(array, token)) {
              formulaParser.throwWith(android.support.v4.media.b_2.i("Invalid table column: ").append(token.substringFrom(1, array)).toString());
              return null;
            }
          }
          else if (!tableRef.addOperand(array, token)) {
            formulaParser.throwWith(android.support.v4.media.b_2.i("Invalid table column: ").append(token.getText(array)).toString());
            return null;
          }
        }
        else if (code == 16) {
          // Each branch of a code 16 node is checked with checkTokens against the same tableRef.
          if (!checkTokens(((OperatorNode)this.item).left, array, formulaParser, tableRef)) {
            return null;
          }
          if (!checkTokens(((OperatorNode)this.item).right, array, formulaParser, tableRef)) {
            return null;
          }
        }
        else if (code == 17) {
          // For a code 17 range, the start must itself be a bracket, checked as a specifier inside
          // a range; the end must be a plain column bracket, checked without rangeStart.
          if (((OperatorNode)this.item).left.getCode() != -3) {
            reportUnknownToken(((OperatorNode)this.item).left, array, formulaParser);
            return null;
          }
          if (!checkSpecifier((StructuredReference)((OperatorNode)this.item).left, array, formulaParser, tableRef, true)) {
            return null;
          }
          if (!checkColumnRef(((OperatorNode)this.item).right, array, formulaParser, tableRef, true, false)) {
            return null;
          }
        }
      }
      else if (!checkSpecifier((StructuredReference)this.item, array, formulaParser, tableRef, false)) {
        return null;
      }
      // Every failed check above returned null, so reaching here means the table reference is
      // populated.
      return tableRef;
    }
  }

  // Reads an R1C1-style cell reference; 13510798882111488L means the reference is not one.
  public final long evaluateLong(char[] chars, FormulaParser formulaParser) {
    // Only a segment with a head can be R1C1, and the item must be the missing-operand marker, a
    // numeric constant (code 30) or an operand token that toNumber can convert.
    if (this.head != null) {
      final SegmentNode item = this.item;
      final MissingOperand missing = MissingOperand.INSTANCE;
      if (item == missing || item.getCode() == 30 || this.item.getCode() == -1) {
        final byte headCode = this.head.getCode();
        if (headCode == -1) {
          final OperandToken headToken = (OperandToken) this.head;
          final int headStart = headToken.start;
          // A head directly preceded by a single quote is a quoted name, never an R1C1 prefix.
          if (headStart > 0 && chars[headStart - 1] == '\'') return 13510798882111488L;
          if (headToken.getLength() > 1) {
            if (this.tail != null) return 13510798882111488L;
            // OR-ing with 0x20 folds ASCII case, so 'R' and 'r' both give 114; likewise 99 is 'c'.
            if ((chars[headToken.start] | 0x20) != 114) return 13510798882111488L;
            if (headToken.getLength() == 2) {
              // "RC" with an optional column offset
              if ((chars[headToken.start + 1] | 0x20) != 99) return 13510798882111488L;
              final SegmentNode offsetNode = this.item;
              if (offsetNode == missing) {
                // A missing item means offset 0, so the result is the formula cell itself, with
                // both flags true because both coordinates come from the formula position.
                return FormulaCodec.packCellRef(formulaParser.row, formulaParser.column, true, true);
              }
              NumericConstant operand;
              if (offsetNode.getCode() == 30) {
                operand = (NumericConstant) this.item;
              } else {
                operand = ((OperandToken) this.item).toNumber(chars);
                if (operand == null) return 13510798882111488L;
              }
              final int colOffset = operand.intValue();
              final int maxCols = formulaParser.maxColumnIndex;
              // Offsets up to maxColumnIndex either way are accepted, and the result wraps around
              // the sheet: column 2, offset -5 and maxColumnIndex 255 give -3, then 253.
              if (colOffset <= maxCols && colOffset >= -maxCols) {
                int targetCol = colOffset + formulaParser.column;
                if (targetCol < 0) targetCol += 1 + maxCols;
                else if (targetCol > maxCols) targetCol -= 1 + maxCols;
                return FormulaCodec.packCellRef(formulaParser.row, targetCol, true, true);
              }
              return 13510798882111488L;
            }
            // "R<row>C" with an optional column offset
            if (headToken.getLength() > (formulaParser.legacy ? 7 : 9)) return 13510798882111488L;
            final int endPos = headToken.getLength() + headToken.start - 1;
            if ((chars[endPos] | 0x20) != 99) return 13510798882111488L;
            int rowNum = 0;
            // Every character between R and C must be a digit; "R12C" gives rowNum 12 and
            // targetRow 11, since text rows are 1-based.
            for (int i = headToken.start + 1; i < endPos; ++i) {
              int c = chars[i];
              if (c < 48 || c > 57) return 13510798882111488L;
              rowNum = rowNum * 10 + (c - 48);
            }
            final int targetRow = rowNum - 1;
            if (targetRow >= 0 && targetRow <= formulaParser.maxRowIndex) {
              final SegmentNode offsetNode = this.item;
              if (offsetNode == MissingOperand.INSTANCE) {
                // The absolute row passes false as the third flag, while the column, taken from
                // the formula position or an offset, keeps true.
                return FormulaCodec.packCellRef(targetRow, formulaParser.column, false, true);
              }
              NumericConstant operand;
              if (offsetNode.getCode() == 30) {
                operand = (NumericConstant) this.item;
              } else {
                operand = ((OperandToken) this.item).toNumber(chars);
                if (operand == null) return 13510798882111488L;
              }
              final int colOffset = operand.intValue();
              final int maxCols = formulaParser.maxColumnIndex;
              if (colOffset <= maxCols && colOffset >= -maxCols) {
                int targetCol = colOffset + formulaParser.column;
                if (targetCol < 0) targetCol += 1 + maxCols;
                else if (targetCol > maxCols) targetCol -= 1 + maxCols;
                return FormulaCodec.packCellRef(targetRow, targetCol, false, true);
              }
            }
            return 13510798882111488L;
          }
          if ((chars[headToken.start] | 0x20) == 114) {
            // "R" with an optional row offset, then an optional "C" or "C<col>" tail
            final SegmentNode offsetNode = this.item;
            int row;
            // Without an item the row stays the formula row; otherwise the item is a row offset
            // applied with the same range and wrap rules as columns.
            if (offsetNode == missing) {
              row = formulaParser.row;
            } else {
              NumericConstant operand;
              if (offsetNode.getCode() == 30) {
                operand = (NumericConstant) this.item;
              } else {
                operand = ((OperandToken) this.item).toNumber(chars);
                if (operand == null) return 13510798882111488L;
              }
              final int rowOffset = operand.intValue();
              final int maxRows = formulaParser.maxRowIndex;
              // With maxRowIndex 99, row 0 and offset -1 give -1, which wraps to 99.
              if (rowOffset > maxRows || rowOffset < -maxRows) return 13510798882111488L;
              row = rowOffset + formulaParser.row;
              if (row < 0) row += 1 + maxRows;
              else if (row > maxRows) row -= 1 + maxRows;
            }
            final SegmentNode tail = this.tail;
            if (tail == null) {
              // A bare R or R[n] with nothing after the bracket is a whole-row reference.
              return FormulaCodec.packRowRef(row, true);
            }
            if (tail.getCode() != -1) return 13510798882111488L;
            final OperandToken tailToken = (OperandToken) this.tail;
            if ((chars[tailToken.start] | 0x20) != 99) return 13510798882111488L;
            if (tailToken.getLength() == 1) {
              // A lone "C" tail keeps the formula column.
              return FormulaCodec.packCellRef(row, formulaParser.column, true, true);
            }
            // An absolute column "C<digits>" allows 3 digits in legacy mode or 5 otherwise; "C5"
            // gives targetCol 4 and false as the column flag.
            if (tailToken.getLength() > (formulaParser.legacy ? 4 : 6)) return 13510798882111488L;
            final int end = tailToken.getLength() + tailToken.start;
            int colNum = 0;
            for (int i = tailToken.start + 1; i < end; ++i) {
              int c = chars[i];
              if (c < 48 || c > 57) return 13510798882111488L;
              colNum = colNum * 10 + (c - 48);
            }
            final int targetCol = colNum - 1;
            if (targetCol >= 0 && targetCol <= formulaParser.maxColumnIndex) {
              return FormulaCodec.packCellRef(row, targetCol, true, false);
            }
            return 13510798882111488L;
          }
          if ((chars[headToken.start] | 0x20) == 99) {
            // "C" with an optional column offset
            if (this.tail != null) return 13510798882111488L;
            final SegmentNode offsetNode = this.item;
            if (offsetNode == missing) {
              // A plain C[] with no offset refers to the formula's own whole column.
              return FormulaCodec.packColumnRef(formulaParser.column, true);
            }
            NumericConstant operand;
            if (offsetNode.getCode() == 30) {
              operand = (NumericConstant) this.item;
            } else {
              operand = ((OperandToken) this.item).toNumber(chars);
              if (operand == null) return 13510798882111488L;
            }
            final int colOffset = operand.intValue();
            final int maxCols = formulaParser.maxColumnIndex;
            if (colOffset <= maxCols && colOffset >= -maxCols) {
              int targetCol = colOffset + formulaParser.column;
              if (targetCol < 0) targetCol += 1 + maxCols;
              else if (targetCol > maxCols) targetCol -= 1 + maxCols;
              return FormulaCodec.packColumnRef(targetCol, true);
            }
            return 13510798882111488L;
          }
        } else if (this.head.getCode() == -3 && this.tail == null) {
          // "R[row]C[col]": the row part is a nested reference
          final StructuredReference inner = (StructuredReference) this.head;
          // The inner bracket must have a single unquoted 'R' head and a single unquoted 'C' tail;
          // its item carries the row offset, and this segment's item carries the column offset.
          final SegmentNode innerHead = inner.head;
          if (innerHead != null && inner.tail != null && innerHead.getCode() == -1 && inner.tail.getCode() == -1) {
            final SegmentNode innerItem = inner.item;
            if (innerItem == missing || innerItem.getCode() == 30 || inner.item.getCode() == -1) {
              final OperandToken rowToken = (OperandToken) inner.head;
              if (rowToken.getLength() == 1) {
                final int rowStart = rowToken.start;
                if (!(rowStart > 0 && chars[rowStart - 1] == '\'')) {
                  if ((chars[rowStart] | 0x20) == 114) {
                    final OperandToken colToken = (OperandToken) inner.tail;
                    if (colToken.getLength() == 1) {
                      final int colStart = colToken.start;
                      if (!(colStart > 0 && chars[colStart - 1] == '\'') && (chars[colStart] | 0x20) == 99) {
                        final SegmentNode rowNode = inner.item;
                        int row;
                        // The row offset from the inner item uses the same missing, numeric and
                        // range-wrap rules as the R form above.
                        if (rowNode == missing) {
                          row = formulaParser.row;
                        } else {
                          NumericConstant rowOffsetTok;
                          if (rowNode.getCode() == 30) {
                            rowOffsetTok = (NumericConstant) inner.item;
                          } else {
                            rowOffsetTok = ((OperandToken) inner.item).toNumber(chars);
                            if (rowOffsetTok == null) return 13510798882111488L;
                          }
                          final int rowOffset = rowOffsetTok.intValue();
                          final int maxRows = formulaParser.maxRowIndex;
                          if (rowOffset > maxRows || rowOffset < -maxRows) return 13510798882111488L;
                          row = rowOffset + formulaParser.row;
                          if (row < 0) row += 1 + maxRows;
                          else if (row > maxRows) row -= 1 + maxRows;
                        }
                        // The column offset comes from the outer item; a missing one keeps the
                        // formula column.
                        final SegmentNode colNode = this.item;
                        if (colNode == missing) {
                          return FormulaCodec.packCellRef(row, formulaParser.column, true, true);
                        }
                        NumericConstant operand2;
                        if (colNode.getCode() == 30) {
                          operand2 = (NumericConstant) this.item;
                        } else {
                          operand2 = ((OperandToken) this.item).toNumber(chars);
                          if (operand2 == null) return 13510798882111488L;
                        }
                        final int colOffset = operand2.intValue();
                        final int maxCols = formulaParser.maxColumnIndex;
                        if (colOffset <= maxCols && colOffset >= -maxCols) {
                          int targetCol = colOffset + formulaParser.column;
                          if (targetCol < 0) targetCol += 1 + maxCols;
                          else if (targetCol > maxCols) targetCol -= 1 + maxCols;
                          return FormulaCodec.packCellRef(row, targetCol, true, true);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Any shape not matched above, including a code -3 head with its own tail, falls through to
    // the sentinel.
    return 13510798882111488L;
  }
}
