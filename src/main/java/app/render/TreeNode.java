/*
 * Builds a tree of nodes that each carry a byte array, a count, a label and text, with children
 * kept in a lazily created list and linked back through parent. getTypeCode, which getBaseToken
 * forwards to, classifies a node by the leading byte of its children's data, recursing into a
 * child for some bytes.
 */
package app.render;

import java.util.ArrayList;

import app.chart3.AxisLayout;

public final class TreeNode {
    public byte[] data;
    public int count = 1;
    public int flags;
    public ArrayList childList;
    public String label;
    public TreeNode parent;
    public String text;
    // The class-tagged header token that the token compiler assigns in its size pass.
    public int tokenClass;

    public final String getLabel() {
        return this.label;
    }

    public final void resetCount() {
        this.count = 1;
    }

    public final void resetLabel() {
        this.label = "0";
    }

    public final void addChild(TreeNode child) {
        // The list is created on the first addChild, so a node never given a child keeps childList
        // null.
        if (this.childList == null) {
            this.childList = new ArrayList<>();
        }
        AxisLayout.addAndGetIndex(child, this.childList);
        child.parent = this;
    }

    public final void setData(byte[] buf) {
        this.data = buf;
    }

    public final ArrayList getChildren() {
        return this.childList;
    }

    public final byte[] getData() {
        return this.data;
    }

    /**
     * Decides the code from the first byte of the first child that has data;
     * codes 15 to 17 defer to that child's own children.
     */
    public final int getTypeCode() {
        // Needs a non-null childList, so this throws on a node that never had a child, including a
        // child reached by recursion; each data array inspected must hold at least one byte.
        for (int i = 0; i < this.childList.size(); i++) {
            TreeNode child = (TreeNode) this.childList.get(i);
            byte[] data = child.data;
            // Children without data are skipped. With children whose data begins 16 and then 28,
            // the first recurses; if its own code is 6 the scan moves on and the second returns 7.
            // If every child is skipped, the result is 6.
            if (data != null) {
                switch (data[0]) {
                    case 28:
                    case 42:
                    case 43:
                    case 60:
                    case 61:
                    case 74:
                    case 75:
                    case 92:
                    case 93:
                    case 106:
                    case 107:
                    case 124:
                    case 125:
                        return 7;
                    case 15:
                    case 16:
                    case 17: {
                        int code = child.getTypeCode();
                        if (code != 6) {
                            return code;
                        }
                        continue;
                    }
                    case 33:
                    case 34:
                    case 35:
                    case 57:
                    case 58:
                    case 59:
                    case 65:
                    case 66:
                    case 67:
                    case 89:
                    case 90:
                    case 91:
                    case 97:
                    case 98:
                    case 99:
                    case 121:
                    case 122:
                    case 123:
                        return 9;
                    default:
                        return 6;
                }
            }
        }
        return 6;
    }

    public final int getCount() {
        return this.count;
    }

    // The memory token (6 area, 7 error, 9 function) that heads this node's sub-expression.
    public final int getBaseToken() {
        return this.getTypeCode();
    }
}
