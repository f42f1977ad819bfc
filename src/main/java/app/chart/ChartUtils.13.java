package app.chart;

import ads.internal.NumberFormatter;

import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;
import app.ads.di.CodecException;
import app.callbacks.Callback;
import app.callbacks.FeatureFlags;
import app.callbacks.Measurable;
import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.constants.NamedConstant;
import app.events.ChangeListener;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.FloatPoint;
import app.geometry.FontInfo;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.paint.BorderPainter;
import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.ChartItem;
import app.render.ChartSeries;
import app.render.DiagramNode;
import app.render.MinMaxPair;
import app.render.NumericUtils;
import app.render.RichText;
import app.render.TextFlowLayout;
import app.render.TextLabel;
import app.render.ValueIndexer;
import app.settings.RuntimeSettings;
import app.support.ChartDrawUtils;
import app.support.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent, ChangeListener, ChartStateHolder, Measurable, Callback {
    /**
     * Attribute arrays passed to style lookups; the index of each attr in the array is the index
     * used when reading it.
     */
    public static final int[] orientationAttrs = {android.R.attr.orientation};
    public static final int[] drawableContainerAttrs = {android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
            android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration};
    public static final NamedConstant undefinedConstant = new NamedConstant(13, "UNDEFINED");
    /**
     * Exact double powers of ten from 10^0 to 10^19, indexed by the exponent.
     */
    public static final double[] powersOfTen = {1.0, 10.0, 100.0, 1000.0, 10000.0, 100000.0, 1000000.0, 10000000.0, 1.0E8d, 1.0E9d, 1.0E10d, 1.0E11d, 1.0E12d, 1.0E13d, 1.0E14d, 1.0E15d, 1.0E16d, 1.0E17d, 1.0E18d, 1.0E19d};

    /**
     * Draws the trendline label for each enabled series whose coefficients are all non-NaN. With
     * no custom text, the label is built from the equation and R² parts. Custom text is drawn as
     * rich text, or as plain measured text when the rich text is empty.
     */
    public static void drawTrendlineEquations(AbstractCanvas canvas, ChartItem chartItem) {
        // Chart types 6-8 place the label centred below the anchor instead of to its left.
        boolean vertical = chartItem.typeCode == 6 || chartItem.typeCode == 7 || chartItem.typeCode == 8;
        for (int seriesIndex = 0; seriesIndex < chartItem.plotArea.size(); seriesIndex++) {
            ChartSeries s = chartItem.plotArea.get(seriesIndex);
            if (!s.settings.isEnabled()) {
                continue;
            }
            double[] values = s.coefficients;
            // A single NaN coefficient skips the whole series, so no partial equation is ever
            // drawn.
            if (allNotNaN(values)) {
                String numStr;
                if (s.label.getText() == null) {
                    ArrayList<String> listA = new ArrayList<>();
                    ArrayList<String> listB = new ArrayList<>();
                    if (s.showEquation) {
                        DiagramNode context = chartItem.context;
                        boolean isGeneralFormat;
                        // A blank or "General" number format falls back to four decimals. It then
                        // goes through the general-format cleanup below.
                        if (!"".equals(s.label.getName()) && !(numStr = s.label.getName()).toLowerCase().equals("general")) {
                            isGeneralFormat = false;
                        } else {
                            isGeneralFormat = true;
                            numStr = "0.0000";
                        }
                        String[] formatted = new String[values.length];
                        int j = 0;
                        while (j < values.length) {
                            // Coefficients are formatted as absolute values; the sign is added
                            // separately by each equation template.
                            formatted[j] = NumericUtils.format(context.graphics, Math.abs(values[j]), numStr);
                            if (isGeneralFormat) {
                                double d2 = ArrayUtils.parse(formatted[j], context.graphics);
                                // A value that rounds to zero at four decimals is shown in
                                // scientific notation instead, so small coefficients do not show
                                // as 0.
                                if (d2 == 0.0d) {
                                    formatted[j] = NumberFormatter.format(Math.abs(values[j]), "0.00E+00");
                                    String[] split = StringUtil.split('E', formatted[j]);
                                    if (split.length > 1) {
                                        // Trailing zeros are trimmed from the mantissa only; the
                                        // exponent part is re-appended unchanged.
                                        formatted[j] = stripTrailingZeros(split[0]) + "E";
                                        for (int k = 1; k < split.length; k++) {
                                            formatted[j] = formatted[j] + split[k];
                                        }
                                    }
                                } else if (Math.abs(d2) >= 1000000.0d) {
                                    formatted[j] = NumberFormatter.format(Math.abs(values[j]), "0E+00");
                                    String[] split2 = StringUtil.split('E', formatted[j]);
                                    if (split2.length > 1) {
                                        formatted[j] = stripTrailingZeros(split2[0]) + "E";
                                        for (int idx = 1; idx < split2.length; idx++) {
                                            formatted[j] = formatted[j] + split2[idx];
                                        }
                                    }
                                } else {
                                    formatted[j] = stripTrailingZeros(formatted[j]);
                                }
                            }
                            j++;
                        }
                        // Each trendType reads a fixed set of coefficient indexes: 0 and 5 use [0]
                        // and [1], 1 and 2 use [0] and [1], and 4 uses [0]..[2]. A shorter
                        // coefficients array would throw. Any other type adds nothing to listA.
                        switch (s.trendType) {
                            case 0:
                                String aligned = "y =  -";
                                // The leading minus is written separately, because formatted
                                // values are always absolute.
                                if (!(values[1] < 0.0d)) {
                                    aligned = "y = ";
                                }
                                StringBuilder prefixParts;
                                // A coefficient with magnitude exactly 1 is left out, so the
                                // output reads "y = e..." and not "y = 1e...".
                                if (Math.abs(values[1]) == 1.0d) {
                                    prefixParts = android.support.v4.media.b_2.i(aligned);
                                } else {
                                    prefixParts = android.support.v4.media.b_2.i(aligned);
                                    prefixParts.append(formatted[1]);
                                }
                                // Case 0 puts the exponent "x" in listA[1], which is drawn smaller
                                // and raised as a superscript below.
                                AxisLayout.addAndGetIndex(prefixParts.append("e").toString(), listA);
                                String signed = " -";
                                if (!(values[0] < 0.0d)) {
                                    signed = "";
                                }
                                StringBuilder xPart;
                                if (Math.abs(values[0]) == 1.0d) {
                                    xPart = android.support.v4.media.b_2.i(signed);
                                } else {
                                    xPart = android.support.v4.media.b_2.i(signed);
                                    xPart.append(formatted[0]);
                                }
                                xPart.append("x");
                                AxisLayout.addAndGetIndex(xPart.toString(), listA);
                                break;
                            case 1:
                                String shaft = "y =  -";
                                if (!(values[0] < 0.0d)) {
                                    shaft = "y = ";
                                }
                                StringBuilder lineEq;
                                if (Math.abs(values[0]) == 1.0d) {
                                    lineEq = android.support.v4.media.b_2.i(shaft);
                                } else {
                                    lineEq = android.support.v4.media.b_2.i(shaft);
                                    lineEq.append(formatted[0]);
                                }
                                String lineText = lineEq.append("x").toString();
                                // A zero intercept adds no " + 0" term.
                                if (values[1] != 0.0d) {
                                    if (values[1] > 0.0d) {
                                        lineText = androidx.recyclerview.widget.n_2.f(lineText, " + ").toString();
                                    } else if (values[1] < 0.0d) {
                                        lineText = androidx.recyclerview.widget.n_2.f(lineText, " - ").toString();
                                    }
                                    StringBuilder withIntercept = android.support.v4.media.b_2.i(lineText);
                                    withIntercept.append(formatted[1]);
                                    lineText = withIntercept.toString();
                                }
                                AxisLayout.addAndGetIndex(lineText, listA);
                                break;
                            case 2:
                                String head = "y =  -";
                                if (!(values[0] < 0.0d)) {
                                    head = "y = ";
                                }
                                StringBuilder lnEq;
                                if (Math.abs(values[0]) == 1.0d) {
                                    lnEq = androidx.recyclerview.widget.n_2.f(head, "Ln(x)");
                                } else {
                                    lnEq = android.support.v4.media.b_2.i(head);
                                    lnEq.append(formatted[0]);
                                    lnEq.append("Ln(x)");
                                }
                                String lnText = lnEq.toString();
                                if (values[1] != 0.0d) {
                                    if (values[1] > 0.0d) {
                                        lnText = androidx.recyclerview.widget.n_2.f(lnText, " + ").toString();
                                    } else if (values[1] < 0.0d) {
                                        lnText = androidx.recyclerview.widget.n_2.f(lnText, " - ").toString();
                                    }
                                    StringBuilder lnIntercept = android.support.v4.media.b_2.i(lnText);
                                    lnIntercept.append(formatted[1]);
                                    lnText = lnIntercept.toString();
                                }
                                AxisLayout.addAndGetIndex(lnText, listA);
                                break;
                            case 4:
                                // Case 4 puts "x" and the "2" superscript into listA[0..1] only
                                // when the x² coefficient is non-zero. The remaining terms then
                                // become listA[0] if that coefficient is zero.
                                if (values[0] != 0.0d) {
                                    String head2 = "y =  -";
                                    if (!(values[0] < 0.0d)) {
                                        head2 = "y = ";
                                    }
                                    StringBuilder quadA;
                                    if (Math.abs(values[0]) == 1.0d) {
                                        quadA = android.support.v4.media.b_2.i(head2);
                                    } else {
                                        quadA = android.support.v4.media.b_2.i(head2);
                                        quadA.append(formatted[0]);
                                    }
                                    // The "2" element is what the layout draws raised in the
                                    // smaller font.
                                    AxisLayout.addAndGetIndex(quadA.append("x").toString(), listA);
                                    AxisLayout.addAndGetIndex("2", listA);
                                }
                                String quadText;
                                if (values[1] != 0.0d) {
                                    String sign;
                                    if (values[1] < 0.0d) {
                                        sign = " - ";
                                    } else {
                                        sign = " + ";
                                    }
                                    StringBuilder quadB;
                                    if (Math.abs(values[1]) == 1.0d) {
                                        quadB = android.support.v4.media.b_2.i(sign);
                                    } else {
                                        quadB = android.support.v4.media.b_2.i(sign);
                                        quadB.append(formatted[1]);
                                    }
                                    quadText = quadB.append("x").toString();
                                } else {
                                    quadText = "";
                                }
                                if (values[2] != 0.0d) {
                                    if (values[2] > 0.0d) {
                                        quadText = androidx.recyclerview.widget.n_2.f(quadText, " + ").toString();
                                    } else if (values[2] < 0.0d) {
                                        quadText = androidx.recyclerview.widget.n_2.f(quadText, " - ").toString();
                                    }
                                    StringBuilder quadC = android.support.v4.media.b_2.i(quadText);
                                    quadC.append(formatted[2]);
                                    quadText = quadC.toString();
                                }
                                AxisLayout.addAndGetIndex(quadText, listA);
                                break;
                            case 5:
                                String head3 = "y =  -";
                                if (!(values[1] < 0.0d)) {
                                    head3 = "y = ";
                                }
                                StringBuilder poly;
                                if (Math.abs(values[1]) == 1.0d) {
                                    poly = android.support.v4.media.b_2.i(head3);
                                } else {
                                    poly = android.support.v4.media.b_2.i(head3);
                                    poly.append(formatted[1]);
                                }
                                AxisLayout.addAndGetIndex(poly.append("x").toString(), listA);
                                String tail = " -";
                                if (!(values[0] < 0.0d)) {
                                    tail = "";
                                }
                                StringBuilder polyB = android.support.v4.media.b_2.i(tail);
                                polyB.append(formatted[0]);
                                // Case 5 writes the constant after the superscript, but always
                                // includes it, even when its magnitude is 1.
                                AxisLayout.addAndGetIndex(polyB.toString(), listA);
                                break;
                        }
                    }
                    if (s.showRSquared) {
                        // R² is always split as "R", "2", "= value", so the bottom-line code can
                        // index listB[0..2] without checking the size.
                        AxisLayout.addAndGetIndex("R", listB);
                        AxisLayout.addAndGetIndex("2", listB);
                        boolean isGeneral2;
                        String format;
                        if (!"".equals(s.label.getName()) && !(format = s.label.getName()).toLowerCase().equals("general")) {
                            isGeneral2 = false;
                        } else {
                            isGeneral2 = true;
                            format = "0.0000";
                        }
                        String formattedR2 = NumericUtils.format(chartItem.context.graphics, s.rSquared, format);
                        if (isGeneral2) {
                            if (ArrayUtils.parse(formattedR2, chartItem.context.graphics) == 0.0d) {
                                formattedR2 = NumberFormatter.format(s.rSquared, "0.00E+00");
                                String[] parts = StringUtil.split('E', formattedR2);
                                if (parts.length > 1) {
                                    formattedR2 = stripTrailingZeros(parts[0]) + "E";
                                    for (int idx2 = 1; idx2 < parts.length; idx2++) {
                                        formattedR2 = android.support.v4.media.b_2.i(formattedR2).append(parts[idx2]).toString();
                                    }
                                }
                            } else {
                                formattedR2 = stripTrailingZeros(formattedR2);
                            }
                        }
                        AxisLayout.addAndGetIndex(" = " + formattedR2, listB);
                    }
                    String topLine = "";
                    for (int i = 0; i < listA.size(); i++) {
                        topLine = android.support.v4.media.b_2.i(topLine).append(listA.get(i)).toString();
                    }
                    String bottomLine = "";
                    for (int i = 0; i < listB.size(); i++) {
                        bottomLine = android.support.v4.media.b_2.i(bottomLine).append(listB.get(i)).toString();
                    }
                    // Nothing is drawn when both lines are empty, for example when neither the
                    // equation nor R² is requested.
                    if ("".equals(topLine) && "".equals(bottomLine)) {
                        continue;
                    }
                    TextLabel label = s.label;
                    label.overrideText = androidx.activity.n_2.f(topLine, "\n", bottomLine);
                    FontInfo font = label.frame.getClip().fontInfo;
                    // Superscripts use 70% of the label's font size.
                    float smallSize = label.frame.getClip().getFontSize() * 0.7f;
                    app.geometry.Color2 smallFont = new app.geometry.Color2(font, smallSize);
                    Size topSize = new Size(0.0f, 0.0f);
                    if (listA.size() > 0) {
                        // A single part is measured as one run. Multiple parts are measured as
                        // normal, superscript, and then normal text, and only the first part's
                        // height counts.
                        if (listA.size() == 1) {
                            topSize = ChartDrawUtils.measure(label.frame.getClip(), canvas, topLine);
                        } else {
                            Size partA = ChartDrawUtils.measure(label.frame.getClip(), canvas, listA.get(0));
                            topSize.width += partA.width;
                            topSize.height += partA.height;
                            partA = ChartDrawUtils.measure(smallFont, canvas, listA.get(1));
                            topSize.width += partA.width;
                            if (listA.size() > 2) {
                                Size partB = ChartDrawUtils.measure(label.frame.getClip(), canvas, listA.get(2));
                                topSize.width += partB.width;
                            }
                        }
                    }
                    float bottomHeight;
                    float bottomWidth;
                    if (listB.size() > 0) {
                        Size partA = ChartDrawUtils.measure(label.frame.getClip(), canvas, listB.get(0));
                        bottomWidth = partA.width + 0.0f;
                        bottomHeight = partA.height + 0.0f;
                        bottomWidth += ChartDrawUtils.measure(smallFont, canvas, listB.get(1)).width;
                        bottomWidth += ChartDrawUtils.measure(label.frame.getClip(), canvas, listB.get(2)).width;
                    } else {
                        bottomHeight = 0.0f;
                        bottomWidth = 0.0f;
                    }
                    // A quarter of the line height is added when there is a superscript, giving
                    // the raised part room above the baseline.
                    float offset = topSize.height / 4.0f;
                    if (listA.size() > 1) {
                        topSize.height += offset;
                    }
                    float bottomOffset = bottomHeight / 4.0f;
                    if (listB.size() > 1) {
                        bottomHeight += bottomOffset;
                    }
                    float rowWidth = topSize.width > bottomWidth ? topSize.width : bottomWidth;
                    float rowHeight = topSize.height + bottomHeight;
                    // By default the text box sits 8 px left of the anchor and is vertically
                    // centred on it. Vertical chart types put it 10 px below the anchor and centre
                    // it horizontally.
                    float textX = s.anchor.x - rowWidth - 8.0f;
                    float textY = s.anchor.y - (rowHeight / 2.0f);
                    Bounds textBounds = new Bounds(textX, textY, rowWidth, rowHeight);
                    if (vertical) {
                        float recenter = rowWidth / 2.0f;
                        textBounds = new Bounds(s.anchor.x - recenter, s.anchor.y + 10.0f, rowWidth, rowHeight);
                    }
                    label.frame.baseBounds = IntRect.fromFloatRect(textBounds);
                    label.frame.applyConstraints();
                    Bounds[] labelRect = {new Bounds(label.frame.bounds.left, label.frame.bounds.top, label.frame.bounds.width, label.frame.bounds.height)};
                    // The frame is clamped inside the series container before the background and
                    // border are painted, so both are drawn at the clamped position.
                    clampToBounds(labelRect, s.container);
                    Bounds frameRect = new Bounds(labelRect[0].left, labelRect[0].top, labelRect[0].width, labelRect[0].height);
                    // The painted frame is padded by 2 horizontally and 4 vertically, but the text
                    // is still placed from the unpadded rectangle.
                    frameRect.expand(2.0f, 4.0f);
                    BorderPainter.fill(canvas, frameRect, label.frame.painter);
                    ChartDrawUtils.drawBorder(canvas, frameRect, label.frame.renderer);
                    FloatPoint o = labelRect[0].getOrigin();
                    float centerShift = 0.0f;
                    float lineShift = 0.0f;
                    // Whichever line is narrower gets shifted by half the width difference, so the
                    // two lines are centred against each other.
                    if (topSize.width > bottomWidth) {
                        centerShift = (topSize.width - bottomWidth) / 2.0f;
                    } else {
                        lineShift = (bottomWidth - topSize.width) / 2.0f;
                    }
                    if (listA.size() > 0) {
                        if (listA.size() == 1) {
                            canvas.drawTextAt(topLine, label.frame.getClip(), new EmptyShader(label.frame.appearance), o);
                        } else {
                            o.x += lineShift;
                            // The base text is drawn one offset lower, and then the superscript is
                            // drawn back at the top. This produces the raised exponent.
                            o.y += offset;
                            canvas.drawTextAt(listA.get(0), label.frame.getClip(), new EmptyShader(label.frame.appearance), o);
                            Size partA = ChartDrawUtils.measure(label.frame.getClip(), canvas, listA.get(0));
                            o.x += partA.width;
                            o.y -= offset;
                            canvas.drawTextAt(listA.get(1), smallFont, new EmptyShader(label.frame.appearance), o);
                            if (listA.size() > 2) {
                                Size partB = ChartDrawUtils.measure(smallFont, canvas, listA.get(1));
                                o.x += partB.width;
                                o.y += offset;
                                canvas.drawTextAt(listA.get(2), label.frame.getClip(), new EmptyShader(label.frame.appearance), o);
                            }
                        }
                    }
                    if (listB.size() > 0) {
                        o.x = labelRect[0].left + centerShift;
                        // The R² line starts below the whole top block, lowered by its own
                        // quarter-height offset for the superscript.
                        o.y = labelRect[0].top + topSize.height + bottomOffset;
                        canvas.drawTextAt(listB.get(0), label.frame.getClip(), new EmptyShader(label.frame.appearance), o);
                        Size partA = ChartDrawUtils.measure(label.frame.getClip(), canvas, listB.get(0));
                        o.x += partA.width;
                        o.y -= bottomOffset;
                        canvas.drawTextAt(listB.get(1), smallFont, new EmptyShader(label.frame.appearance), o);
                        if (listB.size() > 2) {
                            Size partB = ChartDrawUtils.measure(smallFont, canvas, listB.get(1));
                            o.x += partB.width;
                            o.y += bottomOffset;
                            canvas.drawTextAt(listB.get(2), label.frame.getClip(), new EmptyShader(label.frame.appearance), o);
                        }
                    }
                    continue;
                }
                numStr = s.label.getText();
                if (s.label.elements.size() > 0) {
                    TextLabel label = s.label;
                    s.container.getIndex();
                    s.container.getSize();
                    int maxWidth = label.frame.getMaxWidth();
                    int maxHeight = label.frame.getMaxHeight();
                    int anchorX = (int) s.anchor.x;
                    int anchorY = (int) s.anchor.y;
                    // Rich-text labels are sized by the frame's maximum width and height rather
                    // than by measuring the text.
                    IntRect textBounds = new IntRect(anchorX - maxWidth - 8, anchorY - maxHeight / 2, maxWidth, maxHeight);
                    if (vertical) {
                        int recenter2 = maxWidth / 2;
                        textBounds = new IntRect(anchorX - recenter2, anchorY + 10, maxWidth, maxHeight);
                    }
                    label.frame.baseBounds = textBounds;
                    label.frame.applyConstraints();
                    // The layout width is the frame's maximum width, not the width after
                    // constraints, so the text wraps at the maximum.
                    Bounds drawRect = new Bounds(label.frame.bounds.left, label.frame.bounds.top, label.frame.getMaxWidth(), label.frame.bounds.height);
                    MinMaxPair alignment = new MinMaxPair();
                    alignment.first = ChartDrawUtils.toAlignment(label.levels);
                    alignment.second = ChartDrawUtils.toAlignment(label.columns);
                    RichText elements = label.elements;
                    app.geometry.Color2 clip = label.frame.getClip();
                    String text = label.getText();
                    int flags = ArrayUtils.flags;
                    boolean rightToLeft = StringUtil.isRightToLeft(text);
                    new TextFlowLayout(drawRect, alignment, elements, clip, rightToLeft).draw(canvas, label.frame.host.renderContext);
                } else if (!"".equals(numStr)) {
                    TextLabel label = s.label;
                    float availableWidth = s.container.getIndex();
                    float availableHeight = s.container.getSize();
                    Size available = new Size(availableWidth, availableHeight);
                    // Plain custom text is measured within the container size so that wrapping and
                    // alignment match the drawn result.
                    IntSize size = ChartDrawUtils.measureText(canvas, numStr, label.spacing, label.frame.getClip(), available, label.levels, label.columns);
                    int anchorX = (int) s.anchor.x;
                    int anchorY = (int) s.anchor.y;
                    IntRect textBounds2 = new IntRect(anchorX - size.width - 8, anchorY - size.height / 2, size.width, size.height);
                    if (vertical) {
                        int recenter3 = size.width / 2;
                        textBounds2 = new IntRect(anchorX - recenter3, anchorY + 10, size.width, size.height);
                    }
                    label.frame.baseBounds = textBounds2;
                    label.frame.applyConstraints();
                    Bounds[] labelRect2 = {new Bounds(label.frame.bounds.left, label.frame.bounds.top, label.frame.bounds.width, label.frame.bounds.height)};
                    clampToBounds(labelRect2, s.container);
                    // Only vertical padding is added here, unlike the 2-pixel horizontal padding
                    // used for generated equations.
                    labelRect2[0].expand(0.0f, 4.0f);
                    BorderPainter.fill(canvas, labelRect2[0], label.frame.painter);
                    ChartDrawUtils.drawBorder(canvas, labelRect2[0], label.frame.renderer);
                    drawRotatedLabel(canvas, label, IntRect.fromFloatRect(labelRect2[0]), numStr, label.spacing, label.frame.getClip(), label.frame.appearance, label.levels, label.columns);
                }
            }
        }
    }

    @Override
    public Object getDuration() {
        List list = FeatureFlags.entries;
        return (int) RuntimeSettings.instance.get().getValue();
    }

    public static final String[] columnLabels = {"", "A", "B", "C"};

    /**
     * Builds an HEVC codec string of the form "hvc1.<space><tier>.<compat
     * hex>.<H|L><level>[.XX...]". The space argument indexes columnLabels, so it must be 0..3. The
     * flags array needs at least 6 entries.
     */
    public static String buildHvcCodec(int space, int tier, int compat, int level, int[] flags, boolean high) {
        String tierCh = columnLabels[space];
        // 'H' is written when high is true and 'L' otherwise.
        char tierFlag = true == high ? 'H' : 'L';
        // Locale.US keeps the %d and %X output in ASCII digits whatever the device locale is.
        String head = String.format(Locale.US, "hvc1.%s%d.%X.%c%d", tierCh, tier, compat, tierFlag, level);

        StringBuilder out = new StringBuilder(head);
        // Trailing zero constraint bytes are omitted.
        int n = 6;
        // Scans back from index 5 and drops zero bytes. For example, flags {0x90,0,0,0,0,0} ends
        // with ".90", and all zeros add no suffix at all.
        while (n > 0) {
            int j = n - 1;
            if (flags[j] == 0) {
                n = j;
            } else {
                break;
            }
        }
        for (int k = 0; k < n; k++) {
            // Each kept byte is written as two uppercase hex digits, including zeros in the
            // middle, so {1,0,2,0,0,0} gives ".01.00.02".
            out.append(String.format(".%02X", Integer.valueOf(flags[k])));
        }
        return out.toString();
    }

    // Doubles a 128-bit block in GF(2^128): shift left by one bit, reducing with 0x87.
    public static byte[] multiplyByX(byte[] block) {
        // Only exact 16-byte blocks are accepted; any other length throws before any work is done.
        if (block.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte[] r = new byte[16];
        for (int i = 0; i < 16; i++) {
            byte carry = 0;
            if (i < 15) {
                carry = (byte) ((block[i + 1] >> 7) & 1);
            }
            // Doubling the byte and masking with 254 shifts it left by one and clears bit 0. The
            // top bit of the next byte then fills that bit, so the 16 bytes shift as one
            // big-endian value.
            r[i] = (byte) (((byte) ((block[i] + block[i]) & 254)) | carry);
        }
        // If the original top bit of block[0] was set, 0x87 is folded into the last byte.
        // Otherwise the mask is 0 and r[15] is unchanged.
        byte mask = (byte) (((byte) ((block[0] >> 7) & 135)) ^ r[15]);
        r[15] = mask;
        return r;
    }

    /**
     * A byte at -65 (0xBF) or below is a UTF-8 continuation byte in the range 0x80..0xBF, so this
     * returns false for those and true for everything else.
     */
    public static boolean isNotTrailByte(byte v) {
        return v > -65;
    }

    // Decodes a three-byte UTF-8 sequence, rejecting overlong forms and surrogates.
    public static void decodeUtf8ThreeByte(byte b1, byte b2, byte b3, char[] out, int outIdx) throws CodecException {
        // Accepts only when b2 and b3 are continuation bytes (signed value -65 or below, i.e.
        // 0x80..0xBF). A lead of 0xE0 (-32) also needs b2 of 0xA0 (-96) or more, which rejects
        // overlong forms; a lead of 0xED (-19) needs b2 below 0xA0, which rejects UTF-16
        // surrogates. The lead byte itself is not range-checked here.
        if (!isNotTrailByte(b2) && (b1 != -32 || b2 >= -96) && ((b1 != -19 || b2 < -96) && !isNotTrailByte(b3))) {
            // Takes the low 4 bits of the lead byte and 6 bits from each continuation byte. For
            // example, E2 82 AC gives (2<<12)|(2<<6)|0x2C = 0x20AC.
            out[outIdx] = (char) ((b1 & 15) << 12 | (b2 & 63) << 6 | (b3 & 63));
        } else {
            throw CodecException.invalid();
        }
    }
}
