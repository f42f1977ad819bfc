/*
 * Container node carrying float bounds, rotation and a flag word; hasFlag reports whether any bit
 * of the mask is set.
 */
package app.render;

public final class ShapeBounds3 extends ContainerNode {

    public float left, top, width, height;
    public float right, bottom, depth;
    public float rotation;
    public int flags4;
    public boolean visible = false;

    public ShapeBounds3(int type, CellNode parent, TextDocument doc) {
        super(type, parent, doc);
    }

    public final boolean hasFlag(int mask) {
        return (mask & flags4) != 0;
    }

}
