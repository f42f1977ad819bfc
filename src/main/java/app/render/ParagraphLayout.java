/*
 * Breaks a cell's rich-text runs into lines and positions them for drawing. fillRows turns the
 * node's run list into LayoutItem lines, breaking on width when wrapping or alignment 6 is on.
 * computeSize records the widest line and the summed heights. layoutItems gives each line a
 * vertical position, a horizontal start and a step between entries. layoutLine turns each run into
 * a TextFragment child of the given shape. The shared fields total and spacing pass results from
 * one step to the next, so the steps run in that order.
 */
package app.render;

import model.LayoutBuilder;
import java.util.ArrayList;

import app.brush.AffineMatrix;
import app.geometry.FloatPoint;
import bounds.BoundsMath;
import calc.ArcMath;
import app.util.StringUtil;
import fonts.FontStrategy;
import app.font.FontScale;
import pdf.CodePoint;
import pdf.FontData;
import pdf.ShapeNode;
import pdf.SurrogateSplitter;
import pdf.TextFragment;
import pdf.FontSpec;
import text.CharSetUtil;
import units.AngleCalc;
import app.util.ListUtil;

public final class ParagraphLayout extends LayoutBuilder {

    @Override
    public final void computeSize() {
        // Tracks the widest line in total and the summed line heights in spacing; adjustPositions
        // relies on both.
        for (LayoutItem group : (ArrayList<LayoutItem>)items) {
            if (total < group.rightPadding) total = group.rightPadding;
            spacing += group.leftPadding;
        }
    }

    @Override
    public final void layoutItems(LayoutNode node) {
        // Adds the node's horizontal weight on top of the widest line width from computeSize, so
        // total is now the padded extent of a line.
        total += node.horizontalWeight;

        // Converts the pixel width to points (72 per inch at the given dpi); e.g. 96 px at 96 dpi
        // gives 72 pt.
        float maxBoundsSize = width * 72 / dpi;
        float b = 0;
        // Placement 6 splits the slack between text height and bounds evenly between the lines;
        // e.g. bounds 100, spacing 70 and 4 lines give a gap of 10. A single line gets no gap.
        if (placement == 6 && spacing < maxBoundsSize) {
            if (items.size() > 1)
                b = (maxBoundsSize - spacing) / (items.size() - 1);
            else
                b = 0;

            // The spacing is stretched to the full bounds so the first line starts at the far edge.
            spacing = maxBoundsSize;
        }

        // Lines are stacked downward from the spacing; each line first consumes its own
        // leftPadding, then the distributed gap.
        float depth = spacing;

        for (int i = 0; i < items.size(); i++) {
            LayoutItem group = (LayoutItem)items.get(i);
            depth -= group.leftPadding;
            group.topPadding = depth;
            depth -= b;

            float v;
            switch (alignment) {
                case 0:
                    // When expanded, every line starts at -total; otherwise the start is offset by
                    // the node weight plus this line's own width.
                    v = expanded ? -total : -node.horizontalWeight - group.rightPadding;
                    break;

                case 1:
                case 2:
                    v = ArcMath.clamp(total, group.rightPadding, 2.0f, -total);
                    break;

                case 3:
                    // Resets total to the full extent in points and starts the line at its
                    // negative, then spreads the leftover width between entries; e.g. extent 144
                    // pt, line width 100 pt and 5 entries give a step of 11 pt. The continue skips
                    // the group.width = v assignment, so the -total start is kept.
                    total = extent * 72 / dpi;
                    group.width = -total;
                    if (group.entries.size() >= 2) {
                        group.baseline = (total - group.rightPadding) / (group.entries.size() - 1);
                        continue;
                    }
                    // A single entry falls back to the same start as cases 1 and 2; a line with no
                    // entries keeps the -total start.
                    if (group.entries.size() == 1) {
                        v = ArcMath.clamp(total, group.rightPadding, 2.0f, -total);
                        break;
                    } else {
                        continue;
                    }

                default:
                    // Alignment 6 spreads a line the same way unless it ended on a forced break,
                    // which bold holds from fillRows. A non-negative step on the last line is
                    // reset to 0, so that line is not stretched.
                    if (alignment == 6) {
                        total = extent * 72 / dpi;
                        group.width = -total;
                        if (group.entries.size() >= 2 && !group.bold)
                            group.baseline = (total - group.rightPadding) / (group.entries.size() - 1);
                        if (!(group.baseline < 0) && i == items.size() - 1)
                            group.baseline = 0;
                        continue;
                    }
                    // All other alignments start the line at the node weight minus total.
                    v = -total + node.horizontalWeight;
                    break;
            }

            group.width = v;
        }
    }

    @Override
    public final void layoutLine(ShapeNode shape) {
        float offsetShift = 0;
        float totalShift = 0;

        // totalShift is set only by runs with defaultSize 1 and then applies to every later run,
        // while offsetShift is cleared after each drawn run.
        for (int i = 0; i < items.size(); i++) {
            LayoutItem group = (LayoutItem) items.get(i);
            int k = 0;
            for (Placement single : (ArrayList<Placement>)group.entries) {
                if (single == null)
                    continue;

                RichTextRun tr = single.anchor;

                // A defaultSize 1 run widens total up to the full extent in points and shifts
                // later runs by the positive difference; e.g. extent 144 pt with total 100 gives a
                // shift of 44.
                if (tr.defaultSize == 1) {
                    float offset = extent / dpi * 72 - total;
                    offsetShift = offset < 0 ? offsetShift : offset;
                    if (total < extent / dpi * 72) {
                        total = extent / dpi * 72;
                    }
                    totalShift = offsetShift;
                }

                Color2 color = Color2.fromInt(tr.font.getColor().toArgb(this.node.resolvedBox.owner != null ? this.node.resolvedBox.owner.host : null));
                int fontId = tr.font.getFontId();
                // Carriage returns are turned into spaces in the run object itself, so the change
                // outlasts this pass.
                tr.text = tr.text.replace('\r', ' ');
                String str = single.anchor.text;
                // Empty runs draw nothing and do not advance k, and any pending shift is dropped.
                if (str.length() == 0) {
                    offsetShift = 0;
                    continue;
                }
                // The scaled font size is floored at 0.1, so a zero size still yields a usable
                // style; bold or italic runs are also multiplied by styleScale.
                float size = Math.max(0.1f,
                        FontScale.measureTextWidth(tr.font.getFontSize(), scale));
                if (tr.font.isBold() || tr.font.isItalic())
                    size *= styleScale;

                FontSpec textStyle = FontSpec
                        .obtain(size, fontId, tr.font.getFontName());

                // The first coordinate comes from the line's height and vertical position. The
                // second starts at the line start plus the run's offset and shift, then steps by
                // the line's entry spacing for each earlier drawn run, minus the run weight.
                float oy = ArcMath.clamp(group.leftPadding, single.offsetY, 2, group.topPadding);
                float ox = group.width + single.originX + totalShift;
                float width = group.baseline;
                // e.g. line start -144, originX 0, no shift, spacing 11, k 2 and weight 5 give
                // -144 + 22 - 5 = -127.
                float oy2 = ox + width * k;
                oy2 -= single.weight;

                FloatPoint origin = new FloatPoint(oy, oy2);
                boolean italic = tr.font.isItalic();
                boolean bold = tr.font.isBold();

                TextFragment text = new TextFragment(textStyle, color, origin, str, italic, bold);
                ShapeNode rotated = null;
                String txt = text.text;
                // Vertical text: a single separator character is drawn rotated by 90 degrees.
                if (this.node.resolvedBox.rotation == 255 && txt.length() == 1 && CharSetUtil.isSeparator(txt.charAt(0))) {
                    oy = text.origin.xCoord;
                    oy2 = text.origin.yCoord;
                    oy2 += single.weight;
                    // The rotated group is translated to the glyph's centre, and the fragment is
                    // re-anchored at the local origin, so the 90 degree turn happens about that
                    // point.
                    ox = BoundsMath.centerOffset(single.originY, single.offsetY, 2, oy);

                    rotated = new ShapeNode();
                    rotated.transform = new AffineMatrix(1, 0, 0, 1, ox,
                            oy2 - single.originY / 2 - single.offsetY / 2);

                    rotated.transform.matrix.rotateAround(90, 0, 0);
                    text.origin = new FloatPoint(0, -single.weight);
                    rotated.addChild(text);
                }
                text.anchor = tr.font.getAxisType();

                // Runs with defaultSize 4 are laid out and counted in k but are never added to the
                // shape.
                if (single.anchor.defaultSize != 4) {
                    if (rotated != null)
                        shape.addChild(rotated);
                    else
                        shape.addChild(text);
                }
                k++;
                offsetShift = 0;
            }
        }
    }

    @Override
    public final void fillRows(double[] scales) {
        // Each pass builds one line from the front of the node's run list and removes the runs it
        // used, until the list is empty.
        while (this.node.groups.size() > 0) {
            // Only the first line built is flagged as the start of the paragraph.
            boolean startOfParagraph = items.size() == 0;
            TextWidthCalculator2 breaker = new TextWidthCalculator2(startOfParagraph,
                    fixFlags, width,
                    AngleCalc.scaleToPoints(this.node.horizontalWeight, dpi, 72, extent),
                    this.node, scale, scales);

            ArrayList<RichTextRun> groups = this.node.groups;
            CellName defaultFont = this.node.resolvedBox.getFont();
            float totalWidth = 0;
            // Runs are scanned for a break point only for wrapped text or when either alignment is
            // 6; otherwise every remaining run goes onto one line.
            if (breaker.layout.resolvedBox.isWrapText() ||
                    breaker.layout.resolvedBox.getHorizontalAlignment() == 6
                    || breaker.layout.resolvedBox.getVerticalAlignment() == 6) {

                int[] idx = { 0 };
                boolean br = false;
                boolean[] breakFlags = breaker.breakFlags;
                float viewportWidth = breaker.limit;

                FontData font = null;
                int lastIndex = -1;
                // idx starts at -1 and is incremented for each visited run, so it holds the index
                // of the current run.
                idx[0] = -1;
                float lineWidth = 0;

                int len;
                float charWidth = 0;
                int i = 0;
                float sumWidth = 0;
                CellName defaultFont2 = null;

                scan:
                while (true)
                {
                    if (i >= groups.size())
                    {
                        br = false;
                        break;
                    }
                    RichTextRun group = groups.get(i);
                    breakFlags[0] = false;
                    idx[0]++;
                    if (group.font == null)
                        group.font = defaultFont;
                    // The font is looked up again only when a run's font differs from the previous
                    // run's, so consecutive runs in one font reuse the lookup and the width.
                    if (font == null || defaultFont2 == null || group.font != defaultFont2) {
                        FontCatalog manager = FontCatalog.getInstance();
                        String name = group.font.getFontName();
                        font = manager.lookupFont(group.font.getFontId(), name);
                        // The measured width times scales[1] is used for every character of runs
                        // in this font; breaking is tested per character, but each character gets
                        // the same width.
                        lineWidth = breaker.measureRun(font, group);
                        charWidth = (float) breaker.scales[1] * lineWidth;
                        defaultFont2 = group.font;
                    }
                    // defaultSize 16 forces a break: space-only runs from lastIndex onward are
                    // removed, idx falls back to the first of them, and the break flag later marks
                    // the line.
                    if (group.defaultSize == 16)
                    {
                        breakFlags[0] = true;
                        if (lastIndex > -1)
                        {
                            ListUtil.removeRange(groups, lastIndex, idx[0] - lastIndex);
                            idx[0] = lastIndex;
                        }
                        br = true;
                        break;
                    }
                    // NUL characters are stripped before splitting, and the split yields whole
                    // code points, so a surrogate pair adds one character width.
                    group.text = StringUtil
                            .replace(group.text, "\0", "");
                    CodePoint[] chars = SurrogateSplitter.INSTANCE
                            .split(group.text);
                    for (int j = 0; j < chars.length; j++)
                    {
                        int code = chars[j].codePoint;
                        // lastIndex remembers which run began the current stretch of spaces, and
                        // any other character clears it.
                        if (code == ' ')
                        {
                            if (lastIndex == -1) {
                                lastIndex = idx[0];
                            }
                        }
                        else {
                            lastIndex = -1;
                        }
                        sumWidth += charWidth;
                        // The small tolerance avoids a break when rounding puts the sum just past
                        // the limit. If the first run overflows, idx is raised to 1, so at least
                        // one run is taken off the list.
                        if (sumWidth - 0.0001f > viewportWidth)
                        {
                            if (idx[0] == 0) {
                                idx[0]++;
                            }
                            br = true;
                            break scan;
                        }
                    }
                    i++;
                    continue;
                }
                // len counts the runs before the break point; these are placed and removed, so the
                // run at the break index begins the next line.
                len = idx[0];
                if (br) {
                    totalWidth = 0;

                    for (int i1 = 0; i1 < len; i1++) {
                        // Always reads index 0 because each run is removed right after it is
                        // placed.
                        RichTextRun barrier = groups.get(0);
                        String textToPrint = barrier.text;
                        if(textToPrint != null && textToPrint.length() > 0) {
                            float[] widths = { totalWidth };
                            // placeRun advances the running width through the one-element array.
                            breaker.placeRun(barrier, widths);
                            totalWidth = widths[0];
                        }
                        groups.remove(0);
                    }
                    // An empty run left at the front is dropped, so the next line does not start
                    // with it.
                    if (groups.size() > 0) {
                        String line = groups.get(0).text;
                        if (line == null || line.length() == 0)
                            groups.remove(0);
                    }
                } else {
                    for (int i1 = 0; i1 < groups.size(); i1++) {
                        RichTextRun barrier = groups.get(i1);
                        String textToPrint = barrier.text;
                        // With no break point, all remaining runs go on this line; wrapped layouts
                        // place empty runs as well.
                        if((textToPrint != null && textToPrint.length() > 0) || breaker.layout.isWrapped) {
                            if (barrier.font == null)
                                barrier.font = defaultFont;

                            float[] widths = { totalWidth };
                            breaker.placeRun(barrier, widths);
                            totalWidth = widths[0];
                        }
                    }
                    ListUtil.removeRange(groups, 0, groups.size());
                }
            } else {
                for (int i = 0; i < groups.size(); i++) {
                    RichTextRun group = groups.get(i);
                    String textToPrint = group.text;
                    // With no break scanning, every non-empty run, or every run when wrapped, is
                    // placed on one line with NULs stripped.
                    if((textToPrint != null && textToPrint.length() > 0) || breaker.layout.isWrapped) {
                        if (group.font == null)
                            group.font = defaultFont;

                        group.text = StringUtil.replace(
                                group.text, "\0", "");

                        float[] widths = { totalWidth };
                        breaker.placeRun(group, widths);
                        totalWidth = widths[0];
                    }
                }
                ListUtil.removeRange(groups, 0, groups.size());
            }

            // The line width and break flag are stored on the breaker, which is then added to
            // items for computeSize and layoutItems to read.
            breaker.rightPadding = totalWidth;
            breaker.bold = breaker.breakFlags[0];
            ListUtil.addAndGetIndex(breaker, items);
        }

    }

	public ParagraphLayout(LayoutNode node, float width, float extent, float spacing, double[] scales) {
		super(node, width, extent, spacing, scales);
	}

}
