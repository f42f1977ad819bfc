package app.render;

/**
 * Plot settings of a chart layout.
 */
public final class PlotOptions {
}
