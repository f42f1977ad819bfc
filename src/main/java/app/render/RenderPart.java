package app.render;

/**
 * A part of a rendered view that owns a plot target and a layout target.
 */
public interface RenderPart {
    RenderTarget getPlotTarget();

    RenderTarget3 getLayoutTarget();

    /**
     * The part owns both targets, so disposing it covers them as well.
     */
    void dispose();
}
