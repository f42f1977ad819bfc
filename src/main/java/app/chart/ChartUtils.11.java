package app.chart;

import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;
import app.ads.di.SeedValue;
import app.callbacks.Callback;
import app.callbacks.Measurable;
import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.chart3.DateUtils;
import app.common.ChartDrawUtils;
import app.common.StringUtil;
import app.convert.ConversionUtils;
import app.events.ChangeListener;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.locale.LocaleTag;
import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.Attributes;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.ControlPoint;
import app.render.DiagramNode;
import app.render.ListAccess;
import app.render.Renderer;
import app.render.SeriesLabels;
import app.render.StreamCopier;
import app.render.ValueIndexer;
import app.util.StringUtils;
import java.util.ArrayList;

public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent, ChangeListener, ChartStateHolder, Measurable, Callback {

    public static final int[] idDrawableAttrs = {
            android.R.attr.id,
            android.R.attr.drawable
    };

    public static final SeedValue DEFAULT_SEED = new SeedValue(0);


    public static void resetSeriesState(final DiagramNode data) {
        int type = data.type;

            // Only chart types 45 and 48 are reset. All other types are left untouched.
            if (type == 45 || type == 48) {
                // Iterate through each series
                for (final ChartItem series : data.children) {
                    if (series.autoName) {
                        series.setCollapsed(true);
                    }

                    // These resets run once per series but do not depend on the series, so with no
                    // children they never run, while the width clamp below still does.
                    data.dragging = false;
                    data.leftPort.hasTitle = false;
                    data.leftPort.labels.text = "";
                    data.rightPort.hasTitle = false;
                    data.rightPort.labels.text = "";
                    data.leftPort.majorLine.value = 0;
                    data.leftPort.minorLine.value = 0;
                    data.rightPort.majorLine.value = 0;
                    data.rightPort.minorLine.value = 0;
                }
                // Reset line width to minimum if it's below
                if (data.lineWidth < 1) {
                    data.lineWidth = 1;
                }
                // Cap line width at 90
                if (data.lineWidth > 90) {
                    data.lineWidth = 90;
                }
            }

    }





    public static String formatValue(final Attributes context, final Object value, final String format, final boolean i18Time) {
        if (value == null) {
            return "";
        } else if (format == null) {
            return StringUtils.toText(value);
        }
        boolean hasDateFormat = false;
        int dataType = StreamCopier.typeOf(value.getClass());
        // Any of these tokens, matched as written or against the upper-cased format, marks the
        // format as a date format. "MM" comes last so that the more specific patterns are tried
        // first. The CJK characters are built from code points so the source file stays plain
        // ASCII.
        for (String dateF : new String[]{ "MMM", "DD", "YYYY", "M/", "/M", "/D", "D/", "/Y", "Y/", "-M", "M-", "-D", "D-", "-Y", "Y-", "MM/DD", "DD/MM", "M/D", "D/M", "MM-DD", "DD-MM", "M-D", "D-M", "H:MM", "MM:SS", Character.toString( (char)24180 ), Character.toString( (char)26376 ), Character.toString( (char)26085 ), Character.toString( (char)26102 ), Character.toString( (char)20998 ), Character.toString( (char)31186 ), "MM" }) {
            if (format.indexOf(dateF) != -1 || format.toUpperCase().indexOf(dateF) != -1 ) {
                hasDateFormat = true;
                break;
            }
        }
        // Only type codes 9 (boxed Integer serial) and 14 (boxed Double serial) are rendered as
        // dates. Every other value type falls through to the plain formatter, even if the format
        // looks like a date.
        if (hasDateFormat && (dataType == 14 || dataType == 9)) {
            if (dataType == 9) {
                final ControlPoint dateObj = ArrayUtils.toDate( ((Integer)value).intValue(), i18Time);
                // Serial value 60 is special-cased: it is formatted through the general formatter
                // rather than converted to a date, and a "28" in the result becomes "29" when the
                // format has a day field. This keeps day 60 showing as the 29th.
                if ( ConversionUtils.toInt(value) == 60 ) {
                    String value1 = StreamCopier.format(context, value, format);
                    if ((format.indexOf("d") >= 0) && (value1.indexOf("28") >= 0)) {
                        value1 = StringUtil.replace(value1,"28","29") ;
                    }
                    return value1;
                } else {
                    return StreamCopier.formatDate(context, dateObj, format, i18Time);
                }
            } else if (dataType == 14) {
                final ControlPoint dateObj2 = ArrayUtils.toDate( (Double) value, i18Time);
                return StreamCopier.formatDate(context, dateObj2, format, i18Time);
            }
        }
        return StreamCopier.format(context, value, format);
    }


    public static void addSeriesLabels(final DiagramNode data) {
        final ChartAxis2 a = data.footerPort;
        final ArrayList v = a.children;
        final ArrayList items = data.children.toList();
        for (int i = 0; i < items.size(); ++i) {
            final ChartItem series = (ChartItem)items.get(i);
            String s = series.title;
            // Untitled series are labelled S1, S2, ...
            if (s == null) {
                // Index is zero-based, so the first untitled series becomes "S1".
                s = android.support.v4.media.b_2.i("S").append(series.getIndex() + 1).toString();
            }
            AxisLayout.addAndGetIndex(s, v);
        }
        // The footer axis spans from 0 to the number of series, one unit each, with the minor unit
        // set to half the major unit.
        a.setMinimum(0.0); // Min
        a.setMaximum(items.size()); // Max
        a.setSpacing(a.labelSpacing);
        a.setMinorUnit(a.majorUnit / 2.0);

    }

    public static String stripTrailingZeros(final String s) {

        // Null and empty input both give an empty string, so charAt is never called on an empty
        // string.
        if (s == null || "".equals(s)) {
            return "";
        }

        // Remove trailing zeros and decimal separators.
        int i = s.length() - 1;
        char c;
        final char decMarkerChar = ConversionUtils.toChar(LocaleTag.current.numberFormat.decimalSeparator);
        // Scans back from the end while the character is '0' or the locale decimal separator.
        // "12.500" becomes "12.5" and "3.00" becomes "3". The scan does not stop at the separator,
        // so "100" also becomes "1", and "000" becomes "". The substring end is i + 1, which stays
        // valid when i reaches -1.
        do {
            c = s.charAt(i);
        } while ((c == '0' || c == decMarkerChar) && --i >= 0);
        return s.substring(0, i + 1);

    }


    public static void refreshOnTypeFourFive(final DiagramNode data) {

        int type = data.type;

        // Types 4 and 5 get a fixed font size of 20.
        if (type == 4 || type == 5) {
            data.setFontSize(20);
        }
    }

    public static ArrayList buildSeriesPoints(final AbstractCanvas panel, final DiagramNode data, final ChartItem series, final IntRect graphRect, final float originPixel, double min, final int numPoints) {

        final ArrayList points = new ArrayList();

        // With fewer than two points no line can be drawn, so an empty list is returned.
        if (numPoints < 2) {
            return points;
        }

        final ChartAxis2 minorAxis;
        final ChartAxis2 majorAxis;
        // Series with a line count of 1 use the left and right ports. All others use the side and
        // header ports.
        if (series.getLineCount() == 1) {
            minorAxis = data.leftPort;
            majorAxis = data.rightPort;
        } else {
            minorAxis = data.sidePort;
            majorAxis = data.headerPort;
        }

        if (minorAxis.minorTick == 2) {
            // Horizontal

            final float zeroX = (float)min;
            final ArrayList pts = new ArrayList();

            // Obtain series values
            final int lineCount = series.getLineCount();
            data.children.refresh();
            final ArrayList a;
            final ChartAxis2 yAxis;
            final ChartAxis2 xAxis;
            if (lineCount == 1) {
                xAxis = data.leftPort;
                yAxis = data.rightPort;
                a = data.children.primaryCategories;
            } else {
                xAxis = data.sidePort;
                yAxis = data.headerPort;
                a = data.children.secondaryCategories;
            }
            final ArrayList values = AxisLayout.collectValues(a, data.active);

            final double yMin = yAxis.minValue;
            final double yMax = yAxis.maxValue;

            final boolean secondaryAxis =  series.locked;

            // Visually distinguish regression lines, moving averages and
            // error bars.
            final Renderer curveFormat = series.legendFormat;

            // Points
            final int numValues = values.size();

            final int unit = (int)xAxis.majorTick;
            final int minDate = (int)xAxis.minValue;
            final int maxDate = (int)xAxis.maxValue;
            int spandays;
            // When the category axis is not enabled and the chart is not dragging, points sit on
            // the labels, giving span intervals. Otherwise each point gets its own slot, giving
            // span + 1 intervals. A zero span is raised to 1 so that xScale never divides by zero.
            if (!xAxis.enabled && !data.dragging) {
                spandays = DateUtils.span(unit, maxDate, minDate, data.active);
                if (spandays == 0) {
                    spandays = 1;
                }
            } else {
                spandays = DateUtils.span(unit, maxDate, minDate, data.active) + 1;
            }
            // Pixels per date unit. For example, a width of 300 over a span of 10 gives 30 px per
            // unit.
            final double xScale = graphRect.width / (double)spandays;

            series.getIndex();

            final ArrayList scaledXValues = new ArrayList();
            final ArrayList scaledValues = new ArrayList();
            final ArrayList nullValues = new ArrayList();

            for (int n = 0; n < numValues; ++n) {
                final CellModel point = series.seriesList.getCell(n);

                final int code = DateUtils.toIndex(unit, ListAccess.get(values, n), data.active);

                float scaledX = (float)(xScale * DateUtils.span(unit, code, minDate, data.active));

                final int firstDay = DateUtils.align(data.active, unit, (int)xAxis.baseUnit, (int)xAxis.majorUnit, code);
                DateUtils.span(unit, firstDay, code, data.active);

                // This matches the + 1 slot added to spandays above. Points are shifted by half a
                // slot so they fall mid-slot.
                if (xAxis.enabled || data.dragging) {
                    // Centre bars between labels
                    scaledX += (float)(xScale / 2.0);
                }

                final float xValue1;
                if (xAxis.crossed) {
                    xValue1 = graphRect.left + graphRect.width - scaledX;
                } else {
                    xValue1 = graphRect.left + scaledX;
                }

                final float yValue;
                if (point != null) {
                    if(!point.locked){
                        yValue = (float)point.width;
                        // The value is offset by min, which is passed in, but scaled by the y axis
                        // range. The result is the pixel distance from the origin. For example,
                        // with value 50, min 0, range 100 and a height of 200, the point is 100 px
                        // from the origin.
                        final float scaledY = (float)((yValue - zeroX) / (yMax - yMin) * graphRect.height);
                        final float valuePixelY;
                        // A crossed axis flips the direction, so larger values move down from the
                        // origin instead of up.
                        if (!yAxis.crossed) {
                            valuePixelY = (originPixel - scaledY);
                        } else {
                            valuePixelY = (scaledY + originPixel);
                        }

                        // Plot value
                        final FloatPoint pix = new FloatPoint(xValue1, valuePixelY);
                        ChartDrawUtils.addPoint(pix, scaledXValues, scaledValues, n);

                        final SeriesLabels dataFormat = series.getFillFormatLazy();
                        float up, down;
                        if (dataFormat != null) {
                            // Offset data label position
                            double offsetUp = 0;
                            double offsetDown = 0;
                            // Mode 0 takes per-point plus and minus values only when one exists at
                            // this index, and uses 0 otherwise. Mode 1 uses a fixed amount. Mode 2
                            // uses a percentage of the value. For example, 10% of 40 gives 4. Any
                            // other mode leaves both offsets at 0.
                            switch(dataFormat.mode){
                                case 0:
                                    if(dataFormat.plusValues.size() > n){
                                        offsetUp = dataFormat.valueAt(dataFormat.plusValues.get(n));
                                    }
                                    if(dataFormat.minusValues.size() > n){
                                        offsetDown = dataFormat.valueAt(dataFormat.minusValues.get(n));
                                    }
                                    break;
                                case 1:
                                    offsetUp = dataFormat.value;
                                    offsetDown = dataFormat.value;
                                    break;
                                case 2:
                                    offsetUp = (dataFormat.value * yValue) / 100.0;
                                    offsetDown = (dataFormat.value * yValue) / 100.0;
                                    break;
                            }
                            // Data-unit offsets are converted to pixels using the same
                            // range-to-height ratio that the point itself uses.
                            final float range = (float)(yMax - yMin);
                            up = (float)offsetUp / range * graphRect.height;
                            down = (float)offsetDown / range * graphRect.height;

                        } else {
                            up = 0.0f;
                            down = 0.0f;
                        }
                        // dataFormat is dereferenced here even on the branch where it was null.
                        dataFormat.addRange(pix, up, down);
                    } else {
                        // Locked value: plot the point on the baseline
                        final float valuePixelY = originPixel;
                        final FloatPoint pix = new FloatPoint(xValue1, valuePixelY);
                        ChartDrawUtils.addPoint(pix, scaledXValues, scaledValues, n);
                    }
                } else {
                    // Indices without a cell are recorded so that drawPolyline can treat them as
                    // gaps.
                    AxisLayout.addAndGetIndex(n, nullValues);
                }
            }

            drawPolyline(panel, series, scaledXValues, scaledValues, nullValues, originPixel, secondaryAxis, curveFormat, pts, xAxis, graphRect);

            return pts;
        } else{
            // Vertical line

            // Points
            data.children.refresh();
            // On a log-scale axis, the bounds and the baseline are all taken through logValue.
            // This keeps the scaling below linear in log space.
            final double yMax = (majorAxis.logScale) ? ArrayUtils.logValue(majorAxis.maxValue) : majorAxis.maxValue;
            final double yMin = (majorAxis.logScale) ? ArrayUtils.logValue(majorAxis.minValue) : majorAxis.minValue;
            min = (majorAxis.logScale) ? ArrayUtils.logValue(min) : min;

            final boolean secondaryAxis =  series.locked;

            // Visually distinguish regression lines, moving averages and
            // error bars.
            final Renderer curveFormat = series.legendFormat;

            // Points
            final int num = (minorAxis.reversed) ? (int)minorAxis.maxValue : numPoints;
            int numIntervals;
            // This uses the same interval rule as the horizontal branch. It gives num - 1
            // intervals, with a minimum of 1, when points sit on labels, and num intervals when
            // points are centred in slots.
            if (!minorAxis.enabled && !data.dragging) {
                numIntervals = num - 1;
                if (numIntervals == 0) {
                    numIntervals = 1;
                }
            } else {
                numIntervals = num;
            }
            final double xScale = graphRect.width / (double)numIntervals;

            series.getIndex();

            final ArrayList xValues = new ArrayList();
            final ArrayList yValues = new ArrayList();
            final ArrayList nullValues = new ArrayList();

            int m = 1;
            int l = -1;
            for (int i = 0; i< num; i++) {
                final CellModel point;
                final float scaledX;
                double groupPixelX;
                final double groupPixelY;

                point = series.seriesList.getCell(i);
                scaledX = (float)xScale * i;

                // Translate to the centre of the "category"
                if (minorAxis.enabled || data.dragging) {
                    groupPixelX = (double)(scaledX) + (float)(xScale / 2.0);
                } else {
                    groupPixelX = (double)(scaledX);
                }

                if (minorAxis.crossed) {
                    groupPixelX = graphRect.left + graphRect.width - groupPixelX;
                } else {
                    groupPixelX += graphRect.left;
                }

                if (point != null) {
                    //compute label position
                    if(!point.locked){
                        final double yValue = point.width;

                        // l records whether any positive value was seen, and m whether any
                        // negative value was seen. Neither is read later in this method.
                        if (yValue > 0 && l != 1) {
                            l = 1;
                        } else if (yValue < 0 && m != -1) {
                            m = -1;
                        }
                        // Distance from baseline to point
                        final double scaledY = (yValue - min) / (yMax - yMin) * graphRect.height;

                        groupPixelY = (!majorAxis.crossed) ? (originPixel - scaledY) : (originPixel + scaledY);

                        // Plot value
                        final FloatPoint pix = new FloatPoint((float)groupPixelX, (float)groupPixelY);

                        // Keep the last point off the right edge
                        if(!series.barFormat.isEnabled()){
                            // Without bars, a last point lying within 1 px of the right edge is
                            // nudged 1 px to the right.
                            if( i == num-1){
                                if(graphRect.left + graphRect.width - pix.xCoord <= 1.0F) {
                                    pix.xCoord = pix.xCoord + 1.0F;
                                }
                            }
                        }

                        ChartDrawUtils.addPoint(pix, xValues, yValues, i);

                        final SeriesLabels dataFormat = series.getFillFormatLazy();
                        float up, down;
                        if (dataFormat != null) {
                            // Offset data label position
                            double offsetUp = 0;
                            double offsetDown = 0;
                            switch(dataFormat.mode){
                                case 0:
                                    if(dataFormat.plusValues.size() > i){
                                        offsetUp = dataFormat.valueAt(dataFormat.plusValues.get(i));
                                    }
                                    if(dataFormat.minusValues.size() > i){
                                        offsetDown = dataFormat.valueAt(dataFormat.minusValues.get(i));
                                    }
                                    break;
                                case 1:
                                    offsetUp = dataFormat.value;
                                    offsetDown = dataFormat.value;
                                    break;
                                case 2:
                                    offsetUp = (dataFormat.value * yValue) / 100.0;
                                    offsetDown = (dataFormat.value * yValue) / 100.0;
                                    break;
                            }
                            final float range = (float)(yMax - yMin);
                            up = (float)offsetUp / range * graphRect.height;
                            down = (float)offsetDown / range * graphRect.height;

                        } else {
                            up = 0.0f;
                            down = 0.0f;
                        }
                        dataFormat.addRange(pix, up, down);

                    } else {
                        // Locked value: plot the point on the baseline
                        ChartDrawUtils.addPoint(new FloatPoint((float)groupPixelX, originPixel), xValues, yValues, i);
                    }
                } else {
                    AxisLayout.addAndGetIndex(i, nullValues);
                }
            }

            // The vertical branch writes into points, while the horizontal branch writes into and
            // returns its own pts list.
            drawPolyline(panel, series, xValues, yValues, nullValues, originPixel, secondaryAxis, curveFormat, points, minorAxis, graphRect);

        }

        return points;
    }


    /**
     * Throws AssertionError carrying the formatted message whenever the condition is false. Unlike
     * the assert keyword, this check is not controlled by the JVM's -ea flag.
     */
    public static void hardAssert(final boolean assertion, final String format, final Object... args) {
        if (!assertion) {
            throw new AssertionError(android.support.v4.media.b_2.i("hardAssert failed: ").append(String.format(format, args)).toString());
        }
    }

}
