package app.chart.render;

import text.ByteOps;
import text.StringUtil;

import app.util.AppUtils;
import app.util.ReadableSource;

import parser.Tokenizer;

import app.chart3.AxisLayout;
import app.chart3.ChartElement;

import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.ChartLayer;
import render.ChartSeries2;
import app.render.ConditionState;
import app.render.LegendItem;
import render.ListAccess;
import app.render.StreamCopier;
import app.render.TextItem;

import ads.internal.NumberFormatter;
import java.util.ArrayList;
import app.ads.di.ChartStateHolder;
import app.ads.di.Closeable;
import app.ads.di.Observer;

import state.Resettable;
import view.Renderable;

import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.FloatPoint;
import geometry.Font;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;

import config.Counter;
import listener.ValueListener;
import callback.Callback;

/**
 * Holds the routine that places and draws the text label of each legend item of a chart series;
 * only the static members carry behaviour here.
 */
public final class GlyphIndexUtils implements ValueListener, ReadableSource, Renderable, Tokenizer, ChartElement, Closeable, Observer, ChartStateHolder, Resettable, Callback {
    /**
     * Shared static setting; volatile, so a new value assigned by one thread is seen by readers on
     * other threads.
     */
    public static volatile Counter defaultConfig = new Counter(4, 0);

    /**
     * Draws one label per legend item of chartSeries, skipping items whose series is hidden or
     * that fail hasNoNaN. A layer with text is drawn as that text, plain or formula. A layer
     * without text gets an equation line built from the item's values and, when hasResult is true,
     * an R² line below it.
     */
    public static void drawEquationLabels(AbstractCanvas abstractCanvas, ChartSeries2 chartSeries) {
        // These chart styles place the label centred below its anchor.
        boolean belowAnchor = chartSeries.getStyleKind() == 6 || chartSeries.getStyleKind() == 7 || chartSeries.getStyleKind() == 8;
        // Label text may take 87% of the client width before wrapping: a 400 px wide client gives
        // 348 px. Every measurement below uses this size, so changing it moves both the wrapping
        // and the box size.
        IntRect clientRect = chartSeries.getContext().getSurface().getClientRect();
        Size size = new Size(clientRect.getWidth() * 0.87f, clientRect.getHeight());
        for (int i = 0; i < chartSeries.getLegendInfo().count(); i++) {
            LegendItem legendItem = chartSeries.getLegendInfo().get(i);
            if (legendItem.getSeries().isVisible() && hasNoNaN(legendItem.getValues())) {
                if (legendItem.getLayer().getText() != null) {
                    String text = legendItem.getLayer().getText();
                    if (!legendItem.getLayer().isFormula()) {
                        // Empty plain text draws nothing; the item is skipped without touching its
                        // layer.
                        if ("".equals(text)) {
                            continue;
                        } else {
                            ChartLayer layer = legendItem.getLayer();
                            Size measureSize = new Size(legendItem.getSeries().getMeasurer().getWidth(), legendItem.getSeries().getMeasurer().getHeight());
                            IntSize textSize = ByteOps.measureAlignedText(abstractCanvas, text, layer.getClientRect(), layer.getTextStyle().getFont(), measureSize, layer.getHAlign(), layer.getVAlign(), layer.getRotation());
                            // Default placement puts the box 8 px left of the anchor, centred on
                            // it vertically. An anchor at (100, 50) with 40×12 text gives left 52,
                            // top 44.
                            IntRect intRect = new IntRect(((int) legendItem.anchor.getX()) - textSize.getWidth() - 8, ((int) legendItem.anchor.getY()) - textSize.getHeight() / 2, textSize.getWidth(), textSize.getHeight());
                            if (belowAnchor) {
                                // Below-anchor styles centre the box horizontally and start it 10
                                // px under the anchor; the same numbers give left 80, top 60.
                                intRect = new IntRect(((int) legendItem.anchor.getX()) - (textSize.getWidth() / 2), ((int) legendItem.anchor.getY()) + 10, textSize.getWidth(), textSize.getHeight());
                            }
                            // The style's bounds must be set before layout, because the client
                            // rect read next comes from that layout.
                            layer.getTextStyle().bounds = new IntRect(intRect.getLeft(), intRect.getTop(), intRect.getWidth(), intRect.getHeight());
                            layer.getTextStyle().layout();
                            Bounds bounds = new Bounds(layer.getTextStyle().getClientRect().getLeft(), layer.getTextStyle().getClientRect().getTop(), layer.getTextStyle().getClientRect().getWidth(), layer.getTextStyle().getClientRect().getHeight());
                            Bounds[] boundsArr = {bounds};
                            // The measurer gets the bounds inside an array and the result is read
                            // back from element 0, so a replaced element is picked up as well as
                            // an adjusted one.
                            legendItem.getSeries().getMeasurer().applyBounds(boundsArr);
                            Bounds placedBounds = boundsArr[0];
                            // Only plain text is pushed 4 px down after placement; the formula
                            // branch has no such offset.
                            placedBounds.offset(0.0f, 4.0f);
                            layer.getTextStyle().getLayoutHelper().apply(placedBounds);
                            layer.getTextStyle().getPadding().setBounds(placedBounds);
                            StringUtil.drawTextLabel(chartSeries.getContext(), layer, IntRect.fromFloatRect(placedBounds), text, layer.getClientRect(), layer.getTextStyle().getFont(), layer.getTextStyle().getColor(), layer.getHAlign(), layer.getVAlign());
                        }
                    } else {
                        ChartLayer layer = legendItem.getLayer();
                        legendItem.getSeries().getMeasurer().getWidth();
                        legendItem.getSeries().getMeasurer().getHeight();
                        // Formula text is sized from the style's own text width and height, not
                        // from a measurement against the canvas.
                        int textWidth = layer.getTextStyle().getTextWidth();
                        int textHeight = layer.getTextStyle().getTextHeight();
                        IntRect intRect = new IntRect(((int) legendItem.anchor.getX()) - textWidth - 8, ((int) legendItem.anchor.getY()) - (textHeight / 2), textWidth, textHeight);
                        if (belowAnchor) {
                            intRect = new IntRect(((int) legendItem.anchor.getX()) - (textWidth / 2), ((int) legendItem.anchor.getY()) + 10, textWidth, textHeight);
                        }
                        layer.getTextStyle().bounds = new IntRect(intRect.getLeft(), intRect.getTop(), intRect.getWidth(), intRect.getHeight());
                        layer.getTextStyle().layout();
                        // The width passed to renderLabel is the style's text width, while the
                        // height comes from the laid-out client rect.
                        renderLabel(new Bounds(layer.getTextStyle().getClientRect().getLeft(), layer.getTextStyle().getClientRect().getTop(), layer.getTextStyle().getTextWidth(), layer.getTextStyle().getClientRect().getHeight()), abstractCanvas, layer);
                    }
                } else {
                    // equationParts holds the equation pieces in draw order, and each exponent
                    // directly follows its term: term, exponent, term, exponent. rSquaredParts,
                    // when filled, is always "R", "2", then the value text.
                    ArrayList equationParts = new ArrayList();
                    ArrayList rSquaredParts = new ArrayList();
                    if (legendItem.hasLabel()) {
                        double[] values = legendItem.getValues();
                        String[] formattedValues = formatValues(chartSeries.getContext(), legendItem.getValues(), legendItem);
                        // formType selects the shape. 0 writes a term ending in "e" with an "x"
                        // exponent part, 5 a term ending in "x" with an exponent part, 4
                        // term/exponent pairs, and 1 and 2 at most one part. Any other value
                        // leaves equationParts empty.
                        int formType = legendItem.getFormType();
                        // A coefficient of magnitude 1 is left out, so only the sign prefix is written.
                        if (formType != 0) {
                            if (formType != 1) {
                                if (formType != 2) {
                                    if (formType != 4) {
                                        if (formType == 5) {
                                            String term;
                                            if (values[1] < 0.0d) {
                                                term = "y =  -";
                                            } else {
                                                term = "y = ";
                                            }
                                            StringBuilder builder;
                                            if (Math.abs(values[1]) == 1.0d) {
                                                builder = new StringBuilder();
                                            } else {
                                                builder = android.support.v4.media.b_2.i(term);
                                                term = formattedValues[1];
                                            }
                                            AxisLayout.addAndGetIndex(builder.append(term).append("x").toString(), equationParts);
                                            AxisLayout.addAndGetIndex(android.support.v4.media.b_2.i(values[0] < 0.0d ? " -" : "")
                                                    .append(formattedValues[0]).toString(), equationParts);
                                        }
                                    } else {
                                        String separatorBase = null;
                                        boolean firstTerm = true;
                                        // Every coefficient except the last two gets a term and an
                                        // exponent; the last two are the x term and the constant.
                                        // The exponent is length − index − 1, so with four values
                                        // index 0 gets "3" and index 1 gets "2". Zero coefficients
                                        // add nothing, so the list can be shorter than the degree
                                        // suggests.
                                        for (int index = 0; index < values.length - 2; index++) {
                                            double coefficient = values[index];
                                            if (coefficient != 0.0d) {
                                                String term;
                                                // The first term written carries the "y = " prefix
                                                // even if leading coefficients were zero.
                                                // separatorBase is read only after a term has set
                                                // it, so its starting null is never used.
                                                if (firstTerm) {
                                                    if (coefficient < 0.0d) {
                                                        term = "y =  -";
                                                    } else {
                                                        term = "y = ";
                                                    }
                                                } else {
                                                    term = (coefficient < 0.0d ? androidx.recyclerview.widget.n_2.f(separatorBase, " - ")
                                                            : androidx.recyclerview.widget.n_2.f(separatorBase, " + ")).toString();
                                                }
                                                StringBuilder builder;
                                                if (Math.abs(values[index]) == 1.0d) {
                                                    builder = new StringBuilder();
                                                } else {
                                                    builder = android.support.v4.media.b_2.i(term);
                                                    term = formattedValues[index];
                                                }
                                                AxisLayout.addAndGetIndex(builder.append(term).append("x").toString(), equationParts);
                                                AxisLayout.addAndGetIndex(AppUtils.intToString(values.length - index - 1), equationParts);
                                                firstTerm = false;
                                                separatorBase = "";
                                            }
                                        }
                                        // The x term has no exponent part, which is why the part
                                        // count can be odd.
                                        if (values[values.length - 2] != 0.0d) {
                                            int index = values.length - 2;
                                            String term;
                                            if (firstTerm) {
                                                if (values[index] < 0.0d) {
                                                    term = "y =  -";
                                                } else {
                                                    term = "y = ";
                                                }
                                            } else if (values[index] < 0.0d) {
                                                term = " - ";
                                            } else {
                                                term = " + ";
                                            }
                                            StringBuilder builder;
                                            if (Math.abs(values[values.length - 2]) == 1.0d) {
                                                builder = new StringBuilder();
                                            } else {
                                                builder = android.support.v4.media.b_2.i(term);
                                                term = formattedValues[values.length - 2];
                                            }
                                            AxisLayout.addAndGetIndex(builder.append(term).append("x").toString(), equationParts);
                                        }
                                        // The constant adds one more single part; a zero constant
                                        // adds nothing.
                                        if (values[values.length - 1] != 0.0d) {
                                            String sign = "";
                                            if (values[values.length - 1] > 0.0d) {
                                                sign = " + ";
                                            } else if (values[values.length - 1] < 0.0d) {
                                                sign = " - ";
                                            }
                                            AxisLayout.addAndGetIndex(android.support.v4.media.b_2.i(sign).append(formattedValues[values.length - 1]).toString(), equationParts);
                                        }
                                    }
                                } else {
                                    String prefix = "y = ";
                                    if (values[0] < 0.0d) {
                                        prefix = "y =  -";
                                    }
                                    StringBuilder builder;
                                    if (Math.abs(values[0]) == 1.0d) {
                                        builder = androidx.recyclerview.widget.n_2.f(prefix, "x");
                                    } else {
                                        builder = android.support.v4.media.b_2.i(prefix);
                                        builder.append(formattedValues[0]);
                                        builder.append("Ln(x)");
                                    }
                                    String equation = builder.toString();
                                    if (values[1] != 0.0d) {
                                        if (values[1] > 0.0d) {
                                            equation = androidx.recyclerview.widget.n_2.f(equation, " + ").toString();
                                        } else if (values[1] < 0.0d) {
                                            equation = androidx.recyclerview.widget.n_2.f(equation, " - ").toString();
                                        }
                                        AxisLayout.addAndGetIndex(android.support.v4.media.b_2.i(equation).append(formattedValues[1]).toString(), equationParts);
                                    }
                                }
                            } else {
                                String equation;
                                // When both leading values are zero, the equation is "y = 0"
                                // instead of a signed expression.
                                if (values.length >= 2 && values[0] == 0.0d && values[1] == 0.0d) {
                                    equation = "y = 0";
                                } else {
                                    String prefix = "y =  -";
                                    if (!(values[0] < 0.0d)) {
                                        prefix = "y = ";
                                    }
                                    StringBuilder builder;
                                    if (Math.abs(values[0]) == 1.0d) {
                                        builder = android.support.v4.media.b_2.i(prefix);
                                    } else {
                                        builder = android.support.v4.media.b_2.i(prefix);
                                        builder.append(formattedValues[0]);
                                    }
                                    equation = builder.append("x").toString();
                                    if (values[1] != 0.0d) {
                                        if (values[1] > 0.0d) {
                                            equation = android.support.v4.media.a_2.d(equation, " + ");
                                        } else if (values[1] < 0.0d) {
                                            equation = android.support.v4.media.a_2.d(equation, " - ");
                                        }
                                        equation = android.support.v4.media.b_2.i(equation).append(formattedValues[1]).toString();
                                    }
                                }
                                // With exactly two values and a zero slope, the equation becomes
                                // only the intercept text. This runs after the branch above and
                                // overrides it, including the "y = 0" case.
                                if (values.length == 2 && values[0] == 0.0d) {
                                    equation = android.support.v4.media.b_2.i("y = ").append(formattedValues[1]).toString();
                                }
                                AxisLayout.addAndGetIndex(equation, equationParts);
                            }
                        } else {
                            // Exponential form: values[1] is written before "e", and values[0]
                            // with "x" forms the second part, drawn in the exponent font.
                            String term;
                            if (values[1] < 0.0d) {
                                term = "y =  -";
                            } else {
                                term = "y = ";
                            }
                            StringBuilder builder;
                            if (Math.abs(values[1]) == 1.0d) {
                                builder = new StringBuilder();
                            } else {
                                builder = android.support.v4.media.b_2.i(term);
                                term = formattedValues[1];
                            }
                            AxisLayout.addAndGetIndex(builder.append(term).append("e").toString(), equationParts);
                            String sign = "";
                            if (values[0] < 0.0d) {
                                sign = " -";
                            }
                            AxisLayout.addAndGetIndex(Math.abs(values[0]) == 1.0d ? android.support.v4.media.a_2.d(sign, "x")
                                    : android.support.v4.media.b_2.h(android.support.v4.media.b_2.i(sign), formattedValues[0], "x"),
                                    equationParts);
                        }
                    }
                    // R² parts always come as three; the measuring and drawing code reads indexes
                    // 0 to 2 without checking.
                    if (legendItem.hasResult()) {
                        AxisLayout.addAndGetIndex("R", rSquaredParts);
                        AxisLayout.addAndGetIndex("2", rSquaredParts);
                        String rSquaredLabel;
                        // Items for which isZeroFunction is true show "#N/A" instead of a number.
                        if (isZeroFunction(legendItem)) {
                            rSquaredLabel = " = #N/A";
                        } else {
                            String format = legendItem.getLayer().getFormat();
                            // getFormat must not be null here, because the empty-string check
                            // comes first and toLowerCase is then called on the value. An empty or
                            // "general" format, in any case, falls back to four decimals.
                            boolean useDefaultFormat = "".equals(format) || format.toLowerCase().equals("general");
                            if (useDefaultFormat) {
                                format = "0.0000";
                            }
                            String formatted = StreamCopier.formatWithPattern(chartSeries.getContext().getLocale(), legendItem.getValue(), format);
                            if (useDefaultFormat) {
                                // Values that round to zero in the default format are shown in scientific notation.
                                if (ArrayUtils.parseValue(formatted, chartSeries.getContext().getLocale()) == 0.0d) {
                                    formatted = NumberFormatter.formatPattern(legendItem.getValue(), "0.00E+00");
                                    // Splitting on 'E' lets only the mantissa be trimmed; every
                                    // later piece is appended unchanged after the single "E".
                                    String[] parts = StringUtil.splitOnChar('E', formatted);
                                    if (parts.length > 1) {
                                        formatted = trimTrailingZeros(parts[0]) + "E";
                                        for (int index = 1; index < parts.length; index++) {
                                            formatted = android.support.v4.media.b_2.i(formatted).append(parts[index]).toString();
                                        }
                                    }
                                } else {
                                    // A non-zero result in the default format is passed through
                                    // trimTrailingZeros; a value with an explicit format is shown
                                    // as formatted.
                                    formatted = trimTrailingZeros(formatted);
                                }
                            }
                            rSquaredLabel = android.support.v4.media.a_2.d(" = ", formatted);
                        }
                        AxisLayout.addAndGetIndex(rSquaredLabel, rSquaredParts);
                    }
                    String equationText = "";
                    for (int index = 0; index < equationParts.size(); index++) {
                        equationText = android.support.v4.media.b_2.i(equationText).append((String) equationParts.get(index)).toString();
                    }
                    String rSquaredText = "";
                    for (int index = 0; index < rSquaredParts.size(); index++) {
                        rSquaredText = android.support.v4.media.b_2.i(rSquaredText).append((String) rSquaredParts.get(index)).toString();
                    }
                    ArrayList textItems = new ArrayList();
                    // Nothing is measured or drawn when both lines came out empty.
                    if (!"".equals(equationText) || !"".equals(rSquaredText)) {
                        ChartLayer layer = legendItem.getLayer();
                        // The layer text is set to both lines joined by a newline, but the parts
                        // lists, not this text, drive the measuring and drawing below.
                        layer.setText(equationText + "\n" + rSquaredText);
                        // Exponents use 70% of the label font size, so 12 becomes 8.4.
                        Font exponentFont = new Font(layer.getTextStyle().getFont().getFamily(), layer.getTextStyle().getFont().getSize() * 0.7f);
                        float equationHeight;
                        float equationWidth;
                        if (equationParts.size() > 0) {
                            if (equationParts.size() == 1) {
                                // A single part has no exponents, so it is measured as one string.
                                // It is later drawn at the box position with no centring or gap.
                                IntSize textSize = ByteOps.measureText(abstractCanvas, equationText, 0, layer.getTextStyle().getFont(), size, 7, 9, chartSeries.getContext().getScaleInfo());
                                equationWidth = textSize.getWidth();
                                equationHeight = textSize.getHeight();
                                AxisLayout.addAndGetIndex(new TextItem(equationText, layer.getTextStyle().getFont(), layer.getTextStyle().getColor(), layer.getTextStyle().getParams(), 2), textItems);
                            } else {
                                // Term and exponent pairs, wrapped to the available width.
                                int pairEnd = equationParts.size() - 2;
                                // With exactly two parts the loop must still visit index 0, so the
                                // end is raised from 0 to 1. With six parts the loop stops before
                                // 4, leaving two parts for the single-term steps after it.
                                if (equationParts.size() == 2) {
                                    pairEnd++;
                                }
                                equationWidth = 0.0f;
                                float lineHeight = 0.0f;
                                float wrappedHeight = 0.0f;
                                float lineWidth = 0.0f;
                                for (int index = 0; index < pairEnd; index += 2) {
                                    Size pairSize = Size.zero();
                                    String term = (String) equationParts.get(index);
                                    Size termSize = ByteOps.measureString(layer.getTextStyle().getFont(), abstractCanvas, term);
                                    pairSize.setWidth(termSize.getWidth());
                                    pairSize.setHeight(termSize.getHeight());
                                    if (termSize.getHeight() > lineHeight) {
                                        lineHeight = termSize.getHeight();
                                    }
                                    Size exponentSize = ByteOps.measureString(exponentFont, abstractCanvas, (String) equationParts.get(index + 1));
                                    float termWidth = pairSize.getWidth();
                                    pairSize.setWidth(exponentSize.getWidth() + termWidth);
                                    // A pair that would overflow the available width ends the
                                    // line. The widest line so far and the summed heights are
                                    // kept, and the new line starts at zero width.
                                    if (pairSize.getWidth() + lineWidth <= size.getWidth()) {
                                        lineWidth = pairSize.getWidth() + lineWidth;
                                    } else {
                                        if (lineWidth > equationWidth) {
                                            equationWidth = lineWidth;
                                        }
                                        wrappedHeight += lineHeight;
                                        lineHeight = 0.0f;
                                        lineWidth = 0.0f;
                                    }
                                }
                                if (lineWidth > equationWidth) {
                                    equationWidth = lineWidth;
                                }
                                equationHeight = wrappedHeight + lineHeight;
                                // Parts after the last pair are measured as plain terms. Each
                                // starts a new line when it does not fit after the current width.
                                // An even count leaves two such parts, an odd count one.
                                if (equationParts.size() > 2) {
                                    float rowEnd;
                                    if (equationParts.size() % 2 == 0) {
                                        String term = (String) ListAccess.getElement(equationParts, 2);
                                        Size termSize = ByteOps.measureString(layer.getTextStyle().getFont(), abstractCanvas, term);
                                        if (!(termSize.getWidth() + equationWidth <= size.getWidth())) {
                                            equationHeight += termSize.getHeight();
                                            rowEnd = termSize.getWidth();
                                        } else {
                                            equationWidth += termSize.getWidth();
                                            rowEnd = equationWidth;
                                        }
                                    } else {
                                        rowEnd = equationWidth;
                                    }
                                    String term = (String) ListAccess.getElement(equationParts, 1);
                                    Size termSize = ByteOps.measureString(layer.getTextStyle().getFont(), abstractCanvas, term);
                                    if (termSize.getWidth() + rowEnd <= size.getWidth()) {
                                        if (termSize.getWidth() + rowEnd > equationWidth) {
                                            equationWidth = termSize.getWidth() + rowEnd;
                                        }
                                    } else {
                                        equationHeight += termSize.getHeight();
                                    }
                                }
                            }
                        } else {
                            equationHeight = 0.0f;
                            equationWidth = 0.0f;
                        }
                        float rSquaredHeight;
                        float rSquaredWidth;
                        if (rSquaredParts.size() > 0) {
                            String label = (String) rSquaredParts.get(0);
                            Size labelSize = ByteOps.measureString(layer.getTextStyle().getFont(), abstractCanvas, label);
                            float labelWidth = labelSize.getWidth() + 0.0f;
                            rSquaredHeight = labelSize.getHeight() + 0.0f;
                            float exponentEnd = ByteOps.measureString(exponentFont, abstractCanvas, (String) rSquaredParts.get(1)).getWidth() + labelWidth;
                            String valueText = (String) rSquaredParts.get(2);
                            rSquaredWidth = ByteOps.measureString(layer.getTextStyle().getFont(), abstractCanvas, valueText).getWidth() + exponentEnd;
                        } else {
                            rSquaredHeight = 0.0f;
                            rSquaredWidth = 0.0f;
                        }
                        IntSize lineMeasure = ByteOps.measureText(abstractCanvas, equationText, 0, layer.getTextStyle().getFont(), size, 7, 9, chartSeries.getContext().getScaleInfo());
                        // The line gap is a tenth of the height of the whole equation text, so a
                        // 20 px measurement gives 2 px. It is added to both line heights only when
                        // the equation has more than one part.
                        float equationGap = lineMeasure.getHeight() / 10.0f;
                        if (equationParts.size() > 1) {
                            equationHeight += equationGap;
                        }
                        float rSquaredGap = lineMeasure.getHeight() / 10.0f;
                        if (equationParts.size() > 1) {
                            rSquaredHeight += rSquaredGap;
                        }
                        float boxWidth;
                        // The box is as wide as the wider line and as tall as both lines together.
                        if (equationWidth > rSquaredWidth) {
                            boxWidth = equationWidth;
                        } else {
                            boxWidth = rSquaredWidth;
                        }
                        float boxHeight = equationHeight + rSquaredHeight;
                        Bounds labelBounds = new Bounds(legendItem.anchor.getX() - boxWidth - 8.0f, legendItem.anchor.getY() - boxHeight / 2.0f, boxWidth, boxHeight);
                        if (belowAnchor) {
                            labelBounds = new Bounds(legendItem.anchor.getX() - boxWidth / 2.0f, legendItem.anchor.getY() + 10.0f, boxWidth, boxHeight);
                        }
                        double[] values = legendItem.getValues();
                        // When both leading values are zero, the box sits left of the anchor with
                        // its bottom on the anchor's y, whatever the style.
                        if (values.length >= 2 && values[0] == 0.0d && values[1] == 0.0d) {
                            labelBounds = new Bounds(legendItem.anchor.getX() - boxWidth - 8.0f, legendItem.anchor.getY() - boxHeight, boxWidth, boxHeight);
                        }
                        // The box top is never less than 8 px below the client top.
                        if (labelBounds.getTop() < clientRect.getTop() + 8) {
                            labelBounds.setTop(clientRect.getTop() + 8);
                        }
                        // As above, the bounds are set and laid out before the client rect is read
                        // and handed to the measurer.
                        layer.getTextStyle().bounds = IntRect.fromFloatRect(labelBounds);
                        layer.getTextStyle().layout();
                        Bounds[] boundsArr = {new Bounds(layer.getTextStyle().getClientRect().getLeft(), layer.getTextStyle().getClientRect().getTop(), layer.getTextStyle().getClientRect().getWidth(), layer.getTextStyle().getClientRect().getHeight())};
                        legendItem.getSeries().getMeasurer().applyBounds(boundsArr);
                        Bounds placedBounds = boundsArr[0];
                        layer.getTextStyle().getLayoutHelper().apply(placedBounds);
                        layer.getTextStyle().getPadding().setBounds(placedBounds);
                        FloatPoint position = placedBounds.getPosition();
                        float equationIndent;
                        float rSquaredIndent;
                        // The narrower line is indented by half the difference so the two lines
                        // are centred on each other. An equation of 120 px and an R² line of 80 px
                        // give an R² indent of 20.
                        if (equationWidth > rSquaredWidth) {
                            rSquaredIndent = (equationWidth - rSquaredWidth) / 2.0f;
                            equationIndent = 0.0f;
                        } else {
                            equationIndent = (rSquaredWidth - equationWidth) / 2.0f;
                            rSquaredIndent = 0.0f;
                        }
                        if (equationParts.size() > 0) {
                            if (equationParts.size() == 1) {
                                abstractCanvas.drawTextAt(equationText, layer.getTextStyle().getFont(), new EmptyShader(layer.getTextStyle().getColor()), position);
                            } else {
                                // Multi-part equations start at the centring indent and one gap
                                // below the box top.
                                position.setX(position.getX() + equationIndent);
                                position.setY(position.getY() + equationGap);
                                float lineStartX = position.getX();
                                Size firstExponentSize = Size.zero();
                                if (equationParts.size() > 2) {
                                    firstExponentSize = ByteOps.measureString(exponentFont, abstractCanvas, (String) equationParts.get(1));
                                }
                                // Items of the current row, drawn centred once the row is complete.
                                ArrayList pendingItems = new ArrayList();
                                int pairEnd = equationParts.size() - 2;
                                if (equationParts.size() == 2) {
                                    pairEnd++;
                                }
                                float rowWidth = 0.0f;
                                float rowHeight = 0.0f;
                                for (int index = 0; index < pairEnd; index += 2) {
                                    // Each pair after the first starts further right by the width
                                    // of the part at index 1 in the exponent font. With only two
                                    // parts that width stays zero.
                                    if (index != 0) {
                                        float currentX = position.getX();
                                        position.setX(firstExponentSize.getWidth() + currentX);
                                    }
                                    String term = (String) equationParts.get(index);
                                    TextItem termItem = new TextItem(term, layer.getTextStyle().getFont(), layer.getTextStyle().getColor(), new ConditionState(), 2);
                                    termItem.bounds.setLeft(position.getX());
                                    termItem.bounds.setTop(position.getY());
                                    Size termSize = ByteOps.measureString(layer.getTextStyle().getFont(), abstractCanvas, term);
                                    if (termSize.getHeight() > rowHeight) {
                                        rowHeight = termSize.getHeight();
                                    }
                                    float termX = position.getX();
                                    position.setX(termSize.getWidth() + termX);
                                    String exponent = (String) equationParts.get(index + 1);
                                    Size exponentSize = ByteOps.measureString(exponentFont, abstractCanvas, exponent);
                                    TextItem exponentItem = new TextItem(exponent, exponentFont, layer.getTextStyle().getColor(), new ConditionState(), 2);
                                    exponentItem.bounds.setLeft(position.getX());
                                    exponentItem.bounds.setTop(position.getY());
                                    AxisLayout.addAndGetIndex(exponentItem, pendingItems);
                                    float termEnd = termSize.getWidth() + rowWidth;
                                    // Rows here are fitted against equationWidth, the width of the
                                    // widest measured line, not the 87% width used while
                                    // measuring.
                                    if (exponentSize.getWidth() + termEnd <= equationWidth) {
                                        AxisLayout.addAndGetIndex(termItem, pendingItems);
                                        AxisLayout.addAndGetIndex(exponentItem, pendingItems);
                                        float termWidth = termSize.getWidth();
                                        rowWidth = exponentSize.getWidth() + termWidth + rowWidth;
                                    } else {
                                        // A full row is shifted by half its unused width so it is
                                        // centred in the box: box 200, row 150 gives 25. The row
                                        // is drawn only now because the shift needs its final
                                        // width.
                                        float offset = (equationWidth - rowWidth) / 2.0f;
                                        for (int itemIndex = 0; itemIndex < pendingItems.size(); itemIndex++) {
                                            TextItem item = (TextItem) pendingItems.get(itemIndex);
                                            FloatPoint itemPosition = item.bounds.getPosition();
                                            itemPosition.setX(itemPosition.getX() + offset);
                                            abstractCanvas.drawTextAt(item.getTitle(), item.getSource(), new EmptyShader(item.getStyle()), itemPosition);
                                        }
                                        pendingItems.clear();
                                        // The next row restarts at the first row's left edge, one
                                        // row height lower, and the pair that did not fit opens
                                        // it.
                                        position.setX(lineStartX);
                                        position.setY(position.getY() + rowHeight);
                                        termItem.bounds.setLeft(position.getX());
                                        termItem.bounds.setTop(position.getY());
                                        AxisLayout.addAndGetIndex(termItem, pendingItems);
                                        float wrappedX = position.getX();
                                        position.setX(termSize.getWidth() + wrappedX);
                                        exponentItem.bounds.setLeft(position.getX());
                                        exponentItem.bounds.setTop(position.getY());
                                        AxisLayout.addAndGetIndex(exponentItem, pendingItems);
                                        rowWidth = 0.0f;
                                        rowHeight = 0.0f;
                                    }
                                }
                                // Trailing single parts follow the measuring rule. Each joins the
                                // current row if it fits; otherwise the pending row is drawn
                                // centred and a new row starts.
                                if (equationParts.size() > 2) {
                                    if (equationParts.size() % 2 == 0) {
                                        String term = (String) ListAccess.getElement(equationParts, 2);
                                        Size termSize = ByteOps.measureString(layer.getTextStyle().getFont(), abstractCanvas, term);
                                        TextItem termItem = new TextItem(term, layer.getTextStyle().getFont(), layer.getTextStyle().getColor(), new ConditionState(), 2);
                                        if (!(termSize.getWidth() + rowWidth <= equationWidth)) {
                                            float offset = (equationWidth - rowWidth) / 2.0f;
                                            for (int itemIndex = 0; itemIndex < pendingItems.size(); itemIndex++) {
                                                TextItem item = (TextItem) pendingItems.get(itemIndex);
                                                FloatPoint itemPosition = item.bounds.getPosition();
                                                itemPosition.setX(itemPosition.getX() + offset);
                                                abstractCanvas.drawTextAt(item.getTitle(), item.getSource(), new EmptyShader(item.getStyle()), itemPosition);
                                            }
                                            pendingItems.clear();
                                            float currentY = position.getY();
                                            position.setY(termSize.getHeight() + currentY);
                                            position.setX(lineStartX);
                                        }
                                        termItem.bounds.setLeft(position.getX());
                                        termItem.bounds.setTop(position.getY());
                                        AxisLayout.addAndGetIndex(termItem, pendingItems);
                                        float currentX = position.getX();
                                        position.setX(termSize.getWidth() + currentX);
                                        rowWidth += termSize.getWidth();
                                    }
                                    String term = (String) ListAccess.getElement(equationParts, 1);
                                    Size termSize = ByteOps.measureString(layer.getTextStyle().getFont(), abstractCanvas, term);
                                    TextItem termItem = new TextItem(term, layer.getTextStyle().getFont(), layer.getTextStyle().getColor(), new ConditionState(), 2);
                                    if (termSize.getWidth() + rowWidth <= equationWidth) {
                                        termItem.bounds.setLeft(position.getX());
                                        termItem.bounds.setTop(position.getY());
                                        AxisLayout.addAndGetIndex(termItem, pendingItems);
                                        float currentX = position.getX();
                                        position.setX(termSize.getWidth() + currentX);
                                        rowWidth += termSize.getWidth();
                                    } else {
                                        float offset = (equationWidth - rowWidth) / 2.0f;
                                        for (int itemIndex = 0; itemIndex < pendingItems.size(); itemIndex++) {
                                            TextItem item = (TextItem) pendingItems.get(itemIndex);
                                            FloatPoint itemPosition = item.bounds.getPosition();
                                            itemPosition.setX(itemPosition.getX() + offset);
                                            abstractCanvas.drawTextAt(item.getTitle(), item.getSource(), new EmptyShader(item.getStyle()), itemPosition);
                                        }
                                        pendingItems.clear();
                                        float currentY = position.getY();
                                        position.setY(termSize.getHeight() + currentY);
                                        position.setX(lineStartX);
                                        termItem.bounds.setLeft(position.getX());
                                        termItem.bounds.setTop(position.getY());
                                        AxisLayout.addAndGetIndex(termItem, pendingItems);
                                        float currentX = position.getX();
                                        position.setX(termSize.getWidth() + currentX);
                                        rowWidth = termSize.getWidth();
                                    }
                                }
                                // The last row is still pending after the loops and is drawn
                                // centred here.
                                if (pendingItems.size() > 0) {
                                    float offset = (equationWidth - rowWidth) / 2.0f;
                                    for (int itemIndex = 0; itemIndex < pendingItems.size(); itemIndex++) {
                                        TextItem item = (TextItem) pendingItems.get(itemIndex);
                                        FloatPoint itemPosition = item.bounds.getPosition();
                                        itemPosition.setX(itemPosition.getX() + offset);
                                        abstractCanvas.drawTextAt(item.getTitle(), item.getSource(), new EmptyShader(item.getStyle()), itemPosition);
                                    }
                                    pendingItems.clear();
                                }
                            }
                        }
                        if (rSquaredParts.size() > 0) {
                            // The R² line starts at the placed box's left edge, below the equation
                            // height, then moves by its centring indent and one gap.
                            position.setX(placedBounds.getLeft());
                            position.setY(placedBounds.getTop() + equationHeight);
                            position.setX(position.getX() + rSquaredIndent);
                            position.setY(position.getY() + rSquaredGap);
                            String label = (String) rSquaredParts.get(0);
                            abstractCanvas.drawTextAt(label, layer.getTextStyle().getFont(), new EmptyShader(layer.getTextStyle().getColor()), position);
                            Size labelSize = ByteOps.measureString(layer.getTextStyle().getFont(), abstractCanvas, label);
                            float labelX = position.getX();
                            position.setX(labelSize.getWidth() + labelX);
                            // Lifting by the gap before drawing "2" and dropping back before the
                            // value raises the exponent by exactly one gap relative to "R" and the
                            // value.
                            position.setY(position.getY() - rSquaredGap);
                            String exponent = (String) rSquaredParts.get(1);
                            abstractCanvas.drawTextAt(exponent, exponentFont, new EmptyShader(layer.getTextStyle().getColor()), position);
                            if (rSquaredParts.size() > 2) {
                                Size exponentSize = ByteOps.measureString(exponentFont, abstractCanvas, exponent);
                                float exponentX = position.getX();
                                position.setX(exponentSize.getWidth() + exponentX);
                                position.setY(position.getY() + rSquaredGap);
                                abstractCanvas.drawTextAt((String) rSquaredParts.get(2), layer.getTextStyle().getFont(), new EmptyShader(layer.getTextStyle().getColor()), position);
                            }
                        }
                    }
                }
            }
        }
    }
}
