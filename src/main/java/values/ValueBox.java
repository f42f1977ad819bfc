package values;

import app.render.CellValue3;

/**
 * Puts values into cell value holders.
 */
public final class ValueBox {

    /** Holds the number as a packed Integer (type 6). */
    public static void setInteger(int number, CellValue3 out) {
        out.type = 6;
        out.value = number;
    }
}
