/*
 * Tiling pattern (pattern type 1) whose tile is either a bitmap pattern or a PatternMaskBrush
 * built from a SolidPaint. accept paints the tile into the painter's content stream with the same
 * inline-or-resource choice as PdfContentWriter.drawPattern. It then lets the base class and the
 * context write the object, forcing the options' colorMode to 1 meanwhile. writeExtras adds
 * PaintType 1, TilingType 2, a BBox and steps equal to the tile size, and the resources. It also
 * writes a Matrix built either from a point scale combined with the inverted background transform,
 * or from the fill's matrix combined with the shading transform.
 */
package pdf;

import app.geometry.BitmapBuffer;
import app.geometry.BitmapFill;
import app.geometry.FloatPoint;
import app.brush.AffineMatrix;
import patterns.PatternBase;
import java.util.HashMap;
import app.util.StringUtils;
import geom.AffineTransform;
import painting.BorderPainter;

public final class TilingPatternWriter extends ShadingPattern {

	public final PatternBase tileContent;
	public final AffineMatrix tileMatrix;

	@Override
	public void accept(PdfObjectWriter writer) {
		// The previous colorMode is kept and put back once the object has been written.
		int color = registry.getOptions().colorMode;
		registry.getOptions().colorMode = 1;
		PdfContentWriter painter = this.painter;

		PatternBase area = tileContent;
		FloatPoint location = FloatPoint.origin();
		float width = (float) tileContent.getWidth();
		float height = (float) tileContent.getHeight();
		painter.graphicsWriter.saveGraphicsState(painter.stream);

		AffineMatrix transform = new AffineMatrix(width, 0, 0, -height,
				location.xCoord,
				(location.yCoord + height));
		painter.graphicsWriter.concatMatrix(transform, painter.stream);

		if ((area.canDrawInline())
				&& (area.getColorSpace() != ColorSpaceType.indexed)) {
			PatternObject.draw(painter.stream, area);
		} else {
			ResourceCache cell = painter.cache;
			HashMap patterns = cell.resourceMap(4);
			// There is no keyed cache here, so each accept registers a new pattern object.
			FontElement pdfPattern = new PatternObject(cell.context,
					area);
			patterns.put(pdfPattern.resourceName(), pdfPattern);
			painter.resourceWriter.addResource(pdfPattern, 4);
			painter.stream.appendText(
					android.support.v4.media.b_2.i("/").append(pdfPattern.resourceName())
							.append(" Do").toString());
		}
		painter.graphicsWriter.restoreGraphicsState(painter.stream);
		super.accept(writer);
		context.writeObject(writer);
		registry.getOptions().colorMode = color;
	}

	@Override
	public void writeExtras(PdfObjectWriter writer) {
		super.writeExtras(writer);

		writer.writeIntEntry("/PaintType", 1);
		writer.writeIntEntry("/TilingType", 2);
		float width = (float) tileContent.getWidth();
		float height = (float) tileContent.getHeight();

		String frame;
		StringBuilder buffer = new StringBuilder(64);
		buffer.append('[');
		// The BBox runs from the origin to the tile's width and height, matching the XStep and
		// YStep written below, so tiles abut without gaps.
		PdfContentWriter2.appendFloat(0.0f + 0.0f, buffer);
		buffer.append(' ');
		PdfContentWriter2.appendFloat(0.0f + 0.0f, buffer);
		buffer.append(' ');
		PdfContentWriter2.appendFloat(0.0f + width, buffer);
		buffer.append(' ');
		PdfContentWriter2.appendFloat(0.0f + height, buffer);
		buffer.append(']');
		frame = StringUtils.toText(buffer);
		writer.writeEntry("/BBox", frame);
		writer.writeIntEntry("/XStep",
				tileContent.getWidth());
		writer.writeIntEntry("/YStep",
				tileContent.getHeight());
		writer.writeString("/Resources");
		writer.beginDict();
		state.writeAll(writer);
		writer.endDict();
		AffineMatrix matrix;
		AffineMatrix ctm;
		AffineMatrix ctm1;
		// The SolidPaint constructor leaves tileMatrix null, so that case takes this branch.
		if (tileMatrix == null) {
			// One unit in points, times the paint's scale, gives the tile scale.
			float m = (float) BorderPainter.toPoints(1.0F);
			float m11 = scale * m;
			float m22 = scale * m;
			matrix = new AffineMatrix(m11, 0.0f,
					0.0f, m22, 0.0f, 0.0f);
			ctm = background;
			if (ctm != null) {
				// Replaces the background transform with its inverse in place
				try {
					AffineTransform current = ctm.matrix;
					current.getClass();
					AffineTransform inverse = new AffineTransform();
					current.matrix.invert(inverse.matrix);
					ctm.matrix = inverse;
				} catch (Exception ignored) {
				}
				matrix.concat(background, 0);
			}
		} else {
			// The fill's matrix is copied so concatenating the shading transform does not change
			// the fill.
			matrix = tileMatrix.copy();
			ctm1 = shading;
			matrix.concat(ctm1, 1);
		}
		float[] values = matrix.toArray();
		StringBuilder matrixBuffer = androidx.activity.n_2.g(64, "/Matrix");
		PdfContentWriter2.appendFloatArray(values, matrixBuffer);
		writer.writeString(StringUtils.toText(matrixBuffer));
	}

	@Override
	public int getPatternType() {
		return 1;
	}

	public TilingPatternWriter(RenderContext context, SolidPaint color) {
		super(context);
		// Wraps the paint in a PatternMaskBrush as the tile, and carries the paint's scale into
		// the matrix.
		tileContent = new PatternMaskBrush(color);
		tileMatrix = null;
		this.scale = color.scale;
	}

	public TilingPatternWriter(RenderContext context, BitmapFill fill) {
		super(context);
		// The fill's own matrix places the tile.
		tileMatrix = fill.matrix;
		context.getOptions().getClass();
		tileContent = new BitmapPattern((BitmapBuffer) fill.bitmap);
	}
}
