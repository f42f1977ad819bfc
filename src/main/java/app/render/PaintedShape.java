package app.render;

import app.io.AbstractByteStream;

/**
 * Pairs a stroke stream with fill encoder options.
 */
public final class PaintedShape extends OffsetTable {
	public final AbstractByteStream stroke;
	public final EncoderOptions fill;

	public PaintedShape(AbstractByteStream stroke, EncoderOptions fill) {
		super(0);
		this.stroke = stroke;
		this.fill = fill;
	}
}
