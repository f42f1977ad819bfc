package app.render;

/**
 * What a text of a chart belongs to, holding the chart layout the text is built on: an axis
 * (AnchorGuide) for an axis title, SizedCellLayout.owner2.
 */
public abstract class LayoutHost {
    /**
     * Public and unset here; a host has no layout until one is assigned.
     */
    public LayoutSystem layout;
}
