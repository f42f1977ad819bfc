package app.render;

import java.util.ArrayList;

/**
 * One path of a shape's custom geometry (CustomGeometry.paths): its commands (PathCommand, type 0
 * line to point 1, 1 cubic through points 1..3, 2 move to point 0, 3 close), the size of the
 * coordinate space its points are given in, and whether it is filled and stroked.
 */
public final class GeometryPath {
    /**
     * Points are given in a space of this width and height.
     */
    public float width;
    public float height;
    public ArrayList<PathCommand> commands = new ArrayList<>();
    /**
     * A new path is both filled and stroked until these are changed.
     */
    public boolean filled = true;
    public boolean stroked = true;
}
