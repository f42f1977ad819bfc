package pdf;

/**
 * The document being written: it numbers the objects and holds the resources and settings they
 * share.
 */
public final class RenderContext {
    public final PdfDocument document;
    /** The highest object number given out. */
    public int objectCount;
    /** The graphics engine drawing the current page, if any. */
    public Object graphicsEngine;

    public RenderContext(PdfDocument document) {
        this.document = document;
    }

    /** Reserves the next object number. */
    public int getAvailableObject() {
        // This is a pre-increment, so the first number given out is 1 and 0 never is.
        return ++this.objectCount;
    }

    /** The document's resources: the page tree's cache, where every resource object is kept. */
    public ResourceCache resources() {
        // This goes through the catalog's page tree on every call, so the catalog and its pages
        // must already be set.
        return this.document.catalog.pages.resources;
    }

    public PdfSettings getOptions() {
        return this.document.settings;
    }
}
