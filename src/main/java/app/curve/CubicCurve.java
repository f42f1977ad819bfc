package app.curve;

import app.geometry.FloatPoint;

/** A cubic Bezier segment: its start, two control points and end. */
public final class CubicCurve {
    /** The kind of curve; every caller makes cubic ones, kind 1. */
    public final int kind;
    public FloatPoint start;
    public FloatPoint control1;
    public FloatPoint control2;
    public FloatPoint end;

    /**
     * Only the kind is set here; the four points stay null until they are assigned.
     */
    public CubicCurve(int kind) {
        this.kind = kind;
    }
}
