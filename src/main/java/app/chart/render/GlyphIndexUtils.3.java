package app.chart.render;

import app.ads.di.CacheHolder;
import app.ads.di.Closeable;
import app.ads.di.FixedValue;
import app.ads.di.Observer;
import app.ads.di.Subscriber;
import app.callbacks.Callback;
import app.chart3.ChartElement;
import app.drawing.Renderable;
import app.events.ValueListener;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.AxisMetrics;
import app.render.AxisPair;
import app.render.Cell;
import app.render.ChartAxis;
import app.render.ChartSeries2;
import app.render.LegendItem;
import app.render.ListAccess;
import app.settings.LocaleTag;
import app.state.Resettable;
import app.text.Tokenizer;
import app.util.ReadableSource;

import pdf.ArcElement;
import pdf.ContentSource;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public final class GlyphIndexUtils implements ValueListener, ReadableSource, Renderable, Tokenizer, ChartElement, Closeable, Observer, Subscriber, Resettable, Callback {

    public static Context appContext;
    public static Boolean cachedSupport;
    public static Method cachedMethodB;
    public static final FixedValue ZERO = new FixedValue(0);
    public static final CacheHolder CACHE_HOLDER = new CacheHolder();

    /**
     * Draws each legend item's line inside rect, clipped to it. The first axis of the chosen pair
     * maps to vertical pixels through rect.height, and the second maps to horizontal pixels
     * through rect.width. baseX is the pixel x at which yVal sits.
     */
    public static void drawSeries(
            final AbstractCanvas canvas,
            ChartSeries2 series,
            IntRect rect,
            float baseX,
            double yVal) {
        // Returns before save(), so every save() is matched by the restore() at the end.
        if (ArrayUtils.isEmpty(rect)) {
            return;
        }
        canvas.save();
        canvas.setClipRect(rect);
        for (int i = 0; i < series.legend.count(); ++i) {
            LegendItem legendItem = series.legend.itemAt(i);
            // Items with no line, or whose values fail hasNoNaN, draw nothing.
            if (!legendItem.line.hasLine() || !GlyphIndexUtils.hasNoNaN(legendItem.values)) {
                continue;
            }
            switch (legendItem.kind) {
                case 1: {
                    if (!legendItem.line.hasLine()) {
                        break;
                    }
                    AxisPair axisPair = series.axes;
                    ChartAxis axis;
                    ChartAxis axis2;
                    // axisGroup() 1 selects the primary axes; any other value selects the
                    // secondary ones.
                    if (series.axisGroup() == 1) {
                        axis = axisPair.primaryX;
                        axis2 = axisPair.primaryY;
                    } else {
                        axis = axisPair.secondaryX;
                        axis2 = axisPair.secondaryY;
                    }
                    final double[] array = {0.0};
                    final double[] array2 = {0.0};
                    // Both outputs are treated as axis-scale units: on a log axis they go through
                    // fromScale before evaluation.
                    computeValueRange(series, axis, legendItem, array, array2);
                    double x = array[0];
                    double y = array2[0];
                    double min = axis2.minimum;
                    if (axis2.logScale) {
                        min = axis2.toScale(min);
                    }
                    double max = axis2.maximum;
                    if (axis2.logScale) {
                        max = axis2.toScale(max);
                    }
                    double x2;
                    if (axis2.logScale) {
                        x2 = axis2.toScale(yVal);
                    } else {
                        x2 = yVal;
                    }
                    double min2 = axis.interval;
                    if (axis.logScale) {
                        min2 = axis.toScale(min2);
                    }
                    double min3 = axis.maximum;
                    if (axis.logScale) {
                        min3 = axis.toScale(min3);
                    }
                    double dValue2 = axis.minimum;
                    if (axis.logScale) {
                        dValue2 = axis.toScale(dValue2);
                    }
                    if (axis.type == 2) {
                        // On type 2 axes the category step comes from AxisMetrics.unitSpan instead
                        // of axis.interval.
                        min2 = AxisMetrics.unitSpan(series.axes.hidden, 1, axis.unit, (int) axis.interval, 0);
                    }
                    double n = min3 - dValue2;
                    double n2 = x - dValue2;
                    double n3 = y - dValue2;
                    // Between-tick or bar layouts widen the span by one step and move points half
                    // a step in. For example, minimum 0, maximum 4 and step 1 give a span of 5,
                    // and the value 2 lands at 2.5.
                    if (axis.betweenTicks || axisPair.barLayout) {
                        n = min3 - dValue2 + min2;
                        n2 = x - dValue2 + min2 / 2.0;
                        n3 = y - dValue2 + min2 - min2 / 2.0;
                    }
                    final int height = rect.height;
                    // This is pixels per axis unit. A zero span gives an infinite or NaN scale
                    // rather than an exception.
                    final double n4 = height / n;
                    final double n5 = n2 * n4;
                    // When not reversed, larger values sit higher. For example, top 0, height 100
                    // and an offset of 30 px give y = 70.
                    if (!axis.reversed) {
                        n2 = rect.top + height - n5;
                    } else {
                        n2 = rect.top + n5;
                    }
                    final double n6 = baseX;
                    double startX;
                    final double[] array3 = {0.0};
                    // evaluateFunction takes data units, so the scaled value is converted back
                    // first. Its result is then put on axis2's scale.
                    if (axis.logScale) {
                        x = axis.fromScale(x);
                    }
                    if (evaluateFunction(legendItem, x, array3)) {
                        double dValue3 = array3[0];
                        if (axis2.logScale) {
                            dValue3 = axis2.toScale(dValue3);
                        }
                        // The offset is relative to yVal over axis2's span. For example, span
                        // 0..10, width 200 and yVal 0 put the value 5 at 100 px from baseX.
                        dValue3 = (dValue3 - x2) / (max - min) * rect.width;
                        if (!axis2.reversed) {
                            startX = dValue3 + n6;
                        } else {
                            startX = n6 - dValue3;
                        }
                    } else {
                        // If evaluation fails, the start point falls on baseX.
                        startX = n6;
                    }
                    final double n8 = n3 * n4;
                    if (!axis.reversed) {
                        n3 = rect.top + rect.height - n8;
                    } else {
                        n3 = rect.top + n8;
                    }
                    double dValue4 = n6;
                    final double[] array4 = {0.0};
                    if (axis.logScale) {
                        y = axis.fromScale(y);
                    }
                    if (evaluateFunction(legendItem, y, array4)) {
                        double n7 = array4[0];
                        if (axis2.logScale) {
                            n7 = axis2.toScale(n7);
                        }
                        n7 = (n7 - x2) / (max - min) * rect.width;
                        if (!axis2.reversed) {
                            dValue4 += n7;
                        } else {
                            dValue4 -= n7;
                        }
                    }
                    legendItem.line.addLine((float) startX, (float) n2, (float) dValue4, (float) n3);
                    // The anchor is a new point, so the clamp below moves only the anchor, not the
                    // line already added.
                    final FloatPoint anchor = new FloatPoint((float) dValue4, (float) n3);
                    legendItem.anchor = anchor;
                    // Keeps the anchor at least 10 px below the top of the plot bounds.
                    final float limit = axisPair.layout.plotBounds.top + 10;
                    if (anchor.y < limit) {
                        anchor.y = limit;
                    }
                    break;
                }
                case 0:
                case 2:
                case 4:
                case 5: {
                    if (!legendItem.line.hasLine()) {
                        break;
                    }
                    AxisPair axisPair2 = series.axes;
                    ChartAxis axis3 = axisPair2.secondaryX;
                    ChartAxis axis4 = axisPair2.secondaryY;
                    if (series.axisGroup() == 1) {
                        axis3 = axisPair2.primaryX;
                        axis4 = axisPair2.primaryY;
                    }
                    double min4 = axis4.minimum;
                    if (axis4.logScale) {
                        min4 = axis4.toScale(min4);
                    }
                    double max2 = axis4.maximum;
                    if (axis4.logScale) {
                        max2 = axis4.toScale(max2);
                    }
                    double x3 = yVal;
                    if (axis4.logScale) {
                        x3 = axis4.toScale(yVal);
                    }
                    final double[] array5 = {0.0};
                    final double[] array6 = {0.0};
                    computeValueRange(series, axis3, legendItem, array5, array6);
                    final double x4 = array5[0];
                    final double y3 = array6[0];
                    double min5 = axis3.interval;
                    if (axis3.logScale) {
                        min5 = axis3.toScale(min5);
                    }
                    double min6 = axis3.maximum;
                    if (axis3.logScale) {
                        min6 = axis3.toScale(min6);
                    }
                    double dValue5 = axis3.minimum;
                    if (axis3.logScale) {
                        dValue5 = axis3.toScale(dValue5);
                    }
                    if (axis3.type == 2) {
                        min5 = AxisMetrics.unitSpan(series.axes.hidden, 1, axis3.unit, (int) axis3.interval, 0);
                    }
                    // Same span rule as case 1.
                    double n9 = min6 - dValue5;
                    if (axis3.betweenTicks || axisPair2.barLayout) {
                        n9 = min6 - dValue5 + min5;
                    }
                    final ArrayList list = new ArrayList<>();
                    // one sample per pixel row of the plot height
                    for (double x5 = x4, n10 = n9 / rect.height; x5 <= y3; x5 += n10) {
                        // Same half-step shift as case 1.
                        double n11 = x5 - dValue5;
                        if (axis3.betweenTicks || axisPair2.barLayout) {
                            n11 = min5 / 2.0 + (x5 - dValue5);
                        }
                        final double n12 = n11 * rect.height / n9;
                        double n13 = rect.top + rect.height - n12;
                        if (axis3.reversed) {
                            n13 = rect.top + n12;
                        }
                        double n14 = baseX;
                        final double[] array7 = {0.0};
                        double dValue6;
                        // x5 runs in axis-scale units; only the evaluated value is converted back
                        // to data units.
                        if (axis3.logScale) {
                            dValue6 = axis3.fromScale(x5);
                        } else {
                            dValue6 = x5;
                        }
                        if (evaluateFunction(legendItem, dValue6, array7)) {
                            dValue6 = array7[0];
                            if (axis4.logScale) {
                                dValue6 = axis4.toScale(dValue6);
                            }
                            dValue6 = (dValue6 - x3) / (max2 - min4) * rect.width;
                            if (!axis4.reversed) {
                                n14 += dValue6;
                            } else {
                                n14 -= dValue6;
                            }
                        }
                        list.add(new FloatPoint((float) n14, (float) n13));
                    }
                    addCurvePath(list, legendItem, true);
                    // When x4 > y3 no samples are taken, and the item's previous anchor is left
                    // unchanged.
                    if (list.size() > 0) {
                        final FloatPoint anchor = (FloatPoint) ListAccess.getFromEnd(list, 1);
                        legendItem.anchor = anchor;
                        final float limit = axisPair2.layout.plotBounds.top + 10;
                        if (anchor.y < limit) {
                            anchor.y = limit;
                        }
                    }
                    break;
                }
                case 3: {
                    if (!legendItem.line.hasLine()) {
                        break;
                    }
                    AxisPair axisPair3 = series.axes;
                    ChartAxis axis5 = axisPair3.secondaryX;
                    ChartAxis axis6 = axisPair3.secondaryY;
                    if (series.axisGroup() == 1) {
                        axis5 = axisPair3.primaryX;
                        axis6 = axisPair3.primaryY;
                    }
                    double min7 = axis6.minimum;
                    if (axis6.logScale) {
                        min7 = axis6.toScale(min7);
                    }
                    double max3 = axis6.maximum;
                    if (axis6.logScale) {
                        max3 = axis6.toScale(max3);
                    }
                    double x6 = yVal;
                    if (axis6.logScale) {
                        x6 = axis6.toScale(yVal);
                    }
                    // The range outputs are not used here; the points come from the series cells.
                    computeValueRange(series, axis5, legendItem, new double[]{0.0}, new double[]{0.0});
                    double min8 = axis5.interval;
                    if (axis5.logScale) {
                        min8 = axis5.toScale(min8);
                    }
                    double min9 = axis5.maximum;
                    if (axis5.logScale) {
                        min9 = axis5.toScale(min9);
                    }
                    double dValue7 = axis5.minimum;
                    if (axis5.logScale) {
                        dValue7 = axis5.toScale(dValue7);
                    }
                    if (axis5.type == 2) {
                        min8 = AxisMetrics.unitSpan(series.axes.hidden, 1, axis5.unit, (int) axis5.interval, 0);
                    }
                    double n16 = min9 - dValue7;
                    if (axis5.betweenTicks || axisPair3.barLayout) {
                        n16 = min9 - dValue7 + min8;
                    }
                    final double n17 = rect.height / n16;
                    final ArrayList list2 = new ArrayList<>();
                    final ArrayList cells = series.children.items();
                    // The scan starts at startIndex - 1, so startIndex must be at least 1 (0 would
                    // read index -1 and throw).
                    for (int index = legendItem.startIndex - 1; index < cells.size(); index++) {
                        final Cell numberCell2 = (Cell) cells.get(index);
                        final double[] array9 = {0.0};
                        // A cell yields a point only when this call returns false; x7 then gives
                        // its horizontal value.
                        final boolean b = computeMeanExcluding(index, legendItem.startIndex, cells, array9);
                        final double x7 = array9[0];
                        if (!b) {
                            double n18 = numberCell2.numericValue - dValue7;
                            if (axis5.betweenTicks || axisPair3.barLayout) {
                                n18 = min8 / 2.0 + (numberCell2.numericValue - dValue7);
                            }
                            final double n19 = n18 * n17;
                            double dValue8;
                            if (!axis5.reversed) {
                                dValue8 = rect.top + rect.height - n19;
                            } else {
                                dValue8 = rect.top + n19;
                            }
                            double n20 = baseX;
                            final double n21 = (x7 - x6) / (max3 - min7);
                            final double n22 = n21 * rect.width;
                            if (!axis6.reversed) {
                                n20 += n22;
                            } else {
                                n20 -= n22;
                            }
                            list2.add(new FloatPoint((float) n20, (float) dValue8));
                        }
                    }
                    addCurvePath(list2, legendItem, false);
                    break;
                }
            }
        }
        canvas.restore();
    }

    /**
     * Returns false both when there is no state and when the matrix is the identity.
     */
    public static boolean hasTransform(final ContentSource contentSource) {
        return contentSource.getState() != null && !contentSource.getState().transform.matrix.isIdentity();
    }

    /**
     * Builds an arc on the ellipse of rect, from the direction of floatPoint to the direction of
     * floatPoint2 as seen from the centre. The points need not lie on the ellipse. For example,
     * centre (50,50), first point (100,50) and second point (50,0) give a start of 0° and a sweep
     * of -90°.
     */
    public static ArcElement computeArc(final Bounds rect, final FloatPoint floatPoint, final FloatPoint floatPoint2) {
        final float width = rect.width;
        final float n = 2.0f;
        final float n2 = width / n;
        final float height = rect.height;
        final float n3 = rect.left + n2;
        final float top = rect.top;
        final float n4 = height / n;
        final float n5 = top + n4;
        // The y difference is flipped because screen y grows downward, so atan2 yields
        // counterclockwise angles.
        final float angle1 = (float)Math.atan2(n5 - floatPoint.y, floatPoint.x - n3);
        final float angle2 = (float)Math.atan2(n5 - floatPoint2.y, floatPoint2.x - n3);
        final ArcElement arcElement = new ArcElement();
        arcElement.origin = rect.getOrigin();
        arcElement.size = rect.getSize();
        // 57.2957... is 180/π. The angle is negated for screen orientation.
        arcElement.startAngle = (float)(-angle1 * 57.29577951308232);
        float n7 = angle2;
        // Adding 2π keeps the radian difference n7 - angle1 non-negative, so after negation the
        // sweep is never positive except for the full circle.
        if (angle2 < angle1) {
            n7 = angle2 + 6.2831855f;
        }
        final float n8 = n7 - angle1;
        float n9;
        // When both directions coincide, the arc becomes a full 360° circle.
        if (n8 == 0.0f) {
            n9 = 360.0f;
        }
        else {
            n9 = (float)(-n8 * 57.29577951308232);
        }
        arcElement.sweepAngle = n9;
        return arcElement;
    }

    /**
     * Strips trailing zeros and decimal separators. For example, "12.500" becomes "12.5" and
     * "3.000" becomes "3". The scan does not stop at the separator, so "100" gives "1".
     */
    public static String trimTrailingZeros(final String s) {
        if (s == null || "".equals(s)) {
            return "";
        }
        // The separator comes from the locale current at call time.
        final char char1 = ConversionUtils.toChar(LocaleTag.current.numberFormat.decimalSeparator);
        int n = s.length() - 1;
        while (true) {
            final char char2 = s.charAt(n);
            if (char2 != '0' && char2 != char1) {
                break;
            }
            --n;
            if (n < 0) {
                break;
            }
        }
        // If every character was stripped, n is -1 and the result is "". For example, "0.00" gives
        // "".
        return s.substring(0, n + 1 + 0);
    }

    // Poly1305 authenticator of the message under the 32-byte one-time key.
    public static byte[] computePoly1305Mac(final byte[] key, final byte[] message) {
        // h and r are held as five 26-bit limbs, so a 130-bit value fits. key must hold 32 bytes:
        // r comes from 0..15 and s from 16..31. An empty message gives a tag equal to key bytes
        // 16..31.
        final long mask26 = 0x3ffffffL;
        // Offsets 3, 6, 9, 12 with shifts 2, 4, 6, 8 start the limbs at bits 26, 52, 78, 104. The
        // extra masks apply the standard clamping of r.
        final long r0 = readUnsignedInt32(0, key) >> 0 & mask26;
        final long r1 = readUnsignedInt32(3, key) >> 2 & mask26 & 0x3ffff03L;
        final long r2 = readUnsignedInt32(6, key) >> 4 & mask26 & 0x3ffc0ffL;
        final long r3 = readUnsignedInt32(9, key) >> 6 & mask26 & 0x3f03fffL;
        final long r4 = readUnsignedInt32(12, key) >> 8 & mask26 & 0xfffffL;
        // Multiplied by 5 because 2^130 ≡ 5 mod 2^130 - 5, so high product terms fold back into
        // low limbs.
        final long s1 = r1 * 5L;
        final long s2 = r2 * 5L;
        final long s3 = r3 * 5L;
        final long s4 = r4 * 5L;
        // The 17th byte carries the padding bit. The buffer is reused across blocks.
        final byte[] block = new byte[17];
        long h1 = 0L;
        int offset = 0;
        long h2 = 0L;
        long h3 = 0L;
        long h4 = 0L;
        long h0 = 0L;
        while (true) {
            final int length = message.length;
            if (offset >= length) {
                break;
            }
            int min = Math.min(16, length - offset);
            System.arraycopy(message, offset, block, 0, min);
            // The appended 1 marks the block length, so that trailing zero bytes change the tag.
            block[min] = 1;
            if (min != 16) {
                min++;
                // Clears bytes left over from the previous block, including block[16].
                Arrays.fill(block, min, 17, (byte) 0);
            }
            final long a0 = h0 + (readUnsignedInt32(0, block) >> 0 & mask26);
            final long a1 = h1 + (readUnsignedInt32(3, block) >> 2 & mask26);
            final long a2 = h2 + (readUnsignedInt32(6, block) >> 4 & mask26);
            final long a3 = h3 + (readUnsignedInt32(9, block) >> 6 & mask26);
            // For a full block, block[16] << 24 sets bit 128. A short block keeps its 1 inside the
            // first 16 bytes.
            final long a4 = h4 + ((readUnsignedInt32(12, block) >> 8 & mask26) | block[16] << 24);
            // Limbs stay below about 2^27 and s below 2^29, so each sum of five products stays
            // under 2^63.
            final long d0 = a4 * s1 + (a3 * s2 + (a2 * s3 + (a1 * s4 + a0 * r0)));
            final long d1 = a4 * s2 + (a3 * s3 + (a2 * s4 + (a1 * r0 + a0 * r1))) + (d0 >> 26);
            final long d2 = a4 * s3 + (a3 * s4 + (a2 * r0 + (a1 * r1 + a0 * r2))) + (d1 >> 26);
            final long d3 = a4 * s4 + (a3 * r0 + (a2 * r1 + (a1 * r2 + a0 * r3))) + (d2 >> 26);
            final long d4 = a4 * r0 + (a3 * r1 + (a2 * r2 + (a1 * r3 + a0 * r4))) + (d3 >> 26);
            // The part above 2^130 re-enters at the bottom times 5.
            final long carry = (d4 >> 26) * 5L + (d0 & mask26);
            h0 = carry & mask26;
            offset += 16;
            h4 = d4 & mask26;
            h3 = d3 & mask26;
            h2 = d2 & mask26;
            h1 = (d1 & mask26) + (carry >> 26);
        }
        // Full carry pass, so every limb fits in 26 bits before the comparison with p.
        final long t2 = h2 + (h1 >> 26);
        final long f2 = t2 & mask26;
        final long t3 = h3 + (t2 >> 26);
        final long f3 = t3 & mask26;
        final long t4 = h4 + (t3 >> 26);
        final long f4 = t4 & mask26;
        final long t0 = (t4 >> 26) * 5L + h0;
        final long f0 = t0 & mask26;
        final long f1 = (h1 & mask26) + (t0 >> 26);
        // g = h + 5 - 2^130, so g is negative exactly when h < p; the -2^26 sits in limb 4.
        final long g0 = f0 + 5L;
        final long g1 = (g0 >> 26) + f1;
        final long g2 = f2 + (g1 >> 26);
        final long g3 = f3 + (g2 >> 26);
        final long g4 = f4 + (g3 >> 26) + -67108864L;
        // all ones when h < p, so h is kept; otherwise h - p is taken
        final long keepMask = g4 >> 63;
        final long takeMask = ~keepMask;
        final long o1 = g1 & mask26 & takeMask | f1 & keepMask;
        final long o2 = f2 & keepMask | g2 & mask26 & takeMask;
        final long o3 = f3 & keepMask | g3 & mask26 & takeMask;
        // Adds s modulo 2^128 in 32-bit words, carrying with >> 32. The carry out of the last word
        // is dropped by the mask.
        final long w0 = readUnsignedInt32(16, key) + ((f0 & keepMask | g0 & mask26 & takeMask | o1 << 26) & 0xffffffffL);
        final long w1 = readUnsignedInt32(20, key) + ((o1 >> 6 | o2 << 20) & 0xffffffffL) + (w0 >> 32);
        final long w2 = readUnsignedInt32(24, key) + ((o3 << 14 | o2 >> 12) & 0xffffffffL) + (w1 >> 32);
        final long pad3 = readUnsignedInt32(28, key);
        final byte[] tag = new byte[16];
        writeIntLittleEndian(0, w0 & 0xffffffffL, tag);
        writeIntLittleEndian(4, w1 & 0xffffffffL, tag);
        writeIntLittleEndian(8, w2 & 0xffffffffL, tag);
        writeIntLittleEndian(12, ((o3 >> 18 | (f4 & keepMask | g4 & takeMask) << 8) & 0xffffffffL) + pad3 + (w2 >> 32) & 0xffffffffL, tag);
        return tag;
    }
}
