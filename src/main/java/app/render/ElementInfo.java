/*
 * Holds descriptive data for one element. The constructor copies the identifier's guid as the
 * source id and pre-increments the identifier's shared index, so instances built from one
 * Identifier get consecutive serials.
 */
package app.render;

import java.util.ArrayList;
import java.util.HashMap;

public final class ElementInfo {
    public String nameSpace = null;
    public String name = null;
    public String styleKey = null;
    public String iconKey = null;

    public int serial;
    public String sourceId;
    public boolean hidden = false;
    public HashMap attributes = null;
    public String href;

    public String description;
    public ArrayList children = new ArrayList();

    public String language;
    public String mimeType;


    public ElementInfo(Identifier identifier) {
        this.sourceId = identifier.guid;
        this.serial = ++identifier.index;
    }
}
