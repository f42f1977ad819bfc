/*
 * Holds one item's layout and display state for a LayoutSystem owner: bounds, a clip box, a packed
 * flag byte and lazily built helpers for image layout, line format, glyph style and font. Each
 * getter creates its helper on first use and keeps it, and getImageLayout and getLineFormat put
 * inherit back after construction. copyFrom relies on those getters to rebuild the helpers from
 * another state. getOrCreateNode takes its font from the document font table by index or from the
 * owner's vertical chain.
 */
package app.render;

public class ItemState {
    public LayoutSystem owner;
    public boolean dirty;
    public boolean enabled;
    public boolean visible;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public boolean hovered;
    public boolean expanded;
    public boolean invalidated;
    public ElementState imageLayout;
    public ParagraphProps textLayout;
    /**
     * Flag bits: 0x1 selected, 0x2 pressed, 0x4 hovered, 0x10 highlight/dragging. isDragging reads
     * the same bit that setHighlighted writes.
     */
    public int index;// font index in the document, or -1 to use the owner's current font
    /** The item's kind; 2007 marks a placeholder that stands for no item (ChartElementFrame then keeps the automatic position). */
    public int kind;
    /** Further state ShapeProperties3.copyFrom copies with the rest: a count, an offset, edge insets and an extra object (a shadow setting ElementState compares). */
    public int count;
    public int offset;
    public Bounds2 lines;
    public Object extra;
    public boolean expandable;
    public int level;
    public int clipLeft;
    public int clipTop;
    public int clipRight;
    public int clipBottom;
    public boolean collapsed;
    public boolean inherit;
    public byte flags;// bit flags
    public int originX;
    public int originY;
    public int offsetX;
    public int offsetY;
    public int depth;
    public int padding;
    public TextStyle glyphs;
    public CellName node;
    public ItemExtension extension;
    public ItemAttachment attachment;
    public byte[] bodyBytes;
    public byte[] trailerBytes;
    public byte[] headerBytes;
    public byte[] tailBytes;
    public byte[] quinaryData;

    public final void setSelected(final boolean b) {
        // Clearing ANDs with the bit's complement: for flags 0x13, setSelected(false) gives 0x12
        // and setSelected(true) leaves it as is.
        this.flags = (byte) ((!b) ? ((byte)(this.flags & 0xFE)) : ((byte)(this.flags | 0x1)));
    }

    public final void setPressed(final boolean b) {
        this.flags = (byte) ((!b) ? ((byte)(this.flags & 0xFD)) : ((byte)(this.flags | 0x2)));
    }

    public final boolean isSelected() {
        // The 0xFF mask drops the byte's sign extension before the bit test.
        return (this.flags & 0xFF & 0x1) != 0x0;
    }

    public final boolean isPressed() {
        return (this.flags & 0xFF & 0x2) != 0x0;
    }

    public final boolean isDragging() {
        return (this.flags & 0xFF & 0x10) != 0x0;
    }

    public final boolean isReady() {
        return this.enabled && this.visible;
    }

    public ItemState(final LayoutSystem owner) {
        this.attachment = null;
        // -1 sends getOrCreateNode and peekNode down the path that skips the font table.
        this.index = -1;
        this.expandable = true;
        this.level = 0;
        this.enabled = true;
        this.visible = true;
        this.hovered = false;
        this.expanded = false;
        this.invalidated = false;
        // collapsed and inherit start true; setInherited can clear inherit, and copyFrom can set
        // it to the source's value.
        this.collapsed = true;
        this.inherit = true;
        this.padding = 0;
        this.owner = owner;
    }

    public final void setBounds(final int left, final int top, final int right, final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getBottom() {
        return this.bottom;
    }

    public int getRight() {
        return this.right;
    }

    public ElementState getImageLayout() {
        if (this.imageLayout == null) {
            // The ElementState constructor may change inherit, so the value is saved beforehand
            // and put back afterwards. The same is done in getLineFormat.
            final boolean inherit = this.inherit;
            this.imageLayout = new ElementState(this.owner, this);
            this.inherit = inherit;
        }
        return this.imageLayout;
    }

    public final void setClip(final int clipLeft, final int clipTop, final int clipRight, final int clipBottom) {
        // Any clip change marks the item invalidated, even when the values are the same.
        this.invalidated = true;
        this.clipLeft = clipLeft;
        this.clipTop = clipTop;
        this.clipRight = clipRight;
        this.clipBottom = clipBottom;
    }

    public final void setInherited(final boolean b) {
        this.collapsed = b;
        // Passing false clears inherit as well; passing true leaves inherit as it was.
        if (!b) {
            this.inherit = false;
        }
    }

    public ParagraphProps getLineFormat() {
        if (this.textLayout == null) {
            final boolean inherit = this.inherit;
            this.textLayout = new ParagraphProps(this.owner, this);
            this.inherit = inherit;
        }
        return this.textLayout;
    }

    public final void setDepth(final int depth) {
        // Setting a depth also marks the item expanded and clears the pressed bit 0x2.
        this.expanded = true;
        this.setPressed(false);
        this.depth = depth;
    }

    public final TextStyle getGlyphs() {
        if (this.glyphs == null) {
            this.glyphs = new TextStyle(this.owner, this, 17);
        }
        return this.glyphs;
    }

    /**
     * Only inherit and the three helper objects are copied; bounds, flags and the font node stay
     * as they were.
     */
    public final void copyFrom(final ItemState state) {
        // inherit is copied first; the getters below save and restore it around construction, so
        // the copied value survives.
        this.inherit = state.inherit;
        final ElementState imageLayout = state.imageLayout;
        // Own layouts are dropped first, so a source without one leaves this state without one;
        // glyphs, by contrast, are replaced only when the source has them.
        this.imageLayout = null;
        if (imageLayout != null) {
            this.getImageLayout().copyFrom(state.imageLayout, null);
        }
        final ParagraphProps textLayout = state.textLayout;
        this.textLayout = null;
        if (textLayout != null) {
            this.getLineFormat().copyFrom(state.textLayout);
        }
        if (state.glyphs != null) {
            (this.glyphs = new TextStyle(this.owner, this, 17)).copyFrom(state.glyphs, null);
        }
    }

    public boolean isLeaf() {
        return false;
    }

    public boolean isExpandable() {
        return this.expandable;
    }

    public int getLevel() {
        return this.level;
    }

    public CellName getOrCreateNode() {
        if (this.node == null) {
            // The locale's font name and a size of 10 are set before either branch, so every
            // created node starts with them.
            final String fontName = this.owner.getStyle().fonts.lookupLanguageName(this.owner.rootWidget.host.options.engine.localeId, false);
            this.node = new ThemeFont(this.owner.rootWidget, this.owner);
            if (fontName != null) {
                this.node.family = fontName;
            }
            this.node.setSize(10.0);
            if (this.index != -1) {
                final CellName font = this.owner.rootWidget.fontTable.fontById(this.index);
                // The table font itself is given the root widget as owner before its settings are
                // copied into the new node.
                font.owner = this.owner.rootWidget;
                this.node.copyFrom(font, null);
                this.node.refresh();
                final ScrollPosition position = this.owner.findVariable(this.index);
                if (position != null) {
                    // The variable for this index is copied into a new ScrollPosition rather than
                    // handed over.
                    final ScrollPosition copy = new ScrollPosition(0, position.source, false);
                    copy.copyFrom(position);
                    this.node.scrollPosition = copy;
                }
            }
            else {
                // A leaf under a themed host keeps only name and size; because node is already
                // set, later calls return this same node.
                if (this.owner.rootWidget.host.usesThemes() && this.isLeaf()) {
                    return this.node;
                }
                // Otherwise the node starts as a copy of the owner's vertical chain font, and an
                // expandable item also gets its own ScrollPosition.
                final CellName current = this.owner.verticalChain.getOrCreateNode();
                this.node.copyFrom(current, null);
                if (this.isExpandable()) {
                    this.node.scrollPosition = new ScrollPosition(10, this.owner, true);
                }
            }
        }
        return this.node;
    }

    public final CellName getDefaultFont() {
        return getOrCreateNode();
    }

    public final CellName peekNode() {
        CellName result = this.node;
        // Reads without creating: falls back to the table font for index, setting its owner as
        // getOrCreateNode does, and returns null when neither is set.
        if (result == null && this.index != -1) {
            result = this.owner.rootWidget.fontTable.fontById(this.index);
            result.owner = this.owner.rootWidget;
        }
        return result;
    }

    /**
     * The item's own font (its node), or null while it uses the document font at index; the
     * chart writer writes the font's table id (CellName.index) in place of index when set.
     */
    public final CellName getSourceRange() {
        return this.node;
    }

    public final void setHighlighted(final boolean b) {
        this.flags = (byte) ((!b) ? ((byte)(this.flags & 0xEF)) : ((byte)(this.flags | 0x10)));
    }

    public final void setHovered(final boolean b) {
        // Bit 0x4 is separate from the hovered field; changing one leaves the other.
        this.flags = (byte) ((!b) ? ((byte)(this.flags & 0xFB)) : ((byte)(this.flags | 0x4)));
    }
}
