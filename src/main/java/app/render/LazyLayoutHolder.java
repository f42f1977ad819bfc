package app.render;

/**
 * Holds a cell's layout data and creates it on first access.
 */
public final class LazyLayoutHolder {

    /** The owner the layout is created for. */
    public LayoutSystem owner;

    /** Page index, or -1 when there is none. */
    public int pageIndex = -1;

    /** Lazily created layout data. */
    public ThemeFont layout;

    public TextStyle settings;

    public ParagraphProps renderer;

    /** Flags, all set by default. */
    public boolean showBorder = true;
    public boolean showShadow = true;
    public boolean showBackground = true;
    public boolean locked = true;

    /**
     * Create a lazy layout holder attached to the given owner.
     */
    public LazyLayoutHolder(LayoutSystem owner) {
        this.owner = owner;
    }

    /**
     * Return the cell's layout data, creating it only if it
     * does not already exist.
     *
     * @return the ThemeFont for this cell
     */
    public final ThemeFont ensureLayout() {
        if (layout == null) {
            // The layout is created once and then reused; later calls return it unchanged.
            this.layout = new ThemeFont(owner.rootWidget, owner);
            this.layout.setSize(10);
            if (pageIndex != -1) {
                // Page indexes above 4 are looked up one lower, so index 5 reads entry 4, while 4
                // and below are used as they are.
                CellName name = owner.rootWidget.fontTable.get(pageIndex > 4 ? pageIndex - 1 : pageIndex);
                this.layout.copyFrom(name, null);
                this.layout.normalize();
                ScrollPosition found = owner.findVariable(pageIndex);
                if (found != null) {
	            	// The scroll position is a copy of the variable's, so changes through the
	            	// layout leave the original as it was.
	            	ScrollPosition findScroll = new ScrollPosition(0, found.source, false);
	            	findScroll.copyFrom(found);
	                this.layout.scrollPosition = findScroll;
	            }
            }
            else {
            	// Without a page index the scroll position takes the font size of the new layout
            	// itself.
            	ScrollPosition foundScroll = new ScrollPosition(layout.getFontSize(), owner, true);
            	this.layout.scrollPosition = foundScroll;
            }
        }
        return layout;
    }

    /**
     * Return the layout data without creating it.
     *
     * @return the layout if created, else the name entry for the page index,
     *         or null when there is no page index
     */
    public final CellName peekLayout() {
        if (layout != null) {
            return layout;
        }
        if (pageIndex != -1) {
            // fontById skips id 4 itself, so this finds the same entry as the lookup that creates
            // the layout.
            return owner.rootWidget.fontTable.fontById(pageIndex);
        }
        return null;
    }
}
