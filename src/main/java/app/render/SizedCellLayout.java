package app.render;

import java.util.ArrayList;

/**
 * Layout for a text cell; the two constructors set layoutType 3 for a system-owned cell and 4 for
 * a host-owned cell.
 */
public final class SizedCellLayout extends ShapeProperties3 {
    public int minRows;
    public int maxRows;
    public boolean wrapText;
    public boolean autoSize;
    public LayoutHost owner2;
    /** 3 for a cell the layout system owns, 4 for one a layout host owns. */
    public int layoutType;
    /**
     * The text's own format, as SeriesFormat keeps one: its font record (null = none), the
     * font's index in the table the chart is saved with, the ExtraFormat fonts of its rich text
     * (null when none) and the handler LayoutSystem's event dispatch offers events to.
     */
    public CellName format;
    public int formatIndex = -1;
    public ArrayList extraFormats;
    public EventHandler handler;
    /**
     * Vertical alignment of the text (0 bottom, 1 center, 3 distributed, 6 justify, 9 top), as
     * orientation holds the horizontal one; FormatRecord2 writes it as the TEXT record's vat.
     */
    public int borderType = 1;
    /** Whether the text box's own area fill is drawn (with hasFill: a fill format is set). */
    public boolean filled = true;
    /** Reading order of the text: 0 by context, 1 left to right, 2 right to left. */
    public int borderStyle;
    /**
     * The text box's size in 1/4000 of the chart (the POS record's dx, dy); 0 while automatic,
     * until the chart's layout measures it (AnchorRecord.writeAnchorPosition).
     */
    public int extentX;
    public int extentY;

    public SizedCellLayout(LayoutSystem LayoutSystem) {
        super(LayoutSystem);
        this.minRows = 1;
        this.maxRows = 2;
        this.wrapText = false;
        this.autoSize = true;
        this.layoutType = 3;
    }

    /**
     * Sets the default font: bold (weight 700) unless property 17 is set. With z set, the size is
     * the explicit size times 1.2 when property 12 is set and 18 otherwise; white is applied for
     * indices 41 to 48 unless property 16 is set.
     */
    public static void applyMetrics(LayoutSystem LayoutSystem, CellName CellName, boolean z) {
        CellName.copyFrom(LayoutSystem.verticalChain.getOrCreateNode(), null);
        CellName.modified = 0;
        if (z) {
            if (!LayoutSystem.verticalChain.getOrCreateNode().isAttributeSet(17)) {
                CellName.weight = 700;
            }
            if (LayoutSystem.verticalChain.getOrCreateNode().isAttributeSet(12)) {
                CellName.setSize(LayoutSystem.verticalChain.getOrCreateNode().getSize() * 1.2d);
                return;
            } else {
                // Every branch of this switch sets 18. Only the listed indices fall through to the
                // colour check; all others return.
                switch (LayoutSystem.styleIndex) {
                    case -1:
                    case 2:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                        CellName.setSize(18.0d);
                        break;
                    default:
                        CellName.setSize(18.0d);
                        return;
                }
            }
            switch (LayoutSystem.styleIndex) {
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                    if (!LayoutSystem.verticalChain.getOrCreateNode().isAttributeSet(16)) {
                        CellName.setColor(new ColorValue(2, Color2.white().argb, true));
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        } else {
            if (!LayoutSystem.verticalChain.getOrCreateNode().isAttributeSet(17)) {
                CellName.weight = 700;
            }
            if (LayoutSystem.verticalChain.getOrCreateNode().isAttributeSet(12)) {
                CellName.setSize(LayoutSystem.verticalChain.getOrCreateNode().getSize());
            }
            // Without z, indices 41 to 48 always get white text.
            switch (LayoutSystem.styleIndex) {
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                    CellName.setColor(new ColorValue(2, Color2.white().argb, true));
                    return;
                default:
                    return;
            }
        }
    }

    /** The text is placed by a layout of its own along x (an x origin is set, as DisplayUnitsSection.hasLayoutX). */
    public final boolean hasStartAnchor() {
        return this.originX != 0;
    }

    /** The text is placed by a layout of its own along y (a y origin is set, as DisplayUnitsSection.hasLayoutY). */
    public final boolean hasEndAnchor() {
        return this.originY != 0;
    }

    /**
     * The text is placed by a layout of its own (hasStartAnchor or hasEndAnchor): its POS then holds
     * the layout's relative position (AnchorRecord.writeAnchorPosition), so the chart writer writes
     * the CRTLAYOUT12 checksum as 0 instead of offsetX ^ offsetY ^ 1 (as CellStyle.isRelative).
     */
    public final boolean isDefault() {
        return this.hasStartAnchor() || this.hasEndAnchor();
    }

    /** The border (line format) of the text box. */
    public final ParagraphProps getLineStyle() {
        return getLineFormat();
    }

    /** Whether the text box has an area fill format of its own (getFillStyle made or copied). */
    public final boolean hasFill() {
        return this.imageLayout != null;
    }

    /** The area fill of the text box. */
    public final ElementState getFillStyle() {
        return getImageLayout();
    }

    public SizedCellLayout(LayoutHost host) {
        super(host.layout);
        this.minRows = 1;
        this.maxRows = 2;
        this.wrapText = false;
        this.autoSize = true;
        this.owner2 = host;
        this.layoutType = 4;
    }

    // Uses the children's shared style if all agree, otherwise falls back to the default metrics.
    @Override
    public final boolean isLeaf() {
        CellName CellName = null;
        if (!(this.childItems == null || this.childItems.size() == 0)) {
            if (this.childItems.size() == 1) {
                CellName = ((CellNode) this.childItems.get(0)).getOrCreateStyle();
            } else {
                CellName first = ((CellNode) this.childItems.get(0)).getOrCreateStyle();
                int i = 0;
                while (true) {
                    if (i >= this.childItems.size()) {
                        CellName = first;
                        break;
                    } else if (!first.sameAs(((CellNode) this.childItems.get(i)).getOrCreateStyle())) {
                        break;
                    } else {
                        i++;
                    }
                }
            }
        }
        if (CellName != null) {
            this.node = CellName;
        } else {
            // The flag passed is true only when owner2 is not a LayoutHost, which includes a null
            // owner2.
            applyMetrics(this.owner, this.node, !(this.owner2 instanceof LayoutHost));
        }
        return true;
    }
}
