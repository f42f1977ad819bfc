/*
 * List-based element holding a namespace URI, a prefix and a children list; new elements use the
 * SpreadsheetML main namespace with an empty prefix.
 */
package app.render;

import java.util.ArrayList;

public final class XmlElement extends BaseList {
    public String namespaceUri;
    public String prefix;
    public ArrayList children;

    public XmlElement() {
        super(0);
        this.namespaceUri = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
        this.prefix = "";
        this.children = new ArrayList<>();
    }

}
