/*
 * Keeps a list whose element type depends on kind: hyperlink records over cell ranges, text nodes
 * looked up by name, or region trackers. Links are added from a start cell plus a size. For kind 0
 * with a worksheet target, removing a link also clears the cells it covers. Each accessor casts to
 * its expected type, so using it on elements of another type raises ClassCastException.
 */
package app.render;

import app.util.ListUtil;
import app.util.StringUtil;

public final class LinkList extends BaseList {
    /**
     * Picks the removal behaviour; kind 0 lists hold HyperlinkInfo entries, and the XmlNode
     * constructor sets 2.
     */
    public final int kind;
    public Object target;

    @Override
    public final void remove(int i) {
        switch (this.kind) {
            case 0:
                HyperlinkInfo hl = (HyperlinkInfo)this.items.get(i);
                this.items.remove(i);
                Worksheet2 wb = (this.target instanceof Worksheet2)? (Worksheet2)this.target: null;
                if (wb != null) {
                    CellArea range = hl.context;
                    RowSet rs = wb.cells.cellAccess;
                    int idx = 0;
                    int r = range.startRow;
                    for(idx = r; idx <= range.endRow; idx++) {
                        RowCursor2 rc = rs.locateRow(idx, true, false, false);
                        if (rc != null) {
                            int c = range.startColumn;
                            for(int col = c; col <= range.endColumn; col++) {
                                CellRange cx = rc.getCellAt(col);
                                if (cx != null)
                                    cx.setCell(null);
                            }
                        }
                    }
                }
                break;

            default:
                super.remove(i);
        }
    }

    public final int addLink(int row, int col, int row2, int col2, String target) {
        row2 = row + row2 - 1;
        col2 = col + col2 - 1;
        Checks.check(row, col, row2, col2);

        if (target != null) {
            String target2 = target.toLowerCase();
            boolean valid2 = target2.startsWith("http:") || target2.startsWith("www.") || target2.startsWith("https:") || target2.startsWith("mailto:");
            if (!valid2) {
                Checks.check(row, col, row2, col2);
                CellArea range = new CellArea();
                range.startRow = row;
                range.startColumn = col;
                range.endRow = row2;
                range.endColumn = col2;
                HyperlinkInfo hl = new HyperlinkInfo(this, range);
                hl.target = target;
                hl.displayText = target;
                if (target.length() > 2)
                    target.charAt(1);
                ListUtil.addAndGetIndex(hl, this.items);
                return this.items.size()-1;
            }
        }

        CellArea range = new CellArea();
        range.startRow = row;
        range.startColumn = col;
        range.endRow = row2;
        range.endColumn = col2;
        HyperlinkInfo hl = new HyperlinkInfo(this, range);
        hl.target = target;
        hl.displayText = target;
        ListUtil.addAndGetIndex(hl, this.items);
        return this.items.size()-1;
    }

    public LinkList(XmlNode list) {
        super(0);
        this.kind = 2;
        this.target = list;
    }

    public final TextNode getItem(int index) {
        return (TextNode)items.get(index);
    }

    /**
     * Linear scan returning the first node whose qualified name matches, or null; findByTitle does
     * the same on the local name.
     */
    public final TextNode findItem(String fileName) {
        int n = this.size();
        for(int i = 0; i < n; i++) {
            TextNode node = this.getItem(i);
            if (StringUtil.equalsSafe(node.getQualifiedName(),fileName))
                return node;
        }
        return null;
    }

    public final void addItem(RegionTracker entry) {
        ListUtil.addAndGetIndex(entry,this.items);
        this.size();
    }

    public final RegionTracker getEntry(int index) {
        return (RegionTracker)items.get(index);
    }

    public final TextNode findByTitle(String fileName) {
        int n = this.size();
        for(int i = 0; i < n; i++) {
            TextNode node = this.getItem(i);
            String title = node.localName;
            if (StringUtil.equalsSafe(title,fileName))
                return node;
        }
        return null;
    }

    /**
     * remove clears covered cells only when type is 0 and the target is a Worksheet2.
     */
    public LinkList(int type, Object target) {
        super(0);
        this.kind = type;
        this.target = target;
    }

    public final HyperlinkInfo getLink(int i) {
        return (HyperlinkInfo)this.items.get(i);
    }
}
