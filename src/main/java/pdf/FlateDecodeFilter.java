/*
 * Pairs the name FlateDecode with a writer factory that wraps each given ByteStream in a new
 * CompressingStream.
 */
package pdf;

import app.io.ByteStream;

import fonts.FontStrategy;

/**
 * Definition of the compress/decompress operation.
 */
public final class FlateDecodeFilter extends FontStrategy {
	

	public FlateDecodeFilter() {
		super(11);
	}
	
	@Override
	public final String getName() {
		return "FlateDecode";
	}


	@Override
	public final FilterStream createWriter(ByteStream binWrite) {
		return new CompressingStream(binWrite);
	}

}
