/*
 * Holds a chart title's text and style, and measures and draws it on the page's canvas. measure
 * picks flow layout when paragraph runs exist or the text has wide characters the current theme
 * font covers, a plain measure otherwise, or a styled one when italic or bold. draw repeats that
 * choice, rotating about the bounds' centre into a box of lastSize, so measure should run before a
 * rotated draw. finish releases the editor at most once.
 */
package app.render;

import app.geometry.Bounds;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.text.ByteOps;
import app.text.StringUtil;

public final class TextLine implements TextTarget {

    /**
     * Frame that supplies the page, font, color, fill, line and bounds for every measure and draw.
     */
    public ChartElementFrame editor;
    public String text;
    /**
     * Rotation in degrees, set through setIndent.
     */
    public int rotation;
    public DataFormat paragraph;
    /**
     * level and align go to the text measurer and renderer, and through ByteOps.toFixed become the
     * flow layout metrics' min and max.
     */
    public int level;
    public int align;
    /**
     * Set by setAlignment and passed only to the plain and styled renderText calls.
     */
    public int opacity;
    /**
     * Set by setBold and read only by isFlagged; measure and draw test bold instead, which
     * setUnderline sets.
     */
    public boolean flagged;
    public boolean italic;
    public boolean bold;
    public boolean autoSized;
    /**
     * Unrotated size from the latest flow or plain measure; the styled path leaves it unchanged,
     * and a rotated draw uses it as its box.
     */
    public IntSize lastSize;
    public boolean finished;
    /** The title overlays the plot (c:overlay): the layout reserves no room for it. */
    public boolean overlay;

    public TextLine(Page host, Object pendingModel, int x, int y) {
        this.autoSized = true;
        this.italic = false;
        this.bold = false;
        this.flagged = false;
        this.lastSize = IntSize.empty();
        this.finished = false;
        ChartElementFrame shapeView3 = new ChartElementFrame(host, pendingModel, x, y);
        this.editor = shapeView3;
        this.rotation = 0;
        this.text = "";
        shapeView3.fill.mode = 0;
        this.level = 1;
        this.align = 1;
        shapeView3.line.setAlignment(0);
        this.paragraph = new DataFormat(1);
    }

    /**
     * Italic takes precedence: italic gives 1, bold alone gives 2 and neither gives 0, so at most
     * one flag is reported.
     */
    public final int getStyleFlags() {
        if (this.italic) {
            return 1;
        }
        return (this.bold) ? 2 : 0;
    }

    /**
     * The same test that measure and draw write inline. The text, upper-cased when either pending
     * flag of the condition state is set, must contain a wide character. The context's current
     * object must be a ThemeFont whose font name at index 1 has glyphs for that text.
     */
    private boolean usesFlowLayout() {
        String raw = this.text;
        ConditionState formGuard = this.editor.conditionState;
        if (formGuard.pendingA || formGuard.pendingB) {
            raw = raw.toUpperCase();
        }
        Object current = this.editor.page.listener.getContext().getCurrent();
        ThemeFont layout = current instanceof ThemeFont ? (ThemeFont) current : null;
        return layout != null && TextFlowLayout.hasWideChar(raw) && FontCatalog.getInstance().hasGlyphs(layout.getFontNameAt(1), this.editor.getFont().flags(), raw, false);
    }

    public final IntSize measure(Size limit) {
        IntSize resultSize;
        Page layoutContext;
        // An empty paragraph sizes the title text itself; a non-empty one goes to flow layout with
        // its runs, and the text then only sets the direction.
        if ((this.paragraph.getCount() > 0 ? 1 : 0) == 0) {
            String raw = this.text;
            ConditionState formGuard = this.editor.conditionState;

            if (formGuard.pendingA || formGuard.pendingB) {
                raw = raw.toUpperCase();
            }

            Object current = this.editor.page.listener.getContext().getCurrent();
            ThemeFont layout = current instanceof ThemeFont ? (ThemeFont) current : null;
            if (layout != null && TextFlowLayout.hasWideChar(raw) && FontCatalog.getInstance().hasGlyphs(layout.getFontNameAt(1), this.editor.getFont().flags(), raw, false)) {
                // Wide text covered by the theme font is laid out as one style run built from the
                // text with the frame's font, color and condition state.
                MinMaxPair metrics = new MinMaxPair();
                metrics.min = ByteOps.toFixed(this.level);
                metrics.max = ByteOps.toFixed(this.align);
                DataFormat styleRuns = new DataFormat(1);
                styleRuns.setFormat(raw, this.editor.getFont(), this.editor.getColor(), this.editor.conditionState);
                TextFlowLayout layoutEngine = new TextFlowLayout(new Bounds(0.0F, 0.0F, limit.width, limit.height), metrics, styleRuns, this.editor.getFont(), StringUtil.isRtl(this.text));
                layoutEngine.fontNames = layout;
                layoutContext = this.editor.page;
                app.geometry.RectF layoutResult = layoutEngine.layout(layoutContext.painter, layoutContext.selectableFlag);
                // Layout width and height are rounded half up to whole units.
                IntSize intSize = new IntSize((int) (layoutResult.width + 0.5D), (int) (layoutResult.height + 0.5D));
                this.lastSize = intSize;
                // Returns the bounding box of the size rotated by rotation degrees, w|cos|+h|sin|
                // by w|sin|+h|cos|: 100 by 20 at 90 degrees gives 20 by 100.
                double rotationRad = (double) this.rotation * 3.141592653589793D / 180.0D;
                return new IntSize((int) ((double) intSize.width * Math.abs(Math.cos(rotationRad)) + (double) intSize.height * Math.abs(Math.sin(rotationRad)) + 0.5D), (int) ((double) intSize.width * Math.abs(Math.sin(rotationRad)) + (double) intSize.height * Math.abs(Math.cos(rotationRad)) + 0.5D));
            } else if (!this.italic && !this.bold) {
                Size measuredSize = limit;
                // At plus or minus 90 degrees, width and height of the limit are swapped before
                // measuring, so the unrotated text is fitted to the limit's height.
                if (Math.abs(this.rotation) == 90) {
                    measuredSize = new Size(limit.height, limit.width);
                }

                resultSize = ByteOps.measureText(this.editor.page.painter, raw, 0, this.editor.getFont(), measuredSize, this.level, this.align, this.getStyleFlags());
                // Plain text gains 2 units of height before the size is stored and rotated.
                resultSize.height = resultSize.height + 2;
                this.lastSize = resultSize;
                double rotationRad2 = (double) this.rotation * 3.141592653589793D / 180.0D;
                return new IntSize((int) ((double) resultSize.width * Math.abs(Math.cos(rotationRad2)) + (double) resultSize.height * Math.abs(Math.sin(rotationRad2)) + 0.5D), (int) ((double) resultSize.width * Math.abs(Math.sin(rotationRad2)) + (double) resultSize.height * Math.abs(Math.cos(rotationRad2)) + 0.5D));
            } else {
                // Italic or bold text is measured with mode 255 against the unswapped limit and
                // returned without rotation or updating lastSize.
                ChartElementFrame host2 = this.editor;
                return ByteOps.measureText(host2.page.painter, raw, 255, host2.getFont(), limit, this.level, this.align, this.getStyleFlags());
            }
        } else {
            MinMaxPair metrics2 = new MinMaxPair();
            metrics2.min = ByteOps.toFixed(this.level);
            metrics2.max = ByteOps.toFixed(this.align);
            layoutContext = this.editor.page;
            app.geometry.RectF layoutResult2 = (new TextFlowLayout(new Bounds(0.0F, 0.0F, limit.width, limit.height), metrics2, this.paragraph, this.editor.getFont(), StringUtil.isRtl(this.text))).layout(layoutContext.painter, layoutContext.selectableFlag);
            resultSize = new IntSize((int) (layoutResult2.width + 0.5D), (int) (layoutResult2.height + 0.5D));
            this.lastSize = resultSize;
            double rotationRad3 = (double) this.rotation * 3.141592653589793D / 180.0D;
            return new IntSize((int) ((double) resultSize.width * Math.abs(Math.cos(rotationRad3)) + (double) resultSize.height * Math.abs(Math.sin(rotationRad3)) + 0.5D), (int) ((double) resultSize.width * Math.abs(Math.sin(rotationRad3)) + (double) resultSize.height * Math.abs(Math.cos(rotationRad3)) + 0.5D));
        }
    }

    public final void draw() {
        // Nothing is drawn without text, or for a title owned by an axis while the page shows its
        // data table.
        if (this.hasText()) {
            ChartElementFrame drawable = this.editor;

            if (!(drawable.owner instanceof ChartAxis && this.editor.page.dataTableShown)) {
                AbstractCanvas view = this.editor.page.painter;
                // save is paired with restore at the end, undoing the rotation transform for later
                // drawing on the canvas.
                view.save();

                int opacityApplied = 0;
                if (this.editor.page.chartArea.fill.hasTransparency() && this.editor.fill.hasTransparency()) {
                    opacityApplied = view.quality;
                }

                this.editor.updateBounds();
                IntRect bounds = this.editor.bounds;
                Bounds drawBounds = new Bounds(bounds.left, bounds.top, bounds.width, bounds.height);
                // Rotation applies to plain text and to flow layout, as in measure. The origin
                // moves to the centre of the bounds, and the text is drawn in a box of lastSize
                // centred on that origin. If measure has not run, that box is empty.
                if (this.rotation != 0 && (!this.italic && !this.bold || this.paragraph.getCount() > 0 || this.usesFlowLayout())) {
                    float cx = bounds.left + bounds.width / 2;
                    float cy = bounds.top + bounds.height / 2;
                    drawBounds = new Bounds(-this.lastSize.width / 2, -this.lastSize.height / 2, this.lastSize.width, this.lastSize.height);
                    view.plotPoint((int) cx, (int) cy, 0);
                    view.rotate(0, -this.rotation);
                }

                // Fill and outline use the same box as the text, so under rotation they turn with
                // it.
                this.editor.fill.drawInBounds(drawBounds);
                this.editor.line.addShape(drawBounds);
                if ((this.paragraph.getCount() > 0 ? 1 : 0) == 0) {
                    String rendered = this.text;
                    ConditionState formGuard = this.editor.conditionState;

                    if (formGuard.pendingA || formGuard.pendingB) {
                        rendered = rendered.toUpperCase();
                    }

                    Object current = this.editor.page.listener.getContext().getCurrent();
                    ThemeFont layout = current instanceof ThemeFont ? (ThemeFont) current : null;
                    // The negation of the flow test: text without a theme font, wide characters or
                    // matching glyphs is rendered directly, with mode 255 when italic or bold and
                    // 0 otherwise, the same modes measure uses.
                    if (layout == null || !TextFlowLayout.hasWideChar(rendered) || !FontCatalog.getInstance().hasGlyphs(layout.getFontNameAt(1), this.editor.getFont().flags(), rendered, false)) {
                        if (this.italic || this.bold) {
                            ByteOps.renderText(view, drawBounds, rendered, 255, this.editor.getFont(), this.editor.getColor(), this.level, this.align, this.getStyleFlags(), this.opacity);
                        } else {
                            ByteOps.renderText(view, drawBounds, rendered, 0, this.editor.getFont(), this.editor.getColor(), this.level, this.align, this.getStyleFlags(), this.opacity);
                        }
                    } else {
                        MinMaxPair metrics = new MinMaxPair();
                        metrics.min = ByteOps.toFixed(this.level);
                        metrics.max = ByteOps.toFixed(this.align);
                        DataFormat styleRuns = new DataFormat(1);
                        styleRuns.setFormat(rendered, this.editor.getFont(), this.editor.getColor(), this.editor.conditionState);
                        // Under rotation, drawBounds is the lastSize box centred on the moved
                        // origin, so the layout is drawn around the bounds' centre.
                        TextFlowLayout layoutEngine = new TextFlowLayout(drawBounds, metrics, styleRuns, this.editor.getFont(), StringUtil.isRtl(this.text));
                        layoutEngine.fontNames = layout;
                        layoutEngine.draw(view, this.editor.page.selectableFlag);
                    }
                } else {
                    MinMaxPair metrics2 = new MinMaxPair();
                    metrics2.min = ByteOps.toFixed(this.level);
                    metrics2.max = ByteOps.toFixed(this.align);
                    // Paragraph runs always take flow layout here, as in measure.
                    TextFlowLayout layoutEngine2 = new TextFlowLayout(drawBounds, metrics2, this.paragraph, this.editor.getFont(), StringUtil.isRtl(this.text));
                    layoutEngine2.draw(view, this.editor.page.selectableFlag);
                }

                view.restore();
            }
        }
    }

    public final void finish(boolean restoreChain) {
        // The first call sets finished, so later calls do nothing whatever their argument; the
        // editor is released only when restoreChain is true and an editor is present.
        if (!this.finished) {
            if (restoreChain && this.editor != null) {
                this.editor.release(true);
            }

            this.finished = true;
        }
    }

    /** Page.markDisposed's release of the title: finish(release) (the editor is released with it). */
    public final void release(boolean release) {
        this.finish(release);
    }

    @Override
    public final void onRelease() {
        // dispose and onRelease both finish with the editor released.
        this.finish(true);
    }

    @Override
    public final void dispose() {
        this.onRelease();
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    @Override
    public final void setIndent(int alignment) {
        // The value becomes the rotation in degrees used by measure and draw, and the title is
        // marked as not auto-sized.
        this.rotation = alignment;
        this.autoSized = false;
    }

    /** The title is shown when it has text (draw() paints nothing otherwise). */
    public final boolean isVisible() {
        return this.hasText();
    }

    public final ChartElementFrame getEditor() {
        return this.editor;
    }

    public final boolean hasText() {
        if (this.text == null) {
            return false;
        } else return this.text.length() > 0;
    }

    @Override
    public final void finalize() {
        // Finishes without releasing the editor; after an earlier finish this does nothing.
        this.finish(false);
    }

    @Override
    public final String getLabel() {
        return this.text;
    }

    @Override
    public final ChartElementFrame getStyle() {
        return this.editor;
    }

    @Override
    public final void setLineWidth(int width) {
        // Stored as level, which measure and draw pass to the text measurer and the flow metrics.
        this.level = width;
    }

    @Override
    public final DataFormat getFont() {
        // Returns the paragraph runs; once they are non-empty, measure and draw both take the flow
        // layout path.
        return this.paragraph;
    }

    @Override
    public final void setBold(boolean bold) {
        // Only isFlagged reads this field; the bold style used for drawing is set through
        // setUnderline.
        this.flagged = bold;
    }

    @Override
    public final void setItalic(boolean italic) {
        this.italic = italic;
    }

    @Override
    public final void setSize(int color) {
        // Stored as align, passed to the measurer and used as the flow metrics' max.
        this.align = color;
    }

    @Override
    public final void setName(String label) {
        // A null or empty label makes the title invisible and turns draw into a no-op.
        this.text = label;
    }

    @Override
    public final void setUnderline(boolean underline) {
        // Sets the bold flag that getStyleFlags, measure and draw test, so it selects the styled
        // path.
        this.bold = underline;
    }

    @Override
    public final void setAlignment(int align) {
        // Stored as opacity, which only the plain and styled renderText calls use.
        this.opacity = align;
    }
}
