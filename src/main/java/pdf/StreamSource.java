package pdf;

import app.io.AbstractByteStream;

/**
 * Base for class able to produce stream instances.
 */
public abstract class StreamSource
{
	/**
	 * Creates a new stream each time it is called.
	 */
	public abstract AbstractByteStream createStream();

	/**
	 * Flag kept by the caller; this base class never changes it.
	 */
	public boolean initialized = false;

	/**
	 * Return true if content is ready.
	 * 
	 * @return The value.
	 */
	public abstract boolean isReady();
}
