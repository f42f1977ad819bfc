/*
 * Lays out a cell's text into positioned text shapes. fillRows keeps building TextWidthCalculator2
 * rows and appending them to items until node.groups is empty. trimTrailing, when justify-last is
 * set, drops trailing blank groups. layoutLine walks items and their Placement entries and adds a
 * TextFragment per visible segment to the shape, or a rotated wrapper from buildSymbol, with an
 * optional title fragment first. filledWidth, expanded, wrapWidth and the running x carry state
 * across segments, so fill segments change where later segments land.
 */
package app.render;

import model.LayoutBuilder;
import app.brush.AffineMatrix;
import app.geometry.FloatPoint;
import app.calc.AngleCalc;
import app.bounds.BoundsMath;
import app.util.ListUtil;
import app.font.FontScale;
import app.util.StringUtil;
import app.text.CharTypes;
import java.util.ArrayList;
import pdf.FontSpec;
import pdf.ShapeNode;
import pdf.TextFragment;

/**
 * 行计算器
 */
public class LineLayoutBuilder extends AxisLayout {
    /**
     * 格式化行
     */
    @Override
    public void layoutLine(ShapeNode shape) {
        // 是否有标题
        boolean hasTitle = false;
        // 如果有旋转，则插入分组标题
        if (hasRotatedAxis()) {
            // A title fragment is built from the resolved box's font only when an axis is rotated.
            CellName label = this.node.resolvedBox.getFont();
            int color = label.getColor().rgb;
            float fontSize = measureWidth(label.getSize(), scale);
            // The size is clamped to at least 0.1 and scaled up for bold or italic text.
            fontSize = Math.max(0.1f, fontSize);
            if (label.isItalic() || label.isBold())
                fontSize *= LayoutBuilder.styleScale;
            String fontName = label.getName();
            FontSpec fontInfo = FontSpec.obtain(fontSize, label.getStyle(), fontName);
            LayoutItem line = (LayoutItem) ListAccess.fromEnd(items, 1);
            int axisFormat = alignment; // 布局方式
            // The title starts at x 1, or 2 for alignment 8, and is pushed right by the first
            // entry's offsetY when that entry has defaultSize 4. For example, alignment 8 with
            // offsetY 5 gives 7.
            float x = 1.0F;
            if (axisFormat == 8)
                x = 2.0F;
            if (line.entries.size() > 0) {
                Placement segment = (Placement) line.entries.get(0);
                if (segment.anchor.defaultSize == 4) {
                    x += segment.offsetY;
                }
            }
            // The last entry trims the width only if there are at least two entries and that entry
            // has defaultSize 4.
            float x3 = 1.0F;
            if (line.entries.size() > 1) {
                Placement last = (Placement) ListAccess.fromEnd(line.entries, 1);
                if (last.anchor.defaultSize == 4) {
                    x3 += last.offsetY;
                }
            }
            TextFragment word = new TextFragment(fontInfo, Color2.fromInt(color),
                    new FloatPoint(x, line.width - line.lineHeight), "", label.isBold(), label.isItalic());
            // The fallback width converts device units to points (width / dpi * 72); width 96 at
            // dpi 96 gives 72 minus x3.
            if (node.widthMultiplier != 1 && !node.hasFlag()) {
                word.width = (float) (LabelUtil.lengthAt(node.yPos, node.chain.sheet) * factors[0])
                        - x3;
            } else {
                word.width = width / LayoutBuilder.dpi * 72.0F - x3;
            }
            word.anchor = label.getUnderline();
            shape.add(word);
            // Once a title exists, every later fragment gets anchor 0 instead of its underline.
            hasTitle = true;
        }
        ShapeNode arrow = null;
        float wrapWidth = 0.0F;
        for (int i = 0; i < items.size(); i++) {
            // 创建文字形状
            LayoutItem line = (LayoutItem) items.get(i);
            int axisFormat = alignment; // 布局方式
            float x = line.topPadding;
            int j = 0;
            for (Placement segment : (ArrayList<Placement>) line.entries) {
                if (segment == null)
                    continue;
                float fontSize = measureWidth(segment.anchor.font.getSize(), scale);
                if (segment.anchor.font.isItalic() || segment.anchor.font.isBold())
                    fontSize *= LayoutBuilder.styleScale;
                // A defaultSize 1 segment is a fill segment: its text is repeated to cover the
                // remaining width. With labelWidth 100 and filledWidth 50, right is 48; text
                // measuring 10 repeats 4 times, so offsetY is 40, filledWidth becomes 90 and
                // wrapWidth becomes 8.
                if (segment.anchor.defaultSize == 1) {
                    float labelWidth = width / LayoutBuilder.dpi * 72.0F;
                    // A lone space is cleared and adds no fill.
                    if (" ".equals(segment.anchor.text)) {
                        segment.anchor.text = "";
                    } else {
                        float right = labelWidth - 2.0F - filledWidth;
                        String fontName = segment.anchor.text;
                        segment.anchor.text = "";
                        if (right > 0.0F) {
                            String fontName2 = segment.anchor.font.getName();
                            float height2 = FontCatalog.getInstance().getFont(segment.anchor.font.getStyle(), fontName2)
                                    .measureText(fontName, fontSize);
                            // A zero or negative measured width gives no repeats instead of
                            // dividing by zero.
                            int times1 = height2 > 0.0F ? (int) (right / height2) : 0;
                            for (int k = 0; k < times1; k++) {
                                StringBuilder insets = new StringBuilder();
                                insets.append(segment.anchor.text);
                                insets.append(fontName);
                                segment.anchor.text = insets.toString();
                            }
                            segment.offsetY = times1 * height2;
                            filledWidth += segment.offsetY;
                        }
                    }
                    wrapWidth = labelWidth - 2.0F - filledWidth;
                    if (wrapWidth < 0.0F)
                        wrapWidth = 0.0F;
                    // filledWidth is raised to the full label width, so a later fill segment in
                    // the same call gets a negative right and no repeats.
                    if (filledWidth < labelWidth) {
                        expanded = true;
                        filledWidth = labelWidth;
                    }
                }
                int color = segment.anchor.font.getColor().rgb;

                Color2 color2 = Color2.fromInt(color);
                int sizeCode = segment.anchor.font.getStyle();
                // Carriage returns become spaces before drawing.
                segment.anchor.text = segment.anchor.text.replace('\r', ' ');
                String value = segment.anchor.text;
                // 绘制形状
                if (value.length() != 0 || segment.anchor.font.getUnderline() != 0) {
                    FontSpec fontInfo = FontSpec.obtain(fontSize, sizeCode, segment.anchor.font.getName());
                    // 单词
                    TextFragment word;
                    // 水平方向
                    if (node.isHorizontalChain) {
                        // In a horizontal chain, x is measured back from filledWidth, and each
                        // drawn segment shifts left by a further baseline.
                        float x2 = filledWidth - (line.topPadding + segment.offsetX + segment.offsetY)
                                - line.baseline * j;
                        word = new TextFragment(fontInfo, color2,
                                new FloatPoint(x2, line.width - line.lineHeight), value,
                                segment.anchor.font.isBold(), segment.anchor.font.isItalic());
                    } else // 垂直方向
                    {
                        float x2 = line.topPadding + segment.offsetX;
                        // Alignments 3 and 6 step x forward by baseline for each drawn fragment.
                        if (axisFormat == 3 || axisFormat == 6) {
                            word = new TextFragment(fontInfo, color2,
                                    new FloatPoint(line.baseline * j + x2,
                                            line.width - line.lineHeight), value,
                                    segment.anchor.font.isBold(), segment.anchor.font.isItalic());
                            arrow = buildSymbol(line, segment, word);
                        } else {
                            RichTextRun anchor = segment.anchor;
                            word = new TextFragment(fontInfo, color2,
                                    new FloatPoint(
                                            anchor.defaultSize == 1 ? x : x + wrapWidth,
                                            line.width - line.lineHeight),
                                    value, anchor.font.isBold(), segment.anchor.font.isItalic());
                            arrow = buildSymbol(line, segment, word);
                            x += segment.offsetY;
                            word.width = x + wrapWidth;
                        }
                    }
                    int decoration = segment.anchor.font.getUnderline();
                    if (hasTitle) {
                        word.anchor = 0;
                    } else
                        word.anchor = decoration;
                    // defaultSize 4 segments are never added, though they still advance j. When a
                    // rotated wrapper exists it replaces the fragment and is cleared so it is not
                    // added twice.
                    if (segment.anchor.defaultSize != 4) {
                        if (arrow != null) { // 可能为空
                            shape.add(arrow);
                            arrow = null;
                        } else
                            shape.add(word);
                    }
                    j++;
                }
            }
        }
    }

    /**
     * 分割行
     */
    @Override
    public void fillRows(double[] w) {
        boolean isFirst;
        LayoutItem calculator;
        // The loop ends only when the calculators have consumed every group from node.groups.
        while (node.groups.size() > 0) {
            isFirst = (items.size() == 0);
            // 计算每一行的宽度
            calculator = new TextWidthCalculator2(isFirst, fixFlags,
                    AngleCalc.convert(node.horizontalWeight,
                            LayoutBuilder.dpi,
                            72, width),
                    spacing, node, scale, w);
            calculator.calculate();
            ListUtil.collect(calculator, items);
        }
    }

    /**
     * 去除多余字符
     */
    @Override
    public void trimTrailing(LayoutNode node) {
        ArrayList<RichTextRun> groups = node.groups;
        int groupSize = groups.size();
        RichTextRun segment1;
        CellFormat style = node.resolvedBox;
        // Nothing is trimmed unless a resolved box exists with justify-last set.
        if (style == null || !style.isJustifyLast())
            return;
        // 去掉尾部空格
        for (int i = groupSize - 1; i > 0; i--) {
            segment1 = groups
                    .get(i);
            // A group is removable if it is a blank defaultSize 8 run, or a defaultSize 4 run
            // under horizontal alignment 8 when the node is not left-fixed.
            if ((segment1.defaultSize == 8 && segment1.text != null
                    && StringUtil.trim(segment1.text).length() == 0)
                    || (segment1.defaultSize == 4 && node.resolvedBox.getHorizontalAlignment() == 8 && !node.isLeftFixed)) {
                // 前一项为换行符时停止
                RichTextRun segment2 = groups.get(i - 1);
                // A blank that follows a defaultSize 16 group is kept. For example, [A, B(16), "
                // "] stays unchanged, while [A, B, " ", " "] loses both trailing blanks.
                if (segment2.defaultSize == 16) {
                    break;
                } else
                    groups.remove(i);
            } else {
                break;
            }
        }
    }

    /**
     * 创建形状,针对单字，单独旋转方向
     */
    public final ShapeNode buildSymbol(LayoutItem line, Placement segment, TextFragment word) {
        ShapeNode arrow = null;
        String value = word.text;
        // 如果为旋转字符
        if (node.resolvedBox.rotation == 255) {
            if (value.length() == 1 && CharTypes.isWide(value.charAt(0))) {
                float x = word.origin.xCoord;
                // y sits half the right padding and half the segment's offsetY below the line
                // width.
                float y = line.width - line.rightPadding / 2 - segment.offsetY
                        / 2;
                if (alignment == 1) {
                    // Alignment 1 centres x; alignment 8 pulls x left by the fragment's measured
                    // width minus the left padding.
                    x = BoundsMath.centered(line.rightPadding, line.leftPadding,
                            2, x);
                } else if (alignment == 8) {
                    x -= word.measure().width - line.leftPadding;
                }
                arrow = new ShapeNode();
                arrow.transform = new AffineMatrix(1, 0, 0, 1, x, y);
                // The wrapper is translated to (x, y) and rotated 90 degrees, and the fragment is
                // moved to (0, -lineHeight) inside it, so the character turns about that point.
                arrow.transform.matrix.rotateAround(90, 0, 0);
                word.origin = new FloatPoint(0, -line.lineHeight);
                arrow.add(word);
            }
        }
        return arrow;
    }

    public LineLayoutBuilder(LayoutNode node, float width, float horizontalGap, float verticalGap, double[] factors) {
        super(node, width, horizontalGap, verticalGap, factors);
    }

    /**
     * 计算主题对应的宽度
     */
    public float measureWidth(double fontSize, float width) {
        return FontScale.scaledSize(fontSize, width);
    }
}
