package drawing;

import app.render.Page;

/**
 * Page.draw's hooks for the chart kinds drawn in depth (Page.isSpecialKind): title, legend and
 * plot bounds are laid out and painted as for the flat kinds (app.draw.ChartDrawUtils); the depth
 * boxes are refreshed by Page.draw itself.
 */
public final class ImageCodecs {
    private ImageCodecs() {
    }

    public static void beforeDraw(Page page) {
        app.draw.ChartDrawUtils.beforeDraw(page);
    }

    public static void afterDraw(Page page) {
        app.draw.ChartDrawUtils.afterDraw(page);
    }
}
