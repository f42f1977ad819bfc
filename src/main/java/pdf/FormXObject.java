/*
 * Builds a PDF Form XObject that records drawing through its own graphics engine and resource
 * stack. The constructor copies the image's origin and size as the bounding box. It then combines
 * a target-size scale with the caller's current matrix and installs the new engine on the shared
 * render context, so later drawing through that context lands here. writeExtras then emits the
 * form's dictionary and whatever the resource stack holds at that moment.
 */
package pdf;

import app.ads.di.GraphicsEngine;
import app.brush.AffineMatrix;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.chart.render.GlyphIndexUtils;
import geom.AffineTransform;
import app.util.StringUtils;

public final class FormXObject extends ReservedObject {
    public PathOperatorWriter context;
    public ShapeNode2 resources;
    public ResourceStack resourceStack;
    public PdfContentWriter shadingRenderer;
    public TextWriter type3Renderer;
    /**
     * New objects are built from the image's values, so later changes to the image's point or size
     * do not move this box.
     */
    public FloatPoint bboxOrigin;
    public Size bboxSize;
    public GraphicsEngine graphicsEngine;

    public FormXObject(ImageStream image, Size targetSize, RenderContext ctx) {
        super(ctx);
        FloatPoint origin = image.origin;
        this.bboxOrigin = new FloatPoint(origin.xCoord, origin.yCoord);
        Size imageSize = image.size;
        this.bboxSize = new Size(imageSize.width, imageSize.height);
        this.context = new PathOperatorWriter(this);
        this.resourceStack = new ResourceStack();
        this.graphicsEngine = new GraphicsEngine(ctx, this.resourceStack);
        Size bbox = this.bboxSize;
        // Per-axis factor from the box to the target size: a 100x50 box drawn at 200x100 gives 2
        // and 2. The division is in float, so a zero box side gives infinity or NaN rather than an
        // exception.
        AffineMatrix scale = new AffineMatrix(targetSize.width / bbox.width, 0.0F, 0.0F, targetSize.height / bbox.height, 0.0F, 0.0F);
        // Reads the matrix of the engine ctx still holds, which only works before
        // ctx.graphicsEngine is replaced below.
        scale.concat(((GraphicsState)((GraphicsEngine)ctx.graphicsEngine).byTag).matrix.copy(), 0);
        GraphicsEngine engine = this.graphicsEngine;
        ((GraphicsState) engine.byTag).clipPath = scale;
        ctx.graphicsEngine = engine;
        // Both writers are created after the engine exists and get the same registry, resource
        // stack and engine as this form.
        this.type3Renderer = new TextWriter(this.registry, this.registry.resources(), this.resourceStack, this.graphicsEngine, this);
        this.shadingRenderer = new PdfContentWriter(this.registry, this.registry.resources(), this.resourceStack, this.graphicsEngine, this);
    }

    @Override
    public final void writeExtras(PdfObjectWriter writer) {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Form");
        // the bounding box runs from origin - size to origin + 2 * size
        FloatPoint origin = this.bboxOrigin;
        float x = origin.xCoord;
        Size size = this.bboxSize;
        float width = size.width;
        float left = x - width;
        float y = origin.yCoord;
        float height = size.height;
        float bottom = y - height;
        // With origin (10, 20) and size (100, 50) this gives [-90, -30, 210, 120].
        float[] bbox = new float[]{left, bottom, left + (width * 2.0F + width), bottom + (2.0F * height + height)};
        StringBuilder builder = new StringBuilder();
        PdfContentWriter2.appendFloatArray(bbox, builder);
        writer.writeEntry("/BBox", StringUtils.asString(builder));
        writer.writeString("/Resources");
        writer.beginDict();
        this.resourceStack.writeAll(writer);
        writer.endDict();
    }

    public final void processImage(ContentSource source) {
        if (GlyphIndexUtils.needsSpecialHandling(source)) {
            this.graphicsEngine.saveGraphicsState(this);
            if (GlyphIndexUtils.hasTransform(source)) {
                this.graphicsEngine.concatMatrix(source.getMatrix(), this);
            }

            if (source.getResources() != null) {
                if (GlyphIndexUtils.hasTransform(source.getResources())) {
                    this.graphicsEngine.concatMatrix(source.getResources().transform, this);
                }

                this.graphicsEngine.clipPath(source.getResources(), this);
                // The clip uses the resources' transform, and that transform is then undone by
                // concatenating its inverse, so the clip stays while later drawing goes back to
                // the space set before it.
                if (GlyphIndexUtils.hasTransform(source.getResources())) {
                    AffineMatrix matrix = source.getResources().transform.copy();

                    // replace the copied transform by its inverse
                    try {
                        AffineTransform transform = matrix.matrix;
                        AffineTransform inverted = new AffineTransform();
                        transform.matrix.invert(inverted.matrix);
                        matrix.matrix = inverted;
                    } catch (Exception ignored) {
                    }

                    this.graphicsEngine.concatMatrix(matrix, this);
                }
            }

        }
    }

    @Override
    public final void accept(PdfObjectWriter writer) {
        super.accept(writer);
    }
}
