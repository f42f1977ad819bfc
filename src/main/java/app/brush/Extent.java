/*
 * Adds width, height, a status flag set true and a zero angle to the inherited counters.
 */
package app.brush;

public final class Extent extends Counters {
    public float height;
    public boolean status;
    public float width;
    public float mapAngle = 0.0f;

    public Extent(final float width, final float height) {
        this.width = width;
        this.height = height;
        this.status = true;
    }
}
