package pdf;

import app.io.ByteStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes deflate-compressed stream.
 */
public final class CompressingStream extends FilterStream
{
	@Override
	public void close()
	{
		try
		{
			// Closing the deflater also closes the output it was opened on.
			deflater.close();
		}
		catch (Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int length)
	{
		try
		{
			deflater.write(buffer, offset, length);
			// Finishing after every write means the stream accepts only one write call; later
			// writes fail because the deflater is already finished.
			deflater.finish();
		}
		catch (Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	/**
	 * Throws the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// Generic cast lets checked exceptions pass through methods that do not declare them.
		throw (T) thrown;
	}

	/**
	 * Actual deflater stream.
	 */
	public DeflaterOutputStream deflater;

	/**
	 * Initializes compressing stream.
	 * 
	 * @param writer Source stream.
	 */
	public CompressingStream(ByteStream writer)
	{
		super(writer);
		deflater = new DeflaterOutputStream(inner.openOutputStream());
	}
}
