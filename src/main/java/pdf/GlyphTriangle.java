/*
 * Reads three vertex indices and later, given the decoded blocks, adds one filled triangle node to
 * the canvas output. Each indexed block supplies a vertex from its offset and size fields.
 */
package pdf;

import app.geometry.EmptyShader;
import app.render.Color2;

import fonts.FontStrategy;

public final class GlyphTriangle extends FontStrategy
{
	public long indexA;
	public long indexB;
	public long indexC;
	public PathCanvas context;

	@Override
	public final void setSegments(EncodedBlock[] encodedBlocks) {
		float x1 = encodedBlocks[(int)indexA].offset;
		float y1 = encodedBlocks[(int) indexA].size;
		float x2 = encodedBlocks[(int) indexB].offset;
		float y2 = encodedBlocks[(int) indexB].size;
		float x3 = encodedBlocks[(int) indexC].offset;
		float y3 = encodedBlocks[(int) indexC].size;
		ShapeNode2 node2 = new ShapeNode2();
		PathBuilder builder = new PathBuilder();
		builder.closed = true;
		node2.addChild(builder);
		builder.addChild(new PolyLine(new float[]{x1, y1, x2, y2, x3, y3}));
		Color2 color2 = (Color2) encodedBlocks[(int) indexA].data;
		// The whole triangle is filled with vertex A's color, alpha forced to 255; the colors of B
		// and C are not used.
		node2.shape = new EmptyShader(Color2.withAlpha(255, color2));
		node2.transform = context.writer.graphicsState.transform();
		context.output.add(node2);
	}

	public GlyphTriangle(PdfObjectReader pdfObjectReader, PathCanvas pathCanvas) {
		super(10);
		// Each index is read as an int and masked to its unsigned value, so a stored -1 becomes
		// 4294967295.
		indexA = ((long)pdfObjectReader.readInt()) & 0xFFFFFFFFL;
		indexB = ((long)pdfObjectReader.readInt()) & 0xFFFFFFFFL;
		indexC = ((long)pdfObjectReader.readInt()) & 0xFFFFFFFFL;
		context = pathCanvas;
	}
}
