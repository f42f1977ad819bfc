/*
 * Writes a PDF type 2 function object with exponent /N 1 over the domain [0 1], running from
 * startColor to endColor. Each color is first blended against opaque white by
 * PdfContentWriter.blendColor and then written as a bracketed array by appendColor.
 */
package pdf;

import app.render.Color2;
import app.util.StringUtils;

public final class ColorRampFunction extends FontElement
{
	public Color2 startColor;
	public Color2 endColor;

	@Override
	public final void accept(PdfObjectWriter writer) {
		writer.writeObjectHeader(this);
		writer.beginDict();
		writer.writeIntEntry("/FunctionType", 2);
		writer.writeEntry("/Domain", "[0 1]");
		StringBuilder builder = new StringBuilder(64);
		builder.append('[');

		PdfContentWriter2.appendColor(PdfContentWriter.blendColor(startColor, Color2.fromArgb(255, 255, 255, 255)), builder);
		builder.append(']');
		writer.writeEntry("/C0", StringUtils.asString(builder));

		// The builder is cleared and reused for the /C1 array.
		builder.setLength(0);
		builder.append('[');

		PdfContentWriter2.appendColor(PdfContentWriter.blendColor(endColor, Color2.fromArgb(255, 255, 255, 255)), builder);
		builder.append(']');
		writer.writeEntry("/C1", StringUtils.asString(builder));
		writer.writeEntry("/N", "1");
		writer.endDict();
		writer.writeEndObj();
	}

	public ColorRampFunction(RenderContext renderContext, Color2 color2a, Color2 color2b) {
		super(renderContext);
		startColor = color2a;
		endColor = color2b;
	}
}
