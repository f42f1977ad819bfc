package app.render;

/**
 * A shape adjust value stored as a point: y is the shape property id (327 to 336 for the adjust
 * handles) and x the value.
 */
public final class AdjustPoint {
    /**
     * x is a long; ArcShape3 narrows it with ConversionUtils.toInt.
     */
    public long x;
    public int y;
}
