/*
 * Gathers, depth first and in document order, the element nodes under a root whose local name
 * equals name and, when group is set, whose prefix equals group; iteration then walks that list. A
 * matched element's children are not searched, so matches nested inside it are left out. The
 * one-argument constructor looks for elements named "slicer" with any prefix.
 */
package app.render;

import app.util.StringUtil;
import app.util.ListUtil;
import java.util.ArrayList;
import java.util.Iterator;

public final class SlicerCollector extends PageIterable {

    public ArrayList items = new ArrayList<>();
    public String name;
    public String group;

    public SlicerCollector(XmlNode p1) {
        super(p1);
        String str = "slicer";
        // name must be set before collect runs, since the walk compares against it.
        this.name = str;
        collect(p1);
    }

    public SlicerCollector(XmlNode p1, String p2, String p3) {
        super(p1);
        // The second argument is the prefix to match and the third the local name; both are set
        // before collect reads them.
        this.name = p3;
        this.group = p2;
        collect(p1);
    }

    public final void collect(XmlNode p) {
        for (XmlNode n = p.getFirstChild();
             n != null;
             n = n.getNextSibling()) {
            // Only element nodes (type 1) are matched or searched, so text and other node types
            // are passed over with their children.
            if (n.nodeType == 1) {
                if (StringUtil.isEqual(n.localName, name)
                        && (group == null || StringUtil.isEqual(group, n.prefix))) {
                    ListUtil.addAndGetIndex(n, items);
                } else {
                    collect(n);
                }
            }
        }
    }

    @Override
    public final Iterator iterator() {
        return items.iterator();
    }
}
