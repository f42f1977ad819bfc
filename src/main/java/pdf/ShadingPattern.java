package pdf;

import app.ads.di.GraphicsEngine;
import app.brush.AffineMatrix;
import app.geometry.BitmapFill;
import app.geometry.Fill;

/**
 * Base for pattern content writers.
 */
public abstract class ShadingPattern extends ContentStream
{
	@Override
	public final int resourceType()
	{
		// Stream kind 2 identifies pattern streams.
		return 2;
	}

	/**
	 * Copy of the current graphics matrix.
	 */
	public AffineMatrix shading;

	/**
	 * Common content writer.
	 */
	public PdfContentWriter painter;

	public ResourceStack state;

	public ResourceCache context;

	public float scale = 1F;

	@Override
	public void writeExtras(PdfObjectWriter dict)
	{
		dict.writeEntry("/Type", "/Pattern");
		// The subclass supplies the number stored as /PatternType.
		dict.writeIntEntry("/PatternType", getPatternType());
	}

	/**
	 * Copy of the current clip path, if any.
	 */
	public AffineMatrix background;

	public abstract int getPatternType();

	/**
	 * Creates a pattern writer for the given fill.
	 * 
	 * @param document Document which requires the pattern.
	 * @return The writer, or null when the fill is not supported.
	 */
	public static TilingPatternWriter createPattern(Fill brush, RenderContext document)
	{
		Object tempVar = brush;
		// Bitmap fills become tiling patterns from the bitmap.
		BitmapFill p = (BitmapFill) ((tempVar instanceof BitmapFill) ? tempVar : null);

		if (p != null)
			return new TilingPatternWriter(document, p);

		Object tempVar2 = brush;
		SolidPaint t = (SolidPaint) ((tempVar2 instanceof SolidPaint) ? tempVar2 : null);

		if (t != null)
			return new TilingPatternWriter(document, t);

		// Other fill kinds are not supported and return null.
		return null;
	}

	public ShadingPattern(RenderContext document)
	{
		super(document);
		context = new ResourceCache(document);
		state = new ResourceStack();
		painter = new PdfContentWriter( //
				this.registry, context, state, (GraphicsEngine) this.registry.graphicsEngine, this);
		// The matrix is copied so later graphics state changes do not alter the pattern.
		shading = ((GraphicsState) ((GraphicsEngine) this.registry.graphicsEngine).byTag).matrix.copy();
		AffineMatrix clip = ((GraphicsState) ((GraphicsEngine) this.registry.graphicsEngine).byTag).clipPath;

		// Without an active clip, background stays null.
		if (clip != null)
			background = clip.copy();
	}
}
