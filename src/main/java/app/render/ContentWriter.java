package app.render;

import app.io.ByteStream;
import zip.stream.SheetWriter;
import zip.stream.ZipEntryInfo;

/**
 * Writes a zip entry named after this.name: the subclass fills buffer in writeBody, then write
 * copies the buffer into the entry in 1024-byte chunks and releases it.
 */
public abstract class ContentWriter extends PriorityNamedItem
{
	public ByteStream buffer;

	@Override
	public final void write(SheetWriter writer)
	{
		// The buffer exists only for the duration of this call, so writeBody must write into it
		// here.
		this.buffer = new ByteStream();
		writeBody();
		String obj = this.name;
		ByteStream s = this.buffer;
		ZipEntryInfo entryMeta = writer.createEntry(obj);
		entryMeta.source = ControlPoint.current();
		writer.putEntry(entryMeta);
		s.seek(0L);
		byte[] buf = new byte[1024];
		int pos;
		do
		{
			pos = s.read(buf, 0, 1024);
			writer.write(buf, 0, pos);
		}
		while (pos > 0);
		this.buffer.close();
		this.buffer = null;
	}

	public abstract void writeBody();
}
