package app.gradient;

import app.geometry.FloatPoint;

/**
 * End points of a linear gradient over the box left, top, right, bottom: the two points returned
 * are where the start colour and the end colour sit.
 */
public final class GradientPoints {

    /**
     * The gradient runs along angle (degrees, clockwise from the x axis; null counts as 0) and
     * spans the box, so its two outermost corners fall on the start and end lines. startPos and
     * endPos (0 to 1) move the two points along that span.
     */
    public static FloatPoint[] anglePoints(float left, float top, float startPos, float right, float bottom, float endPos, Float angle) {
        // A null angle counts as 0, a gradient running left to right.
        double radians = Math.toRadians(angle == null ? 0.0d : angle.floatValue());
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // The half-length is the box projected onto the gradient direction, so both outermost
        // corners fall on the end lines. Example: a 100 by 50 box gives half 50 at 0 degrees and
        // half 25 at 90.
        double half = (Math.abs(right - left) * Math.abs(cos) + Math.abs(bottom - top) * Math.abs(sin)) / 2.0d;
        double cx = (left + right) / 2.0d;
        double cy = (top + bottom) / 2.0d;
        return spanPoints(cx - cos * half, cy - sin * half, cx + cos * half, cy + sin * half, startPos, endPos);
    }

    /**
     * Diagonal gradient: its colour lines run parallel to the other diagonal. forward goes from the
     * top-left corner's side to the bottom-right one; otherwise from bottom-left to top-right.
     */
    public static FloatPoint[] linearPoints(float left, float top, float right, float bottom, boolean forward) {
        double w = right - left;
        double h = bottom - top;
        double cx = (left + right) / 2.0d;
        double cy = (top + bottom) / 2.0d;
        double diagonal = w * w + h * h;
        // (h, w) scaled so the span covers both corners: its length is 2wh / |diagonal|
        double scale = diagonal == 0.0d ? 0.0d : w * h / diagonal;
        double dx = h * scale;
        double dy = forward ? w * scale : -w * scale;
        return spanPoints(cx - dx, cy - dy, cx + dx, cy + dy, 0.0f, 1.0f);
    }

    private static FloatPoint[] spanPoints(double x0, double y0, double x1, double y1, float startPos, float endPos) {
        // startPos 0 and endPos 1 give the span's ends. Values outside 0..1 place the points
        // beyond them.
        return new FloatPoint[]{
                new FloatPoint(x0 + (x1 - x0) * startPos, y0 + (y1 - y0) * startPos),
                new FloatPoint(x0 + (x1 - x0) * endPos, y0 + (y1 - y0) * endPos)};
    }
}
