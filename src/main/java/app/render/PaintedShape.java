package app.render;

import app.io.AbstractByteStream;

/**
 * Sector allocation table of a compound file: the output stream it is written to and the file
 * header whose counts it fills in.
 */
public final class PaintedShape extends OffsetTable {
	public final AbstractByteStream stroke;
	public final EncoderOptions header;

	public PaintedShape(AbstractByteStream stroke, EncoderOptions header) {
		super(0);
		this.stroke = stroke;
		this.header = header;
	}
}
