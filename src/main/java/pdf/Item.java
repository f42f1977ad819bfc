package pdf;

import app.ads.di.GraphicsEngine;
import app.brush.AffineMatrix;
import app.convert.ConversionUtils;
import app.geometry.BitmapBuffer;
import app.geometry.Bounds;
import app.geometry.ImageDecoder;
import app.io.ByteStream;
import app.render.FontFamilyFallback;
import app.render.ImageUtils;
import app.chart.render.GlyphIndexUtils;
import geom.AffineTransform;

/**
 * A page of the document: its content stream, the resources it uses, its links, and the writers
 * that draw into it (paths, paints, text, the q/Q state wrapper). It is written when it ends.
 */
public final class Item extends FontElement {
    public final ResourceCache resources;
    public final ContentStream content;
    public final ResourceStack resourceWriter;
    public final GraphicsEngine wrapper;
    public final PathOperatorWriter paths;
    public final PdfContentWriter paints;
    public final TextWriter textSink;
    /** The style of the shape being drawn; leaveShape2 picks the painting operator from it. */
    public ShapeNode2 style;
    public final float width;
    public final float height;
    /** References of the page's link annotations. */
    public final PdfArray links = new PdfArray();

    public Item(ResourceCache resources, float width, float height) {
        super(resources.getRegistry());
        this.resources = resources;
        this.width = width;
        this.height = height;
        this.content = new ContentStream(this.registry);
        this.resourceWriter = new ResourceStack();
        this.wrapper = new GraphicsEngine(this.registry, this.resourceWriter);
        // Forms drawn on this page start from the page's graphics state.
        this.registry.graphicsEngine = this.wrapper;
        this.paths = new PathOperatorWriter(this.content);
        this.paints = new PdfContentWriter(this.registry, resources, this.resourceWriter, this.wrapper, this.content);
        this.textSink = new TextWriter(this.registry, resources, this.resourceWriter, this.wrapper, this.content);
        // Page content is laid out top-down: y runs downwards from the top left corner.
        this.wrapper.concatMatrix(new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, height), this.content);
    }

    public final String pageName() {
        return this.reference();
    }

    /** Saves the state and applies the source's matrix and clip, as FormXObject.processImage does. */
    public final void prepare(ContentSource source) {
        // The state saved here is not restored in this method. The caller must restore it after
        // drawing, and only when this test passed.
        if (GlyphIndexUtils.needsSpecialHandling(source)) {
            this.wrapper.saveGraphicsState(this.content);
            if (GlyphIndexUtils.hasTransform(source)) {
                this.wrapper.concatMatrix(source.getMatrix(), this.content);
            }

            if (source.getResources() != null) {
                if (GlyphIndexUtils.hasTransform(source.getResources())) {
                    this.wrapper.concatMatrix(source.getResources().transform, this.content);
                }

                // The clip is set in the resources' transformed space. The inverse then undoes
                // that transform, so later drawing sees only the source matrix on top of the clip.
                this.wrapper.clipPath(source.getResources(), this.content);
                if (GlyphIndexUtils.hasTransform(source.getResources())) {
                    AffineMatrix matrix = source.getResources().transform.copy();
                    try {
                        AffineTransform inverted = new AffineTransform();
                        matrix.matrix.matrix.invert(inverted.matrix);
                        matrix.matrix = inverted;
                    } catch (Exception ignored) {
                    }

                    this.wrapper.concatMatrix(matrix, this.content);
                }
            }
        }
    }

    /** Adds a link over the node's bounds; it is written with the document's other objects. */
    public final void clip(TextNode link) {
        // The page height lets the link flip its rectangle back to unflipped page space.
        Link annotation = new Link(this.registry, link, this.height);
        // The annotation is written with the document's objects, after all destinations are known.
        this.registry.document.content.list.add(annotation);
        this.links.add(annotation.reference());
    }

    /**
     * Draws an image: metafiles (2, 3) as a form of their rendered content, the raster kinds 0, 5,
     * 6, 7, 66 and 67 as image objects, cached by CRC; other kinds and unreadable images are skipped.
     */
    public final void drawPath(ImageStream image, FontFamilyFallback fallback) {
        // The image kind is taken from getLength.
        int type = image.getLength();
        // Images with the same CRC reuse the object written first instead of being stored again.
        ReservedObject cached = (ReservedObject) this.resources.objects.get(image.crc);
        if (cached != null) {
            this.paints.drawXObject(cached, image.origin, image.size);
            return;
        }
        if (type == 2 || type == 3) {
            FormXObject form = new FormXObject(image, image.size, this.registry);
            ShapeNode node = ConversionUtils.renderPage(image, fallback);
            node.context = null;
            node.accept(new StreamEventHandler(form, fallback, this.registry.getOptions()));
            // The form drew through its own engine; the page's takes over again.
            this.registry.graphicsEngine = this.wrapper;
            // Cached only after rendering, so a later draw of the same image reuses the finished
            // form.
            this.resources.objects.put(image.crc, form);
            this.resources.resourceMap(4).put(form.resourceName(), form);
            this.paints.drawXObject(form, image.origin, image.size);
            return;
        }
        if (type != 0 && type != 5 && type != 6 && type != 7 && type != 66 && type != 67) {
            return;
        }
        try {
            if (type == 5) {
                this.paints.drawPdfForm(image.getBytes(), image.origin, image.size, image.crc);
                return;
            }
            ByteStream stream = new ByteStream(image.getBytes(), true);
            try {
                BitmapBuffer bitmap = (BitmapBuffer) ImageDecoder.create(stream);
                // Bitmaps not in one of these two format codes are converted before drawing.
                if (bitmap.getFormatCode() != 2498570 && bitmap.getFormatCode() != 139273) {
                    bitmap = ImageUtils.convert(bitmap);
                }
                this.paints.drawAppearance(bitmap, image.origin, image.size, image.crc);
            } finally {
                // The stream is closed even when decoding or drawing fails.
                stream.close();
            }
        } catch (Exception ignored) {
            // An image that cannot be read or drawn is skipped.
        }
    }

    /** Writes the content stream, then the page with its size, resources, content and links. */
    public final void writeTo(PdfObjectWriter writer) {
        // The content stream object is written before the page that refers to it.
        this.content.accept(writer);
        writer.writeObjectHeader(this);
        writer.beginDict();
        writer.writeEntry("/Type", "/Page");
        writer.writeEntry("/Parent", this.registry.document.catalog.pages.reference());
        writer.writeRect(new Bounds(0.0F, 0.0F, this.width, this.height), "/MediaBox");
        writer.writeString("/Resources");
        writer.beginDict();
        this.resourceWriter.writeAll(writer);
        writer.endDict();
        writer.writeEntry("/Contents", this.content.reference());
        // /Annots is left out when the page has no links.
        if (!this.links.isEmpty()) {
            writer.writeString("/Annots");
            this.links.writeTo(writer);
        }
        writer.endDict();
        writer.writeEndObj();
    }

    @Override
    public final void accept(PdfObjectWriter writer) {
        this.writeTo(writer);
    }

    /**
     * A link annotation. Its destination is looked up by name when it is written, after every
     * anchor is known: a named destination, else the name is taken as an address.
     */
    public static final class Link extends PendingObject {
        public final TextNode node;
        public final float pageHeight;

        public Link(RenderContext registry, TextNode node, float pageHeight) {
            super(registry);
            this.node = node;
            this.pageHeight = pageHeight;
        }

        @Override
        public final void write(PdfObjectWriter writer) {
            Bounds b = this.node.bounds;
            writer.writeObjectHeader(this);
            writer.beginDict();
            writer.writeEntry("/Type", "/Annot");
            writer.writeEntry("/Subtype", "/Link");
            // Annotation rectangles are in the unflipped page space.
            writer.writeRect(new Bounds(b.x, this.pageHeight - b.y - b.height, b.width, b.height), "/Rect");
            // A zero-width border draws no frame around the link.
            writer.writeEntry("/Border", "[0 0 0]");
            // The destination is looked up at write time, so anchors defined after the link still
            // resolve.
            Object target = this.registry.document.content.destinations.get(this.node.destName);
            if (target instanceof DestinationBase) {
                writer.writeEntry("/A", ((DestinationBase) target).reference());
            } else {
                writer.writeString("/A");
                writer.beginDict();
                writer.writeEntry("/S", "/URI");
                // Without a named destination, the name itself becomes the URI.
                writer.writeTextString("/URI", this.node.destName);
                writer.endDict();
            }
            writer.endDict();
            writer.writeEndObj();
        }
    }
}
