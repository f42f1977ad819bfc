package values;

import app.render.CellValue3;
import app.render.ControlPoint;

/**
 * Puts values into cell value holders.
 */
public final class ValueBox {

    /** Holds the number as a packed Integer (type 6). */
    public static void setInteger(int number, CellValue3 out) {
        out.type = 6;
        // The number is autoboxed into an Integer to match type 6.
        out.value = number;
    }

    /** The current date and time (PdfDocument's trailer timestamp). */
    public static ControlPoint create() {
        ControlPoint now = new ControlPoint();
        // Reads the wall clock at each call, so every call gives the current time.
        now.data = ControlPoint.fromMillis(System.currentTimeMillis());
        return now;
    }
}
