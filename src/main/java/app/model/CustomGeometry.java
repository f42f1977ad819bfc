package app.model;

import app.render.Point;
import java.util.ArrayList;

/** A shape's adjust list (Widget.pivot): one Point per adjust value, y the property id, x the value. */
public final class CustomGeometry {
    /**
     * The list starts empty, never null; its order follows the adjust values.
     */
    public ArrayList<Point> items = new ArrayList<>();
    /**
     * The outline's paths (app.render.GeometryPath), each in its own coordinate space, for a shape
     * drawn from a custom geometry (ShapeRenderer kind 1).
     */
    public ArrayList paths = new ArrayList();
}
