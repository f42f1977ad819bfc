package pdf;

/**
 * The document being written: it numbers the objects and holds the resources and settings they
 * share.
 */
public final class RenderContext {
    public final PdfDocument document;
    /** The highest object number given out. */
    public int objectCount;
    public final ResourceStack resources = new ResourceStack();
    /** The graphics engine drawing the current page, if any. */
    public Object graphicsEngine;

    public RenderContext(PdfDocument document) {
        this.document = document;
    }

    /** Reserves the next object number. */
    public int getAvailableObject() {
        return ++this.objectCount;
    }

    public ResourceStack resources() {
        return this.resources;
    }

    public PdfSettings getOptions() {
        return this.document.settings;
    }
}
