/*
 * Sizes, places and draws a chart legend, turns cell number styles into short format tokens, and
 * implements a few callback, key-parsing and reader-factory interfaces. Legend work runs in order:
 * placeLegend or layoutCenterLabels measures the entries through measureChildren, measureMaxSize,
 * measureTextBounds and getDefaultSize. It then writes the legend rectangle into
 * ds.primaryLayer.bounds and, for docked positions, shrinks areas[0] and the plot area.
 * layoutItems or layoutLabels then reads those bounds to draw each symbol and label. The
 * DrawingSettings flags vertical and overflow are shared state: measureChildren sets them, and
 * layoutItems passes vertical on when fetching entries, while buildToken recurses over nested
 * styles using containsOpenParen and appendCodeSuffix for suffixes.
 */
package app.render;

import android.net.Uri;

import geeks.appz.guestlist.R;

import app.ads.di.ChaChaKey;
import app.ads.di.ChaChaKeyProto;
import app.ads.di.ChartComponent;
import app.ads.di.ChunkReader;
import app.ads.di.ClickHandler;
import app.ads.di.CodecException;
import app.ads.di.ContainerReader;
import app.ads.di.CryptoKey;
import app.ads.di.Described;
import app.ads.di.ExtensionRegistry;
import app.ads.di.KeyDescriptor;
import app.ads.di.KeySerialization;
import app.ads.di.KeyTemplateProvider;
import app.ads.di.MediaReader;
import app.ads.di.Releasable;
import app.ads.di.SerializedKey;
import app.ads.di.SizeCalculator;
import app.ads.di.SpacingRule;
import app.ads.di.StreamReader;

import app.crypto.KeyBytes;
import app.draw.ChartDrawUtils;
import app.draw.ImageMetrics;
import app.draw.ImageCodecs;

import app.geometry.BitmapBuffer;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.FontInfo;
import app.geometry.GlyphLayout;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.geometry.TextOptions;
import app.geometry.TextRenderer;

import app.math.ArcMath;
import app.math.ObjectPool;
import app.paint.BorderPainter;
import app.paint.LayoutMath;
import app.service.ServiceLocator;
import app.tasks.Callback;
import app.graphics.AffineTransform;
import app.tasks.ChartUtils;

import pdf.Paint2;
import pdf.PathVisitor;
import pdf.PageRenderer;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * The class declares no instance fields, so its instance methods serve only the implemented
 * callback interfaces while all layout and formatting work is done by the static methods.
 */
public class GridLayoutUtils implements KeyTemplateProvider, ChartComponent, Described, Callback {
    /**
     * Four shared instances of this class; since no instance state exists they behave identically
     * and differ only by identity.
     */
    public static final GridLayoutUtils leftLayout = new GridLayoutUtils();
    public static final SpacingRule spacing = new SpacingRule(0);
    public static final GridLayoutUtils centerLayout = new GridLayoutUtils();
    public static final SizeCalculator sizeCalculator = new SizeCalculator(3);
    public static final ClickHandler clickHandler = new ClickHandler(1);
    public static final GridLayoutUtils rightLayout = new GridLayoutUtils();
    /**
     * Twelve attribute ids in a fixed order, the three platform attributes first and then the nine
     * app attributes.
     */
    public static final int[] RECYCLER_VIEW_ATTRS = {android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};
    public static final ObjectPool pool = new ObjectPool(7);
    public static final GridLayoutUtils defaultLayout = new GridLayoutUtils();

    /**
     * Maps a binding index to a span: -1 gives 3, and chart type 12 gives 7 before the binding is
     * looked at. Otherwise the result is binding % 9 plus 2, so binding 11 gives 11 % 9 = 2 and a
     * span of 4. Negative bindings other than -1 leave a negative remainder in Java, fall to the
     * default and give 1, for example -5.
     */
    public static int resolveSpan(ChartItem chartItem, int binding) {
        if (binding == -1) {
            return 3;
        }
        if (chartItem.chartType == 12) {
            return 7;
        }
        switch (binding % 9) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 8;
            case 7:
                return 9;
            case 8:
                return 10;
            default:
                return 1;
        }
    }

    /**
     * Resolves the column index for col and cellIndex through the worksheet, then looks that index
     * up among the workbook's cell formats reached through sheet.sheet.workbook.
     */
    public static CellFormat findRowCell(Worksheet sheet, int col, int cellIndex) {
        return sheet.sheet.workbook.cellFormats.getNode(sheet.lookupColumnIndex(col, cellIndex));
    }

    /**
     * Builds a short format token for a style by dispatching on getCount(), which acts as the
     * style's kind and decides the cast applied to source. auxToken is text tested with
     * containsOpenParen, and for kind 2 it is also scanned by appendCodeSuffix; when it holds '('
     * most kinds add "()". Kind 1 and any unlisted kind yield "G". Wrapper kinds 0 and 6 recurse
     * into nested styles, so recursion depth follows the nesting of the style tree.
     */
    public static String buildToken(String auxToken, StyleSource source, ScriptCursor cursor) {
        switch (source.getCount()) {
            case 0: {
                // An exponential style has no token of its own: the integer part wins when
                // present, else the fractional part, and the same auxToken is passed down; with
                // neither part the plain "G" token is returned.
                ExponentialNumberFormat format = (ExponentialNumberFormat) source;
                FormulaTokenHelper conditionalNode = format.integerPart;
                if (conditionalNode != null) {
                    return buildToken(auxToken, conditionalNode, cursor);
                }
                FormulaTokenHelper aux = format.fractionPart;
                if (aux != null) {
                    return buildToken(auxToken, aux, cursor);
                }
                return "G";
            }
            case 2: {
                // The kind 2 token is a code letter plus the spec code from appendCodeSuffix, with
                // "()" added when spec flag 8 is set; auxToken must be non-null here because
                // appendCodeSuffix calls indexOf on it.
                StringBuilder sb = new StringBuilder(10);
                NumberFormatter numberFormatter = (NumberFormatter) source;
                appendCodeSuffix(auxToken, numberFormatter, cursor, sb);
                if (numberFormatter.spec.hasFlag(8)) {
                    sb.append("()");
                }
                return ChartUtils.toText(sb);
            }
            case 3: {
                AbstractDatePattern conditionStyle = (AbstractDatePattern) source;
                String token = "G";
                // Token selection is a decision tree over flag tests: the group entered with flag
                // 1 or 512 picks among D1 to D4, the remaining branches pick D2, D5 or D6 to D9,
                // and a style matching no leaf keeps "G".
                if (conditionStyle.hasFlag(1) || conditionStyle.hasFlag(512)) {
                    if (conditionStyle.hasFlag(16)) {
                        // Bits 27 to 29 of the flags give a value from 0 to 7, and 0 or 1 is
                        // raised to 2. With 2 the token is D2 or D4 depending on flag 1024; with
                        // 3, or with 4 when the locale date order is 4, it is D1; any other value
                        // leaves "G".
                        int dateTimePart = conditionStyle.flags >> 27 & 7;
                        if (dateTimePart <= 1) {
                            dateTimePart = 2;
                        }
                        if (dateTimePart == 2) {
                            if (conditionStyle.hasFlag(1024)) {
                                token = "D2";
                            } else {
                                token = "D4";
                            }
                        } else if (dateTimePart == 3 || dateTimePart == 4 && cursor.frame.locale.dates.order == 4) {
                            token = "D1";
                        }
                    } else if (!conditionStyle.hasFlag(1024)) {
                        token = "D3";
                    } else {
                        token = "D1";
                    }
                } else if (!conditionStyle.hasFlag(14) || !conditionStyle.hasFlag(16)) {
                    if (conditionStyle.hasFlag(256)) {
                        if (conditionStyle.hasFlag(128)) {
                            token = "D6";
                        } else {
                            token = "D7";
                        }
                    } else if (conditionStyle.hasFlag(32) && conditionStyle.hasFlag(64)) {
                        if (conditionStyle.hasFlag(128)) {
                            token = "D8";
                        } else {
                            token = "D9";
                        }
                    }
                } else if (!conditionStyle.hasFlag(6)) {
                    token = "D5";
                } else {
                    token = "D2";
                }
                // containsOpenParen on auxToken decides whether "()" follows the date token;
                // otherwise the bare token is returned.
                if (!containsOpenParen(auxToken)) {
                    return token;
                }
                return android.support.v4.media.b_2.i(token).append("()").toString();
            }
            case 4:
                // Kind 4 ignores the style's own data; the result depends only on auxToken.
                if (containsOpenParen(auxToken)) {
                    return "G()";
                }
                return "G";
            case 5: {
                // The kind 5 token is "S" followed by the formatter's spec code; the source is
                // cast to NumberFormatter, so a kind 5 source must be one.
                String esc1 = android.support.v4.media.b_2.i("S").append(((NumberFormatter) source).spec.code).toString();
                if (!containsOpenParen(auxToken)) {
                    return esc1;
                }
                return android.support.v4.media.b_2.i(esc1).append("()").toString();
            }
            case 6: {
                PiecewiseFunction piecewiseFunction = (PiecewiseFunction) source;
                ThresholdAccumulator[] thresholdAccumulatorArr = piecewiseFunction.conditions;
                StyleSource[] styleSourceArr = piecewiseFunction.branches;
                // The two-section form is used only when there are at least two conditions, both
                // totals are near zero per DoubleFormatter.isNearZero, the first operator is 2 or
                // 3 and the second is 6 or 4. Otherwise the token of the first branch alone is
                // returned, built from that branch's own font text. On the two-section path
                // branches must have at least two entries, since [0] and [1] are both read.
                if (thresholdAccumulatorArr.length >= 2 && DoubleFormatter.isNearZero(thresholdAccumulatorArr[0].total) && DoubleFormatter.isNearZero(thresholdAccumulatorArr[1].total) && (thresholdAccumulatorArr[0].op == 2 || thresholdAccumulatorArr[0].op == 3) && (thresholdAccumulatorArr[1].op == 6 || thresholdAccumulatorArr[1].op == 4)) {
                    StringBuilder sb2 = new StringBuilder(10);
                    StyleSource styleSource2 = styleSourceArr[0];
                    StyleSource styleSource3 = styleSourceArr[1];
                    // A kind 2 branch supplies the code suffix; when only the second branch is
                    // kind 2, the text scanned is still the first branch's font text, paired with
                    // the second branch's formatter.
                    if (styleSource2.getCount() == 2) {
                        appendCodeSuffix(styleSource2.getFont().text, (NumberFormatter) styleSource2, cursor, sb2);
                    } else if (styleSource3.getCount() == 2) {
                        appendCodeSuffix(styleSource2.getFont().text, (NumberFormatter) styleSource3, cursor, sb2);
                    } else {
                        // "H" is returned when every branch is a kind 1 PatternTemplate with parts
                        // and no decimals: the first two are checked with decimals < 1, and the
                        // rest are rejected when decimals > 0. With exactly two such branches it
                        // returns at once. Any failure falls through to appending the first
                        // branch's own recursive token.
                        if (styleSource2.getCount() == 1 && styleSource3.getCount() == 1) {
                            PatternTemplate firstFormat = (PatternTemplate) styleSource2;
                            if (firstFormat.hasParts()) {
                                PatternTemplate secondFormat = (PatternTemplate) styleSource3;
                                if (secondFormat.hasParts() && firstFormat.decimals < 1 && secondFormat.decimals < 1) {
                                    if (styleSourceArr.length < 3) {
                                        return "H";
                                    }
                                    boolean isSuccess = true;
                                    for (int i = 2; i < styleSourceArr.length; i++) {
                                        StyleSource styleSource4 = styleSourceArr[i];
                                        if (styleSource4.getCount() != 1) {
                                            isSuccess = false;
                                            break;
                                        }
                                        PatternTemplate branchFormat = (PatternTemplate) styleSource4;
                                        if (!branchFormat.hasParts() || branchFormat.decimals > 0) {
                                            isSuccess = false;
                                            break;
                                        }
                                    }
                                    if (isSuccess) {
                                        return "H";
                                    }
                                }
                            }
                        }
                        sb2.append(buildToken(styleSource2.getFont().text, styleSource2, cursor));
                    }
                    // A '-' is added when either of the first two branches has a font color that
                    // ByteUtil.isEmpty does not report as empty.
                    if (!app.util.ByteUtil.isEmpty(styleSource2.getFont().color) || !app.util.ByteUtil.isEmpty(styleSource3.getFont().color)) {
                        sb2.append('-');
                    }
                    // The trailing "()" follows the first branch: flag 8 of its spec when it is
                    // kind 2, otherwise containsOpenParen on its font text.
                    if (styleSource2.getCount() == 2 ? ((NumberFormatter) styleSource2).spec.hasFlag(8) : containsOpenParen(styleSource2.getFont().text)) {
                        sb2.append("()");
                    }
                    return ChartUtils.toText(sb2);
                }
                StyleSource first = styleSourceArr[0];
                return buildToken(first.getFont().text, first, cursor);
            }
            default:
                return "G";
        }
    }

    /**
     * Reports whether s has '(' where the scan reaches it; null gives false. A backslash makes the
     * next character be tested directly, so a backslash followed by '(' also gives true, while a
     * backslash as the last character ends the scan with false. Every other character is stepped
     * over by FormulaTokenHelper.skipToken, which returns the next index to inspect, so whatever
     * it passes in one step is not tested. Example: "(" is true at index 0, and a backslash then
     * '(' is true at index 1.
     */
    public static boolean containsOpenParen(String s) {
        if (s == null) {
            return false;
        }
        char[] cArr = s.toCharArray();
        int i = 0;
        while (i < cArr.length) {
            char c = cArr[i];
            if (c == '(') {
                return true;
            }
            if (c == '\\') {
                i++;
                if (i >= cArr.length) {
                    return false;
                }
                if (cArr[i] == '(') {
                    return true;
                }
                i++;
                continue;
            }
            i = FormulaTokenHelper.skipToken(cArr, i, cArr.length);
        }
        return false;
    }

    /**
     * Appends a code letter and the spec code to sb. When numStr contains the locale decimal
     * separator, the scan looks for the separator's first character outside quoted and bracketed
     * runs, or a quoted run holding just that character; either gives 'C' and returns. Otherwise
     * the letter depends on the scale: 'P' when the scale is not 1 and the rounded log10 is not a
     * multiple of 3, else ',' when spec flag 4 is set, else 'F'. numStr must be non-null.
     */
    public static void appendCodeSuffix(String numStr, NumberFormatter numberFormatter, ScriptCursor cursor, StringBuilder sb) {
        if (numStr.indexOf(cursor.frame.locale.numbers.decimalSeparator.text) > -1) {
            char c = cursor.frame.locale.numbers.decimalSeparator.text.charAt(0);
            char[] cArr = numStr.toCharArray();
            // Target for restarting the outer loop when an opening quote or bracket has no closing
            // partner; i is already at the end, so the loop then stops.
            scan:
            for (int i = 0; i < cArr.length; i++) {
                char c2 = cArr[i];
                if (c2 != '"' && c2 != '\'') {
                    if (c2 != '[') {
                        if (c2 != c) {
                            continue;
                        }
                        sb.append('C');
                        sb.append(numberFormatter.spec.code);
                        return;
                    }
                    do {
                        i++;
                        if (i >= cArr.length) {
                            continue scan;
                        }
                    } while (cArr[i] != ']');
                } else {
                    // A quote followed by the separator and the same quote again, such as a dot
                    // between single quotes, counts as a decimal point; any other quoted run is
                    // skipped up to its closing quote.
                    if (i < cArr.length - 2 && cArr[i + 2] == c2 && cArr[i + 1] == c) {
                        sb.append('C').append(numberFormatter.spec.code);
                        return;
                    }
                    do {
                        i++;
                        if (i >= cArr.length) {
                            continue scan;
                        }
                    } while (cArr[i] != c2);
                }
                // The character after a closing quote or bracket is skipped as well.
                i++;
            }
        }
        // Example: scale 100 gives log10 2, and 2 % 3 is 2, so 'P'; scale 1000 gives 3, a multiple
        // of 3, so ',' or 'F' follows; scale 1 goes straight to ',' or 'F' without the logarithm
        // test mattering.
        double scale = numberFormatter.spec.scale;
        sb.append(scale != 1.0 && (int) ImageCodecs.round(Math.log10(scale)) % 3 != 0 ? 'P' : numberFormatter.spec.hasFlag(4) ? ',' : 'F');
        sb.append(numberFormatter.spec.code);
    }

    /**
     * Computes the legend's pixel size and, as side effects, sets ds.vertical and possibly
     * ds.overflow. A legend without autoSize keeps its fixed size. Otherwise positions 0 and 5,
     * and position 3 without overflow, lay entries out in rows within the host width minus 20 and
     * half the host height minus 10, while every other position stacks entries in a column no
     * wider than a third of the host. In both autosized layouts the height stays within the host
     * height minus 20, and allowOverflow matters only for position 3.
     */
    public static IntSize measureChildren(AbstractCanvas canvas, DrawingSettings ds, boolean allowOverflow) {
        Size symbolSize = getDefaultSize(ds);
        TextBoxLayout frame = ds.primaryLayer;
        int height = 0;
        if (!frame.autoSize) {
            int fixedWidth = frame.computeWidthPx();
            int fixedHeight = frame.computeHeightPx();
            IntSize size = new IntSize(fixedWidth, fixedHeight);
            Size maxSize = measureMaxSize(canvas, ds, new Size(ds.primaryLayer.host.getWidth(), ds.primaryLayer.host.getHeight()));
            double cellWidth = symbolSize.width + maxSize.width;
            int columnWidth = (int) Math.ceil(cellWidth);
            // A fixed-size legend is laid out horizontally only when at least two columns, each a
            // symbol plus the widest label, fit across its width; otherwise entries are stacked.
            // Example: width 300 and column width 120 give floor(2.5) = 2, so vertical becomes
            // false.
            if ((int) Math.floor((float) size.width / columnWidth) >= 2) {
                ds.vertical = false;
            } else {
                ds.vertical = true;
            }
            return size;
        }
        // At free position 3 an autosized legend is flagged as overflowing when allowOverflow is
        // set, a full single row is wider than the fixed width, and the fixed width is under one
        // and a half columns. The flag is never cleared in this method, so it stays set for later
        // calls on the same settings.
        if (ds.priority == 3) {
            int maxHeight = frame.host.getHeight() - 20;
            double available = ds.primaryLayer.host.getWidth() / 3 - ds.getPadding() - symbolSize.width;
            int availableWidth = (int) Math.floor(available);
            Size limit = new Size(availableWidth, maxHeight);
            Size maxSize = measureMaxSize(canvas, ds, limit);
            int columnWidth = (int) Math.ceil(ds.getPadding() + symbolSize.width + maxSize.width);
            int fixedWidth = ds.primaryLayer.computeWidthPx();
            Size totalSize = measureTextBounds(canvas, ds, limit);
            int rowWidth = (int) Math.ceil(symbolSize.width * ds.secondaryShapes.countHidden() + totalSize.width);
            if (allowOverflow && rowWidth > fixedWidth && fixedWidth < columnWidth * 3 / 2) {
                ds.overflow = true;
            }
        }
        int padding = ds.getPadding();
        int labelGap = ds.getLabelGap();
        int count = ds.secondaryShapes.countHidden();
        int position = ds.priority;
        int resultHeight;
        int resultWidth;
        // Side positions, and position 3 once overflowing, use a single column: width is padding
        // plus symbol plus widest label, and height is one label height plus labelGap per entry
        // plus padding once. Each is clipped to a third of the host width or to the host height
        // minus 20.
        if (position != 5 && position != 0 && (position != 3 || ds.overflow)) {
            ds.vertical = true;
            resultHeight = ds.primaryLayer.host.getHeight() - 20;
            resultWidth = ds.primaryLayer.host.getWidth() / 3;
            double available = resultWidth - padding - symbolSize.width;
            int availableWidth = (int) Math.floor(available);
            Size maxSize = measureMaxSize(canvas, ds, new Size(availableWidth, resultHeight));
            float paddingValue = padding;
            int columnWidth = (int) Math.ceil(symbolSize.width + paddingValue + maxSize.width);
            height = (int) Math.ceil((maxSize.height + labelGap) * count + paddingValue);
            if (columnWidth <= resultWidth) {
                resultWidth = columnWidth;
            }
            if (height <= resultHeight) {
                resultHeight = height;
            }
        } else {
            // Row layout: columns is how many symbol-plus-label cells fit in the limit width less
            // padding, at least 1. If every entry fits in one row, the legend is one text line
            // high plus padding above and below; otherwise it becomes a grid with ceil(count /
            // columns) rows.
            Size limit = new Size(ds.primaryLayer.host.getWidth() - 20, ds.primaryLayer.host.getHeight() / 2 - 10);
            Size maxSize = measureMaxSize(canvas, ds, limit);
            double cellWidth = symbolSize.width + maxSize.width;
            int columnWidth = (int) Math.ceil(cellWidth);
            int availableWidth = (int) (limit.width + 0.5) - padding;
            int columns = availableWidth / columnWidth;
            if (columns == 0) {
                columns = 1;
            }
            Size totalSize = measureTextBounds(canvas, ds, limit);
            float symbolWidth = symbolSize.width;
            float countValue = count;
            int rowWidth = (int) Math.ceil(symbolWidth * countValue + totalSize.width);
            if (rowWidth <= availableWidth) {
                ds.vertical = false;
                height = (int) Math.ceil(totalSize.height + padding * 2);
                resultWidth = rowWidth + padding + labelGap;
            } else {
                if (columns > 1) {
                    ds.vertical = false;
                }
                // When only one column fits, ds.vertical is left as it was before this call, since
                // this branch writes it only for more than one column.
                resultWidth = LayoutMath.spanWidth(columnWidth, columns, padding, labelGap);
                float columnsValue = columns;
                int rows = (int) Math.ceil(countValue / columnsValue);
                int rowsHeight = ((int) Math.ceil(maxSize.height) + labelGap) * rows;
                int verticalPadding = padding * 2;
                int fullHeight = rowsHeight + verticalPadding;
                int maxHeight = ds.primaryLayer.host.getHeight() / 2 - 10;
                // When the grid is taller than half the host minus 10, rows are added one column
                // group at a time until the height passes that limit; if entries remain unshown,
                // the row that went over is taken off again. Example: count 20, columns 3, row
                // unit 20, padding 5 and limit 60 give heights 10, 30, 50 and 70, then 70 drops
                // back to 50, showing two rows.
                if (fullHeight > maxHeight) {
                    int shown = 0;
                    for (; height <= maxHeight && shown <= count; shown += columns) {
                        int rowCount = (int) Math.ceil(shown / columnsValue);
                        height = ((int) Math.ceil(maxSize.height) + labelGap) * rowCount + verticalPadding;
                    }
                    if (shown < count && height != maxHeight) {
                        if (height > maxHeight) {
                            height -= (int) Math.ceil(maxSize.height) + labelGap;
                        } else {
                            height = fullHeight;
                        }
                    }
                } else {
                    height = fullHeight;
                }
            }
            if (height > ds.primaryLayer.host.getHeight() - 20) {
                height = ds.primaryLayer.host.getHeight() - 20;
            }
            resultHeight = height;
        }
        return new IntSize(resultWidth, resultHeight);
    }

    /**
     * Sums the measured widths of entries whose visible flag is false and keeps the tallest
     * height, giving the size of all labels in one row; measureMaxSize takes the widest instead of
     * the sum. Each label gets labelGap on both sides, and on SCALED style sheets fonts of size 10
     * or less get extra width per character. Example: a 20-character label at size 7 with labelGap
     * 4 gains 20 / 10 * 4 = 8 beyond its 8 pixels of gaps.
     */
    public static Size measureTextBounds(AbstractCanvas canvas, DrawingSettings ds, Size limit) {
        DiagramNode diagramNode = ds.primaryLayer.host;
        OrderedRowList shapes = ds.secondaryShapes;
        Size result = new Size(0.0F, 0.0F);
        int labelGap = ds.getLabelGap();
        for (int i = 0; i < shapes.count(); i++) {
            String label = shapes.getItem(i).tag;
            if (!shapes.getItem(i).visible) {
                Size textSize = MathUtil.measureText(canvas, label, shapes.getItem(i).getScaledBox(), limit);
                textSize.width += (float) (labelGap * 2);
                if (diagramNode.styleSheet.getFormat() == ImageFormat.SCALED) {
                    float fontSize = shapes.getItem(i).getScaledBox().getFontSize();
                    if (fontSize <= 10.0F) {
                        // Small fonts get extra room per character.
                        if (shapes.getItem(i).getScaledBox().getFontSize() <= 6.0F) {
                            textSize.width = (float) label.length() / 5.0F * labelGap + textSize.width;
                        } else if (shapes.getItem(i).getScaledBox().getFontSize() <= 8.0F) {
                            textSize.width = (float) label.length() / 10.0F * labelGap + textSize.width;
                        } else if (shapes.getItem(i).getScaledBox().getFontSize() <= 10.0F) {
                            textSize.width = (float) label.length() / 25.0F * labelGap + textSize.width;
                        }
                    }
                }
                result.width += textSize.width;
                if (result.height < textSize.height) {
                    result.height = textSize.height;
                }
            }
        }
        return result;
    }

    /**
     * For positions 2 and 4 the legend's top is recomputed when the area is taller than the
     * legend, and for positions 0 and 5 its left is recomputed when the area is wider. The new
     * value comes from a_2.h, given the area extent, the legend extent, 2 and the area start.
     * Other positions leave the bounds untouched.
     */
    public static void centerInBounds(DrawingSettings ds, IntRect area) {
        IntSize size = ds.primaryLayer.bounds.getSize();
        int areaHeight = area.height;
        int areaWidth = area.width;
        int position = ds.priority;
        if (position != 0) {
            if (position == 2 || position == 4) {
                int legendHeight = size.height;
                if (areaHeight > legendHeight) {
                    ds.primaryLayer.bounds.top = androidx.appcompat.widget.a_2.h(areaHeight, legendHeight, 2, area.top);
                }
                return;
            }
            if (position != 5) {
                return;
            }
        }
        int legendWidth = size.width;
        if (areaWidth > legendWidth) {
            ds.primaryLayer.bounds.left = androidx.appcompat.widget.a_2.h(areaWidth, legendWidth, 2, area.left);
        }
    }

    /**
     * Renders a page into a temporary bitmap sized to the page at the given scale plus one pixel
     * each way; width 100.2 at scale 2 gives ceil(200.4) + 1 = 202. The bitmap's actual size goes
     * into outSize[0] and outSize[1], so outSize needs at least two slots. pathVisitor must be a
     * PageRenderer, since it is cast to one and given the page options before rendering. finish
     * runs before the bitmap is recycled and the layout disposed.
     */
    public static void renderToBitmap(PageRenderTask pageRenderTask, PathVisitor pathVisitor, RenderOptions renderOptions, int[] outSize) {
        int bitmapWidth = (int) Math.ceil(pageRenderTask.width * renderOptions.scaleX) + 1;
        int bitmapHeight = (int) Math.ceil(pageRenderTask.height * renderOptions.scaleY) + 1;
        int backgroundColor = renderOptions.background;
        BitmapBuffer bitmap = new BitmapBuffer(bitmapWidth, bitmapHeight, backgroundColor);
        IntSize size = bitmap.size;
        outSize[0] = size.width;
        outSize[1] = size.height;
        GlyphLayout layout = TextRenderer.open(bitmap);
        layout.quality = 2;
        layout.setBackground(Color2.white());
        PageRenderer renderer = (PageRenderer) pathVisitor;
        renderer.pageOptions = renderOptions.page;
        AffineTransform transform = PageRenderer.createTransform(layout.graphics);
        renderer.render(pageRenderTask, layout.graphics, transform);
        pathVisitor.finish();
        bitmap.recycle();
        layout.dispose();
    }

    /**
     * Draws a legend marker centred on (shapeIndex, shapeSize) with extent rotation;
     * labelStyle.getShape() picks the form, and 1 or any unlisted value draws nothing. The fill
     * shader is built from fill.getState() and the edges from line.getColor(). The border paint is
     * released in finally even if drawing throws. triangle changes only shape 7, shrinking it by 2
     * instead of 1 when the extent is above 4.
     */
    public static void drawShape(AbstractCanvas canvas, float shapeIndex, float shapeSize, LabelStyle labelStyle, float rotation, boolean triangle) {
        int shapeType = labelStyle.getShape();
        if (shapeType == 1) {
            return;
        }
        EmptyShader fillShader = new EmptyShader(labelStyle.fill.getState());
        Paint2 border = new Paint2(labelStyle.line.getColor());
        try {
            EmptyShader lineShader = new EmptyShader(labelStyle.line.getColor());
            switch (shapeType) {
                case 2: {
                    FloatPoint[] diamond = new FloatPoint[4];
                    MathUtil.fillPoints(diamond);
                    // Diamond points sit half of (extent - 1) from the centre in each direction;
                    // extent 10 puts them 4.5 away.
                    float half = (rotation - 1.0f) / 2.0f;
                    diamond[0].xCoord = shapeIndex - half;
                    diamond[0].yCoord = shapeSize;
                    float left = half;
                    diamond[1].xCoord = shapeIndex;
                    diamond[1].yCoord = shapeSize - left;
                    diamond[2].xCoord = shapeIndex + left;
                    diamond[2].yCoord = shapeSize;
                    diamond[3].xCoord = shapeIndex;
                    diamond[3].yCoord = shapeSize + left;
                    canvas.fillPolygon(fillShader, diamond);
                    canvas.strokePolyline(border, diamond);
                }
                    break;
                case 3: {
                    // Shape 3 is a square of side extent minus 2, filled and outlined around the
                    // centre.
                    float circleSize = rotation - 2.0f;
                    float half = circleSize / 2.0f;
                    float left = shapeIndex - half;
                    float top = shapeSize - half;
                    canvas.fillRectCoords(fillShader, left, top, circleSize, circleSize);
                    canvas.strokeRect(border, left, top, circleSize, circleSize);
                }
                    break;
                case 4: {
                    FloatPoint[] triangleVertices = new FloatPoint[3];
                    MathUtil.fillPoints(triangleVertices);
                    float height = (rotation - 1.0f) / 2.0f;
                    triangleVertices[0].xCoord = shapeIndex - height;
                    triangleVertices[0].yCoord = shapeSize + height;
                    triangleVertices[1].xCoord = shapeIndex;
                    triangleVertices[1].yCoord = shapeSize - height;
                    triangleVertices[2].xCoord = height + shapeIndex;
                    triangleVertices[2].yCoord = shapeSize + height;
                    canvas.fillPolygon(fillShader, triangleVertices);
                    canvas.strokePolyline(border, triangleVertices);
                }
                    break;
                case 5: {
                    float rotation2 = rotation / 2.0f;
                    float centerX = shapeIndex - rotation2;
                    float centerY = shapeSize - rotation2;
                    // Shape 5 fills a full-extent square and draws its two diagonals inset by 2
                    // pixels at each end.
                    canvas.fillRectCoords(fillShader, centerX, centerY, rotation, rotation);
                    float innerInset = 2.0f;
                    canvas.drawLine(border, centerX + innerInset, centerY + innerInset, (centerX + rotation) - 2.0f, (centerY + rotation) - 2.0f);
                    canvas.drawLine(border, centerX + innerInset, (centerY + rotation) - 2.0f, (centerX + rotation) - 2.0f, centerY + innerInset);
                }
                    break;
                case 6: {
                    // Shape 6 is a square of side extent minus 2 with both diagonals and a
                    // vertical centre line; shape 8 further down draws horizontal and vertical
                    // centre lines instead.
                    float size = rotation - 2.0f;
                    float half = size / 2.0f;
                    float left = shapeIndex - half;
                    float top = shapeSize - half;
                    canvas.fillRectCoords(fillShader, left, top, size, size);
                    float right = left + size;
                    float bottom = size + top;
                    canvas.drawLine(border, left, top, right, bottom);
                    canvas.drawLine(border, left, bottom, right, top);
                    canvas.drawLine(border, left + half, top, left + half, bottom);
                }
                    break;
                case 7: {
                    float circleSize;
                    if (triangle && !(rotation <= 4.0f)) {
                        circleSize = rotation - 2.0f;
                    } else {
                        circleSize = rotation - 1.0f;
                    }
                    float half = circleSize / 2.0f;
                    float left = shapeIndex - half;
                    float top = shapeSize - half;
                    canvas.fillEllipse(fillShader, left, top, circleSize, circleSize);
                    canvas.strokeEllipse(border, left, top, circleSize, circleSize);
                }
                    break;
                case 8: {
                    float size = rotation - 2.0f;
                    float half = size / 2.0f;
                    float left = shapeIndex - half;
                    float top = shapeSize - half;
                    canvas.fillRectCoords(fillShader, left, top, size, size);
                    float midY = top + half;
                    canvas.drawLine(border, left, midY, left + size, midY);
                    float midX = left + half;
                    canvas.drawLine(border, midX, top, midX, top + size);
                }
                    break;
                case 9: {
                    // Shape 9 is a bar starting at the centre x. Its width is ceil(extent) / 2 + 1
                    // truncated, and its height is extent / 5 rounded down to an even number, at
                    // least 2. Extent 10 gives width 6 and height 2; extent 17 gives width 9 and
                    // height 2.
                    float lineWidth = (float) ((int) (Math.ceil((double) rotation) / 2.0d + 1.0d));
                    float lineHeight = (float) (((int) (rotation / 5.0f)) / 2 * 2);
                    if (lineHeight < 2.0f) {
                        lineHeight = 2.0f;
                    }
                    canvas.fillRectCoords(lineShader, shapeIndex, shapeSize - (lineHeight / 2.0f), lineWidth, lineHeight);
                }
                    break;
                case 10: {
                    // Shape 10 doubles that width and centres the bar horizontally, so extent 10
                    // gives a 12 by 2 bar.
                    float lineWidth = ((float) ((int) (Math.ceil((double) rotation) / 2.0d + 1.0d))) * 2.0f;
                    float lineHeight = (float) (((int) (rotation / 5.0f)) / 2 * 2);
                    if (lineHeight < 2.0f) {
                        lineHeight = 2.0f;
                    }
                    canvas.fillRectCoords(lineShader, shapeIndex - (lineWidth / 2.0f), shapeSize - (lineHeight / 2.0f), lineWidth, lineHeight);
                }
                    break;
                case 11: {
                    // Picture markers are drawn only when the fill has a resource with a buffer.
                    // The decoded image is cached on the resource holder on first use and drawn at
                    // its own pixel size centred on the point, ignoring the extent.
                    if (labelStyle.fill.isPictureFill() && labelStyle.fill.listener.getResource() != null && labelStyle.fill.listener.getResource().buffer != null) {
                        ResourceHolder2 resourceHolder2 = labelStyle.fill.listener.getResource();
                        if (resourceHolder2.image == null) {
                            resourceHolder2.image = MathUtil.loadImage(resourceHolder2.buffer, new Size(0.0f, 0.0f));
                        }
                        IntSize imageSize = resourceHolder2.image.size;
                        float imageWidth = (float) imageSize.width;
                        float imageHeight = (float) imageSize.height;
                        Bounds destRect = new Bounds(shapeIndex - (imageWidth / 2.0f), shapeSize - (imageHeight / 2.0f), imageWidth, imageHeight);
                        BorderPainter.paintRect(canvas, destRect, labelStyle.fill);
                        ChartDrawUtils.fillShape(canvas, destRect, labelStyle.line);
                    }
                }
                    break;
                default:
                    break;
            }
        } finally {
            border.release();
        }
    }

    /**
     * Draws the legend entries of one chart item inside ds.primaryLayer.bounds, using drawItem for
     * each symbol. If all labels fit in one row they are spaced evenly across it, and each text
     * advances x by its measured width. Otherwise a grid is built from the widest label, with at
     * least one column. Drawing is clipped to the legend bounds with the transform reset, stops
     * once the next row starts below the bounds, and restores the canvas state at the end.
     */
    public static void layoutLabels(AbstractCanvas canvas, DrawingSettings ds, ChartItem chartItem) {
        ds.primaryLayer.applyConstraints();
        OrderedRowList shapes = ds.secondaryShapes;
        int shapeCount = shapes.countHidden();
        DiagramNode diagramNode = ds.context;
        ChartUtils.prepareLayer(canvas, ds.primaryLayer);
        // A third of the node height is used as the height limit for wrapped labels in grid mode.
        float maxTextWidth = diagramNode.getHeight() / 3.0f;
        Size labelSize = getDefaultSize(ds);
        int iconSize = ds.getPadding();
        int padding = ds.getLabelGap();
        app.geometry.SizedFont layerFont = ds.primaryLayer.getClip();
        float minLineHeight;
        if (layerFont != null) {
            // The lower bound for the line gap is negative: minus the larger of a quarter of the
            // text height and 2, so text height 12 gives -3. It is 0 when the layer has no clip
            // font.
            float dimension = ds.primaryLayer.getTextHeight() * 0.25f;
            minLineHeight = -(!(dimension < 2.0f) ? dimension : 2.0f);
        } else {
            minLineHeight = 0.0f;
        }
        float lineHeight = ds.getLineSpacing();
        IntRect area = ds.primaryLayer.bounds;
        // iconBottomY holds the legend width and iconWidth its height, both taken from the bounds
        // set during placement.
        int iconBottomY = area.width;
        int iconWidth = area.height;
        Size shapeSize = Size.zero();
        Size textSize = Size.zero();
        Size measuredTextSize = measureTextBounds(canvas, ds, new Size(diagramNode.getWidth(), diagramNode.getHeight()));
        float symbolWidth = labelSize.width;
        float itemCount = shapeCount;
        int measuredWidth = (int) (symbolWidth * itemCount + measuredTextSize.width);
        int labelWidth = iconBottomY - iconSize;
        int labelHeight = 1;
        int columns = shapeCount;
        float rowGap;
        float labelSpacing;
        boolean isSingleLine;
        int columnWidth;
        // One-row mode shares the slack width equally among entries and uses the whole height less
        // the offset as the row gap. Example: width 300, iconSize 10 and a measured row of 250
        // leave 40, so 5 entries get 8 each, with half of that before the first symbol.
        if (measuredWidth <= labelWidth) {
            labelSpacing = (labelWidth - measuredWidth) / itemCount;
            rowGap = (float) (iconWidth - ds.getOffset());
            columnWidth = 0;
            isSingleLine = true;
        } else {
            int totalWidth = ds.primaryLayer.bounds.width - iconSize;
            textSize = new Size(totalWidth - (int) symbolWidth, maxTextWidth);
            shapeSize = measureMaxSize(canvas, ds, textSize);
            columnWidth = (int) (labelSize.width + shapeSize.width);
            if (columnWidth == 0) {
                columns = 1;
            } else {
                columns = (int) Math.floor((float) totalWidth / columnWidth);
            }
            if (columns < 1) {
                columns = 1;
            }
            double rowsExact = itemCount / columns;
            int rows = (int) Math.ceil(rowsExact);
            // Balances the grid: with more columns than rows, the column count is cut to what the
            // rows need. Example: 7 entries with room for 6 columns need 2 rows, so columns become
            // ceil(7 / 2) = 4, giving rows of 4 and 3.
            if (rows > 1 && columns > rows) {
                int balancedColumns = (int) Math.ceil(itemCount / rows);
                if (balancedColumns < columns) {
                    columns = balancedColumns;
                }
            }
            labelSpacing = (float) (totalWidth - columnWidth * columns) / columns;
            float availableHeight = iconWidth;
            float rowHeight = shapeSize.height;
            float rowCount = rows;
            rowGap = (availableHeight - rowHeight * rowCount) / rowCount;
            labelHeight = (int) Math.ceil(rowHeight / ds.primaryLayer.getTextHeight());
            isSingleLine = false;
        }
        // Spacing goes negative when columns are wider than the space; it is clamped to 0.
        if (labelSpacing < 0.0f) {
            labelSpacing = 0.0f;
        }
        // Rows of wrapped text use the spare row gap only when it is at least the configured line
        // spacing; single-line rows use the row gap directly, but not below the negative bound
        // computed earlier.
        if (labelHeight > 1) {
            if (!(rowGap < lineHeight)) {
                lineHeight = rowGap;
            }
        } else if (rowGap < minLineHeight) {
            lineHeight = minLineHeight;
        } else {
            lineHeight = rowGap;
        }
        IntRect rowBounds = ds.primaryLayer.bounds;
        float baseX = rowBounds.left;
        float baseY = rowBounds.top;
        float halfSpacing = labelSpacing / 2.0f;
        float currentY = Math.abs(lineHeight) / 2.0f + baseY;
        canvas.save();
        canvas.resetTransform();
        canvas.clip(ds.primaryLayer.bounds);
        TextOptions options = new TextOptions(TextOptions.defaults());
        float currentX = baseX + iconSize + halfSpacing;
        // The loop walks every entry, while the measurements above counted only those whose
        // visible flag is false.
        for (int i = 0; i < shapes.count(); i++) {
            RenderState pending = shapes.getItem(i);
            IntRect clipBounds = ds.primaryLayer.bounds;
            // An entry whose row would start below the legend bottom ends the loop, so it and all
            // later entries are not drawn.
            if (currentY > clipBounds.top + clipBounds.height) {
                break;
            }
            drawItem(canvas, new Bounds(currentX, currentY, labelSize.width, labelSize.height), chartItem, i);
            String sharedValueText = pending.tag;
            float symbolRight = labelSize.width + currentX;
            float gap = padding;
            float labelTextX = symbolRight + gap;
            if (isSingleLine) {
                canvas.drawTextAtPosition(sharedValueText, pending.getScaledBox(), new EmptyShader(pending.getColor()), labelTextX, currentY, options);
                // The layer font, not the entry's own font, measures the advance. The size limit
                // is the legend size, with its height raised to the text height plus 1 when
                // smaller.
                IntSize textMetrics = ds.primaryLayer.bounds.getSize();
                if (textMetrics.height < ds.primaryLayer.getTextHeight()) {
                    double minHeight = ds.primaryLayer.getTextHeight() + 1.0f;
                    textMetrics.height = (int) (minHeight + 0.5);
                }
                app.geometry.SizedFont font = ds.primaryLayer.getClip();
                Size textSize2 = MathUtil.measureText(canvas, sharedValueText, font, new Size(textMetrics.width, textMetrics.height));
                float nextX = labelSize.width + textSize2.width + padding * 2 + currentX;
                // On SCALED sheets, fonts of size 8 or less widen the advance through a_2.g, with
                // the label length, divisor 5 for size 6 or below and 10 up to 8, and the gap.
                if (diagramNode.styleSheet.getFormat() == ImageFormat.SCALED && pending.getScaledBox().getFontSize() <= 8.0f) {
                    if (pending.getScaledBox().getFontSize() <= 6.0f) {
                        nextX = androidx.appcompat.widget.a_2.g(sharedValueText.length(), 5.0f, gap, nextX);
                    } else if (pending.getScaledBox().getFontSize() <= 8.0f) {
                        nextX = androidx.appcompat.widget.a_2.g(sharedValueText.length(), 10.0f, gap, nextX);
                    }
                }
                currentX = nextX + labelSpacing;
            } else {
                double cellWidth = textSize.width;
                float maxWidth = (int) Math.ceil(cellWidth);
                float maxHeight = (int) Math.ceil(textSize.height);
                app.geometry.SizedFont font = pending.getScaledBox();
                EmptyShader shader = new EmptyShader(pending.getColor());
                // A zero cell size means no limit, so infinity is passed. After every columns
                // entries, x returns to the left edge and y moves down one row height plus the
                // chosen line spacing.
                canvas.drawTextInternal(sharedValueText, font, shader, labelTextX, currentY, maxWidth == 0.0f ? Float.POSITIVE_INFINITY : maxWidth, maxHeight == 0.0f ? Float.POSITIVE_INFINITY : maxHeight, options);
                currentX = currentX + columnWidth + labelSpacing;
                if ((i + 1) % columns == 0) {
                    currentX = ds.primaryLayer.bounds.left + iconSize + halfSpacing;
                    currentY = currentY + shapeSize.height + lineHeight;
                }
            }
        }
        canvas.restore();
    }

    /**
     * Draws the full legend: background and border first, then each entry's symbol and label.
     * Entries are fetched for the current ds.vertical and isBackground. Layout follows the same
     * one-row or grid rules as layoutLabels, but symbols are chosen by entry kind rather than by
     * chart type, and raised or lowered label text gets its own baseline.
     */
    public static void layoutItems(AbstractCanvas canvas, DrawingSettings ds, boolean isBackground) {
        ds.primaryLayer.applyConstraints();
        TextBoxLayout layer = ds.primaryLayer;
        IntRect area = layer.bounds;
        IntRect bounds = new IntRect(area.left, area.top, area.width, area.height);
        // An autosized, non-stretched legend whose computed size exceeds its bounds has its
        // drawing rectangle moved through a_2.h; only this local copy changes, not
        // ds.primaryLayer.bounds.
        if (!layer.stretchX && !layer.stretchY && layer.autoSize) {
            int fixedWidth = layer.computeWidthPx();
            int areaWidth = ds.primaryLayer.bounds.width;
            if (fixedWidth > areaWidth) {
                bounds.left = androidx.appcompat.widget.a_2.h(fixedWidth, areaWidth, 2, bounds.left);
            }
            int fixedHeight = ds.primaryLayer.computeHeightPx();
            int areaHeight = ds.primaryLayer.bounds.height;
            if (fixedHeight > areaHeight) {
                bounds.top = androidx.appcompat.widget.a_2.h(fixedHeight, areaHeight, 2, bounds.top);
            }
        }
        ArrayList items = ds.secondaryShapes.getEntries(ds.vertical, isBackground);
        int shapesCount = items.size();
        DiagramNode diagramNode = ds.context;
        // The fill is disposed in finally so it is released even when fillArea throws; the border
        // is drawn only when the renderer reports isDrawn.
        if (!ds.primaryLayer.hasNoBackground()) {
            Fill brush = BorderPainter.createFill(ds.primaryLayer.painter, ImageMetrics.toBounds(bounds), false);
            try {
                canvas.fillArea(brush, bounds);
            } finally {
                brush.dispose();
            }
            if (ds.primaryLayer.renderer.isDrawn()) {
                ChartDrawUtils.drawBorder(canvas, bounds, ds.primaryLayer.renderer);
            }
        }
        // A third of the node height limits the height of wrapped labels in grid mode.
        float maxLabelAvailableWidth = diagramNode.getHeight() / 3.0f;
        Size defaultShapeSize = getDefaultSize(ds);
        int padding = ds.getPadding();
        int labelGap = ds.getLabelGap();
        float startY;
        if (ds.primaryLayer.getClip() != null) {
            float quarter = ds.primaryLayer.getTextHeight() * 0.25f;
            startY = -(quarter < 2.0f ? 2.0f : quarter);
        } else {
            startY = 0.0f;
        }
        float lineHeight = ds.getLineSpacing();
        int leftBound = bounds.width;
        int topBound = bounds.height;
        Size longestTextSize = Size.zero();
        Size maxLabelSize = Size.zero();
        Size totalLabelSize = measureTextBounds(canvas, ds, new Size(diagramNode.getWidth(), diagramNode.getHeight()));
        float symbolWidth = defaultShapeSize.width;
        float itemCount = shapesCount;
        int rowWidth = (int) (symbolWidth * itemCount + totalLabelSize.width);
        int availableWidth = leftBound - padding;
        int maxRows = 1;
        int columns = shapesCount;
        float rowGap;
        float itemSpacing;
        boolean fullTextMode;
        int columnWidth;
        if (rowWidth <= availableWidth) {
            itemSpacing = (availableWidth - rowWidth) / itemCount;
            rowGap = (float) (topBound - ds.getOffset());
            columnWidth = 0;
            fullTextMode = true;
        } else {
            int spaceForLabels = bounds.width - padding;
            maxLabelSize = new Size(spaceForLabels - (int) symbolWidth, maxLabelAvailableWidth);
            longestTextSize = measureMaxSize(canvas, ds, maxLabelSize);
            columnWidth = (int) (defaultShapeSize.width + longestTextSize.width);
            if (columnWidth == 0) {
                columns = 1;
            } else {
                columns = (int) Math.floor((float) spaceForLabels / columnWidth);
            }
            if (columns < 1) {
                columns = 1;
            }
            double rowsExact = itemCount / columns;
            int rows = (int) Math.ceil(rowsExact);
            if (rows > 1 && columns > rows) {
                int balancedColumns = (int) Math.ceil(itemCount / rows);
                if (balancedColumns < columns) {
                    columns = balancedColumns;
                }
            }
            itemSpacing = (float) (spaceForLabels - columnWidth * columns) / columns;
            float availableHeight = topBound;
            float rowHeight = longestTextSize.height;
            float rowCount = rows;
            maxRows = (int) Math.ceil(rowHeight / ds.primaryLayer.getTextHeight());
            rowGap = (availableHeight - rowHeight * rowCount) / rowCount;
            fullTextMode = false;
        }
        if (itemSpacing < 0.0f) {
            itemSpacing = 0.0f;
        }
        if (maxRows > 1) {
            if (!(rowGap < lineHeight)) {
                lineHeight = rowGap;
            }
        } else if (rowGap < startY) {
            lineHeight = startY;
        } else {
            lineHeight = rowGap;
        }
        float labelStartX = bounds.left;
        float labelStartY = bounds.top;
        float halfSpacing = itemSpacing / 2.0f;
        float currentY = Math.abs(lineHeight) / 2.0f + labelStartY;
        canvas.save();
        canvas.resetTransform();
        canvas.clip(bounds);
        TextOptions textOptions = new TextOptions(TextOptions.defaults());
        float currentX = labelStartX + padding + halfSpacing;
        for (int i = 0; i < items.size(); i++) {
            RenderState item = (RenderState) items.get(i);
            if (currentY > bounds.top + bounds.height) {
                break;
            }
            float shapeWidth = defaultShapeSize.width;
            float shapeHeight = defaultShapeSize.height;
            int kind = item.slot;
            // Slot 2 entries get a plain styled line across the symbol cell. Slot 1 entries take
            // their symbol from the chart item, as a box, a line with an optional marker, or a
            // filled rectangle. Other slots get no symbol but still get their label.
            if (kind == 2) {
                float lineY = shapeHeight / 2.0f + currentY;
                ChartDrawUtils.drawStyledLine(canvas, currentX, lineY, shapeWidth + currentX, lineY, item.renderer.line);
            } else if (kind == 1) {
                ChartItem chartItem = item.layer;
                if (chartItem.hasSymbolBox()) {
                    float dimension = ds.getSymbolSize();
                    Bounds symbolBounds = new Bounds(currentX, ArcMath.offsetCenter(shapeHeight, dimension, 2.0f, currentY), dimension, dimension);
                    Fill brush = BorderPainter.createFill(chartItem.trendLines, symbolBounds, false);
                    try {
                        canvas.fillBox(brush, symbolBounds);
                    } finally {
                        brush.dispose();
                    }
                    Paint2 pen = ChartDrawUtils.createPaint(chartItem.barFormat);
                    try {
                        canvas.drawBox(pen, symbolBounds);
                    } finally {
                        pen.release();
                    }
                } else if (chartItem.isLine()) {
                    if (chartItem.barFormat.isVisible()) {
                        float lineY = shapeHeight / 2.0f + currentY;
                        ChartDrawUtils.drawStyledLine(canvas, currentX, lineY, currentX + shapeWidth, lineY, chartItem.barFormat);
                    }
                    if (chartItem.axisFormat.getShape() != 1) {
                        float markerX = shapeWidth / 2.0f + currentX;
                        float markerY = shapeHeight / 2.0f + currentY;
                        int markerSize = chartItem.axisFormat.size;
                        float markerExtent;
                        // A marker size of 0 means 40% of the cell height. Otherwise the size is
                        // turned into points, and if that exceeds 40% of the height the extent is
                        // rescaled by 1 plus its share of the chart height, capped at 1. Example:
                        // height 20 at 96 dpi and size 30 give 22 points against 8, a share of
                        // 0.055 on a 400-pixel chart, and 1.055 * 8 * 96 / 72 + 0.5 truncates to
                        // 11.
                        if (markerSize == 0) {
                            markerExtent = shapeHeight * 0.4f;
                        } else {
                            int markerPoints = (int) (markerSize * 72 / canvas.dpiX);
                            float maxExtent = shapeHeight * 0.4f;
                            if (!(markerPoints <= maxExtent)) {
                                float ratio = markerPoints / (float) chartItem.context.getHeight();
                                if (ratio > 1.0f) {
                                    ratio = 1.0f;
                                }
                                markerSize = (int) ((ratio + 1.0f) * maxExtent * canvas.dpiX / 72.0f + 0.5);
                            }
                            markerExtent = markerSize;
                        }
                        drawShape(canvas, markerX, markerY, chartItem.axisFormat, markerExtent, true);
                    }
                } else {
                    float dimension = ds.getSymbolSize();
                    // Rectangle symbols are snapped to whole pixels by adding 0.5 and truncating,
                    // and centred vertically in the cell with the symbol size as their height.
                    Bounds symbolBounds = new Bounds((int) (currentX + 0.5), (int) (shapeHeight / 2.0f + currentY - dimension / 2.0f + 0.5), (int) (shapeWidth + 0.5), (int) (dimension + 0.5));
                    BorderPainter.paintRect(canvas, symbolBounds, chartItem.trendLines);
                    ChartDrawUtils.fillShape(canvas, symbolBounds, chartItem.barFormat);
                }
            }
            String sharedValue = item.tag;
            float symbolRight = currentX + defaultShapeSize.width;
            float gap = labelGap;
            float labelX = symbolRight + gap;
            ConditionState effects = item.state;
            float labelY;
            // Labels without raised or lowered state sit on the row's y; the others get a computed
            // baseline below.
            if (!effects.upActive && !effects.downActive) {
                labelY = currentY;
            } else {
                // The base font is resolved once and cached on the item. The owner is tried first
                // as DrawingSettings, then as ViewState2, and otherwise the node's font is used.
                if (item.cachedBox == null) {
                    Object owner = item.source;
                    item.cachedBox = owner instanceof DrawingSettings ? ((DrawingSettings) owner).primaryLayer.ensureFont() : owner instanceof ViewState2 ? ((ViewState2) owner).getGraphics() : ArrayUtils.toSize(item.owner.getGraphicsContext());
                }
                // Shift the baseline of raised or lowered text relative to the base font.
                app.geometry.SizedFont baseFont = item.cachedBox;
                float baseHeight = (float) Math.ceil(canvas.fontScaler.scale(baseFont));
                float baseAscent = baseFont.fontInfo.ascent(baseFont.getStyle()) * baseHeight;
                float unitsPerEm = 2048;
                baseFont.fontInfo.descent(baseFont.getStyle());
                float baseLineSpacing = baseFont.fontInfo.getLineHeight(baseFont.getStyle()) * baseHeight;
                // Metrics are divided by 2048 here. The baseline places the base font's ascent
                // within its line; the label's own ascent and 1 pixel are then taken off, and the
                // text moves up by effectiveValue percent of the base height, so 30 with a
                // 10-pixel base font lifts it 3 pixels.
                float baseline = currentY - (baseLineSpacing / unitsPerEm - baseHeight) / 2.0f + baseAscent / unitsPerEm;
                app.geometry.SizedFont font = item.getScaledBox();
                float fontHeight = (float) Math.ceil(canvas.fontScaler.scale(font));
                font.fontInfo.descent(font.getStyle());
                float fontAscent = fontHeight * font.fontInfo.ascent(font.getStyle());
                font.fontInfo.getLineHeight(font.getStyle());
                labelY = baseline - fontAscent / unitsPerEm - 1.0f - (float) (item.state.effectiveValue() / 100.0 * baseHeight);
            }
            if (fullTextMode) {
                canvas.drawTextAtPosition(sharedValue, item.getScaledBox(), new EmptyShader(item.getColor()), labelX, labelY, textOptions);
                IntSize textMetrics = bounds.getSize();
                if (textMetrics.height < ds.primaryLayer.getTextHeight()) {
                    double minHeight = ds.primaryLayer.getTextHeight() + 1.0f;
                    textMetrics.height = (int) (minHeight + 0.5);
                }
                app.geometry.SizedFont layerFont = ds.primaryLayer.getClip();
                Size textSize = MathUtil.measureText(canvas, sharedValue, layerFont, new Size(textMetrics.width, textMetrics.height));
                float nextX = defaultShapeSize.width + textSize.width + labelGap * 2 + currentX;
                if (diagramNode.styleSheet.getFormat() == ImageFormat.SCALED && item.getScaledBox().getFontSize() <= 8.0f) {
                    if (item.getScaledBox().getFontSize() <= 6.0f) {
                        nextX = androidx.appcompat.widget.a_2.g(sharedValue.length(), 5.0f, gap, nextX);
                    } else if (item.getScaledBox().getFontSize() <= 8.0f) {
                        nextX = androidx.appcompat.widget.a_2.g(sharedValue.length(), 10.0f, gap, nextX);
                    }
                }
                currentX = nextX + itemSpacing;
            } else {
                // In grid mode the text box is the label limit from the measuring step, with a
                // zero width or height treated as unlimited.
                double cellWidth = maxLabelSize.width;
                float maxWidth = (int) Math.ceil(cellWidth);
                float cellHeight = maxLabelSize.height;
                app.geometry.SizedFont font = item.getScaledBox();
                EmptyShader shader = new EmptyShader(item.getColor());
                float maxHeight = Float.POSITIVE_INFINITY;
                float boxWidth = maxWidth == 0.0f ? Float.POSITIVE_INFINITY : maxWidth;
                if (cellHeight != 0.0f) {
                    maxHeight = cellHeight;
                }
                canvas.drawTextInternal(sharedValue, font, shader, labelX, labelY, boxWidth, maxHeight, textOptions);
                currentX = columnWidth + currentX + itemSpacing;
                if ((i + 1) % columns == 0) {
                    currentX = bounds.left + padding + halfSpacing;
                    currentY = currentY + longestTextSize.height + lineHeight;
                }
            }
        }
        canvas.restore();
    }

    /**
     * Sizes the legend like measureChildren, places it for ds.priority, and takes its space out of
     * areas[0] and the plot area. areas must have at least one element.
     */
    public static void layoutCenterLabels(AbstractCanvas canvas, DrawingSettings ds, IntRect[] areas) {
        // Fixed-size legends keep their set size. Autosized ones are measured against ds.context
        // rather than the layer host used by measureChildren, and neither ds.vertical nor
        // ds.overflow is written here.
        TextBoxLayout frame = ds.primaryLayer;
        IntSize legendSize;
        if (!frame.autoSize) {
            int fixedWidth = frame.computeWidthPx();
            int fixedHeight = frame.computeHeightPx();
            legendSize = new IntSize(fixedWidth, fixedHeight);
        } else {
            int count = ds.secondaryShapes.countHidden();
            int padding = ds.getPadding();
            int position = ds.priority;
            int height;
            int width;
            if (position != 5 && position != 0 && (position != 3 || ds.overflow)) {
                height = ds.context.getHeight() - 20;
                width = ds.context.getWidth() / 3;
                Size limit = new Size(width, height);
                Size defaultSize = getDefaultSize(ds);
                Size maxSize = measureMaxSize(canvas, ds, limit);
                // Column mode adds one pixel after truncating the width. The height is one
                // tallest-label row per entry plus padding above and below, so 4 entries of 15
                // with padding 5 give 3 * 15 + 25 = 70.
                int columnWidth = (int) (padding + defaultSize.width + maxSize.width) + 1;
                float rowHeight = maxSize.height;
                int contentHeight = (int) ((count - 1) * rowHeight + (padding * 2 + rowHeight));
                if (columnWidth <= width) {
                    width = columnWidth;
                }
                if (contentHeight <= height) {
                    height = contentHeight;
                }
            } else {
                Size limit = new Size(ds.context.getWidth() - 20, ds.context.getHeight() / 2 - 10);
                Size defaultSize = getDefaultSize(ds);
                Size maxSize = measureMaxSize(canvas, ds, limit);
                int columnWidth = (int) (defaultSize.width + maxSize.width) + 1;
                int availableWidth = ds.context.getWidth() - 20 - padding;
                int columns = availableWidth / columnWidth;
                if (columns == 0) {
                    columns = 1;
                }
                Size totalSize = measureTextBounds(canvas, ds, limit);
                float symbolWidth = defaultSize.width;
                float itemCount = count;
                // Row mode uses the combined label height per row without labelGap, and a too-tall
                // grid is cut back a row at a time much as in measureChildren.
                int rowWidth = (int) (symbolWidth * itemCount + totalSize.width) + 1;
                if (rowWidth <= availableWidth) {
                    height = padding * 2 + (int) totalSize.height;
                    width = rowWidth + padding;
                } else {
                    width = columnWidth * columns + padding;
                    float columnsValue = columns;
                    int rowsHeight = (int) Math.ceil(itemCount / columnsValue) * (int) totalSize.height;
                    int verticalPadding = padding * 2;
                    int fullHeight = rowsHeight + verticalPadding;
                    int maxHeight = ds.context.getHeight() / 2 - 10;
                    if (fullHeight > maxHeight) {
                        height = 0;
                        int shown = 0;
                        for (; height <= maxHeight && shown <= count; shown += columns) {
                            height = (int) Math.ceil(shown / columnsValue) * (int) totalSize.height + verticalPadding;
                        }
                        if (shown < count && height != maxHeight) {
                            if (height <= maxHeight) {
                                height = fullHeight;
                            } else {
                                height -= (int) totalSize.height;
                            }
                        }
                    } else {
                        height = fullHeight;
                    }
                }
                if (height > ds.context.getHeight() - 20) {
                    height = ds.context.getHeight() - 20;
                }
            }
            legendSize = new IntSize(width, height);
        }
        int nodeHeight = ds.context.getHeight();
        int nodeWidth = ds.context.getWidth();
        DiagramNode diagramNode = ds.context;
        IntRect textRect = ds.primaryLayer.bounds;
        int legendWidth = legendSize.width;
        textRect.width = legendWidth;
        int legendHeight = legendSize.height;
        textRect.height = legendHeight;
        int position = ds.priority;
        float indentX = 0.0f;
        float startY;
        // Position 0 docks at the bottom, centred, 10 pixels from the edge, and raises the bottom
        // of areas[0] and the plot area by the legend height plus an 8-pixel gap.
        if (position == 0) {
            indentX = (nodeWidth - legendWidth) / 2.0f;
            startY = nodeHeight - 10 - legendHeight;
            IntRect available = areas[0];
            int remaining = available.height - (legendHeight + 8);
            available.height = remaining;
            IntRect plotArea = diagramNode.padding;
            plotArea.height = available.top + remaining - plotArea.top;
        } else if (position == 1) {
            indentX = nodeWidth - 10 - legendWidth;
            startY = ds.context.title.isVisible() ? (float) (ds.context.title.view.bounds.height + 10 + 8) : 10;
            IntRect available = areas[0];
            available.width -= legendSize.width + 8;
            int ownHeight = legendSize.height;
            int availableHeight = available.height;
            if (ownHeight * 2 < availableHeight) {
                available.height = availableHeight - (ownHeight + 8);
            }
        } else if (position == 2) {
            // Position 2 docks at the left, centred vertically; areas[0] moves right by the legend
            // width plus 8, and the plot area's left edge is pushed to match if it lay further
            // left.
            indentX = 10;
            startY = (nodeHeight - legendHeight) / 2.0f;
            IntRect available = areas[0];
            int left = available.left = available.left + legendWidth + 8;
            available.width = available.width - (legendWidth + 8);
            int edge = left - 8;
            IntRect plotArea = diagramNode.padding;
            int overlap = edge - plotArea.left;
            if (overlap > 0) {
                plotArea.width -= overlap;
                plotArea.left = edge;
            }
        } else if (position == 3) {
            // Free positions are stored in 1/4000ths of the chart size.
            indentX = (float) ds.primaryLayer.getOffsetX() * ds.context.getWidth() / 4000.0f;
            startY = (float) ds.primaryLayer.getOffsetY() * ds.context.getHeight() / 4000.0f;
        } else if (position == 4) {
            // Position 4 docks at the right, centred vertically, and the plot area is made to end
            // where the narrowed areas[0] ends.
            indentX = nodeWidth - 10 - legendWidth;
            startY = (nodeHeight - legendHeight) / 2.0f;
            IntRect available = areas[0];
            int remaining = available.width = available.width - (legendWidth + 8);
            IntRect plotArea = diagramNode.padding;
            plotArea.width = available.left + remaining - plotArea.left;
        } else if (position == 5) {
            // Position 5 sits under the title, whose height is used without checking its
            // visibility, and pushes areas[0] and the plot area down by the legend height plus 8.
            // Any other position leaves the areas untouched and puts the legend at x 0 and y 0.
            indentX = (nodeWidth - legendWidth) / 2.0f;
            startY = ds.context.title.view.bounds.height + 10 + 8;
            IntRect available = areas[0];
            int top = available.top = available.top + legendHeight + 8;
            available.height = available.height - (legendHeight + 8);
            int edge = top - 8;
            IntRect plotArea = diagramNode.padding;
            int overlap = edge - plotArea.top;
            if (overlap > 0) {
                plotArea.height -= overlap;
                plotArea.top = edge;
            }
        } else {
            startY = 0.0f;
        }
        IntRect textBounds = ds.primaryLayer.bounds;
        textBounds.left = (int) indentX;
        textBounds.top = (int) startY;
        textBounds.width = legendSize.width;
        textBounds.height = legendSize.height;
    }

    /**
     * Draws the legend symbol for slice index of a chart item into bounds, using the slice style
     * or, when the slice has none, the item's default style. Items with a symbol box get a square
     * of the context's symbol size, and filled chart types get a pixel-snapped square as wide as
     * bounds. The rest get a mid-line, except for types 12 and 13, and a marker for types accepted
     * by hasMarker.
     */
    public static void drawItem(AbstractCanvas canvas, Bounds bounds, ChartItem chartItem, int index) {
        int chartType = chartItem.chartType;
        chartItem.context.getMatrix(chartItem.markerVisible).indexToColor(chartItem.getIndex());
        CellModel style = chartItem.seriesList.getSlice(index);
        if (style == null) {
            style = chartItem.getDefaultStyle();
        }
        if (chartItem.hasSymbolBox()) {
            float dimension = chartItem.context.connections.getSymbolSize();
            float left = bounds.x;
            float top = bounds.y;
            float symbolTop = ArcMath.offsetCenter(bounds.height, dimension, 2.0f, top);
            Bounds symbolBounds = new Bounds(left, symbolTop, dimension, dimension);
            Fill brush = BorderPainter.createFill(style.paint, symbolBounds, false);
            try {
                canvas.fillBox(brush, symbolBounds);
            } finally {
                brush.dispose();
            }
            Paint2 pen = ChartDrawUtils.createPaint(style.layout);
            try {
                canvas.drawBox(pen, symbolBounds);
            } finally {
                pen.release();
            }
            return;
        }
        if (isFilledType(chartType)) {
            float side = bounds.width;
            float left = bounds.x;
            float top = bounds.y;
            float symbolTop = bounds.height / 2.0f + top - side / 2.0f;
            float roundedSide = (int) (side + 0.5);
            Bounds symbolBounds = new Bounds((int) (left + 0.5), (int) (symbolTop + 0.5), roundedSide, roundedSide);
            BorderPainter.paintRect(canvas, symbolBounds, style.paint);
            ChartDrawUtils.fillShape(canvas, symbolBounds, style.layout);
            return;
        }
        if (chartItem.barFormat.isVisible()) {
            int currentType = chartItem.chartType;
            if (currentType != 12 && currentType != 13) {
                float left = bounds.x;
                float top = bounds.y;
                float midY = bounds.height / 2.0f + top;
                ChartDrawUtils.drawStyledLine(canvas, left, midY, left + bounds.width, midY, style.layout);
            }
        }
        if (hasMarker(chartType)) {
            float left = bounds.x;
            float centerX = bounds.width / 2.0f + left;
            float top = bounds.y;
            float height = bounds.height;
            float centerY = height / 2.0f + top;
            int markerSize = chartItem.axisFormat.size;
            float markerExtent;
            if (markerSize == 0) {
                markerExtent = height * 0.4f;
            } else {
                // Same marker sizing rule as in layoutItems, with 40% of the bounds height as the
                // limit.
                int markerPoints = (int) (markerSize * 72 / canvas.dpiX);
                if (markerPoints <= height * 0.4f) {
                    markerExtent = markerSize;
                } else {
                    float ratio = markerPoints / (float) chartItem.context.getHeight();
                    markerExtent = (int) (((ratio > 1.0f ? 1.0f : ratio) + 1.0f) * (bounds.height * 0.4f) * canvas.dpiX / 72.0f + 0.5);
                }
            }
            drawShape(canvas, centerX, centerY, style.cellStyle, markerExtent, true);
        }
    }

    /**
     * Returns true only for a diagram with exactly one chart item of a listed type that either
     * varies colours or has a slice differing from the first slice. A slice differs in paint or
     * line layout, or, where both markers are enabled, in marker shape, fill, line or size. A
     * diagram with zero or one slice and no varying colours gives false.
     */
    public static boolean isSimpleLayout(DiagramNode node) {
        if (node.children.count() != 1) {
            return false;
        }
        ChartItem item = node.children.getItem(0);
        int[] valid = {14, 16, 17, 20, 18, 19, 15, 6, 8, 11, 9, 7, 37, 39, 42, 43, 38, 41, 40, 60, 61, 62, 63, 64, 57, 59, 58, 12, 13, 28, 30, 31, 33, 32, 34, 29, 21, 23, 22, 24, 26, 25, 27, 50, 52, 53, 55, 54, 56, 51};
        int typeIndex = 0;
        // Linear search of the 50-entry list; reaching index 50 means the type is not listed.
        while (typeIndex < 50 && item.chartType != valid[typeIndex]) {
            typeIndex++;
        }
        if (typeIndex == 50) {
            return false;
        }
        SliceList cd = item.seriesList;
        if (item.variesColors) {
            return true;
        }
        if (cd.count() > 0) {
            for (int i = 1; i < cd.count(); i++) {
                if (!cd.getSlice(0).paint.sameAs(cd.getSlice(i).paint) || !cd.getSlice(0).layout.sameAs(cd.getSlice(i).layout)) {
                    return true;
                }
                LabelStyle first = cd.getSlice(0).cellStyle;
                LabelStyle other = cd.getSlice(i).cellStyle;
                if (first.isEnabled() == other.isEnabled() && first.isEnabled()
                        && (first.getShape() != other.getShape() || !first.fill.sameAs(other.fill) || !first.line.sameAs(other.line) || first.getShape() != other.getShape() || first.size != other.size)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Measures the legend, places it for ds.priority, and shrinks areas[0] and the plot area to
     * leave room with an 8-pixel gap. areas must have at least one element.
     */
    public static void placeLegend(AbstractCanvas canvas, DrawingSettings ds, IntRect[] areas) {
        // Measured first without overflow; only position 3 may remeasure with overflow allowed.
        IntSize size = measureChildren(canvas, ds, false);
        int nodeHeight = ds.primaryLayer.host.getHeight();
        int nodeWidth = ds.primaryLayer.host.getWidth();
        DiagramNode diagramNode = ds.context;
        int position = ds.priority;
        float left = 0.0f;
        float top;
        if (position == 0) {
            left = (nodeWidth - size.width) / 2.0f;
            int height = size.height;
            IntRect available = areas[0];
            int remaining = available.height -= height + 8;
            IntRect plotArea = diagramNode.padding;
            plotArea.height = available.top + remaining - plotArea.top;
            top = nodeHeight - 10 - height;
        } else if (position == 1) {
            left = nodeWidth - 10 - size.width;
            top = ds.primaryLayer.host.title.isVisible() ? (float) (ds.primaryLayer.host.title.view.bounds.height + 10 + 8) : 10;
            IntRect available = areas[0];
            available.width -= size.width + 8;
            int availableHeight = available.height;
            int height = size.height;
            // At position 1 the area is pushed below the legend only when it is more than twice
            // the legend height; an area 300 high with a 100-high legend starts 108 lower and
            // becomes 192 high.
            if (availableHeight > height * 2) {
                available.top = available.top + height + 8;
                available.height = availableHeight - (height + 8);
            }
        } else if (position == 2) {
            left = 10;
            top = (nodeHeight - size.height) / 2.0f;
            IntRect available = areas[0];
            int width = size.width;
            int areaLeft = available.left = available.left + width + 8;
            available.width -= width + 8;
            int edge = areaLeft - 8;
            IntRect plotArea = diagramNode.padding;
            int overlap = edge - plotArea.left;
            if (overlap > 0) {
                plotArea.width -= overlap;
                plotArea.left = edge;
            }
        } else if (position == 3) {
            // Free positions are stored in 1/4000ths of the chart size.
            int relativeWidth = size.width * 4000 / (diagramNode.getWidth() - 10);
            int relativeHeight = size.height * 4000 / (ds.context.getHeight() - 10);
            if (ds.primaryLayer.getOffsetX() + relativeWidth > 4000) {
                size = measureChildren(canvas, ds, true);
                int newRelativeWidth = size.width * 4000 / (ds.context.getWidth() - 10);
                int newRelativeHeight = size.height * 4000 / (ds.context.getHeight() - 10);
                if (ds.primaryLayer.getOffsetX() + newRelativeWidth > 4000) {
                    ds.primaryLayer.setAlpha(4000 - newRelativeWidth);
                }
                if (ds.primaryLayer.getOffsetX() < 0) {
                    ds.primaryLayer.setAlpha(0);
                }
                if (ds.primaryLayer.getOffsetY() + newRelativeHeight > 4000) {
                    ds.primaryLayer.setStyle(4000 - newRelativeHeight);
                }
                if (ds.primaryLayer.getOffsetY() < 0) {
                    ds.primaryLayer.setStyle(0);
                }
            }
            float baseX = ds.primaryLayer.computeLeftPx();
            float baseY = ds.primaryLayer.computeTopPx();
            int fixedWidth = ds.primaryLayer.computeWidthPx();
            int width = size.width;
            // A fixed width wider than the measured legend centres it, so fixed 400 and measured
            // 300 shift it 50 right. Position 3 returns here without touching the areas.
            float legendX = fixedWidth > width ? baseX + (fixedWidth - width) / 2.0f : baseX;
            IntRect legendBounds = ds.primaryLayer.bounds;
            legendBounds.left = (int) legendX;
            legendBounds.top = (int) baseY;
            legendBounds.width = width;
            legendBounds.height = size.height;
            return;
        } else if (position == 4) {
            int width = size.width;
            top = (nodeHeight - size.height) / 2.0f;
            IntRect available = areas[0];
            int remaining = available.width -= width + 8;
            IntRect plotArea = diagramNode.padding;
            plotArea.width = available.left + remaining - plotArea.left;
            left = nodeWidth - 10 - width;
        } else if (position == 5) {
            left = (nodeWidth - size.width) / 2.0f;
            top = ds.primaryLayer.host.title.view.bounds.height + 10 + 8;
            IntRect available = areas[0];
            int height = size.height;
            int areaTop = available.top = available.top + height + 8;
            available.height -= height + 8;
            int edge = areaTop - 8;
            IntRect plotArea = diagramNode.padding;
            int overlap = edge - plotArea.top;
            if (overlap > 0) {
                plotArea.height -= overlap;
                plotArea.top = edge;
            }
        } else {
            top = 0.0f;
        }
        IntRect legendBounds = ds.primaryLayer.bounds;
        legendBounds.left = (int) left;
        legendBounds.top = (int) top;
        legendBounds.width = size.width;
        legendBounds.height = size.height;
    }

    /**
     * Width is the line-symbol width when any entry is slot 2 or a slot 1 line chart, else the
     * symbol size; height is the layer's text height. A null entry list counts as having no line
     * symbols.
     */
    public static Size getDefaultSize(DrawingSettings ds) {
        ArrayList entries = ds.secondaryShapes.entries;
        boolean hasLineSymbol = false;
        if (entries != null) {
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                RenderState state = (RenderState) iterator.next();
                int kind = state.slot;
                if (kind == 2 || kind == 1 && state.layer.isLine()) {
                    hasLineSymbol = true;
                    break;
                }
            }
        }
        if (hasLineSymbol) {
            return new Size(ds.getLineSymbolWidth(), ds.primaryLayer.getTextHeight());
        }
        return new Size(ds.getSymbolSize(), ds.primaryLayer.getTextHeight());
    }

    /**
     * Finds the widest and tallest single label among entries whose visible flag is false, with
     * the same gaps and small-font widening as measureTextBounds; both stay 0 when no such entry
     * exists. The style format is read from ds.context here rather than from the layer host.
     */
    public static Size measureMaxSize(AbstractCanvas canvas, DrawingSettings ds, Size limit) {
        DiagramNode diagramNode = ds.context;
        OrderedRowList shapes = ds.secondaryShapes;
        Size result = new Size(0.0F, 0.0F);
        int labelGap = ds.getLabelGap();
        for (int i = 0; i < shapes.count(); i++) {
            RenderState entry = shapes.getItem(i);
            if (!entry.visible) {
                String label = entry.tag;
                Size textSize = MathUtil.measureText(canvas, label, shapes.getItem(i).getScaledBox(), limit);
                textSize.width += (float) (labelGap * 2);
                if (diagramNode.styleSheet.getFormat() == ImageFormat.SCALED) {
                    float fontSize = shapes.getItem(i).getScaledBox().getFontSize();
                    if (fontSize <= 10.0F) {
                        // Small fonts get extra room per character.
                        if (shapes.getItem(i).getScaledBox().getFontSize() <= 6.0F) {
                            textSize.width = (float) label.length() / 5.0F * labelGap + textSize.width;
                        } else if (shapes.getItem(i).getScaledBox().getFontSize() <= 8.0F) {
                            textSize.width = (float) label.length() / 10.0F * labelGap + textSize.width;
                        } else if (shapes.getItem(i).getScaledBox().getFontSize() <= 10.0F) {
                            textSize.width = (float) label.length() / 25.0F * labelGap + textSize.width;
                        }
                    }
                }
                if (result.width < textSize.width) {
                    result.width = textSize.width;
                }
                if (result.height < textSize.height) {
                    result.height = textSize.height;
                }
            }
        }
        return result;
    }

    /**
     * Returns the service locator's current value at call time; nothing is cached.
     */
    @Override
    public Object get() {
        return ServiceLocator.instance.get().current();
    }

    /**
     * Parses a serialized ChaCha20-Poly1305 key. The type URL must match exactly or an
     * IllegalArgumentException is thrown; the proto is read with an empty extension registry, and
     * only version 0 is accepted. Codec errors become a GeneralSecurityException with a fixed
     * message. The key is built from the output prefix type mapped to a variant, the wrapped raw
     * key bytes and the id requirement. descriptor must be a SerializedKey.
     */
    @Override
    public CryptoKey parseKey(KeyDescriptor descriptor) throws GeneralSecurityException {
        SerializedKey serialized = (SerializedKey) descriptor;
        if (!serialized.typeUrl.equals("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key")) {
            throw new IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305ProtoSerialization.parseKey");
        }
        try {
            if (false) {
                throw (CodecException) null;
            }
            ChaChaKeyProto proto = ChaChaKeyProto.parseFrom(serialized.value, ExtensionRegistry.EMPTY);
            if (proto.getVersion() != 0) {
                throw new GeneralSecurityException("Only version 0 keys are accepted");
            }
            return ChaChaKey.create(KeySerialization.toVariant(serialized.outputPrefixType), KeyBytes.wrap(proto.getKeyValue().toByteArray()), serialized.idRequirement);
        } catch (CodecException e) {
            throw new GeneralSecurityException("Parsing ChaCha20Poly1305Key failed");
        }
    }

    /**
     * True for eight chart types that drawItem draws with a marker; each of them is also excluded
     * by isFilledType.
     */
    public static boolean hasMarker(int chartType) {
        return chartType == 40 || chartType == 41 || chartType == 42 || chartType == 60 || chartType == 63 || chartType == 61 || chartType == 58 || chartType == 12;
    }

    /**
     * True for every type except the fourteen listed, so unknown type values count as filled.
     */
    public static boolean isFilledType(int chartType) {
        return chartType != 37 && chartType != 40 && chartType != 41 && chartType != 42 && chartType != 38 && chartType != 39 && chartType != 60 && chartType != 63 && chartType != 64
                && chartType != 61 && chartType != 62 && chartType != 57 && chartType != 58 && chartType != 12;
    }

    /**
     * Returns a new array of three readers on each call, in a fixed order; uri and map are not
     * used.
     */
    @Override
    public MediaReader[] createReaders(Uri uri, Map map) {
        return new MediaReader[]{new StreamReader(), new ContainerReader(), new ChunkReader()};
    }

    /**
     * Releases the event object, which must be Releasable or the cast throws ClassCastException.
     */
    @Override
    public void onEvent(Object o) {
        ((Releasable) o).release();
    }
}
