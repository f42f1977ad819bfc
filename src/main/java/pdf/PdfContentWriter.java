/*
 * Writes PDF content-stream operators for patterns, bitmaps, embedded PDF data, XObjects, paints
 * and stroke settings. Bitmaps and PDF bytes are wrapped as pattern sources and passed to
 * drawPattern. drawPattern either draws the source inline or registers a keyed, cached resource
 * object and references it by name. setPaint writes solid colors directly, or selects the Pattern
 * color space with a shading-pattern resource. applyGraphicsState derives width, cap, join, miter
 * limit and dashes from a TextState. The GraphicsState behind the graphics writer tracks the
 * current color spaces, join and miter limit, so unchanged values are not written again.
 */
package pdf;

import app.render.EntryRegistry;
import app.render.Attributes;
import app.render.Color2;
import app.render.WorkbookException;

import java.util.Hashtable;

import app.ads.di.GraphicsEngine;

import app.geometry.BitmapBuffer;
import app.geometry.BitmapFill;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.ImageDecoder;
import app.geometry.IntSize;
import app.geometry.Size;
import app.geometry.EmptyShader;
import app.brush.AffineMatrix;
import app.io.ByteStream;
import patterns.PatternBase;
import java.util.HashMap;
import app.util.StringUtils;
import app.draw.ImageCodecs;

public final class PdfContentWriter {

	public final RenderContext context;

	/**
	 * Shared resource maps and keyed object caches, so identical patterns are written once per
	 * document.
	 */
	public final ResourceCache cache;

	/**
	 * Records which resources the content currently being written refers to.
	 */
	public final ResourceStack resourceWriter;

	public final GraphicsEngine graphicsWriter;

	public final ContentStream stream;

	public PdfContentWriter(RenderContext context, ResourceCache cache,
			ResourceStack resourceWriter, GraphicsEngine graphicsWriter,
			ContentStream stream) {
		this.context = context;
		this.cache = cache;
		this.resourceWriter = resourceWriter;
		this.graphicsWriter = graphicsWriter;
		this.stream = stream;
	}

	public void drawPattern(PatternBase pattern, FloatPoint location,
			Size size, long patternKey) {
		// Save and restore bracket every draw, so the concatenated matrix never leaks into later
		// content.
		graphicsWriter.saveGraphicsState(stream);
		// Maps the unit square onto the target rectangle with y flipped; location (10,20), size
		// 100x50 gives [100 0 0 -50 10 70], so unit y=0 lands at 70 and y=1 at 20.
		AffineMatrix transform = new AffineMatrix(size.width, 0.0f, 0.0f,
				-size.height, location.xCoord,
				(location.yCoord + size.height));
		graphicsWriter.concatMatrix(transform, stream);
		// Indexed color sources are always written as separate objects, even when they could be
		// drawn inline.
		if (pattern.canDrawInline()
				&& (pattern.getColorSpace() != ColorSpaceType.indexed)) {
			PatternObject.draw(stream, pattern);
		} else {
			// Pattern objects are cached by key so each one is written only once
			ResourceCache cell = cache;
			// Category 4 is the same one drawXObject registers with, so patterns and XObjects
			// share one resource map.
			HashMap patterns = cell.resourceMap(4);
			FontElement patternObject;
			if (!cell.objects.containsKey(patternKey)) {
				patternObject = new PatternObject(cell.context, pattern);
				cell.objects.put(patternKey, patternObject);
				patterns.put(patternObject.resourceName(), patternObject);
			} else {
				patternObject = (PatternObject) cell.objects
						.get(patternKey);
			}
			// Registration happens on every call, including cache hits, so each content stream
			// that reuses the object still lists it.
			resourceWriter.addResource(patternObject, 4);
			stream.appendText(android.support.v4.media.b_2.i("/")
					.append(patternObject.resourceName()).append(" Do")
					.toString());
		}
		graphicsWriter.restoreGraphicsState(stream);
	}

	public void drawAppearance(BitmapBuffer bitmap, FloatPoint location,
			Size size, long resId) {
		RenderContext renderContext = context;
		renderContext.getOptions().getClass();
		// resId serves as the cache key, so a later call with the same id reuses the first
		// bitmap's object.
		BitmapPattern wrapper = new BitmapPattern(bitmap);
		drawPattern(wrapper, location, size, resId);
	}

	public void drawPdfForm(byte[] data, FloatPoint location, Size size,
			long resId) {
		// The data is decoded only to learn its pixel size; the stream is closed even if decoding
		// throws.
		ByteStream stream = new ByteStream(data, true);
		IntSize pdfSize;
		try {
			ImageDecoder codec = ImageDecoder.create(stream);
			pdfSize = codec.size;
			codec.dispose();
		} finally {
			stream.close();
		}
		// Keeps the original bytes together with the decoded size.
		RasterImage wrapper = new RasterImage(data, pdfSize);
		drawPattern(wrapper, location, size, resId);
	}

	public void setPaint(Fill fill, boolean isStroke) {
		// An EmptyShader is treated as a plain color, with no pattern resource.
		EmptyShader solid = fill instanceof EmptyShader ? (EmptyShader) fill : null;
		if (solid != null) {
			Color2 color = solid.color;
			RenderContext renderContext = context;
			renderContext.getOptions().getClass();
			graphicsWriter.setColor(color, isStroke, stream);
			return;
		}
		BitmapFill bitmapFill = fill instanceof BitmapFill ? (BitmapFill) fill
				: null;
		SolidPaint solidPaint = fill instanceof SolidPaint
				? (SolidPaint) fill : null;
		if ((solidPaint != null) || (bitmapFill != null)) {
			ResourceCache imageResource = cache;
			imageResource.getClass();
			FontElement patternObject;
			// Only SolidPaint results are cached; a BitmapFill takes the else branch and gets a
			// new pattern object on every call.
			if (fill instanceof SolidPaint) {
				SolidPaint solidPaint2 = (SolidPaint) fill;
				// Cache key is pattern index, foreground ARGB and background ARGB joined by underscores, such as
				// "7_-16777216_-1", so equal SolidPaints share one pattern object.
				String key = StringUtils.toText(new StringBuilder()
						.append(solidPaint2.brush.patternIndex).append("_")
						.append(solidPaint2.brush.foreground.argb).append("_")
						.append(solidPaint2.brush.background.argb));
				if (imageResource.shadingsByKey.containsKey(key)) {
					patternObject = (ShadingPattern) imageResource.shadingsByKey
							.get(key);
				} else {
					patternObject = ShadingPattern
							.createPattern(fill, imageResource.context);
					HashMap objects = imageResource
							.resourceMap(2);
					objects.put(patternObject.resourceName(), patternObject);
					imageResource.shadingsByKey.put(key, patternObject);
				}
			} else {
				patternObject = ShadingPattern.createPattern(fill,
						imageResource.context);
				imageResource.resourceMap(2)
						.put(patternObject.resourceName(), patternObject);
			}
			// Shading patterns use resource category 2.
			resourceWriter.addResource(patternObject, 2);
			ColorSpaceType colorSpace = ColorSpaceType.pattern;
			ContentStream stream = this.stream;
			// Stroke and fill color spaces are tracked separately, so switching one does not force
			// the other to be reselected.
			GraphicsState state = (GraphicsState) graphicsWriter.byTag;
			// The pattern color space is only selected when it is not already current
			if (isStroke) {
				if (colorSpace == state.strokeColor) {
					this.stream.appendText(StringUtils.toText(
							androidx.activity.n_2.g(32, "/")
									.append(patternObject.resourceName()).append(' ')
									.append(isStroke ? "SCN" : "scn")));
					return;
				}
				state.strokeColor = colorSpace;
			} else {
				if (colorSpace == state.fillColor) {
					this.stream.appendText(StringUtils.toText(
							androidx.activity.n_2.g(32, "/")
									.append(patternObject.resourceName()).append(' ')
									.append(isStroke ? "SCN" : "scn")));
					return;
				}
				state.fillColor = colorSpace;
			}
			// On the first selection, a stroke with pattern P writes "/Pattern CS" and then P with
			// SCN; a later stroke with the same space writes only the SCN line.
			stream.appendText(StringUtils.toText(
					new StringBuilder(32).append('/').append("Pattern")
							.append(isStroke ? " CS" : " cs")));
			this.stream.appendText(StringUtils.toText(
					androidx.activity.n_2.g(32, "/").append(patternObject.resourceName())
							.append(' ').append(isStroke ? "SCN" : "scn")));
		}
	}

	/**
	 * Stroke color comes from state.font when fontType is 0; otherwise state.fontRef goes through
	 * setPaint as a stroke paint.
	 */
	public void applyGraphicsState(TextState state) {
		if (state.fontType == 0) {
			Color2 color = state.font;
			RenderContext renderContext = context;
			renderContext.getOptions().getClass();
			graphicsWriter.setColor(color, true, stream);
		} else {
			Fill fill = state.fontRef;
			setPaint(fill, true);
		}
		float lineWidth = state.fontSize;

		// A negative width is written as 0.
		graphicsWriter.setLineWidth(lineWidth < 0.0f ? 0.0f : lineWidth,
				stream);
		int endCap;
		// The start cap (textMatrixCounter) picks the cap and takes priority; the end cap
		// (lineCapStyle) is used only when the start cap maps to neither 1 nor 2. Note the swap: 2
		// gives cap 1 and 1 gives cap 2.
		switch (state.textMatrixCounter) {
		case 2:
			endCap = 1;
			break;
		case 1:
			endCap = 2;
			break;
		default:

			switch (state.lineCapStyle) {
			case 2:
				endCap = 1;
				break;
			case 1:
				endCap = 2;
				break;
			default:
				endCap = 0;
				break;
			}
			break;
		}

		graphicsWriter.setLineCap(endCap, stream);

		// renderMode maps to the join with the same 1/2 swap as the caps; the join is written only
		// when it differs from the tracked value.
		int lineJoin;
		switch (state.renderMode) {
		case 2:
			lineJoin = 1;
			break;
		case 1:
			lineJoin = 2;
			break;
		default:
			lineJoin = 0;
			break;
		}
		ContentStream stream = this.stream;
		GraphicsState graphicsState = (GraphicsState) graphicsWriter.byTag;
		if (lineJoin != graphicsState.wordSpacing) {
			graphicsState.wordSpacing = lineJoin;
			stream.appendText(lineJoin + " j");
		}
		// The miter limit is written only for renderMode 3, and only when it changed.
		if (state.renderMode == 3) {
			float horizontalScale = state.horizontalScale;
			ContentStream stream2 = this.stream;
			GraphicsState graphicsState3 = (GraphicsState) graphicsWriter.byTag;
			if (horizontalScale != graphicsState3.miterLimit) {
				graphicsState3.miterLimit = horizontalScale;
				int length = 16;
				StringBuilder buffer = new StringBuilder(length);
				PdfContentWriter2.appendFloat(horizontalScale, buffer);
				buffer.append(" M");
				stream2.appendText(StringUtils.toText(buffer));
			}
		}
		// A nonzero lineStyle means dashed.
		if (state.lineStyle != 0) {
			// Dashed lines without an explicit cap fall back to a cap derived from the style
			if (endCap == 0) {
				endCap = state.lineJoinStyle == 2 ? 1 : 0;
				graphicsWriter.setLineCap(endCap, stream);
			}
			if ((state.lineStyle < 5)
					|| ((state.dashArray != null) && (state.dashArray.length > 0))) {
				float[] dashArray;
				// The length check on state.dashArray applies only to the custom style; built-in
				// dashes (1 to 4) are always written.
				dashArray = dashArray(state, endCap != 0);
				// state.rise becomes the dash phase.
				float phase = state.rise;
				ContentStream stream3 = this.stream;
				graphicsWriter.getClass();
				StringBuilder dashBuffer = new StringBuilder(64);
				PdfContentWriter2.appendFloatArray(dashArray, dashBuffer);
				dashBuffer.append(" ");
				PdfContentWriter2.appendFloat(phase, dashBuffer);
				stream3.appendText(StringUtils.toText(dashBuffer.append(" d")));
			}
		}
	}

	/**
	 * Picks a base pattern, copies it so the shared constants stay unchanged, and scales it by the
	 * line width (at least 1). For style 1 (3,1) at width 2 it gives [4,4] when hollow and [6,2]
	 * otherwise. Styles outside 0 to 5 throw WorkbookException.
	 */
	public static float[] dashArray(TextState state, boolean hollow) {
		float[] pattern;
		switch (state.lineStyle) {
		case 5:
			pattern = state.dashArray;
			break;
		case 4:
			pattern = DASH_3_1_1_1_1_1;
			break;
		case 3:
			pattern = DASH_3_1_1_1;
			break;
		case 2:
			pattern = DASH_1_1;
			break;
		case 1:
			pattern = DASH_3_1;
			break;
		case 0:
			pattern = EMPTY_DASH;
			break;
		default:
			Hashtable<Integer, Attributes> entries = EntryRegistry.cache;
			throw new WorkbookException("Unknown dash style.", 6);
		}
		float entry;
		float[] copy = app.util.ArrayUtils.copyFloats(pattern);
		// Widths below 1 still give unit-sized dashes; width 0.5 uses factor 1.
		float factor = Math.max(state.fontSize, 1.0f);
		// With round or square caps, gaps grow and dashes shrink by one unit
		for (int i = 0; i < copy.length; i++) {
			// Even indexes are dashes and odd indexes are gaps.
			boolean inGap = (i & 1L) != 0L;
			if (inGap) {
				entry = copy[i];
				copy[i] = (entry + (hollow ? 1 : 0)) * factor;
			} else {
				entry = copy[i];
				copy[i] = (entry - (hollow ? 1 : 0)) * factor;
			}
		}
		return copy;
	}

	/**
	 * Form XObjects are scaled from their bounding box without a flip; any other object uses the
	 * flipped unit-square mapping, as drawPattern does.
	 */
	public void drawXObject(ReservedObject xObject, FloatPoint bounds,
			Size size) {
		graphicsWriter.saveGraphicsState(stream);
		AffineMatrix transform;
		if (xObject instanceof FormXObject) {
			FormXObject form = (FormXObject) xObject;
			Size contentSize = form.bboxSize;
			// A 200x100 bbox drawn at 100x100 gives sx 0.5 and sy 1.
			float sx = size.width / contentSize.width;
			float sy = size.height / contentSize.height;
			transform = new AffineMatrix(sx, 0.0f, 0.0f, sy, bounds.xCoord,
					bounds.yCoord);
		} else {
			transform = new AffineMatrix(size.width, 0.0f,
					0.0f, -size.height,
					bounds.xCoord, (bounds.yCoord + size.height));
		}
		graphicsWriter.concatMatrix(transform, stream);
		resourceWriter.addResource(xObject, 4);
		stream.appendText(
				android.support.v4.media.b_2.i("/").append(xObject.resourceName()).append(" Do")
						.toString());
		graphicsWriter.restoreGraphicsState(stream);
	}

	// Blends the foreground over the background by the foreground's alpha; the result is opaque
	public static Color2 blendColor(Color2 foreground, Color2 background) {
		// Red at alpha 128 over white: the weight is about 0.502, red stays 255, and green and
		// blue become round(255*0.498) = 127.
		double alputfa1 = (foreground.getAlpha() & 255) / 255d;
		double alputfa2 = 1d - alputfa1;
		int r = (int) ImageCodecs.round(((foreground.getRed() & 255) * alputfa1)
				+ ((background.getRed() & 255) * alputfa2));
		int g = (int) ImageCodecs
				.round(((foreground.getGreen() & 255) * alputfa1)
						+ ((background.getGreen() & 255) * alputfa2));
		int b = (int) ImageCodecs
				.round(((foreground.argb & 255) * alputfa1)
						+ ((background.argb & 255) * alputfa2));
		return Color2.fromArgb(255, r, g, b);
	}

	/**
	 * Dash patterns in units of line width; the empty array draws a solid line.
	 */
	public static final float[] EMPTY_DASH;

	public static final float[] DASH_3_1;

	public static final float[] DASH_1_1;

	public static final float[] DASH_3_1_1_1;

	public static final float[] DASH_3_1_1_1_1_1;

	static {
		DASH_3_1 = new float[] { 3f, 1f
		};
		DASH_1_1 = new float[] { 1f, 1f
		};
		DASH_3_1_1_1 = new float[] { 3f, 1f, 1f, 1f
		};
		DASH_3_1_1_1_1_1 = new float[] { 3f, 1f, 1f, 1f, 1f, 1f
		};
		EMPTY_DASH = new float[] {};
	}
}
