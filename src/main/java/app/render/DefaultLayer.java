package app.render;

/**
 * The entry that always stands first in the render settings' page list: the workbook window
 * (active and first visible sheet tab, position and size, tab bar ratio, hidden bars).
 */
public final class DefaultLayer {
    public int activeSheet;
    public int firstTab;
    public int windowHeight;
    public int windowWidth;
    public int windowTopX;
    public int windowTopY;
    public int tabRatio;
    /**
     * The three hide flags start false, so bars and tabs show unless set.
     */
    public boolean hideHorizontalScrollBar;
    public boolean hideVerticalScrollBar;
    public boolean hideWorkbookTabs;
}
