package app.render;

/**
 * Small lookups shared by the readers and writers: whether a text is an error literal ("#N/A",
 * "#DIV/0!" ...), the alignment codes of a BIFF XF/DXF as the format's alignment values, and the
 * BIFF value-type code of a defined-name revision record's cell value.
 */
public final class AccessFlags {

    /** Read by Worksheet's border merge before it compares the edges (as Checks.keys); nothing is stored here. */
    public static pdf.lookup.StringIndex keys;

    private AccessFlags() {
    }

    /** True for the text of an error value: "#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A". */
    public static boolean isErrorValue(String text) {
        // The null, empty and '#' checks come first, so ErrorConstant.parse only sees texts that
        // start with '#'; null and empty give false.
        return text != null && text.length() > 0 && text.charAt(0) == '#' && ErrorConstant.parse(text) != null;
    }

    /**
     * The same test where a chart's literal values are read (FormulaValue2): an error text is kept
     * as a value of its own kind (2) rather than as plain text.
     */
    public static boolean isNumeric(String text) {
        // Gives exactly isErrorValue's result, so a plain number text gives false.
        return isErrorValue(text);
    }

    /**
     * The alignment value of a stored BIFF alignment code, as CellFormat.getHorizontalAlignment /
     * getVerticalAlignment read them: horizontal 0 general .. 7 distributed, vertical 0 top .. 4
     * distributed.
     */
    public static int of(int code, boolean vertical) {
        if (vertical) {
            // Vertical codes 0, 2, 3 and 4 give 9, 0, 6 and 3; code 1 and any unknown code give 1.
            switch (code) {
                case 0:
                    return 9;
                case 2:
                    return 0;
                case 3:
                    return 6;
                case 4:
                    return 3;
                default:
                    return 1;
            }
        }
        // Horizontal code 0 and any code above 7 fall to the default and give 5; code 2, for
        // example, gives 1.
        switch (code) {
            case 1:
                return 7;
            case 2:
                return 1;
            case 3:
                return 8;
            case 4:
                return 4;
            case 5:
                return 6;
            case 6:
                return 2;
            case 7:
                return 3;
            default:
                return 5;
        }
    }

    /**
     * The value-type code a cell value is written under (MethodBodyReader reads it back): 1 an
     * integer, 2 a number, 3 text, 4 a boolean or error, 5 a formula; 0 no value.
     */
    public static int typeBits(int type) {
        // Types 2 and 3 both give 4, so that code cannot tell them apart; unknown types give 0, as
        // for no value.
        switch (type) {
            case 6:
                return 1;
            case 1:
                return 2;
            case 4:
                return 3;
            case 2:
            case 3:
                return 4;
            case 5:
                return 5;
            default:
                return 0;
        }
    }

    public static int typeCode(int type) {
        // Gives the same result as typeBits.
        return typeBits(type);
    }
}
