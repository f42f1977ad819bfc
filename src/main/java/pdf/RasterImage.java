/*
 * Describes an uncompressed image of 8-bit device RGB samples held in the inherited colorData
 * array, with size from dimensions. It never draws inline, reports itself opaque and returns no
 * decoder stream.
 */
package pdf;

import app.geometry.ImageDecoder;
import app.geometry.IntSize;
import patterns.PatternBase;

/**
 * Raw 8-bit RGB image data with given dimensions.
 */
public final class RasterImage extends PatternBase
{
	@Override
	public ImageDecoder getStream()
	{
		return null;
	}

	public IntSize dimensions;

	@Override
	public int getWidth()
	{
		return dimensions.width;
	}

	@Override
	public int getHeight()
	{
		return dimensions.height;
	}

	@Override
	public int getBitsPerComponent()
	{
		return 8;
	}

	@Override
	public ColorSpaceType getColorSpace()
	{
		return ColorSpaceType.deviceRgb;
	}

	@Override
	public boolean canDrawInline()
	{
		return false;
	}

	@Override
	public boolean isTransparent()
	{
		return false;
	}

	public RasterImage(byte[] source, IntSize dimensions)
	{
		this.dimensions = dimensions;
		this.colorData = source;
	}
}
