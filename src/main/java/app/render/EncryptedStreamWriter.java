/*
 * Exports a text document's workbook through the sheet exporter base, and can wrap the result in
 * an encrypted compound file. The constructor fixes the header and the export scope. prepare sets
 * the writer's level from the header mode. write either exports straight to the output, or buffers
 * the export, encrypts it and stores it beside its encryption info as two named streams.
 */
package app.render;

import app.core.RandomSource;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.util.StringUtil;

public final class EncryptedStreamWriter extends AbstractSheetExporter {
	public ExtendedRequestHeader header;
	public int exportType;
	
	public EncryptedStreamWriter (final TextDocument context, final int type, final ExtendedRequestHeader requestHeader) {
		super(context);
		// Any header that is not already a HeaderWrapper is wrapped, so prepare can read its mode.
		header = !((Object) requestHeader instanceof HeaderWrapper) ? new HeaderWrapper(requestHeader) : requestHeader;
		this.exportType = type;
		// Types 7, 9 and 10 export everything; for any other type, sheets of type 3 are changed to
		// type 1 in the book itself.
		if (type == 7 || type == 9 || type == 10) fullExport = true;
		else
			for (Worksheet2 sheet : (Iterable<Worksheet2>) context.book)
				if (sheet.sheetType == 3) sheet.sheetType = 1;
	}

	@Override public final void prepare () {
        super.prepare();
        final HeaderWrapper wrapper = header instanceof HeaderWrapper ? (HeaderWrapper) header : null;
        if (wrapper != null) writer.setLevel (wrapper.mode);
        else writer.setLevel(2);
    }
	
    @Override public final void close() {}

	/** Writes the worksheet parts the relations collected, in sheet order, after the shared parts. */
	@Override public final void writeSheets () {
		for (Object sheet : this.relations.sheets) ((PriorityNamedItem) sheet).write(this.writer);
	}
	
	@Override public final void write (AbstractByteStream out) {
		DocumentOptions settings = document.options;
		
		boolean hasPassWd = !StringUtil.isEmpty(null);
		if (hasPassWd) {
			ByteStream stream = new ByteStream(); exportTo (stream); 
			int mode = settings.alphaLevel;
			
			// Rewinds the buffered export to its start before it is handed to the encryption step.
			stream.seek(0L);
			
			StorageBuilder builder = new StorageBuilder(mode);
			ByteStream encInfoStream = builder.buildEncryptionInfo();
			ByteStream encPkgStream = builder.encryptPackage(stream);
			
			CompoundFileWriter fileWriter = new CompoundFileWriter(RandomSource.DEFAULT);
				fileWriter.root.putStream("EncryptionInfo", encInfoStream);
				fileWriter.root.putStream("EncryptedPackage", encPkgStream);
			
			fileWriter.write(out);
		}
		else exportTo (out);
    }
	
}
