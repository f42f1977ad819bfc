/*
 * Keeps the layout, font, colour, fill and outline state of one chart element, and turns its
 * manual position and size into a pixel rectangle; the manual values are stored on a scale where
 * 4000 spans the page. Setters such as setX or setWidth store a value and clear the matching auto
 * flag. updateBounds starts from baseBounds, applies those values and keeps the result on the
 * page, and getLayoutBounds runs it and converts the pixels back to the 4000 scale. The font and
 * theme colour are built lazily from the owning page and its palette, and dispose releases the
 * fill at most once.
 */
package app.render;

import units.ChartDrawUtils;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.RectF;

public final class ChartElementFrame implements ShapeViewFrame {
    public app.geometry.SizedFont font;
    /**
     * Pixel rectangle that updateBounds rebuilds on every call from baseBounds; its fields are
     * overwritten in place, so the object handed out by getBounds shows the latest result.
     */
    public IntRect bounds = IntRect.empty();
    /**
     * Starting pixel rectangle: updateBounds copies it before applying manual size and offsets,
     * and getBaseLayoutBounds converts it to the 4000 scale unchanged.
     */
    public IntRect baseBounds = IntRect.empty();
    /**
     * The three auto flags start true, so updateBounds keeps baseBounds' position and size; setX,
     * setY, setWidth and setHeight each clear the matching flag.
     */
    public boolean autoX = true;
    public boolean autoY = true;
    public boolean autoSize = true;
    /**
     * When false, types 8, 9, 12 and 16 treat the manual x and y as offsets added to baseBounds
     * rather than as positions from the page origin.
     */
    public boolean absoluteOffset = true;
    public Object owner = null;
    /**
     * When false, getLayoutBounds returns the stored layout values instead of measuring bounds,
     * except for type 1.
     */
    public boolean autoLayout = true;
    /**
     * Only read for type 12 on chart type 6: when false, the manual x offset is subtracted from
     * the base left instead of added.
     */
    public boolean offsetForward = true;
    public boolean disposed = false;
    public Page page;
    /**
     * Manual position and size, where 4000 is the full page width or height for the types that
     * getLayoutScale maps to 4000.
     */
    public int layoutX;
    public int layoutY;
    public int layoutWidth;
    public int layoutHeight;
    public Fill fill;
    public ChartLineFormat line;
    /**
     * While true, getColor derives the colour from the theme or palette and ignores color;
     * setColor clears it.
     */
    public boolean autoColor;
    public Color2 color;
    public int type;
    public ConditionState conditionState;

    public ChartElementFrame(Page page, Object obj, int type, int lineType) {
        this.page = page;
        this.layoutX = 0;
        this.layoutY = 0;
        this.layoutWidth = 0;
        this.layoutHeight = 0;
        this.fill = new Fill(page, obj, type);
        this.line = new ChartLineFormat(page, lineType);
        this.autoColor = true;
        // This default is only returned by getColor once autoColor is false.
        this.color = ((Palette) page.renderer.palette).getColor("dk1");
        this.bounds = IntRect.empty();
        this.baseBounds = IntRect.empty();
        this.owner = obj;
        this.type = type;
        this.conditionState = new ConditionState();
    }

    /**
     * Runs once, because the disposed flag makes repeat calls return at once. Only a true argument
     * releases the fill, so finalize, which passes false, just marks the frame disposed.
     */
    public final void dispose(boolean z) {
        if (this.disposed) {
            return;
        }
        if (z) {
            if (this.font != null) {
                this.font.getClass();
            }
            if (this.fill != null) {
                this.fill.dispose(true);
            }
        }
        this.disposed = true;
    }

    /**
     * Recomputes bounds in pixels from baseBounds, then applies in order the manual size (types 10
     * and 12), the manual x and the manual y; the x and y steps keep the left or top at 0 or more
     * and pull back a far edge that passes the page.
     */
    public final void updateBounds() {
        this.bounds.left = this.baseBounds.left;
        this.bounds.top = this.baseBounds.top;
        this.bounds.width = this.baseBounds.width;
        this.bounds.height = this.baseBounds.height;
        int chartType;
        // For type 12 the chart type comes from the owner, which is either a series itself or the
        // sheet owner of a cell; every other type gets 14, which matches none of the 6, 7 or 9
        // checks below.
        if (this.type == 12) {
            chartType = (this.owner instanceof ChartSeries2 ? (ChartSeries2) this.owner : ((Cell) this.owner).parentSheet.owner).type;
        } else {
            chartType = 14;
        }
        if (!this.autoSize) {
            if (this.type == 10) {
                int width = getPixelWidth();
                int height = getPixelHeight();
                this.bounds.width = width;
                this.bounds.height = height;
            } else if (this.type == 12) {
                int width = getPixelWidth();
                int height = getPixelHeight();
                this.bounds.width = width;
                this.bounds.height = height;
                Cell cell = (Cell) this.owner;
                // A manual size on type 12 is also copied into the cell format's label size, with
                // initFormat called before format is read.
                cell.initFormat();
                IntSize labelSize = cell.format.labelSize;
                labelSize.width = this.bounds.width;
                labelSize.height = this.bounds.height;
            }
        }
        if (!this.autoX) {
            // Relative mode: these four types, with absoluteOffset false, move by the pixel offset
            // from baseBounds' left. For example, a base left of 100 and a manual x of 500 on an
            // 800-pixel page give 100 + 500*800/4000 = 200.
            if (this.type == 12 && !this.absoluteOffset || this.type == 16 && !this.absoluteOffset || this.type == 8 && !this.absoluteOffset || this.type == 9 && !this.absoluteOffset) {
                boolean hasItem;
                // For type 12 on chart types 6, 7 and 9, the offset is skipped when the cell's
                // format has no item or its item kind is 2007.
                if (this.type == 12 && (chartType == 6 || chartType == 7 || chartType == 9)) {
                    Cell cell = (Cell) this.owner;
                    cell.initFormat();
                    ItemState item = cell.format.item;
                    hasItem = item != null && item.kind != 2007;
                } else {
                    hasItem = true;
                }
                if (hasItem) {
                    int x;
                    if (chartType == 6 && this.type == 12 && !this.offsetForward) {
                        x = this.bounds.left - getPixelX();
                    } else {
                        x = this.bounds.left + getPixelX();
                    }
                    // A negative left becomes 0, and a rectangle whose right edge passes the page
                    // width is moved back so that it ends at the page edge.
                    if (x < 0) {
                        x = 0;
                    }
                    this.bounds.left = x;
                    if (x + this.bounds.width > this.page.getWidth()) {
                        this.bounds.left = this.page.getWidth() - this.bounds.width;
                    }
                    // After a relative x move, autoSize is switched back on, so a later
                    // updateBounds no longer applies the manual width and height.
                    this.autoSize = true;
                }
            } else if (this.type != 1) {
                int x = getPixelX();
                if (x < 0) {
                    x = 0;
                }
                this.bounds.left = x;
                if (x + this.bounds.width > this.page.getWidth()) {
                    this.bounds.left = this.page.getWidth() - this.bounds.width;
                }
            }
        }
        if (!this.autoY) {
            if (this.type == 12 && !this.absoluteOffset || this.type == 16 && !this.absoluteOffset || this.type == 8 && !this.absoluteOffset || this.type == 9 && !this.absoluteOffset) {
                if (this.type == 12 && (chartType == 6 || chartType == 7 || chartType == 9)) {
                    Cell cell = (Cell) this.owner;
                    cell.initFormat();
                    ItemState item = cell.format.item;
                    // Returning here ends updateBounds; since the y step is the last one, only the
                    // y step is skipped.
                    if (item == null || item.kind == 2007) {
                        return;
                    }
                }
                int y = getPixelY() + this.bounds.top;
                if (y < 0) {
                    y = 0;
                }
                this.bounds.top = y;
                // Each early return below means the bottom fits, so only an overflowing rectangle
                // falls through to the shared clamp after the branches.
                if (y + this.bounds.height <= this.page.getHeight()) {
                    return;
                }
            } else {
                if (this.type == 1) {
                    return;
                }
                int y = getPixelY();
                if (y < 0) {
                    y = 0;
                }
                this.bounds.top = y;
                if (y + this.bounds.height <= this.page.getHeight()) {
                    return;
                }
            }
            // Reached only when top plus height passes the page height: the rectangle is pulled up
            // so its bottom sits on the page edge.
            this.bounds.top = this.page.getHeight() - this.bounds.height;
        }
    }

    /**
     * With manual layout (autoLayout false and type not 1), returns the stored values. Otherwise
     * it recomputes bounds and scales each pixel value by 4000 over the page size, rounding half
     * up. For example, a left of 200 on an 800-pixel page gives 4000*200/800 = 1000.
     */
    public final IntRect getLayoutBounds() {
        if (!this.autoLayout && this.type != 1) {
            return getManualLayout();
        }
        updateBounds();
        // Works on a copy, so the rescaling below leaves bounds in pixels.
        IntRect result = new IntRect(this.bounds.left, this.bounds.top, this.bounds.width, this.bounds.height);
        int chartType = 14;
        if (this.type == 12) {
            chartType = (this.owner instanceof ChartSeries2 ? (ChartSeries2) this.owner : ((Cell) this.owner).parentSheet.owner).type;
        }
        // Pie-like charts (type 6) swap the axes of the label position
        double scaledX;
        int divisorX;
        if (this.type == 12 && chartType == 6) {
            scaledX = (double) getLayoutScale() * result.top;
            divisorX = getPageHeight();
        } else {
            scaledX = (double) getLayoutScale() * result.left;
            divisorX = getPageWidth();
        }
        result.left = (int) (scaledX / divisorX + 0.5);
        double scaledY;
        int divisorY;
        if (this.type == 12 && chartType == 6) {
            // result.x was overwritten above, so this reads the pixel x from bounds.
            scaledY = (double) getLayoutScale() * this.bounds.left;
            divisorY = getPageWidth();
        } else {
            scaledY = (double) getLayoutScale() * result.top;
            divisorY = getPageHeight();
        }
        result.top = (int) (scaledY / divisorY + 0.5);
        result.width = (int) ((double) getLayoutScale() * result.width / getPageWidth() + 0.5);
        result.height = (int) ((double) getLayoutScale() * result.height / getPageHeight() + 0.5);
        return result;
    }

    /**
     * Builds the font once and caches it. Type 0 gets size 10 Calibri; type 8 takes the page font
     * at 1.2 times its size with style bit 1 set; type 9 keeps the size and sets that bit; other
     * types copy the page font. On a page that is not a fixed kind it also sets the text colour
     * through setColor, which turns autoColor off.
     */
    public final app.geometry.SizedFont resolveFont() {
        if (this.font == null) {
            if (this.type == 0) {
                this.font = new app.geometry.SizedFont(10.0f, 0, "Calibri");
            } else {
                app.geometry.SizedFont pageFont = this.page.getCanvasBounds();
                int i = this.type;
                if (i == 8) {
                    this.font = new app.geometry.SizedFont(pageFont.getFontSize() * 1.2f, pageFont.style | 1, pageFont.fontInfo.name);
                } else if (i == 9) {
                    this.font = new app.geometry.SizedFont(pageFont.getFontSize(), pageFont.style | 1, pageFont.fontInfo.name);
                } else {
                    this.font = new app.geometry.SizedFont(pageFont.getFontSize(), pageFont.style, pageFont.fontInfo.name);
                }
                if (!this.page.isFixedKind()) {
                    setColor(((Palette) this.page.renderer.palette).getColor(this.page.priority > 40 ? "lt1" : "dk1"));
                }
            }
        }
        return this.font;
    }

    /**
     * Converts baseBounds, not bounds, to the 4000 scale with the same half-up rounding as
     * getLayoutBounds, and recomputes nothing.
     */
    public final IntRect getBaseLayoutBounds() {
        IntRect result = new IntRect(this.baseBounds.left, this.baseBounds.top, this.baseBounds.width, this.baseBounds.height);
        result.left = (int) ((double) getLayoutScale() * result.left / getPageWidth() + 0.5);
        result.top = (int) ((double) getLayoutScale() * result.top / getPageHeight() + 0.5);
        result.width = (int) ((double) getLayoutScale() * result.width / getPageWidth() + 0.5);
        result.height = (int) ((double) getLayoutScale() * result.height / getPageHeight() + 0.5);
        return result;
    }

    /**
     * Rounds the font's line height up to a whole number, so 13.2 becomes 14, though the return
     * type stays float.
     */
    public final float getTextHeight() {
        double height = resolveFont().lineHeight();
        return (int) Math.ceil(height);
    }

    /**
     * Calls updateBounds first, so it refreshes bounds as a side effect; a zero or negative width
     * or height counts as empty.
     */
    public final boolean isEmpty() {
        updateBounds();
        return this.bounds.width <= 0 || this.bounds.height <= 0;
    }

    // Sizes are given in units of 1/4000 of the page
    public final int getEffectiveWidth() {
        if (this.type != 1 && this.type != 10) {
            return this.layoutWidth;
        }
        // With a manual size on types 1 and 10, a width of exactly 4000 is kept. A larger width
        // becomes the page less 13 pixels on each side: on a 520-pixel page, 4000 - 4000*26/520 =
        // 3800. A width that would run past 4000 from getEffectiveX is cut to end there.
        if (!this.autoSize) {
            if (this.layoutWidth == 4000) {
                return this.layoutWidth;
            }
            if (this.layoutWidth > 4000) {
                return 4000 - getLayoutScale() * 26 / getPageWidth();
            }
            if (getEffectiveX() + this.layoutWidth > 4000) {
                return 4000 - getEffectiveX();
            }
        }
        return this.layoutWidth;
    }

    /**
     * Follows the same rules as getEffectiveWidth, applied to the height against getEffectiveY and
     * the page height.
     */
    public final int getEffectiveHeight() {
        if (this.type != 1 && this.type != 10) {
            return this.layoutHeight;
        }
        if (!this.autoSize) {
            if (this.layoutHeight == 4000) {
                return this.layoutHeight;
            }
            if (this.layoutHeight > 4000) {
                return 4000 - getLayoutScale() * 26 / getPageHeight();
            }
            if (getEffectiveY() + this.layoutHeight > 4000) {
                return 4000 - getEffectiveY();
            }
        }
        return this.layoutHeight;
    }

    public final void refresh() {
        this.fill.refresh();
        this.line.refresh();
        // The colour is replaced with the result of ChartDrawUtils.copyColor after the fill and
        // outline refresh.
        this.color = ChartDrawUtils.copyColor(this.color);
    }

    /** The view's height in pixels (the chart area's, as Page.getHeight reads it). */
    public final int getHeight() {
        return getAvailableHeight();
    }

    /** Drops the cached colours before a repaint (Page.paint with needsRefresh), as refresh. */
    public final void clearAll() {
        refresh();
    }

    /** As clearAll, for the legend and label views. */
    public final void reset() {
        refresh();
    }

    /** As clearAll, for the axis views. */
    public final void invalidate() {
        refresh();
    }

    /** The chart area's default fill: the theme colour for the page's style (bg1 for styles up to 32). */
    public final void applyDefaults() {
        this.fill.applyThemeColor(true);
    }

    /** Gives the view's (solid) fill this colour. */
    public final void setFillColor(Color2 color) {
        this.fill.applyFill(color);
    }

    /** The legend layout's name for updateBounds (AppUtils). */
    public final void update() {
        updateBounds();
    }

    /** Builds the font (and, without a theme, the text colour) before the legend is measured. */
    public final void prepare() {
        resolveFont();
    }

    /** The font the legend entries are measured with. */
    public final app.geometry.SizedFont getTextStyle() {
        return resolveFont();
    }

    /** The manual x position in 1/4000ths of the plot area. */
    public final float getOffsetX() {
        return getEffectiveX();
    }

    /** The manual y position in 1/4000ths of the plot area. */
    public final float getOffsetY() {
        return getEffectiveY();
    }

    /** The manual x position in pixels. */
    public final float getManualX() {
        return getPixelX();
    }

    /** The manual y position in pixels. */
    public final float getManualY() {
        return getPixelY();
    }

    /**
     * Pushes the current bounds to the fill and outline as float rectangles. isEmpty recomputes
     * bounds first, and nothing is pushed when the width or height is not positive.
     */
    public final void applyBounds() {
        if (isEmpty()) {
            return;
        }
        this.fill.setBounds(new RectF(this.bounds.left, this.bounds.top, this.bounds.width, this.bounds.height));
        this.line.setBounds(new RectF(this.bounds.left, this.bounds.top, this.bounds.width, this.bounds.height));
    }

    /**
     * Shares resolveFont's lazy creation and caching. While the condition state has downActive or
     * upActive set, it returns a new, uncached font at 0.7 of the cached size (10 becomes 7), and
     * the cached font stays as it is.
     */
    @Override
    public final app.geometry.SizedFont getFont() {
        if (this.font == null) {
            if (this.type == 0) {
                this.font = new app.geometry.SizedFont(10.0f, 0, "Calibri");
            } else {
                app.geometry.SizedFont pageFont = this.page.getCanvasBounds();
                int i = this.type;
                if (i == 8) {
                    this.font = new app.geometry.SizedFont(pageFont.getFontSize() * 1.2f, pageFont.style | 1, pageFont.fontInfo.name);
                } else if (i == 9) {
                    this.font = new app.geometry.SizedFont(pageFont.getFontSize(), pageFont.style | 1, pageFont.fontInfo.name);
                } else {
                    this.font = new app.geometry.SizedFont(pageFont.getFontSize(), pageFont.style, pageFont.fontInfo.name);
                }
                if (!this.page.isFixedKind()) {
                    setColor(((Palette) this.page.renderer.palette).getColor(this.page.priority > 40 ? "lt1" : "dk1"));
                }
            }
        }
        ConditionState state = this.conditionState;
        if (!state.downActive && !state.upActive) {
            return this.font;
        }
        return new app.geometry.SizedFont(this.font.getFontSize() * 0.7f, this.font.style, this.font.fontInfo.name);
    }

    /**
     * With autoColor on a fixed-kind page, reads the secondary scheme colour from the per-type
     * context held by the measure helper. An empty result falls back, as on other pages, to the
     * palette's "lt1" entry when page priority is above 40, and to "dk1" otherwise. With autoColor
     * off, the stored color is returned.
     */
    @Override
    public final Color2 getColor() {
        if (this.autoColor) {
            if (this.page.isFixedKind()) {
                Page page = this.page;
                Color2 themed;
                if (page.isFixedKind()) {
                    LayoutSystem model = page.listener;
                    TextDocument textDocument = model.rootContainer.getWorkbookDocument();
                    int i = this.type;
                    WorkbookVersion version;
                    if (i == 16) {
                        ValueSlots slots = model.getMeasureHelper();
                        // Each context is created on first use and kept in the slots, so later
                        // calls reuse it.
                        if (slots.dataTableContext == null) {
                            slots.dataTableContext = new ParseContext(slots.owner);
                        }
                        version = slots.dataTableContext.result;
                    } else if (i == 8) {
                        ValueSlots slots = model.getMeasureHelper();
                        if (slots.titleContext == null) {
                            slots.titleContext = new ParseContext(slots.owner);
                        }
                        version = slots.titleContext.result;
                    } else if (i == 9) {
                        ValueSlots slots = model.getMeasureHelper();
                        if (slots.axisTitleContext == null) {
                            slots.axisTitleContext = new ParseContext(slots.owner);
                        }
                        version = slots.axisTitleContext.result;
                    } else if (i == 10) {
                        ValueSlots slots = model.getMeasureHelper();
                        if (slots.legendContext == null) {
                            slots.legendContext = new ParseContext(slots.owner);
                        }
                        version = slots.legendContext.result;
                    } else if (i == 11) {
                        ValueSlots slots = model.getMeasureHelper();
                        if (slots.axisLabelContext == null) {
                            slots.axisLabelContext = new ParseContext(slots.owner);
                        }
                        version = slots.axisLabelContext.result;
                    } else if (i == 12) {
                        version = model.getMeasureHelper().getDataLabelContext().result;
                    } else {
                        version = null;
                    }
                    themed = version != null ? ((ColorValue) version.scheme.secondary).getColor(textDocument, model) : new Color2();
                } else {
                    themed = new Color2();
                }
                if (!themed.empty) {
                    return themed;
                }
            }
            Page page = this.page;
            Palette palette;
            String key;
            if (page.priority > 40) {
                palette = (Palette) page.renderer.palette;
                key = "lt1";
            } else {
                palette = (Palette) page.renderer.palette;
                key = "dk1";
            }
            return palette.getColor(key);
        }
        return this.color;
    }

    @Override
    public final void release() {
        dispose(true);
    }

    /** TextLine's name for dispose. */
    public final void release(boolean z) {
        dispose(z);
    }

    @Override
    public final ConditionState getConditionState() {
        return this.conditionState;
    }

    /**
     * Setting a colour pins it: autoColor goes false, so getColor stops following the theme.
     */
    @Override
    public final void setColor(Color2 color2) {
        this.autoColor = false;
        this.color = color2;
    }

    @Override
    public final boolean isAutoX() {
        return this.autoX;
    }

    /**
     * Returns 4000 for the seven listed types and 0 for others; getPageWidth and getPageHeight
     * check the same type list and also return 0 outside it.
     */
    public final int getLayoutScale() {
        int i = this.type;
        if (i == 1 || i == 16 || i == 12 || i == 13 || i == 8 || i == 9 || i == 10) {
            return 4000;
        }
        return 0;
    }

    @Override
    public final void setAutoSize(boolean z) {
        this.autoSize = z;
    }

    public final int getPageWidth() {
        int i = this.type;
        if (i == 1 || i == 16 || i == 12 || i == 13 || i == 8 || i == 9 || i == 10) {
            return this.page.getPageBounds().width;
        }
        return 0;
    }

    // The size set through setWidth/setHeight; Page reads the chart area's (480 x 288 by default) as the chart size.
    public final int getAvailableWidth() {
        return this.layoutWidth;
    }

    public final int getAvailableHeight() {
        return this.layoutHeight;
    }

    public final IntRect getBounds() {
        return this.bounds;
    }

    public final Fill getFill() {
        return this.fill;
    }

    public final ChartLineFormat getLine() {
        return this.line;
    }

    /**
     * Stores a manual width on the 4000 scale and turns autoSize off, so that updateBounds applies
     * it for types 10 and 12.
     */
    @Override
    public final void setWidth(int i) {
        this.layoutWidth = i;
        this.autoSize = false;
    }

    /**
     * For types 1 and 10, a full-width 4000 starts at 0. An oversize width starts 13 pixels in
     * (4000*13/520 = 100 on a 520-pixel page, matching the 26-pixel cut in getEffectiveWidth), and
     * a negative x becomes 0. Other types return layoutX as stored.
     */
    public final int getEffectiveX() {
        if (this.type != 1 && this.type != 10) {
            return this.layoutX;
        }
        if (this.layoutWidth == 4000) {
            return 0;
        }
        if (this.layoutWidth > 4000) {
            return getLayoutScale() * 13 / getPageWidth();
        }
        return this.layoutX >= 0 ? this.layoutX : 0;
    }

    @Override
    public final void setFont(app.geometry.SizedFont font) {
        this.font = font;
    }

    /**
     * Invoked by the garbage collector; passes false, so only the disposed flag is set.
     */
    @Override
    public final void finalize() {
        dispose(false);
    }

    @Override
    public final void setHeight(int i) {
        this.layoutHeight = i;
        this.autoSize = false;
    }

    public final int getEffectiveY() {
        if (this.type != 1 && this.type != 10) {
            return this.layoutY;
        }
        if (this.layoutHeight == 4000) {
            return 0;
        }
        if (this.layoutHeight > 4000) {
            return getLayoutScale() * 13 / getPageHeight();
        }
        return this.layoutY >= 0 ? this.layoutY : 0;
    }

    @Override
    public final void disableAutoLayout(boolean z) {
        this.autoLayout = false;
    }

    @Override
    public final void setAbsoluteOffset(boolean z) {
        this.absoluteOffset = z;
    }

    /**
     * Returns the stored layout values as they are, with no clamping or pixel conversion.
     */
    public final IntRect getManualLayout() {
        return new IntRect(this.layoutX, this.layoutY, this.layoutWidth, this.layoutHeight);
    }

    @Override
    public final void setX(int i) {
        this.layoutX = i;
        this.autoX = false;
    }

    @Override
    public final RenderTarget getRenderTarget() {
        return this.fill;
    }

    public final boolean isAutoSize() {
        return this.autoSize;
    }

    @Override
    public final void setAutoX(boolean z) {
        this.autoX = z;
    }

    /**
     * Converts the effective width to pixels, rounding half up: 3800 on a 520-pixel page gives
     * 3800*520/4000 = 494.
     */
    public final int getPixelWidth() {
        double d = (float) getEffectiveWidth() * getPageWidth() / getLayoutScale();
        return (int) (d + 0.5);
    }

    public final int getPixelHeight() {
        double d = (float) getEffectiveHeight() * getPageHeight() / getLayoutScale();
        return (int) (d + 0.5);
    }

    @Override
    public final void setY(int i) {
        this.layoutY = i;
        this.autoY = false;
    }

    /**
     * Gives the pixel x for the effective x, so 1000 on an 800-pixel page gives 200; updateBounds
     * uses it either as an absolute left or as an offset.
     */
    public final int getPixelX() {
        double d = (float) getEffectiveX() * getPageWidth() / getLayoutScale();
        return (int) (d + 0.5);
    }

    public final int getPixelY() {
        double d = (float) getEffectiveY() * getPageHeight() / getLayoutScale();
        return (int) (d + 0.5);
    }

    public final int getPageHeight() {
        int i = this.type;
        if (i == 1 || i == 16 || i == 12 || i == 13 || i == 8 || i == 9 || i == 10) {
            return this.page.getPageBounds().height;
        }
        return 0;
    }

    @Override
    public final RenderTarget3 getLineTarget() {
        return this.line;
    }

    @Override
    public final void setAutoY(boolean z) {
        this.autoY = z;
    }
}
