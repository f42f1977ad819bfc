/*
 * Turns a list of labels into positioned pieces of text and draws them inside a rectangle. layout
 * rewrites the items list in place: it splits labels at newlines into break pieces, at whitespace
 * runs into space pieces and, when font names are set, at borders between wide and narrow
 * characters. It then measures every piece, wraps the pieces row by row with arrangeItems, shifts
 * rows with alignHorizontal and alignVertical, and fixes baselines with adjustBaselines. draw runs
 * layout first unless laidOut is already set, then paints only the text pieces. measureHeight and
 * splitByWidth read the canvas that layout or draw stored, so they need one of those calls first.
 */
package app.render;

import app.chart3.AxisLayout;
import app.geometry.EmptyShader;
import app.geometry.TextOptions;
import app.geometry.SizedFont;
import app.geometry.IntRect;
import app.geometry.FloatPoint;
import app.geometry.RectF;
import app.geometry.Size;
import java.util.ArrayList;
import match.MatchItem;
import regex.MatchFinder;
import regex.PatternHolder;
import app.util.ListUtil;

/**
 * 文本流布局引擎。
 * 职责：
 *   1. 把标签拆分为可渲染的片段（kind：0 = 换行，1 = 空白，2 = 文本）；
 *   2. 计算每个片段在容器区域中的位置（支持按字符换行、混合字体）；
 *   3. 按对齐方式对齐后绘制到画布。
 */
public final class TextFlowLayout {

    /**
     * Pieces being laid out. layout splits, inserts and removes entries in place, so after it runs
     * the list holds the split pieces, and each piece's callback holds its scaled measured size.
     */
    public ArrayList<TextItem> items;
    /**
     * Area that pieces are wrapped into. arrangeItems starts its cursor at its origin and wraps at
     * x plus width, and alignVertical shifts rows against its height.
     */
    public RectF bounds;
    public MinMaxPair style;
    /**
     * Passed to every MathUtil.measure call; layout and draw overwrite it with their own argument.
     */
    public boolean hinted = false;

    /**
     * Fallback row height, set by layout. It is used when a row advances before any text has set
     * its height, and for rows in alignVertical that do not start with text.
     */
    public float lineHeight;
    /**
     * 字体名称映射（下标 0 为 Latin，1 为 CJK）。为 null 时不拆分宽字符、也不替换字体。
     */
    public ThemeFont fontNames;
    /**
     * Stored by layout and by draw; measureHeight and splitByWidth read it.
     */
    public AbstractCanvas canvas;
    /** 是否已布局完成。 */
    public boolean laidOut = false;
    /**
     * draw sets this to true before its own layout call. While it is true, arrangeItems ends by
     * handing each row to spreadRange.
     */
    public boolean autoSpread = false;

    /**
     * When true, spreadRange repositions each row, and for horizontalAlign 0 draw shifts every row
     * with alignHorizontal in its right-aligned mode.
     */
    public boolean justify;
    /**
     * 为 true 时，最后一行也按行内最高文本调整基线。
     */
    public boolean autoSpacing = true;

    /**
     * Only feeds the fallback lineHeight; piece sizes come from each item's own or resolved font.
     */
    public SizedFont defaultFont;

    /**
     * Multipliers applied to every piece width and height measured in layout; scaleY also scales
     * the baseline shift in adjustBaselines. The constructor sets both to 1.
     */
    public float scaleX, scaleY;

    /**
     * Converts the integer rectangle field by field into a RectF and delegates to the main
     * constructor.
     */
    public TextFlowLayout(IntRect rect,
                          MinMaxPair style,
                          DataFormat labels,
                          SizedFont font,
                          boolean justify) {
        this(new RectF(rect.left, rect.top, rect.width, rect.height),
                style, labels, font, justify);
    }

    /**
     * @param bounds 布局区域
     * @param style 对齐方式
     * @param labels 要布局的文本标签
     * @param font 用于测量默认行高的字体
     */
    public TextFlowLayout(RectF bounds,
                          MinMaxPair style,
                          DataFormat labels,
                          SizedFont font,
                          boolean justify) {
        this.bounds = bounds;
        this.style = style;
        items = new ArrayList<>();
        for (int i = 0; i < labels.count(); ++i) {
            // Every entry of labels.items is cast to Labeled, so an element of any other type
            // fails with a ClassCastException.
            Labeled label = (Labeled) labels.items.get(i);
            // Each label becomes one item that carries its title, font, style, params and kind.
            TextItem item = new TextItem(label.getTitle(),
                    label.getSource(), label.getStyle(), label.getParams(), label.getKind());
            AxisLayout.addAndGetIndex(item, items);
        }
        defaultFont = font;
        scaleX = 1f;
        scaleY = 1f;

        this.justify = justify;
    }

    /**
     * 布局所有项但并不绘制：拆分片段、测量、换行并对齐。
     *
     * @return 所有片段的包围区域；区域无效或没有片段时返回空区域
     * @see #draw(AbstractCanvas, boolean)
     */
    public final RectF layout(AbstractCanvas canvas, boolean hinted) {
        this.canvas = canvas;
        this.hinted = hinted;
        // An empty or inverted area yields an empty rectangle before anything is measured. canvas
        // and hinted are already stored, but laidOut stays false, so a later draw tries the layout
        // again.
        if (bounds.width <= 0 || bounds.height <= 0) {
            return RectF.empty();
        }

        // The height of "A" in the default font is the fallback row height for rows that contain
        // no measured text. It is scaled by scaleY like every item size.
        lineHeight = canvas.measureText("A", defaultFont).height * scaleY;

        // No pieces also yields an empty rectangle with laidOut left false; lineHeight has already
        // been set by then.
        if (items == null || items.size() <= 0) {
            return RectF.empty();
        }

        TextOptions flag = new TextOptions();
        flag.align = style.horizontalAlign;
        flag.justify = style.verticalAlign;

        // [1]. 处理文本中的换行符
        PatternHolder newLinePattern = new PatternHolder("\\n", 32);
        // Each title that contains a newline is replaced by its lines as text pieces, with break
        // pieces (kind 0, empty title) between them. The new pieces go in front of the original,
        // which is then removed.
        for (int i = 0; i < items.size(); i++) {
            TextItem item = items.get(i);
            String txt = item.getTitle();

            // A limit of -1 keeps trailing empty strings, so a final newline still produces a
            // break piece.
            String[] lines = newLinePattern.pattern.split(txt, -1);
            if (lines.length > 1) {
                // Example: "ab\n\ncd" splits into "ab", "", "cd" and becomes "ab", break, break,
                // "cd". "ab\n" becomes "ab", break. "\nab" becomes break, "ab".
                for (int j = 0; j < lines.length; j++) {
                    if (!EMPTY.equals(lines[j])) {
                        // Line pieces are always kind 2, whatever kind the original item had.
                        items.add(i, new TextItem(lines[j], item.source, item.style, item.params, 2));
                        i++;
                    } else if (EMPTY.equals(lines[j]) && j == lines.length - 1) {
                        break;
                    }

                    // 换行符之间插入换行片段
                    if (j != lines.length - 1) {
                        TextItem dummy = new TextItem(EMPTY, item.source, item.style, item.params, 0);
                        items.add(i, dummy);
                        i++;
                    }
                }
                // 删除原 item
                items.remove(i);
                // After the original is removed, index i holds the next unprocessed item; stepping
                // back lets the loop's increment land on it instead of skipping it.
                i--;
            }
        }

        // [2]. 处理空白符(\s)
        PatternHolder spacePattern = new PatternHolder("(\\s){1,}", 32);
        // Each piece's whitespace runs are collected from left to right, and the piece is then
        // replaced by alternating text (kind 2) and whitespace (kind 1) pieces. Break pieces have
        // empty titles, so nothing matches and they stay as they are. Example: "a  b c" becomes
        // "a", "  ", "b", " ", "c"; " a" becomes " ", "a".
        for (int i = 0; i < items.size(); i++) {
            TextItem item = items.get(i);
            String txt = item.getTitle();

            // 匹配 txt 中的所有空白
            ArrayList<MatchItem> matches = new ArrayList<>();
            int last_region_end = 0;
            int length = txt.length();
            // Each search restarts at the end of the previous match, so matches never overlap.
            while (last_region_end < length) {
                MatchFinder matcher = new MatchFinder(spacePattern, txt);
                if (matcher.find(last_region_end)) {
                    matches.add(new MatchItem(matcher));
                    last_region_end = matcher.end();

                    // 匹配到空字符串时 end == start，跳出以免死循环
                    if (last_region_end == matcher.start()) {
                        break;
                    }
                } else {
                    break;
                }
            }

            // 按匹配结果拆成文本片段和空白片段
            if (matches.size() > 0) {
                int start = 0;
                for (int j = 0; j < matches.size(); j++) {
                    if (matches.get(j).start() > start) {
                        // The end index reduces to the match start, so the slice is the text
                        // between the previous match and this one; an item is added only when that
                        // slice is non-empty.
                        String newTxt = item.getTitle().substring(start, matches.get(j).start() - start + start);
                        items.add(i, new TextItem(newTxt, item.source, item.style, item.params, 2));
                        i++;
                    }
                    // The whitespace piece keeps the exact matched run, so a run of two spaces is
                    // measured as one piece twice as wide.
                    items.add(i, new TextItem(matches.get(j).text(), item.source, item.style, item.params, 1));
                    i++;
                    start = matches.get(j).start() + matches.get(j).text().length();
                    // After the last match, any remaining tail becomes a final text piece. A title
                    // that ends in whitespace gets no tail.
                    if (j == matches.size() - 1 && start <= item.getTitle().length() - 1) {
                        String newTxt = item.getTitle().substring(start, item.getTitle().length() - start + start);
                        items.add(i, new TextItem(newTxt, item.source, item.style, item.params, 2));
                        i++;
                    }
                }
                // 删除原 TextItem
                items.remove(i);
                i--;
            }
        }

        // [3]. 把连续的宽字符(中文等)拆成单独的片段
        boolean attachCJK = fontNames != null;
        if (attachCJK) {
            for (int i = 0; i < items.size(); ++i) {
                TextItem item = items.get(i);
                // Only non-empty text pieces are split; whitespace and break pieces pass through.
                if (item.kind == 2
                        && item.getTitle() != null && item.getTitle().length() > 0) {
                    String text = "";
                    boolean wide;
                    boolean changed = false;

                    // Example: for "ab中文cd", "ab" is flushed when 中 is reached. The inner loop
                    // gathers "中文" and steps back so the outer j++ rereads 'c'. The tail "cd" is
                    // added after the loop, which gives "ab", "中文", "cd".
                    for (int j = 0; j < item.getTitle().length(); j++) {
                        wide = false;
                        char c = item.getTitle().charAt(j);

                        // [3-1]. 宽字符之前积累的非宽字符
                        if (text.length() > 0 && isWideChar(c)) {
                            items.add(i, new TextItem(text, item.source, item.style, item.params, 2));
                            i++;
                            text = Character.toString(c);
                            changed = true;
                            wide = true;
                        }

                        // [3-2]. 该字符是宽字符：把后面连续的宽字符拼成一个片段
                        if (isWideChar(c)) {
                            String wideText = Character.toString(c);
                            for (j++; j < item.getTitle().length(); j++) {
                                c = item.getTitle().charAt(j);
                                if (isWideChar(c)) {
                                    wideText += c;
                                } else {
                                    //回退一个字符
                                    j--;
                                    break;
                                }
                            }
                            items.add(i, new TextItem(wideText, item.source, item.style, item.params, 2));
                            i++;
                            changed = true;
                            wide = true;
                            text = "";
                        }

                        if (wide) {
                            continue;
                        }

                        text += c;
                    }
                    // A tail shorter than the whole title means a split took place. A title with
                    // no wide character leaves text equal to the title, so nothing is inserted,
                    // changed stays false and the original item is kept.
                    if (text.length() > 0 && text.length() < item.getTitle().length()) {
                        items.add(i, new TextItem(text, item.source, item.style, item.params, 2));
                        i++;
                        changed = true;
                    }
                    if (changed) {
                        items.remove(i);
                        i--;
                    }
                }
            }
        }

        new TextOptions().flags = 2048;

        // [4]. 测量每个片段的大小
        Size size;
        for (int i = 0; i < items.size(); i++) {
            TextItem item = items.get(i);
            // Break pieces are measured as "A" in their own font, so the height of an empty line
            // follows that font's size. Other pieces are measured in the font that resolveFont
            // picks. The scaled sizes are stored in callback, which arrangeItems and the aligners
            // read.
            if (item.kind == 0) {
                size = MathUtil.measure(item.source, this.canvas, "A", this.hinted);
            } else {
                String title = item.getTitle();
                size = MathUtil.measure(resolveFont(item), this.canvas, title, this.hinted);
            }
            size.width *= scaleX;
            size.height *= scaleY;
            item.callback = size;
        }

        // 垂直方向 0 = 顶部，2 = 底部，其余 = 居中；水平方向 0 = 左，1 = 居中，其余 = 右
        if (style.verticalAlign == 0) {
            if (style.horizontalAlign == 0) {
                arrangeItems(items);
            } else if (style.horizontalAlign == 1) {
                arrangeItems(items);
                alignHorizontal(items, bounds, true);
            } else {
                arrangeItems(items);
                alignHorizontal(items, bounds, false);
            }
            adjustBaselines(items);
        } else if (style.verticalAlign == 2) {
            if (style.horizontalAlign == 0) {
                arrangeItems(items);
                alignVertical(items, false);
                adjustBaselines(items);
            } else if (style.horizontalAlign == 1) {
                arrangeItems(items);
                alignHorizontal(items, bounds, true);
                alignVertical(items, false);
                adjustBaselines(items);
            } else {
                arrangeItems(items);
                alignHorizontal(items, bounds, false);
                alignVertical(items, false);
                adjustBaselines(items);
            }
        } else {
            if (style.horizontalAlign == 0) {
                arrangeItems(items);
                alignVertical(items, true);
                adjustBaselines(items);
            } else if (style.horizontalAlign != 1) {
                arrangeItems(items);
                alignHorizontal(items, bounds, false);
                alignVertical(items, true);
                adjustBaselines(items);
            } else {
                arrangeItems(items);
                alignHorizontal(items, bounds, true);
                alignVertical(items, true);
                adjustBaselines(items);
            }
        }

        // 计算所有文本和空白片段的总矩形范围
        boolean firstItem = true;
        float maxX = 0f, maxY = 0f;
        float minX = 0f, minY = 0f;
        for (int i = 0; i < items.size(); ++i) {
            TextItem textItem = items.get(i);
            if (textItem.kind != 2 && textItem.kind != 1) {
                continue;
            }

            if (firstItem) {
                minX = textItem.bounds.x;
                minY = textItem.bounds.y;
                maxX = textItem.bounds.width + minX;
                maxY = textItem.bounds.height + minY;
                firstItem = false;
            } else {
                float x = textItem.bounds.x;
                if (x < minX) {
                    minX = x;
                }
                float y = textItem.bounds.y;
                if (y < minY) {
                    minY = y;
                }
                float w = x + textItem.bounds.width;
                if (w > maxX) {
                    maxX = w;
                }
                float h = y + textItem.bounds.height;
                if (h > maxY) {
                    maxY = h;
                }
            }
        }
        // Set only on this path, so draw lays out again after either early empty return.
        laidOut = true;

        return new RectF(minX, minY,
                (int) Math.ceil(maxX - minX),
                (int) Math.ceil(maxY - minY));
    }

    /**
     * 获取字体在画布上的像素字号（向上取整）。
     */
    public final float measureHeight(SizedFont font) {
        // Reads the canvas stored by layout or draw. A scale of 11.2 gives 12, so the float result
        // always holds a whole number.
        return (int) Math.ceil(canvas.fontScaler.scale(font));
    }

    /**
     * 截取 text 中能在 boxWidth 以内绘制完成的最长前缀。
     * @param text 需要测量的字符串。
     * @param boxWidth 可用的宽度空间。
     * @return 两个元素的数组：前缀和剩余部分。单个字符时返回 {text, ""}；整个字符串都放得下时两个元素均为 null。
     */
    public final String[] splitByWidth(String text, float boxWidth, SizedFont fontInfo) {
        // Null or empty text gives two empty strings.
        if (text == null || text.length() < 1) {
            return new String[]{EMPTY, EMPTY};
        }

        String[] txtArr = new String[2];

        // A single character is never split, even if it is wider than boxWidth; it comes back
        // whole as the prefix.
        if (text.length() == 1) {
            return new String[]{text, EMPTY};
        }

        // Prefixes grow one character at a time, and the split falls one character before the
        // first prefix wider than boxWidth. Example: if "abc" is the first prefix too wide, "abcd"
        // gives {"ab", "cd"}. If the first character alone is too wide, the prefix is empty. If no
        // prefix exceeds boxWidth, both entries stay null.
        for (int i = 1; i <= text.length(); i++) {
            String subText = text.substring(0, i);
            if (MathUtil.measure(fontInfo, canvas, subText, hinted).width > boxWidth) {
                int splitIndex = i - 1;
                txtArr[0] = text.substring(0, splitIndex);
                txtArr[1] = text.substring(splitIndex);
                break;
            }
        }

        return txtArr;
    }

    /**
     * 按行水平移动片段，行尾的空白不计入行宽。
     * @param centered 为 true 时居中，否则右对齐
     */
    public static void alignHorizontal(ArrayList<TextItem> items, RectF area, boolean centered) {
        // Rows are detected by bounds.y growing. lastY starts at Float.MAX_VALUE, so the first
        // positioned piece never closes a row. Break pieces add no width and do not close rows,
        // but because they lie inside the s..i index range they are still shifted.
        float lineWidth = 0;
        float lastY = Float.MAX_VALUE;
        int s = 0;
        for (int i = 0; i < items.size(); i++) {
            TextItem item = items.get(i);
            if (item.kind == 0) {
                continue;
            }

            if (item.bounds.y > lastY) {
                // Before a finished row is shifted, whitespace widths are subtracted while walking
                // back from i-1 until a text piece is found. The walk stops above index s, so the
                // first piece of the row is never subtracted. Example: area width 100 and a row of
                // "ab"(30) " "(5) "cd"(20) " "(5): lineWidth 60 becomes 55, so centering adds 22.5
                // to each x and right alignment adds 45.
                for (int j = i - 1; j > s; j--) {
                    TextItem jitem = items.get(j);
                    if (jitem.kind == 2) {
                        break;
                    }
                    if (jitem.kind == 1) {
                        lineWidth -= jitem.callback.width;
                    }
                }

                // Only area.width is used; each x keeps the left offset it already has.
                float aX = centered
                        ? (area.width - lineWidth) / 2.0f
                        : area.width - lineWidth;

                for (; s < i; s++) {
                    items.get(s).bounds.x += aX;
                }
                lineWidth = 0f;
                s = i;
            }
            lineWidth += item.callback.width;
            lastY = item.bounds.y;
        }

        // The last row has no later piece to close it, so it is trimmed and shifted here, after
        // the loop.
        for (int j = items.size() - 1; j > s; j--) {
            TextItem jitem = items.get(j);
            if (jitem.kind == 2) {
                break;
            }
            if (jitem.kind == 1) {
                lineWidth -= jitem.callback.width;
            }
        }
        float aX = centered
                ? (area.width - lineWidth) / 2.0f
                : area.width - lineWidth;

        for (; s < items.size(); s++) {
            items.get(s).bounds.x += aX;
        }
    }

    /**
     * 绘制文本片段。尚未布局时先进行布局。
     *
     * @param canvas 绘制画布
     */
    public final void draw(AbstractCanvas canvas, boolean hinted) {
        this.hinted = hinted;
        // Positions are reset to the origin only before a layout pass. Bounds are never
        // created here, so every item must already have bounds.
        if (!laidOut) {
            for (TextItem item : items) {
                item.bounds.x = 0f;
                item.bounds.y = 0f;
            }
        }

        RectF area = bounds;
        // Without a prior layout, autoSpread is turned on so that arrangeItems also runs
        // spreadRange, and the union that layout returns, not bounds, becomes the area for the
        // justify shift below. Once laid out, the positions are reused and only the canvas is
        // swapped.
        if (!laidOut) {
            autoSpread = true;
            area = layout(canvas, hinted);
        } else {
            this.canvas = canvas;
        }

        // With justify and left alignment, each row moves by the area width minus the row's width
        // without trailing whitespace.
        if (justify && style.horizontalAlign == 0) {
            alignHorizontal(items, area, false);
        }

        // Only text pieces are painted; whitespace and break pieces only take up space.
        for (TextItem item : items) {
            if (item.kind != 2) {
                continue;
            }

            final SizedFont font = resolveFont(item);

            float height = measureHeight(font);
            float fontAscent = font.fontInfo.ascent(font.flags()) * height;

            // 字体度量的 em 单位
            final float emUnits = 2048;
            font.fontInfo.getLineGap(font.flags());
            // Font metrics times the pixel size are divided by 2048 below to get pixels. Example:
            // pixel size 12, line height 2400 units and ascent 1900 give 14.06 and 11.13, so
            // baseline = y - (14.06 - 12)/2 + 11.13 ≈ y + 10.1.
            final float fontLineHeight = font.fontInfo.getLineHeight(font.flags()) * height;

            // 在行内垂直居中后，加上字头高度得到基线
            float baseline = item.bounds.y - (fontLineHeight / emUnits - height) / 2.0f + fontAscent / emUnits;

            final TextOptions flags = new TextOptions(TextOptions.defaults());
            final ConditionState params = item.params;
            // Neutral params draw the title unchanged at the piece's top-left, in the resolved
            // font, with the default options. The styling below runs only for params that are not
            // neutral.
            if (params.isNeutral()) {
                String title = item.getTitle();
                this.canvas.drawTextAtPoint(title, font, new EmptyShader(item.style), item.bounds.origin(), flags);
                continue;
            }

            String text = item.getTitle();

            // pendingA and pendingB both switch the text to upper case; pendingB also shrinks it
            // like a subscript.
            if (params.pendingA || params.pendingB) {
                text = text.toUpperCase();
            }

            // The size starts from the item's original font, not the resolved one, and upActive
            // wins when both directions are set. Example: 10 becomes 12 for upActive and 7 for
            // downActive.
            float fontSize = item.source.getFontSize();
            if (params.upActive) {
                fontSize *= SUPER_SCRIPT_SIZE;
            } else if (params.downActive || params.pendingB) {
                fontSize *= SUB_SCRIPT_SIZE;
            }

            // The drawing font keeps the resolved face but takes the new size and the original
            // font's flags.
            SizedFont useFont = new SizedFont(font.fontInfo, fontSize, item.source.flags(), 3);
            float x = item.bounds.origin().xCoord;
            float y = item.bounds.origin().yCoord;
            // With a zero offset the piece is drawn at its laid-out top-left even if its size
            // changed. Otherwise y is the baseline minus the ascent of the resized font minus the
            // offset percent of the original pixel size. Example: offset 25 with height 12
            // subtracts another 3 from y.
            if (params.effectiveValue() != 0.0) {
                float useHeight = measureHeight(useFont);
                useFont.fontInfo.getLineGap(useFont.flags());
                float useAscent = useHeight * useFont.fontInfo.ascent(useFont.flags());
                useFont.fontInfo.getLineHeight(useFont.flags());

                // 按基线偏移百分比(相对原字号)上下移动
                y = baseline - useAscent / emUnits - (float) (params.effectiveValue() / 100.0 * height);
            }
            this.canvas.drawTextInternal(text, useFont, new EmptyShader(item.style), x, y,
                    Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, flags);
        }
    }

    /**
     * 根据字体名称映射为片段选择 Latin 或 CJK 字体；目录中没有对应字体时沿用片段原字体。
     */
    public final SizedFont resolveFont(TextItem item) {
        final String text = item.getTitle();
        SizedFont useFont = item.source;
        // With no fontNames the item's own font is always used. Otherwise a title that contains
        // any wide character asks for entry 1, and any other title, including an empty one, asks
        // for entry 0. The switch happens only when FontCatalog reports glyphs for the title in
        // that face; the new font keeps the original size and flags.
        boolean attachCJK = fontNames != null;
        if (attachCJK) {
            boolean isCJK = hasWideChar(text);
            if (isCJK) {
                if (!FontCatalog.getInstance().hasGlyphs(fontNames.getFontNameAt(1), useFont.flags(), text, false)) {
                    return useFont;
                }
                final String cjkName = fontNames.getFontNameAt(1);
                useFont = new pdf.FontSpec(useFont.getFontSize(), useFont.flags(), cjkName).getFont(true);
            } else {
                if (!FontCatalog.getInstance().hasGlyphs(fontNames.getFontNameAt(0), useFont.flags(), text, false)) {
                    return useFont;
                }
                final String latinName = fontNames.getFontNameAt(0);
                useFont = new pdf.FontSpec(useFont.getFontSize(), useFont.flags(), latinName).getFont(true);
            }
        }
        return useFont;
    }

    /**
     * Shared empty string for the titles of break pieces and for the empty halves that
     * splitByWidth returns.
     */
    private static final String EMPTY = "";
    /**
     * Factors applied to the original font size when draw renders superscript and subscript
     * pieces.
     */
    private static final float SUPER_SCRIPT_SIZE = 1.2f;
    private static final float SUB_SCRIPT_SIZE = 0.7f;

    /**
     * 从区域左上角开始依次摆放片段并处理换行(未对齐)。
     */
    public final void arrangeItems(ArrayList<TextItem> items) {
        // Cursor p walks the rows, and r holds the tallest text height on the current row.
        // -Float.MAX_VALUE means no text yet, in which case a row advance uses lineHeight or the
        // break's own height. Whitespace never raises r.
        FloatPoint p = this.bounds.origin();
        // 当前行的最大高度
        float r = -Float.MAX_VALUE;

        for (int i = 0; i < items.size(); i++) {
            TextItem item = items.get(i);
            RectF area = this.bounds;
            float left = area.x;
            float width = area.width;
            // Room left on the current row, from the cursor to the right edge of the area.
            float freePart = left + width - p.xCoord;
            int kind = item.kind;
            if (kind == 0) {
                // 换行片段占满整行宽度
                item.bounds = new RectF(left, p.yCoord, width, item.callback.height);
                p.xCoord = area.origin().xCoord;
                TextItem lastItem;
                if (i > 0) {
                    lastItem = items.get(i - 1);
                } else {
                    lastItem = null;
                }
                RectF lineArea = this.bounds;
                float lineLeft = lineArea.x;
                // The test asks whether the cursor has left the row start and the previous piece
                // is whitespace. If so, the row advances only if walking back over pieces away
                // from the left edge reaches a text piece, so a row of nothing but whitespace adds
                // no blank line. Otherwise the break always advances, by r or by its own height.
                // Example: two breaks after "ab" (14 high) move down 14, then by the second
                // break's height.
                if (freePart != lineArea.width + lineLeft - lineLeft && lastItem != null && lastItem.kind == 1) {
                    // 行尾是空白：向前查找本行是否有文本，只有文本才换行
                    int j = i - 1;
                    boolean hasText;
                    while (true) {
                        if (i > 0) {
                            TextItem prev = items.get(j);
                            if (prev.kind == 2) {
                                hasText = true;
                            } else {
                                if (prev.bounds.x != this.bounds.x) {
                                    j--;
                                    continue;
                                }
                                hasText = false;
                            }
                        } else {
                            hasText = false;
                        }
                        break;
                    }
                    if (hasText) {
                        float lineY = p.yCoord;
                        if (r == -Float.MAX_VALUE) {
                            r = item.callback.height;
                        }
                        p.yCoord = lineY + r;
                    }
                } else {
                    float lineY = p.yCoord;
                    if (r == -Float.MAX_VALUE) {
                        r = item.callback.height;
                    }
                    p.yCoord = lineY + r;
                }
                // A break always closes the row, so the next row starts with no height.
                r = -Float.MAX_VALUE;
            } else if (kind == 1) {
                // 空白：放不下时截到行尾并换行
                Size size = item.callback;
                // Whitespace that fits only moves x forward and never changes the row height.
                if (size.width <= freePart) {
                    item.bounds.x = p.xCoord;
                    item.bounds.y = p.yCoord;
                    item.bounds.setSize(item.callback);
                    p.xCoord += item.callback.width;
                } else if (freePart == 0f) {
                    size.width = freePart;
                    item.bounds.x = p.xCoord;
                    item.bounds.y = p.yCoord;
                    item.bounds.setSize(item.callback);
                    p.xCoord = this.bounds.x;
                    r = -Float.MAX_VALUE;
                } else {
                    // Whitespace wider than the remaining room is cut down to fill the row, then
                    // the row advances. Because callback is changed in place, alignHorizontal
                    // later sees the reduced width. Example: 4 left and a space 6 wide gives a
                    // space 4 wide at the end of the row.
                    size.width = freePart;
                    item.bounds.x = p.xCoord;
                    item.bounds.y = p.yCoord;
                    item.bounds.setSize(item.callback);
                    p.xCoord = this.bounds.x;
                    float lineY = p.yCoord;
                    if (r == -Float.MAX_VALUE) {
                        r = lineHeight;
                    }
                    p.yCoord = lineY + r;
                    r = -Float.MAX_VALUE;
                }
            } else if (kind == 2) {
                // Text pieces fall into two cases, depending on whether whitespace comes right
                // before them.
                TextItem lastItem;
                if (i > 0) {
                    lastItem = items.get(i - 1);
                } else {
                    lastItem = null;
                }
                int i1 = i + 1;
                TextItem nextItem;
                if (i1 < items.size()) {
                    nextItem = items.get(i1);
                } else {
                    nextItem = null;
                }

                if (lastItem != null && lastItem.kind == 1) {
                    // 情况1：前面是空白，尽量把整个单词放在同一行
                    Size size = item.callback;
                    // wrappedText adds up the width of this piece and the text pieces directly
                    // after it, such as the narrow and wide parts split from one word in step 3.
                    // It stops at the first piece that is not text, or once the sum passes
                    // freePart.
                    float wrappedText = size.width;
                    if (wrappedText <= freePart) {
                        // 累加后面连续文本片段的宽度
                        for (; i1 < items.size() && nextItem.kind == 2; i1++) {
                            nextItem = items.get(i1);
                            if (nextItem.kind != 2) {
                                break;
                            }
                            wrappedText += nextItem.callback.width;
                            if (wrappedText > freePart) {
                                break;
                            }
                        }

                        // Example: freePart 50 and a run of 20 + 20 gives 40, which fits, so both
                        // pieces are placed. i-- together with the loop's increment resumes at i1,
                        // and r keeps its value because the row goes on.
                        if (wrappedText < freePart) {
                            // 摆放该单词串
                            for (; i < i1; i++) {
                                TextItem it = items.get(i);
                                it.bounds.x = p.xCoord;
                                it.bounds.y = p.yCoord;
                                it.bounds.setSize(it.callback);
                                if (r < it.callback.height) {
                                    r = it.callback.height;
                                }
                                p.xCoord += it.callback.width;
                            }
                            i--;
                            continue;
                        }
                        // On an exact fit the run is placed, y advances by the height of the last
                        // placed piece, and r is cleared at the end of the branch.
                        if (Math.abs(wrappedText - freePart) < 0.0001) {
                            // 正好放下
                            for (; i < i1; i++) {
                                nextItem = items.get(i);
                                nextItem.bounds.x = p.xCoord;
                                nextItem.bounds.y = p.yCoord;
                                nextItem.bounds.setSize(nextItem.callback);
                                if (r < nextItem.callback.height) {
                                    r = nextItem.callback.height;
                                }
                                p.xCoord += nextItem.callback.width;
                            }
                            i--;
                            p.yCoord = p.yCoord + nextItem.callback.height;
                        } else {
                            float lineStart = this.bounds.x;
                            // At the row start the run has nowhere to move, so its pieces are
                            // placed one by one. When room runs out after at least one piece, the
                            // row advances and the outer loop retries that piece on the new row. A
                            // piece that overflows an empty row is split at the full row width:
                            // the fitting prefix becomes a new item inserted before it, and the
                            // re-measured remainder starts the next row.
                            if (p.xCoord == lineStart) {
                                // 行首就放不下：逐个摆放，超出处截断文本
                                for (; i < i1; i++) {
                                    TextItem it = items.get(i);
                                    freePart -= it.callback.width;
                                    if (freePart < 0) {
                                        float areaLeft = this.bounds.x;
                                        if (p.xCoord != areaLeft) {
                                            p.xCoord = areaLeft;
                                            float lineY = p.yCoord;
                                            if (r == -Float.MAX_VALUE) {
                                                r = lineHeight;
                                            }
                                            p.yCoord = lineY + r;
                                            r = -Float.MAX_VALUE;
                                            break;
                                        }

                                        SizedFont newFontInfo = resolveFont(it);
                                        String[] wrappedTxt = splitByWidth(it.getTitle(), this.bounds.width, newFontInfo);
                                        TextItem newItem = new TextItem(wrappedTxt[0], newFontInfo,
                                                it.style, item.params, 2);
                                        newItem.bounds = new RectF(p, new Size(freePart, it.callback.height));
                                        newItem.callback = newItem.bounds.getSize();
                                        items.add(i, newItem);
                                        it.title = wrappedTxt[1];
                                        it.callback = MathUtil.measure(newFontInfo, canvas, it.getTitle(), hinted);
                                        float newHeight = it.callback.height;
                                        if (r < newHeight) {
                                            r = newHeight;
                                        }

                                        p.xCoord = this.bounds.x;
                                        float lineY = p.yCoord;
                                        if (r == -Float.MAX_VALUE) {
                                            r = lineHeight;
                                        }
                                        p.yCoord = lineY + r;
                                        r = -Float.MAX_VALUE;
                                    }
                                    it.bounds.x = p.xCoord;
                                    it.bounds.y = p.yCoord;
                                    it.bounds.setSize(it.callback);
                                    if (r < it.callback.height) {
                                        r = it.callback.height;
                                    }
                                    p.xCoord += it.callback.width;
                                }
                                i--;
                                continue;
                            }
                            // 单词串放不下，换到下一行再摆放
                            p.xCoord = lineStart;
                            float lineY = p.yCoord;
                            if (r == -Float.MAX_VALUE) {
                                r = lineHeight;
                            }
                            p.yCoord = lineY + r;
                            i--;
                        }
                    } else {
                        // 该单词在本行放不下：先换行
                        RectF lineArea = this.bounds;
                        float lineLeft = lineArea.x;
                        p.xCoord = lineLeft;
                        float lineY = p.yCoord;
                        if (r == -Float.MAX_VALUE) {
                            r = lineHeight;
                        }
                        p.yCoord = lineY + r;
                        r = size.height;
                        float lineWidth = lineArea.width + lineLeft - lineLeft;
                        if (wrappedText < lineWidth) {
                            item.bounds.x = p.xCoord;
                            item.bounds.y = p.yCoord;
                            item.bounds.setSize(item.callback);
                            p.xCoord += item.callback.width;
                            continue;
                        }
                        float nextLineY;
                        if (Math.abs(wrappedText - lineWidth) < 0.0001) {
                            // 正好占满一行
                            item.bounds.x = p.xCoord;
                            item.bounds.y = p.yCoord;
                            item.bounds.setSize(item.callback);
                            p.xCoord = this.bounds.x;
                            nextLineY = p.yCoord;
                            if (r == -Float.MAX_VALUE) {
                                r = lineHeight;
                            }
                        } else {
                            // 截短文本
                            SizedFont newFontInfo = resolveFont(item);
                            String[] wrappedTxt = splitByWidth(item.getTitle(), lineWidth, newFontInfo);
                            // x was just reset to the row start and splitByWidth returns two
                            // entries, so this holds exactly when neither half is the empty
                            // string. A single character, or a first character wider than the row,
                            // only advances the row.
                            if (p.xCoord != this.bounds.x || wrappedTxt.length != 2
                                    || !EMPTY.equals(wrappedTxt[0]) && !EMPTY.equals(wrappedTxt[1])) {
                                if (EMPTY.equals(wrappedTxt[0])) {
                                    i--;
                                    float itemHeight = item.callback.height;
                                    if (r < itemHeight) {
                                        r = itemHeight;
                                    }
                                    continue;
                                }
                                TextItem newItem = new TextItem(wrappedTxt[0], newFontInfo,
                                        item.style, item.params, 2);
                                newItem.bounds = new RectF(p, new Size(lineWidth, item.callback.height));
                                newItem.callback = newItem.bounds.getSize();
                                items.add(i, newItem);
                                item.title = wrappedTxt[1];
                                item.callback = MathUtil.measure(newFontInfo, canvas, item.getTitle(), hinted);
                                float newHeight = item.callback.height;
                                if (r < newHeight) {
                                    r = newHeight;
                                }
                                p.xCoord = this.bounds.x;
                                nextLineY = p.yCoord;
                                if (r == -Float.MAX_VALUE) {
                                    r = lineHeight;
                                }
                            } else {
                                p.xCoord = this.bounds.x;
                                nextLineY = p.yCoord;
                                if (r == -Float.MAX_VALUE) {
                                    r = lineHeight;
                                }
                            }
                        }
                        p.yCoord = nextLineY + r;
                    }
                } else {
                    // 情况2：前面不是空白
                    float wrappedText = item.callback.width;
                    if (wrappedText < freePart) {
                        item.bounds.x = p.xCoord;
                        item.bounds.y = p.yCoord;
                        item.bounds.setSize(item.callback);
                        if (r < item.callback.height) {
                            r = item.callback.height;
                        }
                        p.xCoord += item.callback.width;
                        continue;
                    }
                    if (!(Math.abs(wrappedText - freePart) < 0.0001)) {
                        // 截短文本
                        String[] wrappedTxt = splitByWidth(item.getTitle(), freePart, resolveFont(item));
                        // At the row start, an empty half means the piece cannot be split further,
                        // so only the row advances.
                        if (p.xCoord == this.bounds.x && wrappedTxt.length == 2
                                && (EMPTY.equals(wrappedTxt[0]) || EMPTY.equals(wrappedTxt[1]))) {
                            p.xCoord = this.bounds.x;
                            float lineY = p.yCoord;
                            if (r == -Float.MAX_VALUE) {
                                r = lineHeight;
                            }
                            p.yCoord = lineY + r;
                        } else {
                            // An empty prefix away from the row start means not even one character
                            // fits, so i-- retries the whole piece on the next row.
                            if (EMPTY.equals(wrappedTxt[0])) {
                                i--;
                                float itemHeight = item.callback.height;
                                if (r < itemHeight) {
                                    r = itemHeight;
                                }
                            } else {
                                TextItem newItem = new TextItem(wrappedTxt[0], item.source,
                                        item.style, item.params, 2);
                                newItem.bounds = new RectF(p, new Size(freePart, item.callback.height));
                                newItem.callback = newItem.bounds.getSize();
                                items.add(i, newItem);
                                item.title = wrappedTxt[1];
                                String title = item.getTitle();
                                item.callback = MathUtil.measure(resolveFont(item), canvas, title, hinted);
                                float newHeight = item.callback.height;
                                if (r < newHeight) {
                                    r = newHeight;
                                }
                            }
                            p.xCoord = this.bounds.x;
                            float lineY = p.yCoord;
                            if (r == -Float.MAX_VALUE) {
                                r = lineHeight;
                            }
                            p.yCoord = lineY + r;
                        }
                        r = -Float.MAX_VALUE;
                        continue;
                    }
                    // 正好放下
                    item.bounds.x = p.xCoord;
                    item.bounds.y = p.yCoord;
                    item.bounds.setSize(item.callback);
                    if (r < item.callback.height) {
                        r = item.callback.height;
                    }
                    p.xCoord += item.callback.width;
                    float lineY = p.yCoord;
                    if (r == -Float.MAX_VALUE) {
                        r = lineHeight;
                    }
                    float nextY = p.yCoord = lineY + r;

                    // 紧跟的换行片段已由这次换行处理，直接跳过
                    if (nextItem != null && nextItem.kind == 0) {
                        float areaLeft;
                        nextItem.bounds = new RectF(areaLeft = this.bounds.x, nextY, 0f, lineHeight);
                        p.xCoord = areaLeft;
                        i = i1;
                    }
                }
                // Reaching this point means the row has ended or the piece will be retried, so the
                // next row starts with no height.
                r = -Float.MAX_VALUE;
            }
        }

        // Rows are cut where y grows or at a break piece, and the break itself is left out. Each
        // range goes to spreadRange, and the final call covers the last row.
        if (autoSpread) {
            float lastYMax = Float.MAX_VALUE;
            int last_start = 0;
            int last_end;
            for (int i = 0; i < items.size(); i++) {
                TextItem item = items.get(i);
                if (item.kind != 0) {
                    if (item.bounds.y > lastYMax) {
                        last_end = i - 1;
                        if (last_end >= last_start) {
                            spreadRange(items, last_start, last_end);
                        }
                        last_start = i;
                    }
                } else {
                    last_end = i - 1;
                    if (last_end >= last_start) {
                        spreadRange(items, last_start, last_end);
                    }
                    last_start = i + 1;
                }
                lastYMax = item.bounds.y;
            }

            spreadRange(items, last_start, items.size() - 1);
        }
    }

    /**
     * 启用 justify 时，跳过行尾的非文本片段，再从行尾向前依次自区域左边排列 start..end 范围的片段。
     *
     * @param start 一行的起始索引
     * @param end   一行的末尾索引
     */
    public final void spreadRange(ArrayList<TextItem> items, int start, int end) {
        // Does nothing unless justify is set. Widths come from bounds, so a whitespace piece cut
        // down at a row end counts with its reduced width. The end >= 0 test covers an empty list,
        // where the caller passes end -1.
        if (justify) {
            float x = bounds.x;

            for (; end >= start && end >= 0 && items.get(end).kind != 2; end--) {
            }

            for (; end >= start && end >= 0; end--) {
                RectF itemBounds = items.get(end).bounds;
                itemBounds.x = x;
                x += itemBounds.width;
            }
        }
    }

    /**
     * 按总行高垂直移动所有片段。
     * @param centered 为 true 时垂直居中，否则底部对齐
     */
    public final void alignVertical(ArrayList<TextItem> items, boolean centered) {
        // The list is walked backward to add up row heights. A text piece whose y is smaller than
        // the one after it closes the row below. A break adds the row after it, and uses
        // lineHeight when that row does not start with text. Whitespace adds nothing. Example:
        // rows of 20 and 16 in an area 100 high give 36, so centering adds 32 to every y and
        // bottom alignment adds 68.
        float rowMax = -Float.MAX_VALUE;
        float lastYMax = -Float.MAX_VALUE;
        // 总共文本行高
        float allHeight = 0f;
        for (int i = items.size() - 1; i >= 0; i--) {
            TextItem item = items.get(i);
            if (item.kind == 0) {
                // A break at the very end of the list adds no height.
                if (i < items.size() - 1) {
                    if (items.get(i + 1).kind != 2) {
                        rowMax = lineHeight;
                    }
                    allHeight += rowMax;
                }
                rowMax = -Float.MAX_VALUE;
                lastYMax = -Float.MAX_VALUE;
            } else if (item.kind == 2) {
                float y = item.bounds.y;
                if (y < lastYMax) {
                    allHeight += rowMax;
                    rowMax = -Float.MAX_VALUE;
                }

                float height = item.callback.height;
                if (height > rowMax) {
                    rowMax = height;
                }
                lastYMax = y;
            }
        }

        // The topmost row is still pending after the loop and is added here.
        if (rowMax != -Float.MAX_VALUE) {
            allHeight += rowMax;
        }

        float aY;
        if (centered) {
            TextItem first = items.get(0);
            TextItem last = (TextItem) ListUtil.get(items, -1);
            aY = (bounds.height - allHeight) / 2.0f;
        } else {
            aY = bounds.height - allHeight;
        }
        int size = items.size();
        // Every piece moves by the same amount, whitespace and breaks included, so adjustBaselines
        // still finds the same rows by y.
        while (--size >= 0) {
            items.get(size).bounds.y += aY;
        }
    }

    /**
     * 让同一行中较矮的文本片段与该行最高片段的基线对齐。
     *
     * @param items 绘制项目
     */
    public final void adjustBaselines(ArrayList<TextItem> items) {
        TextItem ref = null;
        float minHeight = Float.MAX_VALUE;
        float maxHeight = -Float.MAX_VALUE;
        float lastY = Float.MAX_VALUE;
        int lastStart = 0;
        for (int i = 0; i < items.size(); i++) {
            TextItem item = items.get(i);
            if (item.kind != 2) {
                continue;
            }

            // 进入新的一行时处理上一行
            if (item.bounds.y > lastY) {
                // A row is adjusted only when its text heights differ. The tallest piece is the
                // reference, the first one on ties. Pieces at least 1 shorter move by refAscent
                // minus their own ascent minus va, scaled by scaleY. Example: reference size 16
                // and ascent 1900 give refAscent 14.84; a piece of size 10 gives 9.28, so with va
                // 0 its y grows by about 5.57.
                if (minHeight != maxHeight) {
                    // 基线参考字体
                    final SizedFont refFont = resolveFont(ref);
                    float ascent = measureHeight(refFont) * refFont.fontInfo.ascent(refFont.flags());
                    final float emUnits = 2048;
                    float refAscent = ascent / emUnits;
                    float lineGap = measureHeight(refFont) * refFont.fontInfo.getLineGap(refFont.flags());
                    float refLineHeight = measureHeight(refFont) * refFont.fontInfo.getLineHeight(refFont.flags());
                    float va = refLineHeight / emUnits - refAscent - lineGap / emUnits;

                    for (; lastStart < i; lastStart++) {
                        TextItem nodeItem = items.get(lastStart);
                        if (nodeItem.kind == 2 && nodeItem.bounds.height + 1.0f < maxHeight) {
                            final SizedFont nodeFont = resolveFont(nodeItem);
                            float nodeSize = measureHeight(nodeFont);
                            nodeFont.fontInfo.getLineGap(nodeFont.flags());
                            float nodeAscent = nodeSize * nodeFont.fontInfo.ascent(nodeFont.flags());
                            nodeFont.fontInfo.getLineHeight(nodeFont.flags());
                            float y = nodeItem.bounds.y;
                            nodeItem.bounds.y = (refAscent - nodeAscent / emUnits - va) * scaleY + y;
                        }
                    }
                }

                // The row state resets, so the first text piece of each row becomes its first
                // reference.
                lastStart = i;
                minHeight = Float.MAX_VALUE;
                maxHeight = -Float.MAX_VALUE;
            }

            lastY = item.bounds.y;

            float height = item.callback.height;
            if (height < minHeight) {
                minHeight = height;
            }

            // 行内最高的片段作为参考
            if (height > maxHeight) {
                maxHeight = height;
                ref = item;
            }
        }

        // 最后一行
        if (minHeight != maxHeight && minHeight != Float.MAX_VALUE && maxHeight != -Float.MAX_VALUE
                && ref != null && autoSpacing) {
            // The last row has no later piece to close it, so it is handled here under the same
            // rule. It also needs autoSpacing and at least one text piece seen.
            final SizedFont refFont = resolveFont(ref);
            float refSize = measureHeight(refFont);
            float ascent = refFont.fontInfo.ascent(refFont.flags()) * refSize;
            final float emUnits = 2048;
            float refAscent = ascent / emUnits;
            float lineGap = refFont.fontInfo.getLineGap(refFont.flags()) * refSize;
            float refLineHeight = refSize * refFont.fontInfo.getLineHeight(refFont.flags());
            float va = refLineHeight / emUnits - refAscent - lineGap / emUnits;

            for (; lastStart < items.size(); lastStart++) {
                TextItem nodeItem = items.get(lastStart);
                if (nodeItem.kind == 2 && nodeItem.bounds.height + 1.0f < maxHeight) {
                    final SizedFont nodeFont = resolveFont(nodeItem);
                    float nodeSize = measureHeight(nodeFont);
                    nodeFont.fontInfo.getLineGap(nodeFont.flags());
                    float nodeAscent = nodeSize * nodeFont.fontInfo.ascent(nodeFont.flags());
                    nodeFont.fontInfo.getLineHeight(nodeFont.flags());
                    float y = nodeItem.bounds.y;
                    nodeItem.bounds.y = (refAscent - nodeAscent / emUnits - va) * scaleY + y;
                }
            }
        }
    }

    /**
     * 判断字符是否为宽字符(CJK 部首及汉字、CJK 兼容汉字、全角/半角形式)。
     *
     * @param c 要判断的字符
     * @return 如果字符是宽字符返回 true，否则返回 false
     */
    public static boolean isWideChar(char c) {
        // The check works per UTF-16 char, so characters outside the Basic Multilingual Plane,
        // stored as surrogate pairs, never count as wide. The first range also takes in kana and
        // CJK punctuation.
        if ((c >= '\u2E80' && c <= '\u9FFF') ||
                (c >= '\uF900' && c <= '\uFAFF') ||
                (c >= '\uFF00' && c <= '\uFFEF')) {
            return true;
        }
        return false;
    }

    /**
     * Stops at the first wide character. An empty string gives false, and null throws a
     * NullPointerException from text.length().
     */
    public static boolean hasWideChar(String text) {
        for (int i = 0; i < text.length(); ++i) {
            if (isWideChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
