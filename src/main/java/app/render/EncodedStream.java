/*
 * Holds an image read from bytes. decode runs the input through ImageFormats.readAndConvert, which
 * fills a small int array with mode, width, height and resolution in its first four slots, and
 * keeps the converted bytes together with ImageCodecs.digest of them. toBytes gives those bytes to
 * a fresh ImageDecoder, using resolutionDpi for both limits, and passes on the position, which
 * starts at 1.
 */
package app.render;

import app.io.ByteStream;
import app.util.ImageCodecs;

/**
 * Holds a decoded image: data is the digest of the bytes and rawBytes the bytes themselves, which
 * encode decodes again at resolutionDpi.
 */
public final class EncodedStream extends BaseImageDecoder
{
	public byte[] data;
	public byte[] rawBytes;
	public byte mode;
	public int cursor;

	public EncodedStream()
	{
		resolutionDpi = 96;
		cursor = 1;
	}

	@Override
	public final void decode(int maxWidth, int maxHeight, String text, byte[] array)
	{
		// With no input only data is set, to 16 zero bytes; rawBytes, size and resolution keep
		// whatever values they already had.
		if (array == null)
		{
			data = new byte[16];
		}
		else
		{
			ByteStream byteStream = new ByteStream(array, true);
			try
			{
				int[] params = new int[5];
				byte[] array2 = ImageFormats.readAndConvert(text, byteStream, maxWidth, maxHeight, params);
				// A null result from readAndConvert keeps the original input bytes.
				if (array2 != null)
					array = array2;
				mode = (byte) params[0];
				final int widthValue = params[1];
				final int heightValue = params[2];
				data = ImageCodecs.digest(array);
				this.rawBytes = array;
				resolutionDpi = params[3];
				height = heightValue;
				width = widthValue;
			}
			finally
			{
				// The stream is closed in finally, so it is released even when reading throws.
				byteStream.close();
			}
		}
	}

	@Override
	public final byte[] toBytes()
	{
		final ImageDecoder bitMapDetail = new ImageDecoder();
		bitMapDetail.decode(resolutionDpi, resolutionDpi, null, rawBytes);
		bitMapDetail.setPosition(cursor);
		return bitMapDetail.toBytes();
	}

	@Override
	public final byte getFlag()
	{
		return -1;
	}

	@Override
	public final byte[] getData()
	{
		return this.data;
	}

	@Override
	public final int getPosition()
	{
		return cursor;
	}

	@Override
	public final void setPosition(final int cursor)
	{
		this.cursor = cursor;
	}

	@Override
	public final int advance(final int n)
	{
		return cursor += n;
	}

	@Override
	public final boolean isReady()
	{
		return false;
	}

	@Override
	public final int getImageType()
	{
		// Masks the signed byte, so a stored -1 reads as 255.
		return mode & 0xFF;
	}

	@Override
	public final byte[] getPixels()
	{
		return rawBytes;
	}
}
