package app.render;

/**
 * One entry of a sheet's page break list.
 */
public final class PageBreak {
}
