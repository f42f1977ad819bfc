/*
 * Static lookup tables that translate between the numbering schemes the renderer uses: built-in
 * style names, font scheme strings, style and table-element codes, and chart alignment, border,
 * colour, underline and font-family codes. Each method is a plain switch with no shared state, so
 * the methods can be called in any order. parseFontScheme returns 1 for "major" and 2 for "minor",
 * the same kinds that ThemeFont.applyScript turns back into those strings. Most unknown inputs
 * fall back to a fixed default of 0, 1 or -1, while toElementCode throws instead.
 */
package app.render;

import pdf.lookup.StringIndex;

public final class BuiltinStyles {
    /**
     * The names are built from this array in order, so each name's position in the index comes
     * from where it stands here; inserting or reordering entries shifts every later position.
     */
    public static final StringIndex BUILTIN_NAMES = new StringIndex(new String[]{"Normal", "RowLevel", "ColLevel", "Comma", "Currency", "Percent", "Comma [0]", "Currency [0]", "Hyperlink", "Followed Hyperlink", "Note", "Warning Text", "Title", "Head 1", "Head 2", "Head 3", "Head 4", "#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A"});

    /**
     * The comparison is exact and case-sensitive, so "Major" or " minor" return 0, just as null
     * does.
     */
    public static byte parseFontScheme(String schemeStr) {
        if (schemeStr != null) {
            if ("major".equals(schemeStr)) {
                return 1;
            }

            if ("minor".equals(schemeStr)) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * Most ids map to a different code: 3 gives 7 and 7 gives 2, for example. Id 6 shares the
     * result 0 with every id outside 0 to 8, so a result of 0 cannot tell them apart.
     */
    public static int toStyleType(int builtinId) {
        switch(builtinId) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 5;
            case 3:
                return 7;
            case 4:
                return 6;
            case 5:
                return 8;
            case 6:
            default:
                return 0;
            case 7:
                return 2;
            case 8:
                return 4;
        }
    }

    /**
     * Accepts only 0 to 29. Of these, 0, 28 and 29 map to themselves and the rest are reordered: 1
     * gives 26 and 9 gives 1, for example. Any other value throws WorkbookException with code 6,
     * so callers must pass an element type that has already been checked.
     */
    public static int toElementCode(int elementType) {
        switch(elementType) {
            case 0:
                return 0;
            case 1:
                return 26;
            case 2:
                return 27;
            case 3:
                return 7;
            case 4:
                return 8;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 4;
            case 8:
                return 3;
            case 9:
                return 1;
            case 10:
                return 2;
            case 11:
                return 9;
            case 12:
                return 10;
            case 13:
                return 11;
            case 14:
                return 12;
            case 15:
                return 13;
            case 16:
                return 14;
            case 17:
                return 15;
            case 18:
                return 19;
            case 19:
                return 16;
            case 20:
                return 17;
            case 21:
                return 18;
            case 22:
                return 20;
            case 23:
                return 21;
            case 24:
                return 22;
            case 25:
                return 23;
            case 26:
                return 24;
            case 27:
                return 25;
            case 28:
                return 28;
            case 29:
                return 29;
            default:
                throw new WorkbookException("Error TableStyleElementType value", 6);
        }
    }

    /**
     * Returns 1 to 18 unchanged. Zero, negatives and anything above 18 all give 0, so an unknown
     * alignment falls back to the default instead of failing.
     */
    public static int mapAlignment(int chartHAlign) {
        switch(chartHAlign) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            case 14:
                return 14;
            case 15:
                return 15;
            case 16:
                return 16;
            case 17:
                return 17;
            case 18:
                return 18;
            default:
                return 0;
        }
    }

    /**
     * Only 3 and 4 change, becoming 33 and 34. Values 0 to 2 pass through unchanged, and every
     * other value, negatives included, becomes 0.
     */
    public static int mapBorderStyle(int borderType) {
        switch(borderType) {
            case 0:
            default:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 33;
            case 4:
                return 34;
        }
    }

    /**
     * This is the only mapping here whose fallback is -1, so callers must check for it before
     * using the result as an index. Inputs 0 to 19 are reordered: 3 gives 5 and 6 gives 3, and the
     * pairs 10/11, 15/16 and 18/19 swap.
     */
    public static int mapColorIndex(int chartColorIdx) {
        switch(chartColorIdx) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 3;
            case 7:
                return 4;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 11;
            case 11:
                return 10;
            case 12:
                return 12;
            case 13:
                return 13;
            case 14:
                return 14;
            case 15:
                return 16;
            case 16:
                return 15;
            case 17:
                return 17;
            case 18:
                return 19;
            case 19:
                return 18;
            default:
                return -1;
        }
    }

    /**
     * Only 0, 1, 3, 6 and 9 are listed: 0 gives 2, 3 gives 4, 6 gives 3 and 9 gives 0. Every other
     * input, 2 for example, falls through to 1, the same result as input 1.
     */
    public static int mapVerticalAlign(int chartVAlign) {
        switch(chartVAlign) {
            case 0:
                return 2;
            case 1:
                return 1;
            case 3:
                return 4;
            case 6:
                return 3;
            case 9:
                return 0;
            default:
                break;
        }

        return 1;
    }

    /**
     * Input 5 and any value outside 1 to 8 both give 0. The rest are reordered: 1 gives 2 and 7
     * gives 1, for example.
     */
    public static int mapUnderline(int chartUnderline) {
        switch(chartUnderline) {
            case 1:
                return 2;
            case 2:
                return 6;
            case 3:
                return 7;
            case 4:
                return 4;
            case 5:
                return 0;
            case 6:
                return 5;
            case 7:
                return 1;
            case 8:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Returns 1 to 13 unchanged; 0 and every other value give 0.
     */
    public static int mapFontFamily(int familyId) {
        switch(familyId) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            default:
                return 0;
        }
    }
}
