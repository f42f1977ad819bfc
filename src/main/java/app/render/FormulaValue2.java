/*
 * Holds one chart data source, either as formula token bytes or as a list of literal values with
 * optional text, and turns it into display text, parsed references or evaluated cell values. Where
 * both are checked, formulaBytes is tested before values, so when both are set the bytes win in
 * getText, getKind and isConstant. parseTokens feeds the shape and count queries and the two
 * evaluators. collectValues walks each reference, reading local sheets through evaluateCell and
 * linked books through addCellRange. evaluateArray groups the same cells into several series and
 * otherwise falls back to collectValues, and both evaluators fall back to the literal values when
 * references cannot be read.
 */
package app.render;

import app.chart.ChartUtils;
import app.chart3.AxisLayout;
import app.util.ByteUtil;
import app.text.StringUtil;
import app.util.StringUtils;
import fonts.FontStrategy;
import formula.BorderPainter;
import java.util.ArrayList;

/**
 * Fields are public and have no setters, so callers assign formulaBytes, values and text directly;
 * no result is cached, and queries that need references re-parse the token bytes on each call.
 */
public final class FormulaValue2 {
    /**
     * Shared layout state that supplies the root widget (defined names, extern sheets, linked
     * books, sheets), the root container (workbook, sheet index, cells) and the pressed flag;
     * methods that read it require it to be non-null.
     */
    public LayoutSystem context;
    // formula tokens
    public byte[] formulaBytes;
    // literal values
    public ArrayList<Object> values;
    // representative text
    public String text = null;
    public ArrayList extraValues;

    /**
     * Adds the new instance to context.formulas so the layout system's list includes it; a null
     * context skips registration.
     */
    public FormulaValue2(LayoutSystem context) {
        this.context = context;
        if (context != null) {
            context.formulas.add(this);
        }
    }


    /**
     * Represent the text for area reference.  If special areas, it will return other text.
     */
    public final String getReferenceText(int index) {
        NameEntry e = null;
        // Only indexes accepted by isChartEx attempt the defined-name lookup; any other index, or
        // a token that matches no name, falls through to getText.
        if (androidx.lifecycle.l0_2.isChartEx(index)) {
            // The token byte follows the header, so its offset is 2 or 4 depending on
            // getHeaderSize.
            int firstposition = getHeaderSize();
            // The byte is read signed; every code compared below is under 128, so sign extension
            // never changes a match.
            int ptg = formulaBytes[firstposition];
            if (ptg == 35 || ptg == 67 || ptg == 99) {
                // For these three token codes the two bytes after the token hold a one-based
                // defined-name index, hence the minus one before getEntry.
                e = this.context.rootWidget.definedNames.getEntry(ByteUtil.readShort(firstposition + 1, formulaBytes) - 1);
            } else if (ptg == 57 || ptg == 89 || ptg == 121) {
                // at this position, it is a name index.
                short nameindex = ByteUtil.readShort(firstposition + 1, formulaBytes);
                // With a 2-byte header, for example, the extern-sheet index is read from offsets 3
                // and 4 and the name index from offsets 5 and 6.
                Entry ee = this.context.rootWidget.externSheets.getEntry(nameindex);
                // The name is used only when the entry has link index 0, its first and last sheets
                // are equal, and that sheet value is not 65535; otherwise e stays null and getText
                // is used.
                if ((ee.linkIndex & 65535) == 0 && ee.firstSheet == ee.lastSheet && (ee.firstSheet & 65535) != 65535) {
                    // The name index sits two bytes further on, after the extern-sheet index, and
                    // is one-based like the plain case.
                    e = this.context.rootWidget.definedNames.getEntry(ByteUtil.readShort(firstposition + 3, formulaBytes) - 1);
                }
            }
            if (e != null) {
                return e.getName();
            }
        }
        return getText();
    }

    /**
     * Returns the only literal value when it is a string, otherwise null.
     */
    public final String getSingleString() {
        // Literals are consulted when there are no token bytes, and also when
        // context.hasFontName() is true even though bytes exist; with bytes and no font name the
        // result is null.
        if (formulaBytes == null || this.context.hasFontName()) {
            // Exactly one entry is required; a single non-String entry, or two entries of any
            // kind, still yield null.
            if (this.values != null && this.values.size() != 0 && this.values.size() == 1) {
                String s = values.get(0) instanceof String ? (String) values.get(0) : null;
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Replaces this.values with the parsed contents of a comma-separated list, even when s is
     * empty, which leaves an empty list. A first pass splits s into strings; a second converts
     * each through NumberText.toNumber or to a boolean constant. If any item is neither, the whole
     * list is rebuilt from the raw strings, so 1,2 gives two converted numbers but 1,abc gives the
     * strings 1 and abc.
     */
    public final void parseValues(String s) {
        ArrayList<String> updateArray = new ArrayList<String>();
        // After a quoted item, i is left on the following comma and continue outer steps past it;
        // any text between the closing quote and that comma is dropped, so for "a"x,2 the tokens
        // are a and 2.
        outer:
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '"') {
                i++;
                int j = i;
                while (j < s.length()) {
                    if (s.charAt(j) == '"') {
                        // The end index j - i + i equals j, so temp is the text strictly between
                        // the quotes, e.g. an opening quote at 3 and a closing quote at 6 give the
                        // characters at 4 and 5.
                        String temp = s.substring(i, j - i + i);
                        // An empty pair of quotes becomes "0", the same placeholder an empty field
                        // gets.
                        if ("".equals(temp)) {
                            AxisLayout.addAndGetIndex("0", updateArray);
                        } else {
                            AxisLayout.addAndGetIndex(temp.trim(), updateArray);
                        }
                        i = j + 1;
                        while (i < s.length() && s.charAt(i) != ',') {
                            i++;
                        }
                        continue outer;
                    }
                    j++;
                }
                // unterminated quote: nothing more to read
                i = j;
                continue;
            }
            // Spaces between items are skipped; spaces inside an unquoted item survive until the
            // trim.
            if (s.charAt(i) == ' ') {
                continue;
            }
            // empty cell
            if (s.charAt(i) == ',') {
                // A comma reached here closes an empty field, so 1,,3 yields 1, 0, 3; a comma as
                // the final character also adds a trailing "0", so a lone comma yields two zeros.
                AxisLayout.addAndGetIndex("0", updateArray);
                if (i == s.length() - 1) {
                    AxisLayout.addAndGetIndex("0", updateArray);
                }
                continue;
            }

            // From here an unquoted item runs from i to the next comma or the end of s; i is then
            // left on the comma so the for loop's increment steps past it.
            int k = i + 1;
            // A one-character item at the very end of s, e.g. the 3 in 1,3, is taken whole and
            // ends the scan.
            if (k == s.length()) {
                String str = s.substring(i, k - i + i).trim();
                AxisLayout.addAndGetIndex(str, updateArray);
                i = k;
                break;
            }
            while (k < s.length()) {
                if (s.charAt(k) == ',') {
                    // The item before a comma, e.g. 12 from 12,3; when that comma is the last
                    // character, a trailing "0" is added like an empty final field, so 12, yields
                    // 12 and 0.
                    String str = s.substring(i, k - i + i).trim();
                    AxisLayout.addAndGetIndex(str, updateArray);
                    i = k;
                    if (i == s.length() - 1) {
                        AxisLayout.addAndGetIndex("0", updateArray);
                    }
                    break;
                }
                // When the last character is reached without a comma, the item runs to the end
                // inclusive, hence the + 1, and i moves to the end so the outer loop finishes.
                if (k == s.length() - 1) {
                    String str = s.substring(i, k - i + 1 + i).trim();
                    AxisLayout.addAndGetIndex(str, updateArray);
                    i = k;
                }
                k++;
            }
        }
        this.values = new ArrayList<Object>();
        boolean flag = false;
        for (int i = 0; i < updateArray.size(); i++) {
            String str = updateArray.get(i);
            // A token that passes isValidFloatFormat is stored as NumberText.toNumber's result; a
            // token failing it but passing isNumeric is kept as its string.
            if (DoubleFormatter.isValidFloatFormat(str)) {
                AxisLayout.addAndGetIndex(NumberText.toNumber(str), this.values);
            } else if (!AccessFlags.isNumeric(str)) {
                // TRUE and FALSE are matched with a collated comparison and stored as the shared
                // BoolConstants values; any other token sets flag and stops the pass.
                if (str != null && ChartUtils.equalsCollated(str, "TRUE")) {
                    AxisLayout.addAndGetIndex(BoolConstants.TRUE_VALUE, this.values);
                } else if (str != null && ChartUtils.equalsCollated(str, "FALSE")) {
                    AxisLayout.addAndGetIndex(BoolConstants.FALSE_VALUE, this.values);
                } else {
                    flag = true;
                    break;
                }
            } else {
                AxisLayout.addAndGetIndex(str, this.values);
            }
        }
        // One unconvertible token discards all conversions, so the list keeps its original order
        // and length but every entry is the raw token string.
        if (flag) {
            this.values.clear();
            for (int i = 0; i < updateArray.size(); i++) {
                String t = updateArray.get(i);
                // A token starting with a quote loses its first and last characters and is
                // trimmed, so "x" becomes x.
                if (!StringUtil.isEmptyText(t) && t.charAt(0) == '"') {
                    t = t.substring(1, t.length() - 2 + 1).trim();
                }
                AxisLayout.addAndGetIndex(t, this.values);
            }
        }
    }

    /**
     * Parses the formula tokens into references.
     */
    public final Reference2[] parseTokens() {
        // Literal-only formulas have no references and return null, which hasNonZero,
        // isSimpleRange and countValues each handle as a separate case.
        if (this.formulaBytes == null) {
            return null;
        }
        // References are resolved against the root container's workbook and sheet index, the same
        // pair hasRangeRefs passes when it reads them itself.
        return BorderPainter.readRefs(3, this, formulaBytes, -1, this.context.rootContainer.workbook, this.context.rootContainer.index);
    }

    /**
     * True when at least one parsed reference resolves to an area through resolveArea; references
     * resolving to null are ignored, and no bytes or no references give false. The collected array
     * is only tested for non-null, so a single resolvable reference is enough.
     */
    public final boolean hasRangeRefs() {
        AreaEval[] result = null;
        FormulaValue2 thiz = this;
        if (thiz.formulaBytes != null) {
            Reference2[] refs = BorderPainter.readRefs(3, thiz, thiz.formulaBytes, -1, thiz.context.rootContainer.workbook, thiz.context.rootContainer.index);
            if (refs != null && refs.length != 0) {
                ArrayList<AreaEval> v = new ArrayList<AreaEval>(refs.length);
                // get the area
                for (int i = 0; i < refs.length; i++) {
                    AreaEval area = BorderPainter.resolveArea(thiz.context.rootContainer.workbook, refs[i], thiz.context.rootContainer.index);
                    if (area != null) {
                        v.add(area);
                    }
                }
                if (v.size() > 0) {
                    result = new AreaEval[v.size()];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = v.get(i);
                    }
                }
            }
        }
        return result != null;
    }

    /**
     * Returns false only when every referenced cell lies in a hidden row or column.
     */
    public final boolean hasNonZero() {
        FormulaValue2 thiz = this;
        // Formulas without token bytes, or with literal values stored alongside them, count as
        // having something visible without consulting any sheet.
        if (formulaBytes == null) {
            return true;
        }
        if (thiz.values != null && thiz.values.size() > 0) {
            return true;
        }
        Reference2[] refs = parseTokens();
        // When the bytes yield no references the same visible answer is given.
        if (refs == null) {
            return true;
        }
        // get the area
        for (int i = 0; i < refs.length; i++) {
            Entry entry = refs[i].getExternalSheet();
            Worksheet sheet = null;
            if (entry != null) {
                // A reference into a linked book (nonzero link index) returns true at once; its
                // rows and columns are not measured.
                int extindex = entry.linkIndex & 65535;
                if (extindex != 0) {
                    // has name link
                    return true;
                }
                int index = entry.firstSheet & 65535;
                // A sheet index outside the root widget's sheet count skips this reference, so it
                // counts as hidden.
                if (index < 0 || index >= this.context.rootWidget.getSheetCount()) {
                    continue;
                }
                Worksheet2 wk = this.context.rootWidget.getSheet(entry.firstSheet & 65535);
                sheet = wk.cells;
            }
            // References without an extern-sheet entry are measured on the root container's own
            // cells.
            if (sheet == null) {
                sheet = this.context.rootContainer.cells;
            }
            int row = refs[i].row, rowEnd = refs[i].getLastRowIndex();
            // The column is masked to its low 14 bits (16383), as everywhere references are read
            // in this class.
            int col = refs[i].col & 16383, colEnd = refs[i].getLastColIndex();
            // A single-row reference is visible when its row has nonzero height and at least one
            // column in range has nonzero width; e.g. B3:D3 with row 3 hidden is skipped even if
            // columns B to D are visible.
            if (row == rowEnd) {
                if (sheet.getRowHeight(row) == 0.0f) {
                    continue;
                }
                for (int j = col; j <= colEnd; j++) {
                    if (sheet.getColumnWidth(j) != 0.0f) {
                        return true;
                    }
                }
            } else {
                // Any other reference is judged by its first column only: that column must have
                // width and some row in range must have height, so a block with only its first
                // column hidden counts as hidden.
                if (sheet.getColumnWidth(col) == 0.0f) {
                    continue;
                }
                for (int j = row; j <= rowEnd; j++) {
                    if (sheet.getRowHeight(j) != 0.0f) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * For one reference, returns true only if it spans more than one row. With several, the first
     * reference covering more than one cell decides: true if its last row exceeds its first.
     * Single cells before it decide by neighbour: same row with columns one apart gives false,
     * same column with rows one apart gives true, so A1,A2 is true and A1,B1 false. If every
     * reference is a non-adjacent single cell the result is false.
     */
    public final boolean isSimpleRange() {
        FormulaValue2 thiz_is = this;
        if (thiz_is.formulaBytes != null) {
            Reference2[] refs = thiz_is.parseTokens();
            if (refs == null) {
                return false;
            }
            if (refs.length > 1) {
                // The area is built from the first reference alone, so the check after the loop
                // depends only on refs[0].
                CellArea area = CellArea.of(refs[0].row, refs[0].col & 16383, refs[0].getLastRowIndex(), refs[0].getLastColIndex());
                for (int i = 0; i < refs.length; i++) {
                    int startRow = refs[i].row, startCol = refs[i].col & 16383;
                    int endRow = refs[i].getLastRowIndex();
                    int endCol = refs[i].getLastColIndex();
                    if (startRow == endRow && startCol == endCol) {
                        if (i > 0 && startRow == refs[i - 1].row && Math.abs(startCol - (refs[i - 1].col & 16383)) == 1) {
                            return false;
                        }
                        if (i > 0 && startCol == (refs[i - 1].col & 16383) && Math.abs(startRow - refs[i - 1].row) == 1) {
                            return true;
                        }
                        continue;
                    }
                    if (endRow <= startRow) {
                        return false;
                    }
                    return true;
                }
                if (area.startRow == area.endRow) {
                    return false;
                }
                return true;
            }
            // A lone reference counts only when its last row is past its first row, so A1:C1 gives
            // false and A1:A5 true.
            if (refs[0].getLastRowIndex() > refs[0].row) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty means no token bytes and no literals; an empty values list counts the same as null,
     * and text is not considered.
     */
    public final boolean isEmpty() {
        FormulaValue2 thiz = this;
        return thiz.formulaBytes == null && (thiz.values == null || thiz.values.size() == 0);
    }

    /**
     * Constant means a literal-only list whose entries are each null, a Double, or a string that
     * AccessFlags.isNumeric accepts; any token bytes or an empty list give false.
     */
    public final boolean isConstant() {
        FormulaValue2 thiz = this;
        if (thiz.formulaBytes != null) {
            return false;
        }
        if (thiz.values == null || thiz.values.size() <= 0) {
            return false;
        }
        for (Object obj : thiz.values) {
            if (obj == null || obj instanceof Double || obj instanceof String && AccessFlags.isNumeric((String) obj)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the literal count when values exist and no reference resolves; otherwise counts from
     * the parsed references, and only when parsing yields nothing does it fall back to the literal
     * count, giving 0 when there are no literals either.
     */
    public final int countValues() {
        FormulaValue2 thiz = this;
        if (thiz.values != null && !hasRangeRefs()) {
            return thiz.values.size();
        } else {
            Reference2[] refs = thiz.parseTokens();
            int count = 0;
            if (refs != null) {
                for (int i = 0; i < refs.length; i++) {
                    refs[i].getExternalSheet();
                    int cr = refs[i].row, row = refs[i].getLastRowIndex();
                    int cc = refs[i].col & 16383, col = refs[i].getLastColIndex();
                    // Single-row references pass their column bounds to b_2.d, all others their
                    // row bounds, so a block spanning several rows and columns contributes through
                    // its rows alone.
                    if (cr == row) {
                        count = android.support.v4.media.b_2.d(col, cc, 1, count);
                    } else {
                        count = android.support.v4.media.b_2.d(row, cr, 1, count);
                    }
                }
            } else if (thiz.values != null) {
                count = thiz.values.size();
            }
            return count;
        }
    }

    /**
     * Whether the first token after the header is one of the special reference tokens.
     */
    public final boolean hasSpecialToken() {
        // Twelve codes in six adjacent pairs are recognised; collectValues uses the answer to
        // raise its flag when the bytes yield no references.
        if (formulaBytes != null) {
            int pos = getHeaderSize();
            int ptg = formulaBytes[pos];
            return ptg == 42 || ptg == 43
                    || ptg == 60 || ptg == 61
                    || ptg == 74 || ptg == 75
                    || ptg == 92 || ptg == 93
                    || ptg == 106 || ptg == 107
                    || ptg == 124 || ptg == 125;
        }
        return false;
    }

    /**
     * Returns 4 when the host uses the wide header and 2 otherwise; every token read in this class
     * starts at this offset, so both layouts share the same parsing after it.
     */
    public final int getHeaderSize() {
        return 1 + (this.context.rootWidget.host.usesWideHeader() ? 3 : 1);
    }

    /**
     * Evaluate this formula to cell.
     */
    public final TypedValue evaluateCell(CellArea area, ArrayList result, Worksheet sheet, int row, int col,
                            boolean valueOnly, boolean needSharedFormula, int count) {
        // Appends one TypedValue to result and also returns it, so callers can inspect isNull, as
        // evaluateArray does. A hidden row or column only sets complete to false; the cell is
        // still added with its value.
        TypedValue cell = new TypedValue();
        if (sheet.getRowHeight(row) == 0.0f || sheet.getColumnWidth(col) == 0.0f) {
            cell.complete = false;
        }
        CellRange cv = sheet.getCellRaw(row, col);
        CellFormat format;
        if (cv == null) {
            // A missing cell is reported as blank: kind 3, value 0.0 when valueOnly or an empty
            // string otherwise, with number format details from AxisLayout.getCellAt for this row
            // when one exists.
            cell.isNull = true;
            cell.kind = 3;
            // use the column style
            format = AxisLayout.getCellAt(sheet, row);
            cell.value = valueOnly ? (Object) 0.0 : (Object) "";
            if (format != null) {
                cell.position = format.getBuiltinFormatId();
                cell.name = format.numberFormat;
                cell.isError = format.isDateFormat();
            }
        } else {
            // Shared-formula substitution needs all three: needSharedFormula set, valueOnly clear
            // and a type-3 cell; collectValues passes its needValidRefs here, and evaluateArray
            // passes false.
            if (needSharedFormula && !valueOnly && cv.getType() == 3) {
                // for named range.
                RowList records = cv.sheet.rowRecords;
                int row2 = cv.getRow();
                int col2 = cv.getColumn();
                boolean contained = false;
                // The cell must lie inside one of the areas listed in its sheet's row records
                // before substitution is considered.
                for (int i = 0; i < records.items.size(); i++) {
                    CellArea entry = (CellArea) records.items.get(i);
                    if (entry.startRow <= row2
                            && entry.endRow >= row2
                            && entry.startColumn <= col2
                            && entry.endColumn >= col2) {
                        contained = true;
                        break;
                    }
                }
                // count is the number of cells still to read; collectValues passes the rows
                // remaining for columns and 1 for rows, so the last row of a column never
                // substitutes. For a row area substitution happens when the evaluation starts at
                // this cell's column, for a column area when it starts at this row.
                if (contained && (count > 1)) {
                    AreaEval value = cv.getEvaluation();
                    if (area.startRow == area.endRow) {
                        if (value.area.startColumn == cv.getColumn()) {
                            cv = cv.getEvaluation().select(0);
                        }
                    } else if (area.startColumn == area.endColumn) {
                        if (value.area.startRow == cv.getRow()) {
                            cv = cv.getEvaluation().select(0);
                        }
                    }
                }
            }
            cell.isNull = false;
            cell.kind = cv.getType();
            // A type-3 cell that was not substituted, or whose replacement is still type 3, is
            // blanked like a missing one, though kind stays 3 and its format is still read.
            if (cv.getType() == 3) {
                cell.isNull = true;
                cell.value = valueOnly ? (Object) 0.0 : (Object) "";
            } else {
                // v defaults to Integer 0, which is kept for unlisted types or when a getter
                // throws, since the exception is discarded.
                Object v = 0;
                try {
                    switch (cv.getType()) {
                        case 0:
                            v = cv.getOtherValue();
                            break;
                        case 1:
                        case 4:
                            v = cv.getNumericValue();
                            break;
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                            v = cv.getStringValue();
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                }
                cell.value = v;
                // While context.pressed is set, a type-2 cell whose text is "#N/A" becomes blank
                // with the same 0.0 or empty-string value as a missing cell; kind stays 2.
                if (this.context.pressed && cv.getType() == 2) {
                    if (cell.value instanceof String && "#N/A".equals(cell.value)) {
                        cell.isNull = true;
                        cell.value = valueOnly ? (Object) 0.0 : (Object) "";
                    }
                }
            }
            format = cv.getFormat();
            if (format == null) {
                cell.name = "";
                cell.position = 0;
            } else {
                // A missing or empty custom format string falls back to the engine's format for
                // the builtin id; position records the builtin id either way.
                cell.name = (format.numberFormat == null || "".equals(format.numberFormat)) ? this.context.rootWidget.host.options.engine.getFormat(format.getBuiltinFormatId()) : format.numberFormat;
                cell.position = format.getBuiltinFormatId();
                cell.isError = format.isDateFormat();
            }
        }
        AxisLayout.addAndGetIndex(cell, result);
        return cell;
    }

    //******************************************************************
    // Evaluation
    //******************************************************************

    /**
     * Passes the formula tokens through the visitor and takes back rewritten bytes.
     */
    public final void bindTo(FontStrategy editVisitor) {
        if (formulaBytes != null) {
            // For unicode visitors this formula is placed in the visitor's extra holder before the
            // bytes are written.
            if (editVisitor.isUnicode()) {
                editVisitor.getExtra().value = this;
            }
            // formulaBytes takes getData's array only when writeBytes returns true; on false it
            // keeps its old array.
            if (editVisitor.writeBytes(formulaBytes, 0, -1)) {
                formulaBytes = editVisitor.getData();
            }
        }
    }

    /**
     * Evaluate this formula
     */
    public final ArrayList<TypedValue> collectValues(
            boolean valueOnly, boolean gradual,
            boolean[] f, boolean needValidRefs) {
        // f is an out-flag: reset here and set when a reference cannot be read as sheet data or,
        // for non-reference formulas, when hasSpecialToken matches; getValueAt treats a raised
        // flag as failure. The returned list is never null. Precedence: gradual mode with
        // literals, then literals without bytes, then non-reference formulas through CellResolver,
        // then each reference in turn.
        f[0] = false;
        boolean hasValues = this.values != null && this.values.size() != 0;
        ArrayList<TypedValue> result = new ArrayList<TypedValue>();
        boolean f_in = this.context.pressed;
        // In gradual mode literals win even when token bytes exist, and no sheet is read.
        if (gradual && hasValues) {
            AxisLayout.fillCellValues(this.values, this.text, result, valueOnly, f_in);
            return result;
        }
        // With no bytes the list holds the literals, or stays empty when there are none.
        if (this.formulaBytes == null) {
            if (values != null) {
                AxisLayout.fillCellValues(this.values, this.text, result, valueOnly, f_in);
            }
            return result;
        }
        Reference2[] refs = parseTokens();
        if (refs == null) {
            f[0] = this.hasSpecialToken();
            label:
            {
                if (formulaBytes != null) {
                    // No references means the bytes are evaluated as an expression:
                    // CellResolver.lookupValue gives a value whose cursor is walked, adding one
                    // TypedValue named with this.text per visible step.
                    ScriptCursor vi = BorderPainter.newContext(3, this, this.context.rootContainer.workbook, this.context.rootContainer.index);
                    Formattable ex = CellResolver.lookupValue(vi, formulaBytes, -1);
                    if (ex != null) {
                        CellRangeView te = ex.getNumFormat(vi, false);
                        te.clearCache();
                        while (te.isVisible()) {
                            // The cell is appended before its kind is known, so a step whose index
                            // is not 1 to 4 leaves a cell with only this.text as name in the list.
                            TypedValue cell = new TypedValue();
                            AxisLayout.addAndGetIndex(cell, result);
                            cell.name = this.text;
                            Formattable thing = te.getFirstMatched().getPrevious(vi);
                            // Index codes 1, 2 and 3 map to kinds 4, 5 and 0; code 4 clears
                            // everything collected and leaves the block with an empty list.
                            switch (thing.getIndex2()) {
                                case 1:
                                    cell.kind = 4;
                                    break;
                                case 2:
                                    cell.kind = 5;
                                    break;
                                case 3:
                                    cell.kind = 0;
                                    break;
                                case 4:
                                    // an unusable value discards everything collected
                                    result.clear();
                                    break label;
                                default:
                                    continue;
                            }
                            cell.value = thing.getValue();
                        }
                        break label;
                    }
                    // A null value from lookupValue also ends with an empty list.
                    result.clear();
                }
            }
            // An empty result, from either failure, is refilled from literals when they exist; the
            // flag set from hasSpecialToken is kept.
            if (result.size() == 0) {
                if (this.values != null) {
                    AxisLayout.fillCellValues(this.values, this.text, result, valueOnly, f_in);
                }
            }
            return result;
        }
        ScriptCursor vi = BorderPainter.newContext(3, this, this.context.rootWidget, this.context.rootContainer.index);
        for (int i = 0; i < refs.length; i++) {
            Entry entry = refs[i].getExternalSheet();
            int row = refs[i].row, rowend = refs[i].getLastRowIndex();
            int col = refs[i].col & 16383, colend = refs[i].getLastColIndex();
            if (entry != null) {
                int extindex = entry.linkIndex & 65535;
                // Linked-book references are handled entirely here and never reach the local-sheet
                // reading below; without literals their range is always read, even if it holds
                // nothing.
                if (extindex != 0) {
                    // With literals present, a linked range is read only when its cursor yields at
                    // least one record of nonzero type; otherwise the flag is raised and the
                    // reference skipped, so the literals replace the whole result at the end.
                    if (hasValues) {
                        boolean applyFilter = false;
                        int shindex = entry.firstSheet & 65535;
                        // has name link
                        RowCell links = this.context.rootWidget.bookLinks.getEntry(extindex);
                        if (shindex >= 0 && links.sheetNames != null && shindex <= links.sheetNames.length) {
                            TextLineCursor it = links.cursorFor(shindex, row, col, rowend, colend);
                            if (it != null) {
                                while (it.moveNext()) {
                                    CellValue3 ref = it.currentValue();
                                    if (ref.type == 0) {
                                        continue;
                                    }
                                    applyFilter = true;
                                    break;
                                }
                            }
                        }
                        if (!applyFilter) {
                            f[0] = true;
                            continue;
                        }
                    }
                    // add to result
                    addCellRange(result, valueOnly, row, col, rowend, colend, entry.linkIndex & 65535, entry.firstSheet & 65535);
                    continue;
                }
            }
            if (entry != null) {
                int index = entry.firstSheet & 65535;
                // The reference's own area evaluation, not its parsed bounds, decides which sheet
                // and cells are read.
                if (index >= 0 && index < this.context.rootWidget.getSheetCount()) {
                    // use the extendSheet as the area eval.
                    AreaEval value = refs[i].getAreaRef(vi);
                    CellArea area = value.area;
                    row = area.startRow;
                    rowend = area.endRow;
                    col = area.startColumn;
                    colend = area.endColumn;
                    Worksheet sheet = value.sheet;
                    // A single-row area reads each column with count 1, so shared-formula
                    // substitution is never attempted on rows here.
                    if (row == rowend) { // one row
                        CellArea rowArea = new CellArea();
                        rowArea.startRow = row;
                        rowArea.endRow = rowend;
                        rowArea.startColumn = col;
                        rowArea.endColumn = colend;
                        for (int j = col; j <= colend; j++) {
                            evaluateCell(rowArea, result, sheet, row, j, valueOnly, needValidRefs, 1);
                        }
                        continue;
                    }
                    // maxRow is the sheet's getLastRowIndex(0) value, which bounds both the
                    // whole-span case and the placeholder rows below.
                    int maxRow = sheet.getLastRowIndex(0);
                    // A reference running from row 0 to 1048575 stops at maxRow, so no
                    // placeholders are added after it.
                    if (row == 0 && rowend == 1048575) {
                        rowend = maxRow;
                    }
                    if (rowend > 1000000) {
                        // clamp very large end rows to the sheet's used rows
                        rowend = sheet.getLastRowIndex(0);
                    }
                    CellArea columnArea = new CellArea();
                    columnArea.startRow = row;
                    columnArea.endRow = rowend;
                    columnArea.startColumn = col;
                    columnArea.endColumn = colend;
                    boolean dateAxis = "dateAx".equals(this.context.startGuide.axisType);
                    for (int r = row; r <= rowend; r++) {
                        // Rows past maxRow still get blank placeholders so the count matches the
                        // reference, except with valueOnly on a date axis, where the list stops;
                        // e.g. rows 0 to 9 with maxRow 6 give three placeholders or none.
                        if (r > maxRow) {
                            if (valueOnly && dateAxis) {
                                break;
                            }
                            // fill the style
                            TypedValue cell = new TypedValue();
                            AxisLayout.addAndGetIndex(cell, result);
                            if (sheet.getRowHeight(r) == 0.0f || sheet.getColumnWidth(col) == 0.0f) {
                                cell.complete = false;
                            }
                            cell.isNull = true;
                            cell.kind = 3;
                            // use the column style
                            CellFormat format = AxisLayout.getCellAt(sheet, r);
                            cell.value = valueOnly ? (Object) 0.0 : (Object) "";
                            if (format != null) {
                                cell.position = format.getBuiltinFormatId();
                                cell.name = format.numberFormat;
                                cell.isError = format.isDateFormat();
                            }
                            continue;
                        }
                        // count is the number of rows still to read, e.g. 3 at r = 7 when rowend
                        // is 9, which lets evaluateCell skip substitution on the final row.
                        evaluateCell(columnArea, result, sheet, r, col, valueOnly, needValidRefs, rowend - r + 1);
                    }
                    continue;
                }
            }
            // A reference with no entry, or with a sheet index out of range, adds a 0.0
            // placeholder and raises the flag.
            f[0] = true;
            AxisLayout.addAndGetIndex(new TypedValue(0.0, null), result);
        }
        // Without literals the partly filled result, placeholders included, is returned despite
        // the flag.
        if (f[0] && this.values != null) {
            // with invalid refs, fall back to the literal values.
            ArrayList<TypedValue> temp = new ArrayList<TypedValue>();
            AxisLayout.fillCellValues(this.values, this.text, temp, valueOnly, f_in);
            return temp;
        }
        return result;
    }

    /**
     * Appends linked-book values to result. A single cell is looked up in the record list for
     * sheetIndex and reported as a General cell, with a null value when absent. A range first gets
     * one General placeholder per cell in row-major order, then the cursor's records overwrite
     * their slots; with no cursor only placeholders remain.
     */
    public final void addCellRange(ArrayList result, boolean valueOnly, int row, int col, int rowend, int colend, int extindex, int sheetIndex) {
        if (row == rowend && col == colend) {
            RowCell cells = this.context.rootWidget.bookLinks.getEntry(extindex);
            CellValue3 value = null;
            // A sheetIndex beyond the stored record lists, or a null list, leaves value null and
            // produces the placeholder.
            if (cells.recordLists != null && sheetIndex < cells.recordLists.size()) {
                RecordList itemlist = (RecordList) cells.recordLists.get(sheetIndex);
                if (itemlist != null) {
                    value = itemlist.takeRecord(row, col);
                }
            }
            TypedValue cellList;
            if (value == null) {
                cellList = new TypedValue(null, "General");
            } else {
                cellList = toCell(value, valueOnly);
                cellList.name = "General";
            }
            AxisLayout.addAndGetIndex(cellList, result);
        } else {
            RowCell links = this.context.rootWidget.bookLinks.getEntry(extindex);
            TextLineCursor it = links.cursorFor(sheetIndex, row, col, rowend, colend);
            int startindex = 0;
            if (it == null) {
                for (int r = row; r <= rowend; r++) {
                    for (int c = col; c <= colend; c++) {
                        TypedValue cell = new TypedValue(null, "General");
                        AxisLayout.addAndGetIndex(cell, result);
                    }
                }
            } else {
                // startindex is result.size() - col, so index = (cursor row - row) * width +
                // value.style + startindex places value.style, used as the record's column,
                // relative to col. E.g. empty result, row 10, columns 2 to 4: startindex -2, width
                // 3; a record at row 11 with style 3 lands at 1*3 + 3 - 2 = 4, the second row's
                // second cell.
                startindex = result.size() - col;
                for (int r = row; r <= rowend; r++) {
                    for (int c = col; c <= colend; c++) {
                        TypedValue cell = new TypedValue(null, "General");
                        AxisLayout.addAndGetIndex(cell, result);
                    }
                }
                // rowNum holds the range's width in columns, the stride between rows in the
                // row-major layout.
                int rowNum = colend - col + 1;
                while (it.moveNext()) {
                    CellValue3 value = it.currentValue();
                    int index = (it.getIndex() - row) * rowNum + value.style + startindex;
                    TypedValue cell = toCell(value, valueOnly);
                    cell.name = "General";
                    result.set(index, cell);
                }
            }
        }
    }

    /**
     * Converts a linked-book record: types 1 and 6 become numeric kind 4 (type 6 widened from
     * Integer), type 4 a string of kind 5 and type 3 an error code turned into text with kind 2.
     * With valueOnly, types 4 and 3 become numeric 0.0 instead. Any other type returns a fresh
     * TypedValue with nothing set.
     */
    public static TypedValue toCell(CellValue3 value, boolean valueOnly) {
        TypedValue cell = new TypedValue();
        Object cellvalue = null;
        switch (value.type) {
            case 1:
                cell.kind = 4;
                cellvalue = value.value;
                break;
            case 4:
                if (valueOnly) {
                    cell.kind = 4;
                    cellvalue = 0.0;
                } else {
                    cell.kind = 5;
                    cellvalue = (String) value.value;
                }
                break;
            case 3:
                if (valueOnly) {
                    cell.kind = 4;
                    cellvalue = 0.0;
                } else {
                    cell.kind = 2;
                    cellvalue = ErrorConstant.stringForCode((Byte) value.value);
                }
                break;
            case 6:
                cell.kind = 4;
                cellvalue = (double) ((Integer) value.value);
                break;
            default:
                return cell;
        }
        cell.value = cellvalue;
        return cell;
    }

    /**
     * Codes 1 for token bytes, 2 for literals only and 0 for neither, checked in that order so
     * bytes win when both exist.
     */
    public final int getKind() {
        FormulaValue2 thiz = this;
        if (thiz.formulaBytes != null) {
            return 1;
        }
        if (thiz.values != null && thiz.values.size() > 0) {
            return 2;
        }
        return 0;
    }

    public final String getText() {
        if (this.formulaBytes != null) {
            return new FormulaTextBuilder(this.context.rootContainer).toFormula(this.formulaBytes);
        } else if (this.values != null && this.values.size() > 0) {
            return AxisLayout.formatArrayLiteral(this.values);
        }
        return "";
    }

    /**
     * Same result order as getText, but the caller supplies the builder, so one builder can serve
     * many formulas and context is not read.
     */
    public final String getTextWith(FormulaTextBuilder decompiler) {
        FormulaValue2 thiz = this;
        if (thiz.formulaBytes != null) {
            return decompiler.toFormula(thiz.formulaBytes);
        } else if (thiz.values != null && thiz.values.size() > 0) {
            return AxisLayout.formatArrayLiteral(thiz.values);
        }
        return "";
    }

    /**
     * Formats the evaluated value at the given index.
     */
    public final String getValueAt(int index) {
        // Evaluates with valueOnly off and needValidRefs on. A raised flag or an empty list gives
        // an empty string, and an index past the end falls back to the first cell, so index 5 on a
        // three-cell list formats cell 0.
        boolean[] temp = {false};
        ArrayList<TypedValue> vector = collectValues(false, false, temp, true);
        if (!temp[0] && vector.size() != 0) {
            TypedValue cell = vector.get(index >= vector.size() ? 0 : index);
            return formatCell(cell);
        }
        return "";
    }

    /**
     * The format string is the cell's name, else the engine's format for its builtin position, and
     * an empty string becomes null before ChartUtils.formatValue; null values and values whose
     * string form is empty are returned unformatted.
     */
    public final String formatCell(TypedValue cellList) {
        String result;
        // Only kind 1 is unboxed as a Double first; a value of another class then returns its
        // plain string instead of being formatted.
        if (cellList.kind != 1) {
            if ((cellList.value == null) || "".equals(cellList.getString())) {
                return cellList.getString();
            }
            String foot = cellList.name;
            if (foot == null || "".equals(foot)) {
                if (cellList.position != 0) {
                    String split = this.context.rootContainer.workbook.host.options.engine.getFormat(cellList.position);
                    foot = split;
                }
            }
            if (foot != null && "".equals(foot)) {
                foot = null;
            }
            result = app.chart.ChartUtils.formatValue(this.context.rootContainer.workbook.host.options.engine, cellList.value, foot, false);
        } else {
            if ((cellList.value == null) || "".equals(cellList.getString())) {
                return cellList.getString();
            }
            double value = 0.0;
            try {
                value = (Double) cellList.value;
            } catch (Exception ex) {
                return cellList.getString();
            }
            String foot = cellList.name;
            if (foot == null || "".equals(foot)) {
                if (cellList.position != 0) {
                    String split = this.context.rootContainer.workbook.host.options.engine.getFormat(cellList.position);
                    foot = split;
                }
            }
            Object number = value;
            if (foot != null && "".equals(foot)) {
                foot = null;
            }
            result = app.chart.ChartUtils.formatValue(this.context.rootContainer.workbook.host.options.engine, number, foot, false);
        }
        return result;
    }

    /**
     * rowvalues is an out-parameter whose first element reports how many series the result holds.
     * At 1 the result is a flat list of cells, or null when a sheet index is out of range and
     * there are no literals; above 1 it is a list of per-series lists. Gradual literals are split
     * on newlines, multi-cell references are read as several series, and anything else falls
     * through to collectValues.
     */
    public final ArrayList evaluateArray(boolean valueOnly, boolean gradual, int[] rowvalues, boolean[] f) {
        if (gradual) {
            if (values != null && values.size() > 0) {
                ArrayList<Object> values = this.values;
                String text = this.text;
                rowvalues[0] = 1;
                int size = values.size();
                String[][] store = new String[size][];
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) != null) {
                        // Each non-null literal is split on newlines and the longest split sets
                        // the series count, e.g. a\nb and c give two series.
                        String[] tstore = StringUtil.split('\n', StringUtils.toText(values.get(i)));
                        store[i] = tstore;
                        if (rowvalues[0] < tstore.length) {
                            rowvalues[0] = tstore.length;
                        }
                    }
                }
                ArrayList result;
                // When no literal contains a newline the literals are returned flat through
                // fillCellValues with valueOnly on.
                if (rowvalues[0] == 1) {
                    result = new ArrayList();
                    AxisLayout.fillCellValues(values, text, result, true, false);
                } else {
                    result = new ArrayList();
                    for (int i = 0; i < rowvalues[0]; i++) {
                        AxisLayout.addAndGetIndex(new ArrayList<Object>(), result);
                    }
                    for (int i = 0; i < size; i++) {
                        // A null literal adds a null cell to every series so the series stay
                        // aligned by position.
                        if (store[i] == null) {
                            for (int j = 0; j < rowvalues[0]; j++) {
                                TypedValue cell = new TypedValue(null, null);
                                AxisLayout.addAndGetIndex(cell, (ArrayList) result.get(j));
                            }
                        } else {
                            // Lines are assigned in reverse, so the first line of each literal
                            // goes to the last series; for a\nb with two series, a goes to series
                            // 1 and b to series 0. A literal with fewer lines pads the
                            // lower-numbered series with nulls.
                            for (int j = rowvalues[0] - 1; j >= 0; j--) {
                                int index = (rowvalues[0] - 1) - j;
                                ArrayList group = (ArrayList) result.get(j);
                                if (index < store[i].length) {
                                    String strText = store[i][index];
                                    TypedValue cell = new TypedValue(strText, null);
                                    AxisLayout.addAndGetIndex(cell, (ArrayList) result.get(j));
                                    if (strText != null) {
                                        // Kind is 2 for text isNumeric accepts and 5 for other
                                        // text.
                                        cell.kind = AccessFlags.isNumeric(strText) ? 2 : 5;
                                    }
                                } else {
                                    TypedValue cell = new TypedValue(null, null);
                                    AxisLayout.addAndGetIndex(cell, (ArrayList) result.get(j));
                                }
                            }
                        }
                    }
                }
                return result;
            }
        }
        if (formulaBytes != null) {
            Reference2[] refs = parseTokens();
            int count;
            if (refs != null) {
                // With several references and valueOnly each contributes its width unless it is a
                // single row; without valueOnly its height unless it is a single column; otherwise
                // 1, and the largest wins.
                if (refs.length != 1) {
                    count = 1;
                    for (int i = 0; i < refs.length; i++) {
                        Reference2 ref = refs[i];
                        int n;
                        if (valueOnly) {
                            n = !ref.isSingleRow() ? ref.getWidth() : 1;
                        } else {
                            n = !ref.isSingleCol() ? ref.getHeight() : 1;
                        }
                        count = Math.max(count, n);
                    }
                } else {
                    // A lone reference uses its width when valueOnly and it spans several columns,
                    // else its height when it spans several rows; e.g. A1:C10 with valueOnly gives
                    // three series.
                    Reference2 ref = refs[0];
                    if (valueOnly) {
                        count = !ref.isSingleCol() ? ref.getWidth() : 1;
                    } else {
                        count = !ref.isSingleRow() ? ref.getHeight() : 1;
                    }
                }
            } else {
                count = 1;
            }
            rowvalues[0] = count;
            // Only multi-series shapes take the grouping path; a count of 1 skips to
            // collectValues.
            if (rowvalues[0] > 1) {
                ArrayList result = new ArrayList();
                int columns = rowvalues[0];
                /**
                 * Records which value lists received a value.
                 */
                boolean[] cols = new boolean[columns];
                for (int i = 0; i < rowvalues[0]; i++) {
                    AxisLayout.addAndGetIndex(new ArrayList<Object>(), result);
                }
                refs = parseTokens();
                if (refs != null) {
                    boolean found = false;
                    for (int i = 0; i < refs.length; i++) {
                        int row = refs[i].row, rowend = refs[i].getLastRowIndex();
                        int col = refs[i].col & 16383, colend = refs[i].getLastColIndex();
                        Entry entry = refs[i].getExternalSheet();
                        int extindex = entry.linkIndex & 65535;
                        // A linked-book reference abandons grouping: without literals its range is
                        // read flat through addCellRange, and with literals the literals are
                        // returned flat, a leading newline being dropped from each when exactly
                        // two series were planned.
                        if (extindex != 0) {
                            if (values == null || values.size() == 0) {
                                rowvalues[0] = 1;
                                result = new ArrayList();
                                addCellRange(result, false, row, col, rowend, colend, entry.linkIndex & 65535, entry.firstSheet & 65535);
                                return result;
                            }
                            result = new ArrayList();
                            for (Object v0 : values) {
                                TypedValue cell;
                                if (rowvalues[0] == 2 && v0 != null) {
                                    String temp = StringUtils.toText(v0);
                                    if (temp.startsWith("\n")) {
                                        temp = temp.substring(1);
                                        cell = new TypedValue(temp, null);
                                    } else {
                                        cell = new TypedValue(v0, null);
                                    }
                                } else {
                                    cell = new TypedValue(v0, null);
                                }
                                AxisLayout.addAndGetIndex(cell, result);
                            }
                            rowvalues[0] = 1;
                            return result;
                        }
                        int index = entry.firstSheet & 65535;
                        if (index >= 0 && index < this.context.rootWidget.getSheetCount()) {
                            // With valueOnly and several columns, series c collects column col + c
                            // for every row, with rows clamped to the sheet's last row index; a
                            // non-null cell marks that series as found.
                            if (valueOnly && col != colend) {
                                Worksheet sheet = this.context.rootWidget.getSheet(entry.firstSheet & 65535).cells;
                                if (rowend > sheet.getLastRowIndex(0)) {
                                    rowend = sheet.getLastRowIndex(0);
                                }
                                CellArea area = new CellArea();
                                area.startRow = row;
                                area.endRow = rowend;
                                area.startColumn = col;
                                area.endColumn = colend;
                                for (int r = row; r <= rowend; r++) {
                                    for (int c = 0; c < rowvalues[0]; c++) {
                                        if (!evaluateCell(area, (ArrayList) result.get(c), sheet, r, col + c, false, false, 1).isNull) {
                                            cols[c] = true;
                                            found = true;
                                        }
                                    }
                                }
                            } else if (row != rowend) {
                                // Otherwise a multi-row reference gives series r the cells of row
                                // row + r across every column; the clamped last row only bounds
                                // the area passed along.
                                Worksheet sheet = this.context.rootWidget.getSheet(entry.firstSheet & 65535).cells;
                                int lastRow = rowend > sheet.getLastRowIndex(0) ? sheet.getLastRowIndex(0) : rowend;
                                CellArea area = new CellArea();
                                area.startRow = row;
                                area.endRow = lastRow;
                                area.startColumn = col;
                                area.endColumn = colend;
                                for (int c = col; c <= colend; c++) {
                                    for (int r = 0; r < rowvalues[0]; r++) {
                                        if (!evaluateCell(area, (ArrayList) result.get(r), sheet, row + r, c, false, false, 1).isNull) {
                                            cols[r] = true;
                                            found = true;
                                        }
                                    }
                                }
                            }
                            continue;
                        }
                        // A sheet index out of range also abandons grouping: literals are returned
                        // flat, or null when there are none.
                        rowvalues[0] = 1;
                        if (values == null || values.size() == 0) {
                            return null;
                        }
                        result = new ArrayList();
                        for (Object v0 : values) {
                            TypedValue cell = new TypedValue(v0, null);
                            AxisLayout.addAndGetIndex(cell, result);
                        }
                        return result;
                    }
                    // Series that never received a non-null cell are removed, with to tracking the
                    // position in the shrinking list; e.g. found flags true, false, true over
                    // three series remove the middle one and leave rowvalues[0] at 2.
                    if (found) {
                        int from = 0;
                        int to = 0;
                        while (from < columns) {
                            if (!cols[from]) {
                                result.remove(to);
                                rowvalues[0]--;
                                to--;
                            }
                            from++;
                            to++;
                        }
                        // Two or more surviving series are returned nested; a single survivor is
                        // unwrapped below.
                        if (result.size() != 1) {
                            return result;
                        }
                        rowvalues[0] = 1;
                    } else {
                        rowvalues[0] = 1;
                    }
                } else {
                    rowvalues[0] = 1;
                }
                // With nothing found every series is kept but only the first is returned, flat,
                // with rowvalues[0] set to 1.
                result = (ArrayList) result.get(0);
                return result;
            }
        }
        // Single-series shapes, literal-only non-gradual formulas and gradual calls without
        // literals all end here, evaluated with valueOnly off and needValidRefs off.
        rowvalues[0] = 1;
        return collectValues(false, gradual, f, false);
    }

}
