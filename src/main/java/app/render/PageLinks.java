package app.render;

/**
 * Link settings of a workbook page.
 */
public final class PageLinks {
    /**
     * Nothing here creates a LinkInfo, so the field stays null until set.
     */
    public LinkInfo link;
}
