/*
 * Represents one run or cell inside a rich-text body, keeping its row and column, a style built
 * lazily, and links to its sheet, its value and its parent body. getOrCreateStyle builds the style
 * on first call from one of three sources: a font from the sheet's font table, defaults taken from
 * the parent owner's shape and theme scheme, or the node of an ItemState value. The neighbour
 * lookups scan the parent's runs from the end for the nearest earlier run of level 1, which
 * getSpan and the themed style path both use. A node reporting level 1 is cast to RenderFlags, so
 * it must be one.
 */
package app.render;

import pdf.lookup.StringIndex;

public class CellNode {
    /**
     * Built from "major" then "minor", so getOrCreateStyle compares indexOf results against 0 and
     * 1.
     */
    public static final StringIndex FONT_SCHEMES;
    public int row;
    public int column;
    /**
     * A positive value selects a font from the sheet's font table when the style is first built;
     * zero or less selects none.
     */
    public int fontIndex;
    public int defaultSize;
    /**
     * Returned by getSpan only when the node has no parent; the constructor sets it to 7, as it
     * sets defaultSize to 9.
     */
    public int defaultSpan;
    public CellName style;
    public Workbook2 sheet;
    /**
     * Either the ItemState given at construction or the parent body's owner; whether it is null is
     * passed on to each new CellName.
     */
    public Object value;
    public RichTextBody parent;

    /**
     * Gives this node its own style object, of the same class as the source's and bound to this
     * node's sheet and value, then copies the source's settings into it, so the two nodes do not
     * share one style object; row, column, sheet, value and parent stay as they are.
     */
    public void copyFrom(final CellNode cellNode) {
        if (cellNode.style != null) {
            if (cellNode.style instanceof ThemeFont) {
                this.style = new ThemeFont(this.sheet, this.value);
            } else {
                this.style = new CellName(this.sheet, this.value, this.value != null);
            }
            this.style.copyFrom(cellNode.getOrCreateStyle(), null);
        } else {
            this.style = null;
        }
        this.defaultSize = cellNode.defaultSize;
        this.defaultSpan = cellNode.defaultSpan;
    }

    public final CellName getOrCreateStyle() {
        if (this.style == null) {
            this.style = new CellName(this.sheet, this.value, this.value != null);
            if (this.fontIndex > 0) {
                final CellName font = this.sheet.fontTable.fontById(this.fontIndex);
                this.style.copyFrom(font, null);
                // A style taken from the font table keeps its color fixed.
                this.style.getColor().setFixed(true);
            } else if (this.parent != null && this.parent.owner != null && this.parent.owner instanceof SheetShape) {
                final SheetShape sheetShape = (SheetShape) this.parent.owner;
                // Data elements get Tahoma with kind 8, moved to kind 9 when the host uses themes.
                if (sheetShape instanceof ElementWithData) {
                    this.style.applyFont(0, "Tahoma", true);
                    this.style.setKind(8);
                    // Inherited is true unless this is a row-0 run and the body's second run is a
                    // different row-0 run; then it follows that second run's flag. The second run
                    // itself takes the first branch, so the nested getOrCreateStyle call ends
                    // there.
                    if (this.parent.size() < 2 || this.parent.runAt(1) == this || this.parent.runAt(1).row != 0 || this.row != 0) {
                        this.style.setInherited(true);
                    } else {
                        this.style.setInherited(this.parent.runAt(1).getOrCreateStyle().isInherited());
                    }
                    if (this.sheet.host.usesThemes()) {
                        this.style.setKind(9);
                    }
                } else if (this.sheet.host.usesThemes()) {
                    final CellNode previous = this.findPreviousCell();
                    // Records whether the previous level-1 run set property 16, so the scheme
                    // color below does not replace the color copied from it.
                    boolean hasColor = false;
                    if (previous != null && previous != this) {
                        final CellName cellName = previous.style;
                        if (cellName != null) {
                            if (cellName instanceof ThemeFont) {
                                if (!(this.style instanceof ThemeFont)) {
                                    this.style = new ThemeFont(this.sheet, this.value);
                                }
                                this.style.copyFrom(cellName, null);
                            } else if (cellName.hasProperty(16)) {
                                this.style.setColor(cellName.getColor());
                            }
                            hasColor = cellName.hasProperty(16);
                        }
                    }
                    final WorkbookVersion layer = sheetShape.layout;
                    final CallbackTask fontRef = (layer != null) ? layer.scheme : null;
                    if (fontRef != null) {
                        final TextDocument host = sheetShape.owner.sheet.host;
                        // Maps the scheme name to a font kind: "major" (index 0) gives 1, "minor"
                        // (index 1) keeps 2, and any other name or none gives 0.
                        int fontKind = 2;
                        if (fontRef.primary != null) {
                            final int scheme = FONT_SCHEMES.indexOf((String) fontRef.primary);
                            if (scheme == 0) {
                                fontKind = 1;
                            } else if (scheme != 1) {
                                fontKind = 0;
                            }
                        } else {
                            fontKind = 0;
                        }
                        host.undoLog.fonts.lookupLanguageName(host.options.engine.localeId, "major".equals((String) fontRef.primary));
                        this.style.applyFont(fontKind, "Calibri", fontRef.primary != null);
                        if (!hasColor) {
                            final ColorValue color = (ColorValue) fontRef.secondary;
                            if (color != null) {
                                this.style.setColor(color);
                            }
                        }
                    } else {
                        this.style.applyFont(0, "Calibri", false);
                    }
                    // Themed text ends at 11 points with escapement 0 whatever was copied above;
                    // the unthemed case keeps the current font name at 10 points.
                    this.style.setSize(11.0);
                    this.style.escapement = 0;
                } else {
                    this.style.applyFont(0, this.style.getFontName(), false);
                    this.style.setSize(10.0);
                }
            } else if (this.value != null && this.value instanceof ItemState) {
                final CellName node = ((ItemState) this.value).node;
                if (node != null) {
                    this.style.copyFrom(node, null);
                }
            }
        }
        return this.style;
    }

    /**
     * Guarantees a ThemeFont: a plain CellName already present is replaced by a ThemeFont copied
     * from it, and a new one copies only the table font, without the fixed color or the shape
     * defaults that getOrCreateStyle applies.
     */
    public final ThemeFont getOrCreateRichStyle() {
        if (this.style == null) {
            this.style = new ThemeFont(this.sheet, this.value);
            if (this.fontIndex > 0) {
                final CellName font = this.sheet.fontTable.fontById(this.fontIndex);
                this.style.copyFrom(font, null);
            }
        } else if (!(this.style instanceof ThemeFont)) {
            final CellName style = this.style;
            this.style = new ThemeFont(this.sheet, this.value);
            this.style.copyFrom(style, null);
        }
        return (ThemeFont) this.style;
    }

    public CellNode(final int row, final int column, final Workbook2 sheet) {
        this.defaultSize = 9;
        this.defaultSpan = 7;
        this.row = row;
        this.column = column;
        this.sheet = sheet;
    }

    public CellNode(final int row, final int column, final Workbook2 sheet, final ItemState item) {
        this(row, column, sheet);
        this.row = row;
        this.column = column;
        this.sheet = sheet;
        this.value = item;
    }

    public CellNode(final int row, final int column, final Workbook2 sheet, final RichTextBody parent) {
        this(row, column, sheet);
        this.row = row;
        this.column = column;
        this.sheet = sheet;
        this.parent = parent;
        if (parent == null) {
            this.value = null;
        } else {
            this.value = parent.owner;
        }
    }

    /**
     * A level-1 node is its own neighbour; otherwise the run at findNeighbourIndex, or null when
     * that gives -1.
     */
    public final RenderFlags getNeighbour(final boolean adjacentOnly) {
        if (this.getLevel() == 1) {
            return (RenderFlags) this;
        }
        final int neighbourIndex = this.findNeighbourIndex(adjacentOnly);
        if (neighbourIndex != -1) {
            return (RenderFlags) this.parent.runAt(neighbourIndex);
        }
        return null;
    }

    /**
     * For a level-1 node this returns its own position, taking the last match from the end.
     * Otherwise it walks back from the end and, after passing this node, returns the first level-1
     * run it meets; with adjacentOnly that run must sit directly before this node. Example: runs
     * [L1, L0, this] give 0, or -1 with adjacentOnly.
     */
    public final int findNeighbourIndex(final boolean adjacentOnly) {
        if (this.getLevel() == 1) {
            for (int i = this.parent.size() - 1; i >= 0; --i) {
                if (this.parent.runAt(i) == this) {
                    return i;
                }
            }
        }
        if (this.parent != null) {
            boolean found = false;
            for (int j = this.parent.size() - 1; j >= 0; --j) {
                if (this.parent.runAt(j) == this) {
                    found = true;
                } else if (found && this.parent.runAt(j).getLevel() == 1) {
                    if (!adjacentOnly) {
                        return j;
                    }
                    if (this.parent.runAt(j + 1) == this) {
                        return j;
                    }
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * The same backward scan as findNeighbourIndex without the adjacency check; null when there is
     * no parent or no earlier level-1 run.
     */
    public final RenderFlags findPreviousCell() {
        if (this.getLevel() == 1) {
            return (RenderFlags) this;
        }
        if (this.parent != null) {
            boolean found = false;
            for (int i = this.parent.size() - 1; i >= 0; --i) {
                if (this.parent.runAt(i) == this) {
                    found = true;
                } else if (found && this.parent.runAt(i).getLevel() == 1) {
                    return (RenderFlags) this.parent.runAt(i);
                }
            }
        }
        return null;
    }

    /**
     * With a parent, option 4096 on the previous level-1 cell, when one exists, selects its
     * explicit span.
     */
    public final int getSpan() {
        if (this.parent != null) {
            final RenderFlags renderFlags = this.findPreviousCell();
            if (renderFlags != null && renderFlags.hasMask(4096)) {
                return renderFlags.modeCode();
            }
            return this.parent.getStyleTracker().lineHeight();
        } else {
            return this.defaultSpan;
        }
    }

    public final int getColumn() {
        return this.column;
    }

    public final int getRow() {
        return this.row;
    }

    /**
     * Base nodes report 0; only a value of 1 makes a run an anchor for the neighbour and
     * previous-cell scans.
     */
    public int getLevel() {
        return 0;
    }

    static {
        FONT_SCHEMES = new StringIndex("major", "minor");
    }
}
