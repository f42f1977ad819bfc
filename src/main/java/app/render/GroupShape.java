/*
 * A shape that keeps child shapes in a list and works out the body length of its container from
 * their heights.
 */
package app.render;

import java.util.ArrayList;
import java.util.Iterator;

public final class GroupShape extends SheetShape {
    public ArrayList children;

    public IntRect buffer;
    /** The group's own coordinate space (FSPGR: left, top, width, height) its children are placed in. */
    public app.geometry.IntRect groupBounds = new app.geometry.IntRect();

    public GroupShape(SheetShapeList context) {
        super(context, 0, context);
        this.children = new ArrayList();
        this.builder.metaInfo.flags = 513;
        this.buffer = new IntRect();
    }

    /**
     * Starts from this shape's height minus 8. A group root then adds each child's height, and a
     * nested group root adds its own totalSize plus 8. With height 20, a child of 10 and a nested
     * group totalling 30, the result is 12 + 10 + 38 = 60.
     */
    public final int totalSize() {
        int height = getHeight() - 8;
        if (!isGroupRoot()) {
            return height;
        }
        if (this.children != null && this.children.size() != 0) {
            Iterator it = this.children.iterator();
            while (it.hasNext()) {
                SheetShape node = (SheetShape) it.next();
                if (node.isGroupRoot()) {
                    // Any child reporting isGroupRoot is cast to GroupShape here.
                    height += ((GroupShape) node).totalSize() + 8;
                } else {
                    height += node.getHeight();
                }
            }
            return height;
        }
        return height;
    }

    /** Length of the group's container (spgrContainer) body: totalSize(). */
    public final int getGroupLength() {
        return this.totalSize();
    }

    /** The children, an empty array when there is no child list. */
    public final SheetShape[] getChildren() {
        SheetShape[] children = this.toArray();
        return children == null ? new SheetShape[0] : children;
    }

    /**
     * Returns null when there is no list, whereas getChildren turns that into an empty array.
     */
    public final SheetShape[] toArray() {
        if (this.children == null) {
            return null;
        }
        SheetShape[] result = new SheetShape[this.children.size()];
        for (int i = 0; i < this.children.size(); i++) {
            result[i] = (SheetShape) this.children.get(i);
        }
        return result;
    }
}
