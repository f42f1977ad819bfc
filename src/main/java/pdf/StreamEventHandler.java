/*
 * Walks a tree of drawing nodes and turns each visit into output on the owner FormXObject. Path
 * segments such as arcs, curves, polylines and path ends go straight to owner.context, and shapes
 * and text pass through processImage. Images are embedded, reused from the page resource cache, or
 * expanded into further nodes that this same handler visits. visitShape2 stores the node in
 * owner.resources and leaveShape2 reads it back to pick the PDF painting operator, so for each
 * node those two calls must come in that order.
 */
package pdf;

import app.convert.ConversionUtils;
import app.geometry.BitmapBuffer;
import app.geometry.ImageDecoder;
import app.chart.render.GlyphIndexUtils;
import app.io.ByteStream;
import app.render.FontFamilyFallback;
import app.render.ImageUtils;
import app.render.PageRenderTask;
import app.util.StringUtils;

public final class StreamEventHandler extends PathVisitor
{
	public FormXObject owner;
	public PdfSettings state;

	@Override
	public final void visitPageRenderTask(PageRenderTask visitor) {
		// Hands this handler to the task, which then drives the visit of its own nodes.
		visitor.accept(this);
	}

	@Override
	public final void visitShape(ShapeNode shape) {
		owner.processImage(shape);
	}

	@Override
	public final void visitArc(ArcElement arcElement) {
		owner.context.visitArc(arcElement);
	}

	@Override
	public final void visitCurve(CurveSegment curveSegment) {
		owner.context.visitCurve(curveSegment);
	}

	@Override
	public final void visitTextFragment(TextFragment textFragment) {
		FormXObject formXObject = owner;
		formXObject.processImage(textFragment);
		formXObject.type3Renderer.showText(textFragment);
		// The graphics state is restored only for fragments that GlyphIndexUtils flags.
		if (GlyphIndexUtils.needsSpecialHandling(textFragment)) {
			formXObject.graphicsEngine.restoreGraphicsState(formXObject);
		}
	}

	@Override
	public final void visitImage(ImageStream imageStream) {
		try {
			imageStream.getClass();
			// The value from getLength() selects the handling: 2 and 3 are turned into a node tree
			// by renderPage and visited in place; 0, 5, 6, 7, 66 and 67 are embedded below; any
			// other value is ignored.
			int type = imageStream.getLength();
			if (type != 0) {
				if ((type == 2) || (type == 3)) {
					FontFamilyFallback fallback = this.config;
					ShapeNode node = ConversionUtils.renderPage(imageStream, fallback);

					node.context = null;

					node.accept(this);
					return;
				}
				if ((type != 5) && (type != 6) && (type != 7) && (type != 66) && (type != 67)) {
					return;
				}
			}

			owner.registry.getOptions().getClass();
			FormXObject formXObject = owner;
			{
				try {
					// An image already registered under the same crc in the page resources is
					// drawn from that object instead of being embedded again.
					ResourceCache resourceCache = formXObject.registry.document.catalog.pages.resources;
					long crc = imageStream.crc;
					ReservedObject reserved = (ReservedObject)resourceCache.objects.get(crc);
					if (reserved != null) {
						formXObject.shadingRenderer.drawXObject(reserved, imageStream.origin, imageStream.size);
						return;
					}
					// Value 5 is drawn as a form from the raw bytes; every other value is decoded
					// as a bitmap.
					if (imageStream.getLength() == 5) {
						formXObject.shadingRenderer.drawPdfForm(imageStream.getBytes(), imageStream.origin, imageStream.size, imageStream.crc);
						return;
					}
					ByteStream byteStream = new ByteStream(imageStream.getBytes(), true);
					try {
						BitmapBuffer bitmap = (BitmapBuffer)ImageDecoder.create(byteStream);
						// Bitmaps in formats other than 2498570 and 139273 go through
						// ImageUtils.convert before drawing.
						if (bitmap.getFormatCode() != 2498570 && bitmap.getFormatCode() != 139273) {
							BitmapBuffer converted = ImageUtils.convert(bitmap);
							formXObject.shadingRenderer.drawAppearance(converted, imageStream.origin, imageStream.size, imageStream.crc);
						} else {
							formXObject.shadingRenderer.drawAppearance(bitmap, imageStream.origin, imageStream.size, imageStream.crc);
						}
					} finally {
						// The stream is closed whether decoding and drawing succeed or throw.
						byteStream.close();
					}
				} catch (Exception ignored) {
					// An image that cannot be read or drawn is skipped.
				}
			}
		}
		catch (Throwable throwable) {
			// Failures outside the inner try, such as from renderPage, propagate unchanged through
			// rethrow.
			throw rethrow(throwable);
		}
	}

	@Override
	public final void visitShape2(ShapeNode2 resources) {
		FormXObject formXObject = owner;
		formXObject.processImage(resources);
		boolean hasShape;
		// A null shape leaves the fill paint unset; a non-null brush has its graphics state
		// applied separately below.
		if (resources.shape == null) {
			hasShape = false;
		}
		else {
			formXObject.registry.getOptions().getClass();
			hasShape = true;
		}
		if (hasShape) {
			formXObject.shadingRenderer.setPaint(resources.shape, false);
		}
		TextState brush = resources.brush;
		if (brush != null) {
			formXObject.shadingRenderer.applyGraphicsState(brush);
		}
		// Kept for leaveShape2, which reads shape, brush, depth and isClosed from it.
		formXObject.resources = resources;
	}

	@Override
	public final void visitPath(PathBuilder pathBuilder) {
		// Only sets owner.context.pendingMove; the segments themselves arrive through the other
		// visit methods.
		owner.context.pendingMove = true;
	}

	@Override
	public final void visitPolyLine(PolyLine polyLine) {
		owner.context.visitPolyLine(polyLine);
	}

	@Override
	public final void leaveShape(ShapeNode shape) {
		FormXObject formXObject = owner;
		formXObject.getClass();
		if (GlyphIndexUtils.needsSpecialHandling(shape)) {
			formXObject.graphicsEngine.restoreGraphicsState(formXObject);
		}
	}

	@Override
	public final void leaveShape2(ShapeNode2 node) {
		FormXObject formXObject = owner;
		StringBuilder stringBuilder = new StringBuilder();
		boolean hasShape = true;
		if (formXObject.resources.shape == null) {
			hasShape = false;
		}
		else {
			formXObject.registry.getOptions().getClass();
		}
		// Fill and brush together give b (close, fill, stroke) or B (fill, stroke), with * for
		// even-odd filling at depth 0, so a closed path at depth 0 yields b*.
		if ((hasShape) && (formXObject.resources.brush != null)) {
			stringBuilder.append(formXObject.resources.isClosed() ? "b" : "B");
			if (formXObject.resources.depth == 0) {
				stringBuilder.append("*");
			}
		}
		else {
			// Without a fill, a brush gives s or S to stroke only; with neither, the operator text
			// stays empty.
			if (!hasShape) {
				if (formXObject.resources.brush != null) {
					stringBuilder.append(formXObject.resources.isClosed() ? "s" : "S");
				}
			}
			else if ((formXObject.resources.shape instanceof AxialGradient)) {
				// An AxialGradient without a brush is painted as a shading: W n turns the path
				// into a clipping path, the gradient is registered as a page resource and added to
				// resourceStack with 5, and sh paints it by name.
				stringBuilder.append(" W  n ");
				FontElement pdfObject = formXObject.registry.document.catalog.pages.resources.register(formXObject.resources.shape);
				formXObject.resourceStack.addResource(pdfObject, 5);

				StringBuilder stringBuilder2 = new StringBuilder("/");
				stringBuilder2.append(pdfObject.resourceName());
				stringBuilder2.append(" sh ");
				stringBuilder.append(stringBuilder2.toString());
			}
			else {
				// Any other fill without a brush uses f, or f* at depth 0.
				stringBuilder.append("f");
				if (formXObject.resources.depth == 0) {
					stringBuilder.append("*");
				}
			}
		}
		// appendText adds the trailing space after the operator.
		formXObject.appendText(StringUtils.asString(stringBuilder));
		if (GlyphIndexUtils.needsSpecialHandling(node)) {
			formXObject.graphicsEngine.restoreGraphicsState(formXObject);
		}
	}

	@Override
	public final void leavePath(PathBuilder pathBuilder) {
		owner.context.leavePath(pathBuilder);
	}

	public StreamEventHandler(FormXObject formXObject, FontFamilyFallback fontFamilyFallback, PdfSettings settings) {
		super(fontFamilyFallback);
		owner = formXObject;
		state = settings;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
