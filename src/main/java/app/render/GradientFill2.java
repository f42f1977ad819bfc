/*
 * Turns a list of gradient stops into a paint for a shape. buildPaint measures the shape, sorts
 * and thins the stops, and packs them into parallel color and position arrays inside a FileSet.
 * That blend goes either to a linear GradientBrush or to a ShapeCopy, built on the shape itself or
 * on a path from computeBounds. mode selects the kind of paint, and pathType selects the centre or
 * corner that the computed paths grow from. getStops creates the stop list on first use, which is
 * how matches, copyFrom and updateStopPositions avoid a null list.
 */
package app.render;

import app.draw.ChartDrawUtils;
import a3.ImageMetrics;
import app.convert.ConversionUtils;
import pdf.ShapeCopy;
import app.blend.FileSet;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.brush.GradientBrush;
import app.brush.PathBuilder;

import java.util.ArrayList;
import java.util.Collections;

public final class GradientFill2 implements FillDefinition {

    /**
     * 0 gives a linear brush at angle. 1 and 2 give a ShapeCopy on the rectangle or circle from
     * computeBounds. Any other value gives a ShapeCopy on the painted path itself.
     */
    public int mode = 0;
    public float angle = 0.0f;
    /**
     * 4 centres the computed path on the bounds. 0, 2 and 3 anchor it at a corner, and any other
     * value anchors it at (x + width, y).
     */
    public int pathType = 4;
    public DataFormat stops;

    public final Fill buildPaint(PathBuilder path, float scale) {
        Bounds imgMetrics = ImageMetrics.getBounds(path);
        if (imgMetrics.height <= 0 || imgMetrics.width <= 0) {
            return new EmptyShader(new Color2());
        }

        FileSet fs;
        if (stops != null && stops.count() != 0) {
            ArrayList stopList = new ArrayList();
            for (int a = 0; a < stops.count(); a++) {
                app.chart3.AxisLayout.add(stops.items.get(a), stopList);
            }
            Collections.sort(stopList, new GradientStopComparator());

            // drop stops that sit at the same position as their predecessor
            for (int i = 1; i < stopList.size(); i++) {
                Fillable cs = (Fillable) stopList.get(i);
                Fillable celt = (Fillable) stopList.get(i - 1);
                if (stopList.size() == 1) {
                    break;
                }
                // Positions come from getOpacity. A stop within 0.00001 of the previous one is
                // removed, and i steps back so the next stop is compared with the same
                // predecessor.
                if (Math.abs(cs.getOpacity() - celt.getOpacity()) < 0.00001f) {
                    stopList.remove(i);
                    i--;
                }
            }

            int clen = stopList.size();
            ArrayList cols = new ArrayList();
            ArrayList pos = new ArrayList();

            for (int a = 0; a < clen; a++) {
                Fillable cs = (Fillable) stopList.get(a);
                // Red, green and blue are multiplied by scale while alpha is kept, so red 200 at
                // scale 0.5 becomes 100. Blue is taken from the low byte of argb.
                Color2 t1 = Color2.fromArgb((cs.getFill().getAlpha() & 0xFF), (int) ((cs.getFill().getRed() & 0xFF) * scale), (int) ((cs.getFill().getGreen() & 0xFF) * scale), (int) (((byte) ((cs.getFill().argb) & 0xFF) & 0xFF) * scale));
                float t2 = cs.getOpacity() / 100.0f;
                app.chart3.AxisLayout.add(t1, cols);
                app.chart3.AxisLayout.add(t2, pos);
                if (a == 0 && t2 != 0) {
                    cols.add(0, t1);
                    pos.add(0, 0);
                }
                if (a == clen - 1 && t2 != 1) {
                    app.chart3.AxisLayout.add(t1, cols);
                    app.chart3.AxisLayout.add(1, pos);
                }
            }
            Color2[] colors = new Color2[cols.size()];
            float[] positions = new float[pos.size()];
            boolean usePoints1 = false;
            boolean usePoints2 = false;
            // Non-linear modes reverse the arrays and mirror each position as 1 - p. Positions [0,
            // 0.2, 1] therefore become [0, 0.8, 1]: they stay ascending while the colors run the
            // other way.
            if (this.mode != 0) {
                usePoints1 = true;
                usePoints2 = true;
            }
            for (int a = 0; a < cols.size(); a++) {
                float val2;
                int index = (usePoints1) ? (cols.size() - 1 - a) : a;
                Color2 c = (Color2) cols.get(index);
                float val = (float) ConversionUtils.toDouble(pos.get(index));
                val2 = (usePoints2) ? 1f - val : val;

                colors[a] = c;
                positions[a] = val2;
            }
            fs = new FileSet(1, 0);
            fs.colors = colors;
            fs.positions = positions;
        } else {
            fs = null;
        }

        // A fill without stops paints plain white.
        if (fs == null) {
            return new EmptyShader(Color2.white());
        }

        if (mode == 0) {
            GradientBrush b = new GradientBrush(imgMetrics, Color2.red(), Color2.green(), this.angle);
            b.setColorBlend(fs);
            return b;
        } else if (mode == 1) {
            PathBuilder gp = computeBounds(imgMetrics);
            ShapeCopy b = new ShapeCopy(gp, 1);
            b.brush.colorBlendData = fs;
            return b;
        } else if (mode == 2) {
            PathBuilder gp;
            ShapeCopy b;
            gp = computeBounds(imgMetrics);
            b = new ShapeCopy(gp, 2);
            b.brush.colorBlendData = fs;
            return b;
        } else {
            ShapeCopy b = new ShapeCopy(path, 3);
            b.brush.colorBlendData = fs;
            return b;
        }
    }

    public final PathBuilder computeBounds(Bounds imgMetrics) {
        FloatPoint cp = null;

        PathBuilder path = new PathBuilder();
        if (pathType == 4) {
            if (mode == 1) {
                path.addRectangle(imgMetrics);
            } else {
                // This circle passes through the corners of the bounds because its radius is half
                // the diagonal; 6 by 8 bounds give radius 5.
                float radius = (float) Math.sqrt((imgMetrics.width / 2 * imgMetrics.width / 2) + (imgMetrics.height / 2 * imgMetrics.height / 2));
                float x1 = imgMetrics.x + imgMetrics.width / 2;
                float y1 = imgMetrics.y + imgMetrics.height / 2;

                path.addEllipse(x1 - radius, y1 - radius, 2 * radius, 2 * radius);
            }
        } else {
            if (pathType == 2) {
                cp = new FloatPoint(imgMetrics.x, imgMetrics.y + imgMetrics.height);
            } else if (pathType == 3) {
                cp = new FloatPoint(imgMetrics.x + imgMetrics.width, imgMetrics.y + imgMetrics.height);
            } else if (pathType == 0) {
                cp = new FloatPoint(imgMetrics.x, imgMetrics.y);
            } else {
                cp = new FloatPoint(imgMetrics.x + imgMetrics.width, imgMetrics.y);
            }

            // Around a corner, the rectangle is twice the bounds with the corner at its centre.
            // The circle's radius is the full diagonal, so it reaches the opposite corner (10 for
            // 6 by 8 bounds).
            if (mode == 1) {
                Bounds pb = Bounds.empty();
                pb.x = cp.xCoord - imgMetrics.width;
                pb.y = cp.yCoord - imgMetrics.height;
                pb.width = imgMetrics.width * 2;
                pb.height = imgMetrics.height * 2;
                path.addRectangle(pb);
            } else {
                float radius = (float) Math.sqrt((imgMetrics.width * imgMetrics.width) + (imgMetrics.height * imgMetrics.height));
                path.addEllipse(cp.xCoord - radius, cp.yCoord - radius, 2 * radius, 2 * radius);
            }
        }

        return path;
    }

    /**
     * Two fills are equal when mode, angle and pathType match and each stop pair, in list order,
     * has the same scale and the same alpha, red, green and low argb byte. A null argument is
     * never equal.
     */
    public final boolean matches(GradientFill2 val) {
        if (val != null) {
            if (mode != val.mode) {
                return false;
            } else if (this.angle != val.angle) {
                return false;
            } else if (pathType != val.pathType) {
                return false;
            } else {
                if (mode != val.mode) {
                    return false;
                } else {
                    BaseList oc = this.getStops();
                    BaseList ch = val.getStops();
                    if (oc.count() != ch.count()) {
                        return false;
                    }
                    for (int a = 0; a < oc.items.size(); a++) {
                        ChartElementState cs = (ChartElementState) oc.items.get(a);
                        ChartElementState cs2 = (ChartElementState) ch.items.get(a);
                        if (cs.scale != cs2.scale || cs.fillBrush.getAlpha() != cs2.fillBrush.getAlpha() || cs.fillBrush.getRed() != cs2.fillBrush.getRed() || cs.fillBrush.getGreen() != cs2.fillBrush.getGreen() || (byte) (cs.fillBrush.argb & 0xFF) != (byte) (cs2.fillBrush.argb & 0xFF)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * The parent's settings always overwrite these. Stops are replaced only when the parent has a
     * stop list; each copied stop is a new ChartElementState holding the parent's fill, position
     * and bounds.
     */
    public final void copyFrom(GradientFill2 parent) {
        this.mode = parent.mode;
        this.angle = parent.angle;
        this.pathType = parent.pathType;
        if (parent.stops != null) {
            if (stops != null) {
                stops.clear();
            }
            for (int a = 0; a < parent.getStops().count(); a++) {
                BaseList target = this.getStops();
                Color2 fill = ((Fillable) parent.getStops().items.get(a)).getFill();
                float position = ((Fillable) parent.getStops().items.get(a)).getOpacity();
                ChartElementState state = new ChartElementState();
                state.fillBrush = fill;
                state.scale = position;
                app.chart3.AxisLayout.add(state, target.items);
                ((Fillable) this.getStops().items.get(a)).setBounds(((Fillable) parent.getStops().items.get(a)).getBounds());
            }
        }
    }

    /**
     * Sets each stop's fill brush to the value ChartDrawUtils.cloneValue returns for its current
     * fill; positions are left unchanged.
     */
    public final void updateStopPositions() {
        if (stops != null) {
            for (int a = 0; a < this.getStops().count(); a++) {
                ((Fillable) this.getStops().items.get(a)).setFillBrush(ChartDrawUtils.cloneValue(((Fillable) this.getStops().items.get(a)).getFill()));
            }
        }
    }

    public final DataFormat getStops() {
        if (stops == null) {
            stops = new DataFormat();
        }
        return stops;
    }
}
