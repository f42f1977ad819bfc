package app.chart.render;

import app.util.ReadableSource;
import android.os.Bundle;
import android.os.IBinder;

import text.Tokenizer;

import app.chart3.ChartElement;
import app.chart3.AxisLayout;
import app.chart3.BinaryReader;

import internal.NullChecks;
import app.render.Cell;
import render.ChartAxis;
import render.ChartSeries2;
import app.render.ElementList;
import app.render.LegendItem;
import render.ArrayUtils;
import app.render.Fill;
import app.render.Page;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import app.ads.di.Observer;
import app.ads.di.ChartStateHolder;
import app.ads.di.Closeable;
import app.ads.di.FixedValue;

import events.ValueListener;
import lifecycle.Resettable;
import view.Renderable;

import settings.RuntimeSettings;

import stats.Regression;

import app.geometry.FloatPoint;

import platform.Build2;
import platform.Logger2;

import app.brush.PathBuilder;

import results.Outcome;

import flags.FeatureFlags;
import flags.Callback;

/**
 * Static helpers for chart rendering: trendline fitting, 3D segment drawing, packed index fields
 * in byte arrays, and name tables for fill patterns and icon sets.
 */
public final class GlyphIndexUtils implements ValueListener, ReadableSource,
        Renderable, Tokenizer, ChartElement, Closeable, Observer,
        ChartStateHolder, Resettable, Callback {
    /**
     * Reflective handle for Bundle.getIBinder, filled lazily by getBinderFromBundle.
     */
    public static Method getIBinderMethod;
    public static Method cachedMethod;
    public static final FixedValue ZERO = new FixedValue(0);
    public static final GlyphIndexUtils INSTANCE = new GlyphIndexUtils();
    public static final GlyphIndexUtils SECOND_INSTANCE = new GlyphIndexUtils();

    /**
     * Fits every trendline of every series and stores its coefficients and rSquared on the
     * trendline. Categories come from the opposite axis and values from the series' own axis. Each
     * is converted with logToValue when its axis is logarithmic.
     */
    public static void fitTrendlines(Page page, ElementList seriesList) {
        for (int seriesIndex = 0; seriesIndex < seriesList.size(); ++seriesIndex) {
            ChartSeries2 series = seriesList.elementAt(seriesIndex);
            if (series.trendlines.size() != 0) {
                ChartAxis axis;
                if (series.onSecondaryAxis) {
                    axis = page.secondaryAxis;
                } else {
                    axis = page.primaryAxis;
                }

                // The arrays are rebuilt for each trendline because the fits below transform them
                // in place.
                for (int lineIndex = 0; lineIndex < series.trendlines.size(); ++lineIndex) {
                    double[][] categoryHolder = {null};
                    double[][] valueHolder = {null};
                    ChartAxis oppositeAxis = axis.getOppositeAxis();
                    double minValue = Integer.MAX_VALUE;

                    for (int cellIndex = 0; cellIndex < series.cells.size(); ++cellIndex) {
                        Cell cell = series.cells.get(cellIndex);
                        if (cell != null && !cell.hidden && !cell.blank && !cell.filtered && !cell.isErrorValue()) {
                            double value = cell.numericValue;
                            if (value < minValue) {
                                minValue = value;
                            }
                        }
                    }

                    // This count must match the cells the fill loop below keeps: non-null, not
                    // hidden, blank, filtered or an error, kind not 3, and state not 2 or 3. If
                    // the two filters drift apart, the arrays end with unused zeros or overflow.
                    int count = series.cells.size();

                    for (int cellIndex = 0; cellIndex < series.cells.size(); ++cellIndex) {
                        Cell cell = series.cells.get(cellIndex);
                        if (cell == null || cell.hidden || cell.blank || cell.isErrorValue() || cell.kind == 3 || cell.filtered
                                || cell.state == 2 || cell.state == 3) {
                            --count;
                        }
                    }

                    categoryHolder[0] = new double[count];
                    valueHolder[0] = new double[count];
                    int index = 0;

                    for (int cellIndex = 0; cellIndex < series.cells.size(); ++cellIndex) {
                        Cell cell = series.cells.get(cellIndex);
                        if (cell == null || !cell.isErrorValue() && cell.kind != 3) {
                            if (cell != null) {
                                if (cell.filtered) {
                                    continue;
                                }

                                int state = cell.state;
                                if (state == 2 || state == 3) {
                                    continue;
                                }
                            }

                            if (cell != null && !cell.hidden && !cell.blank) {
                                categoryHolder[0][index] = cell.categoryValue;
                                if (oppositeAxis.logScale) {
                                    categoryHolder[0][index] = oppositeAxis.logToValue(categoryHolder[0][index]);
                                }

                                if (cell.blank) {
                                    valueHolder[0][index] = minValue;
                                } else {
                                    valueHolder[0][index] = cell.numericValue;
                                }

                                if (axis.logScale) {
                                    valueHolder[0][index] = axis.logToValue(valueHolder[0][index]);
                                }

                                ++index;
                            }
                        }
                    }

                    double[] categories = categoryHolder[0];
                    double[] values = valueHolder[0];
                    LegendItem trendline = series.trendlines.get(lineIndex);
                    // Without a ready status and at least two usable points, coefficients and
                    // rSquared keep their previous values.
                    if (trendline.status.isReady() && values.length >= 2 && categories.length >= 2) {
                        double rSquared;
                        switch (trendline.type) {
                            case 0:
                                // exponential
                                double[] exponentialFit = {0.0D};
                                boolean exponentialFixed = trendline.fixedIntercept;
                                double exponentialIntercept = trendline.intercept;

                                // Zero or negative categories become negative infinity or NaN
                                // here.
                                for (int i = 0; i < categories.length; ++i) {
                                    categories[i] = Math.log(categories[i]);
                                }

                                // A fixed intercept is fitted in log form, and coefficient 1 is
                                // then set back to the untransformed intercept. A free intercept
                                // is exponentiated instead.
                                double[] exponentialCoefficients = fitLeastSquares(categories, values, exponentialFixed,
                                        exponentialFixed ? Math.log(exponentialIntercept) : 0.0D, exponentialFit);
                                if (exponentialFixed) {
                                    exponentialCoefficients[1] = exponentialIntercept;
                                } else {
                                    exponentialCoefficients[1] = Math.exp(exponentialCoefficients[1]);
                                }
                                trendline.coefficients = exponentialCoefficients;
                                rSquared = exponentialFit[0];
                                break;
                            case 1:
                                // linear
                                double[] linearFit = {0.0D};
                                trendline.coefficients = fitLeastSquares(categories, values, trendline.fixedIntercept, trendline.intercept, linearFit);
                                rSquared = linearFit[0];
                                break;
                            case 2:
                                // logarithmic
                                double[] logarithmicFit = {0.0D};

                                for (int i = 0; i < categories.length; ++i) {
                                    values[i] = Math.log(values[i]);
                                }

                                // Only the values are log-transformed, and the intercept is never
                                // fixed for this type.
                                trendline.coefficients = fitLeastSquares(categories, values, false, 0.0D, logarithmicFit);
                                rSquared = logarithmicFit[0];
                                break;
                            // Type 3 and unknown types fit nothing: rSquared becomes 0 and the
                            // coefficients are left unchanged.
                            case 3:
                            default:
                                rSquared = 0.0D;
                                break;
                            case 4:
                                // polynomial
                                int order = trendline.order;
                                boolean polynomialFixed = trendline.fixedIntercept;
                                double polynomialIntercept = trendline.intercept;
                                double[][] powers = new double[values.length][];
                                // There are at most n-1 powers for n points, so 3 points with
                                // order 5 gives 2. order must be at least 1, because column 0 is
                                // always written.
                                if (order > values.length - 1) {
                                    order = values.length - 1;
                                }

                                // Row r holds v, v², ..., up to v^order. For example, value 2 with
                                // order 3 gives 2, 4, 8.
                                for (int row = 0; row < values.length; ++row) {
                                    powers[row] = new double[order];
                                    powers[row][0] = values[row];

                                    for (int power = 1; power < order; ++power) {
                                        powers[row][power] = values[row] * powers[row][power - 1];
                                    }
                                }

                                Object[][] result;
                                if (polynomialFixed) {
                                    // The fixed intercept is subtracted from the responses and the
                                    // fit runs without an intercept. The last coefficient slot
                                    // then holds the fixed intercept itself.
                                    for (int i = 0; i < categories.length; ++i) {
                                        categories[i] -= polynomialIntercept;
                                    }

                                    result = Regression.fitFixedIntercept(categories, powers);
                                } else {
                                    result = Regression.fit(categories, powers);
                                }

                                int length = result[0].length;
                                double[] polynomialCoefficients = new double[length];

                                for (int i = 0; i < length; ++i) {
                                    polynomialCoefficients[i] = (Double) result[0][i];
                                    if (i == length - 1 && polynomialFixed) {
                                        polynomialCoefficients[i] = polynomialIntercept;
                                    }
                                }

                                rSquared = (Double) result[2][0];
                                trendline.coefficients = polynomialCoefficients;
                                break;
                            case 5:
                                // power
                                double[] powerFit = {0.0D};

                                // Both axes are log-transformed, and coefficient 1 is
                                // exponentiated back after the fit.
                                for (int i = 0; i < categories.length; ++i) {
                                    categories[i] = Math.log(categories[i]);
                                    values[i] = Math.log(values[i]);
                                }

                                double[] powerCoefficients = fitLeastSquares(categories, values, false, 0.0D, powerFit);
                                powerCoefficients[1] = Math.exp(powerCoefficients[1]);
                                trendline.coefficients = powerCoefficients;
                                rSquared = powerFit[0];
                        }

                        trendline.rSquared = rSquared;
                    }
                }
            }
        }

    }

    public static void addAndGetIndex(Page page, Cell cell, ArrayList<FloatPoint[]> pointPairs, ArrayList<Cell> cells) {
        // pointPairs holds two arrays per cell, at 2*i and 2*i+1, so it needs at least twice as
        // many entries as there are cells. Null cells are skipped but still use their slots.
        // Points at the same index in the two arrays belong together: the second-array point
        // becomes a child and the first is registered with the listeners.
        for (int cellIndex = 0; cellIndex < cells.size(); ++cellIndex) {
            Cell target = cells.get(cellIndex);
            if (target != null) {
                int pairIndex = cellIndex * 2;
                FloatPoint[] secondPoints = pointPairs.get(pairIndex + 1);
                FloatPoint[] firstPoints = pointPairs.get(pairIndex);

                for (int pointIndex = 0; pointIndex < secondPoints.length; ++pointIndex) {
                    target.getChildren().add(secondPoints[pointIndex]);
                    ArrayList listeners = target.getListeners();
                    AxisLayout.addAndGetIndex(firstPoints[pointIndex], listeners);
                }
            }
        }

        // At least two pairs (four entries) are needed to form one segment, and every entry must
        // hold at least two points.
        if (pointPairs.size() >= 4 && cell != null) {
            int count = pointPairs.size() / 2;
            FloatPoint[] frontFirst = new FloatPoint[count];
            FloatPoint[] frontSecond = new FloatPoint[count];
            FloatPoint[] backFirst = new FloatPoint[count];
            FloatPoint[] backSecond = new FloatPoint[count];
            ArrayUtils.initElements(frontFirst);
            ArrayUtils.initElements(frontSecond);
            ArrayUtils.initElements(backFirst);
            ArrayUtils.initElements(backSecond);

            for (int pairIndex = 0; pairIndex < pointPairs.size(); pairIndex += 2) {
                FloatPoint[] front = pointPairs.get(pairIndex);
                FloatPoint[] back = pointPairs.get(pairIndex + 1);
                int slot = pairIndex / 2;
                frontFirst[slot] = front[0];
                frontSecond[slot] = front[1];
                backFirst[slot] = back[0];
                backSecond[slot] = back[1];
            }

            // Each step joins pair k-1 to pair k as one eight-point segment: points 0 to 3 come
            // from the front arrays and points 4 to 7 from the back arrays.
            for (int k = 1; k < count; ++k) {
                FloatPoint[] segment = new FloatPoint[8];
                ArrayUtils.initElements(segment);
                FloatPoint[] firstHit = {null};
                // When the first edges of front and back cross, the step is split at the crossing
                // points into two segments. If only the first edges cross, nothing is added for
                // this step.
                boolean firstCrosses = intersectSegments(frontFirst[k - 1], frontFirst[k], backFirst[k - 1], backFirst[k], firstHit);
                FloatPoint firstCross = firstHit[0];
                if (firstCrosses) {
                    // Split the segment where the edges cross.
                    FloatPoint[] secondHit = {null};
                    boolean secondCrosses = intersectSegments(frontSecond[k - 1], frontSecond[k], backSecond[k - 1], backSecond[k], secondHit);
                    FloatPoint secondCross = secondHit[0];
                    if (secondCrosses) {
                        segment[0] = frontFirst[k - 1];
                        segment[1] = firstCross;
                        segment[2] = secondCross;
                        segment[3] = frontSecond[k - 1];
                        segment[4] = backFirst[k - 1];
                        segment[5] = firstCross;
                        segment[6] = secondCross;
                        segment[7] = backSecond[k - 1];
                        addBezierSegment(page, cell, segment);
                        segment[0] = firstCross;
                        segment[1] = frontFirst[k];
                        segment[2] = frontSecond[k];
                        segment[3] = secondCross;
                        segment[4] = firstCross;
                        segment[5] = backFirst[k];
                        segment[6] = backSecond[k];
                        segment[7] = secondCross;
                        addBezierSegment(page, cell, segment);
                    }
                } else {
                    segment[0] = frontFirst[k - 1];
                    segment[1] = frontFirst[k];
                    segment[2] = frontSecond[k];
                    segment[3] = frontSecond[k - 1];
                    segment[4] = backFirst[k - 1];
                    segment[5] = backFirst[k];
                    segment[6] = backSecond[k];
                    segment[7] = backSecond[k - 1];
                    addBezierSegment(page, cell, segment);
                }
            }

            cell.initDataSource();
            Fill fill = cell.dataSource;
            int angle = page.depth;
            PathBuilder outline;
            // Page depth picks the outline edge. For 90 < depth <= 270 the second point of each
            // pair forms the outline. For depth <= 90, depth 360, or 270 < depth < 360 the first
            // point does. For depth above 360 the method returns below without drawing or
            // appending an outline, after the segments have already been added.
            if (angle > 90 && angle != 360 && (angle <= 270 || angle >= 360)) {
                // Only depths in 90..270 or above 360 reach here, and depths above 360 return.
                if ((angle <= 90 || angle > 180) && (angle <= 180 || angle > 270)) {
                    return;
                }

                int size = count * 2;
                FloatPoint[] outlinePoints = new FloatPoint[size];
                ArrayUtils.initElements(outlinePoints);

                // Front points run forward and back points run backward so the ring closes. For
                // example, count 3 gives f0, f1, f2, b2, b1, b0.
                for (int i = 0; i < count; ++i) {
                    outlinePoints[i] = frontSecond[i];
                    outlinePoints[size - 1 - i] = backSecond[i];
                }

                outline = androidx.appcompat.widget.e_2.k(outlinePoints);
            } else {
                int size = count * 2;
                FloatPoint[] outlinePoints = new FloatPoint[size];
                ArrayUtils.initElements(outlinePoints);

                for (int i = 0; i < count; ++i) {
                    outlinePoints[i] = frontFirst[i];
                    outlinePoints[size - 1 - i] = backFirst[i];
                }

                outline = androidx.appcompat.widget.e_2.k(outlinePoints);
            }

            fill.draw(outline);
            cell.initShape();
            cell.shape.append(outline);
        }
    }

    public static void writeIntWithFlag(byte[] data, int offset, int value, int base, boolean absolute, boolean relative) {
        // Relative mode (relative set, absolute clear) stores value minus base, otherwise the
        // value itself. Four bytes are always written at offset.
        if (!absolute && relative) {
            int difference = value - base;
            byte[] bytes = BinaryReader.intToBytes(difference);
            // For a negative difference, byte 3 is cleared and byte 2 keeps only its low four
            // bits.
            if (difference < 0) {
                bytes[3] = 0;
                bytes[2] &= 15;
            }

            System.arraycopy(bytes, 0, data, offset, 4);
        } else {
            System.arraycopy(BinaryReader.intToBytes(value), 0, data, offset, 4);
        }

    }

    /**
     * Linear scan. A null element throws NullPointerException on unboxing.
     */
    public static boolean containsInt(int value, ArrayList<Integer> values) {
        for (int i = 0; i < values.size(); ++i) {
            int current = values.get(i).intValue();
            if (current == value) {
                return true;
            }
        }

        return false;
    }

    public static boolean isWhitespace(char c) {
        boolean result = false;
        // In the Latin-1 range these count: space, tab through carriage return (9 to 13), no-break
        // space (160) and next line (133).
        if (c <= 255) {
            if (c != 32 && (c < 9 || c > 13) && c != 160 && c != 133) {
            } else {
                result = true;
            }
        } else {
            // Above 255, Unicode space, line and paragraph separators count. The fall-through into
            // default has no effect.
            switch (Character.getType(c)) {
                case 12:
                case 13:
                case 14:
                    result = true;
                default:
            }
        }

        return result;
    }

    /**
     * index must be below the length. A negative index is left to charAt, which throws
     * StringIndexOutOfBoundsException.
     */
    public static boolean isWhitespaceAt(String s, int index) {
        if (s == null) {
            throw new NullPointerException("s");
        } else if (index >= s.length()) {
            throw new RuntimeException("index");
        } else {
            return isWhitespace(s.charAt(index));
        }
    }

    /**
     * Null returns false and an empty array returns true. Infinities are accepted.
     */
    public static boolean hasNoNaN(double[] values) {
        if (values == null) {
            return false;
        }
        for (double value : values) {
            if (Double.isNaN(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fits responses against a single predictor column. result[0] holds the coefficients and
     * result[2][0] holds the r² written to rSquaredOut. With a fixed intercept the responses array
     * is modified in place, and the last coefficient is replaced by that intercept.
     */
    public static double[] fitLeastSquares(double[] responses, double[] predictors, boolean fixedIntercept, double intercept, double[] rSquaredOut) {
        double[][] design = new double[responses.length][];

        for (int i = 0; i < responses.length; ++i) {
            design[i] = new double[]{predictors[i]};
        }

        Object[][] result;
        if (fixedIntercept) {
            for (int i = 0; i < responses.length; ++i) {
                responses[i] -= intercept;
            }

            result = Regression.fitFixedIntercept(responses, design);
        } else {
            result = Regression.fit(responses, design);
        }

        int length = result[0].length;
        double[] coefficients = new double[length];

        for (int i = 0; i < length; ++i) {
            coefficients[i] = (Double) result[0][i];
            if (i == length - 1 && fixedIntercept) {
                coefficients[i] = intercept;
            }
        }

        rSquaredOut[0] = (Double) result[2][0];
        return coefficients;
    }

    /**
     * Draws two four-point faces (points 0 to 3 and 4 to 7) at 0.6666667, then a side face (points
     * 1, 2, 6, 5) at 0.5. Each face is appended to the cell's shape in drawing order.
     */
    public static void addBezierSegment(Page page, Cell cell, FloatPoint[] points) {
        cell.initDataSource();
        Fill fill = cell.dataSource;
        new PathBuilder().addPolygon(points);
        // Which face is drawn first depends on the y sums and on whether page.layer is positive.
        boolean firstFaceLower = points[0].y + points[1].y + points[2].y + points[3].y > points[4].y + points[5].y + points[6].y + points[7].y;
        PathBuilder lastFace;
        if (page.layer > 0) {
            PathBuilder firstFace;
            if (firstFaceLower) {
                firstFace = new PathBuilder();
                firstFace.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
                fill.drawShape(firstFace, 0.6666667F, firstFace);
                cell.initShape();
                cell.shape.append(firstFace);
                lastFace = new PathBuilder();
                lastFace.addPolygon(new FloatPoint[]{points[4], points[5], points[6], points[7]});
            } else {
                firstFace = new PathBuilder();
                firstFace.addPolygon(new FloatPoint[]{points[4], points[5], points[6], points[7]});
                fill.drawShape(firstFace, 0.6666667F, firstFace);
                cell.initShape();
                cell.shape.append(firstFace);
                lastFace = new PathBuilder();
                lastFace.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
            }
        } else {
            PathBuilder firstFace;
            if (firstFaceLower) {
                firstFace = new PathBuilder();
                firstFace.addPolygon(new FloatPoint[]{points[4], points[5], points[6], points[7]});
                fill.drawShape(firstFace, 0.6666667F, firstFace);
                cell.initShape();
                cell.shape.append(firstFace);
                lastFace = new PathBuilder();
                lastFace.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
            } else {
                firstFace = new PathBuilder();
                firstFace.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
                fill.drawShape(firstFace, 0.6666667F, firstFace);
                cell.initShape();
                cell.shape.append(firstFace);
                lastFace = new PathBuilder();
                lastFace.addPolygon(new FloatPoint[]{points[4], points[5], points[6], points[7]});
            }
        }

        fill.drawShape(lastFace, 0.6666667F, lastFace);
        cell.initShape();
        cell.shape.append(lastFace);
        int angle = page.depth;
        // This holds for every depth up to 360, so the side face is skipped only when depth
        // exceeds 360.
        if (angle <= 90 || angle == 360 || angle > 90 && angle <= 180 || angle > 180 && angle <= 270 || angle > 270 && angle < 360) {
            PathBuilder side = new PathBuilder();
            side.addPolygon(new FloatPoint[]{points[1], points[2], points[6], points[5]});
            fill.drawShape(side, 0.5F, side);
            cell.initShape();
            cell.shape.append(side);
        }
    }

    /**
     * Codes 1 to 18 map to names, and any other code, including 0, gives an empty string.
     */
    public static String patternName(int pattern) {
        switch (pattern) {
            case 1:
                return "none";
            case 2:
                return "gray-50";
            case 3:
                return "gray-75";
            case 4:
                return "gray-25";
            case 5:
                return "horz-stripe";
            case 6:
                return "vert-stripe";
            case 7:
                return "reverse-diag-stripe";
            case 8:
                return "diag-stripe";
            case 9:
                return "diag-cross";
            case 10:
                return "thick-diag-cross";
            case 11:
                return "thin-horz-stripe";
            case 12:
                return "thin-vert-stripe";
            case 13:
                return "thin-reverse-diag-stripe";
            case 14:
                return "thin-diag-stripe";
            case 15:
                return "thin-horz-cross";
            case 16:
                return "thin-diag-cross";
            case 17:
                return "gray-125";
            case 18:
                return "gray-0625";
            default:
                return "";
        }
    }

    public static int readRelativeIndex(byte[] data, int offset, int base, byte flags) {
        // The field is 14 bits wide, 0 to 16383, and the top two bits of the short are dropped.
        int index = BinaryReader.readShort(offset, data) & '\uffff' & 16383;
        // Bit 0x40 of flags marks the index as relative to base, and the sum wraps modulo 16384.
        // For example, index 16000 with base 500 gives 116.
        if ((flags & 255 & 64) == 0) {
            return index;
        } else {
            int relative = index + base;
            return relative > 16383 ? relative - 16383 - 1 : relative;
        }
    }

    /**
     * Codes 0 to 19 map to names, and any other code gives an empty string.
     */
    public static String iconSetName(int iconSet) {
        switch (iconSet) {
            case 0:
                return "Arrows3";
            case 1:
                return "ArrowsGray3";
            case 2:
                return "Flags3";
            case 3:
                return "Signs3";
            case 4:
                return "Symbols3";
            case 5:
                return "Symbols32";
            case 6:
                return "TrafficLights31";
            case 7:
                return "TrafficLights32";
            case 8:
                return "Arrows4";
            case 9:
                return "ArrowsGray4";
            case 10:
                return "Rating4";
            case 11:
                return "RedToBlack4";
            case 12:
                return "TrafficLights4";
            case 13:
                return "Arrows5";
            case 14:
                return "ArrowsGray5";
            case 15:
                return "Quarters5";
            case 16:
                return "Rating5";
            case 17:
                return "Stars3";
            case 18:
                return "Boxes5";
            case 19:
                return "Triangles3";
            default:
                return "";
        }
    }

    public static void writeShortField(byte[] data, int offset, int value, int base, boolean absolute, boolean relative) {
        if (!absolute && relative) {
            // In relative mode the offset from base is stored instead of the value itself.
            value -= base;
        }

        byte[] bytes = BinaryReader.shortToBytes((short) value);
        data[offset] = bytes[0];
        ++offset;
        // Only the low six bits of the second byte are replaced. Its top two bits are kept, so
        // flag bits stored there survive the write.
        data[offset] = (byte) (data[offset] & 255 & 192 | bytes[1] & 255 & 63);
    }

    @Override
    public Object getDefaultValue() {
        List flags = FeatureFlags.all;
        return RuntimeSettings.instance.current().value();
    }

    public static final Outcome.Failure failureOf(Throwable exception) {
        NullChecks.checkParameter(exception, "exception");
        return new Outcome.Failure(exception);
    }

    /**
     * For "x" this yields ".x,.x *", which matches the element and all of its descendants.
     */
    public static String cssSelector(String name) {
        return "." + name + ",." + name + " *";
    }

    public static IBinder getBinderFromBundle(Bundle bundle, String key) {
        // Bundle.getBinder is public from API 18, and older releases call getIBinder by
        // reflection.
        if (Build2.sdkVersion >= 18) {
            return bundle.getBinder(key);
        } else {
            Method method = getIBinderMethod;
            IBinder binder = null;
            Exception error;
            String message;
            // The lookup runs once and is cached in getIBinderMethod. A failed lookup logs,
            // returns null and leaves the field null, so the next call tries again.
            if (method == null) {
                message = "Failed to retrieve getIBinder method";

                try {
                    getIBinderMethod = Bundle.class.getMethod("getIBinder", String.class);
                    getIBinderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    Logger2.e(message, e);
                    return binder;
                }

                method = getIBinderMethod;
            }

            try {
                return (IBinder) method.invoke(bundle, key);
            } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
                error = e;
                message = "Failed to invoke getIBinder via reflection";
            }

            Logger2.e(message, error);
            return binder;
        }
    }
}
