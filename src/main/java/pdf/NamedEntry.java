/*
 * Pairs a name with a string value; the constructor leaves target null and flagged false.
 */
package pdf;

import app.render.CellFormat;

public final class NamedEntry {

    public String name;
    public String value;
    public CellFormat target;
    public boolean flagged;

    public NamedEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
