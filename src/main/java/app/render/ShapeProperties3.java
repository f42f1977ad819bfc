/*
 * Holds the properties of a chart text item on top of ItemState: label flags, rotation and
 * orientation, plain or formula-backed text, and child text runs. getText prefers the formula's
 * first value over the stored text. copyFrom makes a deep copy of another item, rebuilding
 * layouts, the font node, formula bytes and child runs against this item's owner, and in chart-ex
 * layouts swaps an external-name formula for the referenced defined name's definition.
 */
package app.render;

import app.util.ByteUtil;
import app.util.ListUtil;
import java.util.ArrayList;

public class ShapeProperties3 extends ItemState {
    public boolean visible2;
    public int orientation;
    public int scale;
    public boolean autoRotation;
    public boolean wrapped;
    public int rotation;
    public boolean shrink;
    public int labelIndex;
    public boolean locked;
    public boolean linked;
    public boolean textCleared;
    public FormulaValue2 richText;
    /**
     * Holds CellNode runs; copyFrom casts each element to CellNode.
     */
    public ArrayList childItems;
    public String label0;
    public String label1;
    public boolean showKey;
    public boolean autoColor;
    public String text;
    public boolean deleted;
    /** What the item's label shows, as read from its xlsx label settings (TextLabelSettings; as TickLabelFormat's). */
    public boolean showValue;
    public boolean showSeries;
    public boolean showSeriesName;
    /** The label position code read with them (1 = default). */
    public int labelPosition = 1;

    /**
     * Defaults: visible, orientation 1, scale 1, automatic rotation and color; rotation starts at
     * 0.
     */
    public ShapeProperties3(final LayoutSystem layoutSystem) {
        super(layoutSystem);
        this.visible2 = true;
        this.orientation = 1;
        this.scale = 1;
        this.autoRotation = true;
        this.wrapped = false;
        this.shrink = false;
        this.locked = false;
        this.label0 = null;
        this.label1 = null;
        this.showKey = false;
        this.autoColor = true;
        this.deleted = false;
    }

    public String getText() {
        // refresh the cached text from the formula when one is set
        if (this.richText != null) {
            // Overwrites text on every call, so a value from setText lasts only while richText is
            // null.
            this.text = this.richText.getValueAt(0);
        }
        return this.text;
    }

    /** The text's formula (its rich text source), null while the text is plain. */
    public final FormulaValue2 getRichText() {
        return this.richText;
    }

    /** The font of the item's text runs (its node, made on first use), as TextBody.applyTo takes it. */
    public final CellName getRunProperties() {
        return getOrCreateNode();
    }

    /** The most characters of its text a chart text keeps (Excel's 255, as CellStyle cuts its separator); its font runs are trimmed to it. */
    public final int getLimit() {
        return 255;
    }

    /**
     * Unlike getText, returns the formula's own getText result, and null rather than the stored
     * text when there is no formula.
     */
    public String getRichTextValue() {
        if (this.richText == null) {
            return null;
        }
        return this.richText.getText();
    }

    public boolean isVisible() {
        return this.visible2;
    }

    public final void setRotation(final int rotation) {
        // Accepts -90 to 90 or 255: 91 throws and changes nothing, 255 is kept. Any accepted value
        // turns off automatic rotation.
        if ((rotation < -90 || rotation > 90) && rotation != 255) {
            throw new IllegalArgumentException("Invalid rotation : it must be between -90 and 90 or equal 255");
        }
        this.rotation = rotation;
        this.autoRotation = false;
    }

    public final void setOrientation(final int orientation) {
        // Only 1, 3, 6, 7 and 8 are kept; any other value is ignored and the previous orientation
        // stays.
        switch (orientation) {
            case 1:
            case 3:
            case 6:
            case 7:
            case 8: {
                this.orientation = orientation;
            }
        }
    }

    public final void setText(final String text) {
        this.text = text;
        // Explicit text clears visible2; null also sets textCleared, which nothing here resets.
        this.visible2 = false;
        if (text == null) {
            this.textCleared = true;
        }
    }

    public final void copyFrom(final ShapeProperties3 obj, final CopyContext options) {
        this.inherit = obj.inherit;

        // Each layout is cleared first, so a source without one leaves this item without one too.
        this.imageLayout = null;
        if (obj.imageLayout != null) {
            this.getImageLayout().copyFrom(obj.imageLayout, null);
        }

        this.textLayout = null;
        if (obj.textLayout != null) {
            this.getLineFormat().copyFrom(obj.textLayout);
        }

        this.expandable = obj.expandable;
        this.level = obj.level;
        this.index = -1;
        if (obj.node != null || obj.index != -1) {
            boolean copyNode = true;
            // When the source has only an index and the options keep indexes or links, the index
            // is shared instead of a node being copied; options is read only on this path.
            if (obj.node == null && (options.keepsIndex() || options.keepsLinks())) {
                this.index = obj.index;
                copyNode = false;
            }

            if (copyNode) {
                this.node = new ThemeFont(this.owner.rootWidget, this);
                final CellName sourceNode = obj.peekNode();
                this.node.copyFrom(sourceNode, options);
                // The scroll position comes from the source node, else from a copy of the variable
                // for the source index, else from a new kind-10 position when the source is
                // expandable; it is attached only for an expandable source, and then as a new copy
                // owned by this item's owner.
                ScrollPosition scrollPosition;
                if (obj.node != null) {
                    scrollPosition = obj.node.scrollPosition;
                } else if (obj.index != -1) {
                    final ScrollPosition variable = obj.owner.findVariable(obj.index);
                    if (variable != null) {
                        scrollPosition = new ScrollPosition(0, variable.source, false);
                        scrollPosition.copyFrom(variable);
                    } else if (obj.expandable) {
                        scrollPosition = new ScrollPosition(10, obj.owner, true);
                    } else {
                        scrollPosition = null;
                    }
                } else {
                    scrollPosition = null;
                }
                if (scrollPosition != null && obj.expandable) {
                    final ScrollPosition element = new ScrollPosition(0, this.owner, false);
                    element.copyFrom(scrollPosition);
                    this.node.scrollPosition = element;
                }
            }
        }
        // The remaining ItemState fields are copied as they stand.
        this.bottom = obj.bottom;
        this.right = obj.right;
        this.left = obj.left;
        this.top = obj.top;
        this.enabled = obj.enabled;
        this.visible = obj.visible;
        this.collapsed = obj.collapsed;
        this.dirty = obj.dirty;
        this.flags = obj.flags;
        this.clipLeft = obj.clipLeft;
        this.clipTop = obj.clipTop;
        this.clipRight = obj.clipRight;
        this.clipBottom = obj.clipBottom;
        this.invalidated = obj.invalidated;
        this.count = obj.count;
        this.depth = obj.depth;
        this.offset = obj.offset;
        this.padding = obj.padding;
        this.expanded = obj.expanded;
        this.hovered = obj.hovered;
        // Bounds are copied into a new Bounds2; a source with none leaves this item's bounds
        // unchanged.
        if (obj.lines != null) {
            final Bounds2 lines = new Bounds2();
            this.lines = lines;
            final Bounds2 lines2 = obj.lines;
            lines.left = lines2.left;
            lines.top = lines2.top;
            lines.right = lines2.right;
            lines.bottom = lines2.bottom;
        }
        if (obj.glyphs != null) {
            (this.glyphs = new TextStyle(this.owner, this, 11)).copyFrom(obj.glyphs, null);
        }
        this.extra = obj.extra;
        this.originX = obj.originX;
        this.bodyBytes = obj.bodyBytes;
        this.headerBytes = obj.headerBytes;
        this.trailerBytes = obj.trailerBytes;
        this.quinaryData = obj.quinaryData;
        this.tailBytes = obj.tailBytes;
        // autoRotation, shrink, locked, linked, showKey, the label strings and the show flags are
        // not copied, so they keep this item's values.
        this.rotation = obj.rotation;
        this.orientation = obj.orientation;
        this.scale = obj.scale;
        this.wrapped = obj.wrapped;
        this.labelIndex = obj.labelIndex;
        this.visible2 = obj.visible2;
        this.textCleared = obj.textCleared;
        this.autoColor = obj.autoColor;
        if (obj.richText != null) {
            final LayoutSystem owner = this.owner;
            // The formula is rebuilt only when this item's owner has a root container; otherwise
            // richText is left as it was.
            if (owner != null && owner.rootContainer != null) {
                final FormulaValue2 richText = new FormulaValue2(owner);
                this.richText = richText;
                final FormulaValue2 source = obj.richText;
                final int layoutType = owner.layoutType;
                // The value list is copied into a new list holding the same elements.
                if (source.values != null) {
                    (richText.values = new ArrayList<>(source.values.size())).addAll(source.values);
                }
                final byte[] tokens = source.formulaBytes;
                if (tokens != null) {
                    richText.formulaBytes = ParseContext.copyTokens(tokens, null);
                    if (androidx.lifecycle.l0_2.isChartEx(layoutType)) {
                        // Only the first token after the header is checked.
                        int offset = richText.getHeaderSize();
                        final byte[] copied = richText.formulaBytes;
                        final byte token = copied[offset];
                        // external name tokens (0x39, 0x59, 0x79)
                        if (token == 57 || token == 89 || token == 121) {
                            // The two bytes after the token index the extern sheet table; link
                            // index 0 in its low 16 bits marks the current workbook.
                            final short refIndex = ByteUtil.readShort(offset + 1, copied);
                            final Entry range = richText.context.rootWidget.externSheets.getEntry(refIndex);
                            final int book = range.linkIndex & 0xffff;
                            final Workbook2 workbook = richText.context.rootWidget;
                            if (book == 0) {
                                final int first = range.firstSheet;
                                // Applies only to a reference to one sheet whose index is not
                                // 0xFFFF.
                                if (first == range.lastSheet && (first & 0xffff) != 65535) {
                                    final ExternalSheetTable nameTable = workbook.definedNames;
                                    final byte[] current = richText.formulaBytes;
                                    // The name index follows at offset 3 and is 1-based, so name 3
                                    // reads entry 2. An empty definition keeps the copied tokens;
                                    // otherwise the definition's data array replaces them.
                                    offset += 3;
                                    final EncodedBlob definition = nameTable.getEntry(ByteUtil.readShort(offset, current) - 1).blob;
                                    if (definition.length > 0) {
                                        richText.formulaBytes = definition.data;
                                    }
                                }
                            }
                        }
                    }
                }
                richText.text = source.text;
            }
        }
        this.text = obj.text;
        // Each child run is rebuilt with this item as parent and with the source run's row and
        // column; calling getOrCreateStyle on the source run creates its style if it had none.
        if (obj.childItems != null && obj.childItems.size() > 0) {
            this.childItems = new ArrayList();
            for (int i = 0; i < obj.childItems.size(); ++i) {
                final CellNode cellNode = (CellNode) obj.childItems.get(i);
                final CellNode cellNode2 = new CellNode(cellNode.row, cellNode.column, this.owner.rootWidget, this);
                cellNode2.getOrCreateStyle().copyFrom(cellNode.getOrCreateStyle(), null);
                ListUtil.addAndGetIndex(cellNode2, this.childItems);
            }
        }
        this.deleted = obj.deleted;
    }

}
