/*
 * Builds a FormulaValue2 by parsing the optional description through the callback, then attaching
 * the items list as its values.
 */
package app.render;

import java.util.ArrayList;

public final class StyleSpec {
    public String title;
    public String description;
    public ArrayList items;

    public final FormulaValue2 build(LayoutSystem layoutSystem, Callback callback) {
        FormulaValue2 val;
        val = new FormulaValue2(layoutSystem);
        if (description != null)
            Parser.parse(description, val, callback);
        val.values = items;
        return val;
    }

}
