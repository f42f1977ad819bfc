package pdf;

import app.graphics.AffineTransform;
import app.graphics.CanvasGraphics;
import app.render.FontFamilyFallback;
import app.render.PageRenderTask;

/**
 * The raster page device of an export to images (WorkbookRenderer's layout device; PdfExporter
 * .renderPage and GridLayoutUtils.renderToBitmap draw pages with it): a page render task is
 * painted onto a bitmap's graphics through a device transform. The page comes in points; one
 * point is DefaultDpi / 72 device units, the unit the device transform is scaled from. Its
 * shapes and lines are painted by document.PageRenderer.
 */
public class PageRenderer extends DirectVisitor {
    /** The graphics settings of the conversion (ConverterOptions.settings), set before each page. */
    public Object settings;
    /** The page options of an image export (RenderOptions.page), set before rendering. */
    public Object pageOptions;
    /** The graphics of the page being rendered. */
    private CanvasGraphics graphics;

    public PageRenderer(FontFamilyFallback fallback) {
        super(fallback);
    }

    /** A detached copy of a device transform: the base every page item is drawn from. */
    public static AffineTransform copyTransform(AffineTransform transform) {
        return new AffineTransform(transform);
    }

    /** A detached copy of the graphics' current transform. */
    public static AffineTransform createTransform(CanvasGraphics graphics) {
        return new AffineTransform(graphics.getTransform());
    }

    /** Renders the page on the graphics of the device transform (a painter's), from the base transform. */
    public void renderItem(PageRenderTask task, AffineTransform device, AffineTransform base) {
        render(task, device.graphics, base);
    }

    /** Renders the page on the graphics, drawn through the transform. */
    public void render(PageRenderTask task, CanvasGraphics graphics, AffineTransform transform) {
        this.graphics = graphics;
        graphics.setTransform(transform);
        try {
            task.render(this);
        } finally {
            this.graphics = null;
        }
    }

    @Override
    public void visitPageStart(PageStart page) {
        if (this.graphics == null) {
            return;
        }
        float scale = DefaultDpi.getDefaultDpi() / 72.0F;
        new document.PageRenderer(this.config).render(page, this.graphics, scale, scale);
    }
}
