package formula;

import app.render.AreaEval;
import app.render.BlockWriter;
import app.render.FormulaSettings;
import app.render.FormulaValue2;
import app.render.Reference2;
import app.render.ScriptCursor;
import app.render.Workbook2;
import java.util.ArrayList;

/**
 * Reads the references of a chart formula (FormulaValue2: a series' values, categories or name).
 * A formula that is only references, joined by unions or in parentheses (=Sheet1!$B$2:$B$9 or
 * =(Sheet1!$B$2,Sheet1!$B$5)), gives them in order; any other token means the formula must be
 * evaluated (CellResolver.lookupValue) and readRefs answers null.
 */
public final class BorderPainter {
    /**
     * Only static helpers, so no instance is ever made.
     */
    private BorderPainter() {
    }

    /**
     * A calculation cursor for a chart formula on the given sheet (the workbook alone when the
     * index is not a sheet), with automatic recalculation off, as ByteRangeNode.lookup builds it;
     * limit is the calculation stack's depth.
     */
    public static ScriptCursor newContext(int limit, FormulaValue2 owner, Workbook2 workbook, int sheetIndex) {
        FormulaSettings settings = new FormulaSettings();
        settings.autoRecalc = false;
        // An index outside 0 to sheet count minus one, any negative one included, falls back to
        // the workbook's host.
        if (sheetIndex >= 0 && sheetIndex < workbook.getSheetCount()) {
            return new ScriptCursor(workbook.getSheet(sheetIndex), limit, settings);
        }
        return new ScriptCursor(workbook.host, limit, settings);
    }

    /**
     * The references of the tokens (end: where the tokens end, or -1 when their length is stored in
     * front of them), or null when there are none or the formula holds anything else.
     */
    public static Reference2[] readRefs(int limit, FormulaValue2 owner, byte[] tokens, int end, Workbook2 workbook, int sheetIndex) {
        if (tokens == null) {
            return null;
        }
        // The 3-D cases read their sheet through this cursor, so it is built before the loop.
        ScriptCursor cursor = newContext(limit, owner, workbook, sheetIndex);
        BlockWriter in = cursor.createBuffer();
        in.loadData(tokens, 0, end);
        ArrayList<Reference2> refs = new ArrayList<Reference2>();
        // Tokens are taken in order, so the references come out in formula order.
        while (in.offset < in.limit) {
            int ptg = in.data[in.offset] & 0xFF;
            // The reference, value and array classes of a token share its base id.
            int base = ptg < 0x20 ? ptg : (ptg & 0x1F) | 0x20;
            // Example: 0x44 and 0x64 both become 0x24, and ids below 0x20 stay as they are.
            switch (base) {
                case 0x24: // ptgRef
                    refs.add(in.peekValue());
                    break;
                case 0x25: // ptgArea
                    refs.add(in.readValue());
                    break;
                case 0x3A: // ptgRef3d
                    refs.add(in.makeRefValue(cursor));
                    break;
                case 0x3B: // ptgArea3d
                    refs.add(in.makeRef(cursor));
                    break;
                case 0x10: // ptgUnion
                case 0x15: // ptgParen
                    // These one-byte tokens only group references, so they are stepped over.
                    in.offset += 1;
                    break;
                case 0x29: // ptgMemFunc: its references follow it
                    // Steps over only the three bytes of this token, so the references it covers
                    // are read by the next passes.
                    in.offset += 3;
                    break;
                case 0x19: // ptgAttr: only the volatile flag and spaces may stand among the references
                    // The byte after the token id holds the attribute flags.
                    int flags = in.data[in.offset + 1] & 0xFF;
                    if (flags != 0x01 && flags != 0x40) {
                        return null;
                    }
                    // An accepted attribute token takes four bytes.
                    in.offset += 4;
                    break;
                default:
                    // Any other token, such as an operator or a constant, means the formula has to
                    // be evaluated.
                    return null;
            }
        }
        // No references also answers null, so callers test for null alone.
        return refs.isEmpty() ? null : refs.toArray(new Reference2[refs.size()]);
    }

    /** The cells a reference covers, resolved on the given sheet (a 3-D reference on its own sheet). */
    public static AreaEval resolveArea(Workbook2 workbook, Reference2 ref, int sheetIndex) {
        if (ref == null) {
            return null;
        }
        // No owner formula is given, and the stack depth is 3.
        return ref.getAreaRef(newContext(3, null, workbook, sheetIndex));
    }
}
