package app.path;

import app.brush.PathData;
import app.shapes.Graphics2D;
import app.shapes.ShapeBounds;
import geom.AffineTransform;
import geom.PathIterator;
import java.util.Arrays;

/**
 * A path of float coordinates: a kind for each segment (0 move, 1 line, 2 quadratic, 3 cubic,
 * 4 close; higher bits are markers) and the coordinates of the segments' points. cache holds the
 * point list built from it until the path changes.
 */
public final class PathBuilder implements ShapeBounds, Cloneable {
    public byte[] types = new byte[20];
    public float[] coords = new float[40];
    public int typeCount;
    public int coordCount;
    public PathData cache;
    /** 0 even-odd, 1 non-zero winding. */
    public int fillRule = 1;
    /** Set by startFigure: the next segment begins a new figure instead of joining the last one. */
    public boolean figureStart;

    public void setFillRule(int rule) {
        this.fillRule = rule;
    }

    public boolean isEmpty() {
        return typeCount == 0;
    }

    private void add(int kind, float... pts) {
        cache = null;
        // After startFigure, the first drawing segment begins the figure, so a line becomes a move
        // to its point. A close leaves the flag set.
        if (figureStart && kind != 4) {
            figureStart = false;
            if (kind == 1) {
                kind = 0;
            }
        }
        if (typeCount == types.length) {
            // Grows to twice the size plus one, so repeated adds stay amortised constant.
            types = Arrays.copyOf(types, types.length * 2 + 1);
        }
        if (coordCount + pts.length > coords.length) {
            // Grows by at least what this segment needs, even a cubic's six values.
            coords = Arrays.copyOf(coords, Math.max(coords.length * 2, coordCount + pts.length));
        }
        types[typeCount++] = (byte) kind;
        System.arraycopy(pts, 0, coords, coordCount, pts.length);
        coordCount += pts.length;
    }

    public void moveTo(float x, float y) {
        // A move that follows a move replaces it.
        if (typeCount > 0 && (types[typeCount - 1] & 7) == 0) {
            cache = null;
            figureStart = false;
            // The last two values are the earlier move's point, overwritten in place; this move
            // also spends the figure-start flag.
            coords[coordCount - 2] = x;
            coords[coordCount - 1] = y;
        } else {
            add(0, x, y);
        }
    }

    public void lineTo(float x, float y) {
        add(1, x, y);
    }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        add(3, x1, y1, x2, y2, x3, y3);
    }

    public void closePath() {
        // No close is added to an empty path or straight after another close.
        if (typeCount > 0 && (types[typeCount - 1] & 7) != 4) {
            add(4);
        }
    }

    public void close() {
        closePath();
    }

    /** Leaves the current figure open; the next segment starts a new one. */
    public void startFigure() {
        figureStart = true;
    }

    /**
     * Appends the outline of the shape. With connect set, its first move becomes a line from the
     * current point, so the shape continues the current figure.
     */
    public void appendShape(ShapeBounds shape, boolean connect) {
        PathIterator it = shape.getPathIterator(null);
        float[] c = new float[6];
        boolean first = true;
        while (!it.isDone()) {
            int kind = it.currentSegment(c);
            // Connecting needs an open figure: not a fresh path, not after a close and not after
            // startFigure. Otherwise the first move stays a move.
            if (kind == 0 && first && connect && !figureStart && typeCount > 0 && (types[typeCount - 1] & 7) != 4) {
                lineTo(c[0], c[1]);
            } else if (kind == 0) {
                moveTo(c[0], c[1]);
            } else if (kind == 1) {
                lineTo(c[0], c[1]);
            } else if (kind == 2) {
                // Quadratic segments go straight to add, since there is no quadTo.
                add(2, c[0], c[1], c[2], c[3]);
            } else if (kind == 3) {
                curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
            } else {
                closePath();
            }
            first = false;
            it.next();
        }
    }

    /** The smallest rectangle that holds every stored point. */
    public Graphics2D getRect() {
        if (coordCount == 0) {
            // An empty path gives a zero rectangle instead of infinite bounds.
            return new Graphics2D.DoubleBounds(0, 0, 0, 0);
        }
        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < coordCount; i += 2) {
            minX = Math.min(minX, coords[i]);
            maxX = Math.max(maxX, coords[i]);
            minY = Math.min(minY, coords[i + 1]);
            maxY = Math.max(maxY, coords[i + 1]);
        }
        return new Graphics2D.DoubleBounds(minX, minY, maxX, maxY);
    }

    @Override
    public PathIterator getPathIterator(final AffineTransform at) {
        return new PathIterator() {
            int type;
            int coord;

            @Override
            public int currentSegment(double[] out) {
                int kind = types[type] & 7;
                // Values per kind: two for a move or line, four for a quadratic, six for a cubic,
                // and none for a close.
                int n = kind == 0 || kind == 1 ? 2 : kind == 2 ? 4 : kind == 3 ? 6 : 0;
                for (int i = 0; i < n; i++) {
                    out[i] = coords[coord + i];
                }
                // Only the used values are transformed, n / 2 points.
                if (at != null && n > 0) {
                    at.transform(out, out, n / 2);
                }
                return kind;
            }

            @Override
            public int currentSegment(float[] out) {
                // The array is fresh, so entries past the segment's values come out as 0.
                double[] d = new double[6];
                int kind = currentSegment(d);
                for (int i = 0; i < 6; i++) {
                    out[i] = (float) d[i];
                }
                return kind;
            }

            @Override
            public int getWindingRule() {
                return fillRule;
            }

            @Override
            public boolean isDone() {
                return type >= typeCount;
            }

            @Override
            public void next() {
                int kind = types[type] & 7;
                // Steps past this segment's values by the same count that currentSegment reads.
                coord += kind == 0 || kind == 1 ? 2 : kind == 2 ? 4 : kind == 3 ? 6 : 0;
                type++;
            }
        };
    }

    @Override
    public Object clone() {
        // The arrays are copied, so changing the copy leaves this path alone; the cache is not
        // carried over and is rebuilt.
        PathBuilder copy = new PathBuilder();
        copy.types = Arrays.copyOf(types, types.length);
        copy.coords = Arrays.copyOf(coords, coords.length);
        copy.typeCount = typeCount;
        copy.coordCount = coordCount;
        copy.fillRule = fillRule;
        return copy;
    }
}
