/*
 * Holds an anchor point with horizontal and vertical offsets; the no-argument constructor leaves
 * the anchor null and both offsets zero.
 */
package app.render;

import app.geometry.FloatPoint;

public final class Placement2
{
    public FloatPoint anchor;
    public float offsetY;
    public float offsetX;

    public Placement2()
    {
    }

    public Placement2(FloatPoint pointd, float f, float f1)
    {
        anchor = pointd;
        offsetX = f;
        offsetY = f1;
    }
}
