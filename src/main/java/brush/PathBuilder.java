package brush;

/**
 * A figure path: app.brush.PathBuilder under the name these callers use.
 */
public class PathBuilder extends app.brush.PathBuilder {

    public PathBuilder() {
    }
}
