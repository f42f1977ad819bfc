/*
 * Holds a Color2 target with a float weight, both mutable.
 */
package app.render;

public final class
ScalarEntry {
    public Color2
            target;
    public float weight;
}
