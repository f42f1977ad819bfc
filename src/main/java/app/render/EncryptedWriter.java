package app.render;

import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.render.RenderOptions;
import app.util.StringUtil;

public final class EncryptedWriter extends AbstractSheetExporter {
    /** The save format this writer makes: 16, the binary workbook (.xlsb). */
    public int formatId;

    public EncryptedWriter(TextDocument textDocument, boolean enabled, ExtendedRequestHeader extendedRequestHeader) {
        super(textDocument);
        this.options = extendedRequestHeader;
        this.fullExport = enabled;
        this.formatId = 16;
    }

    /**
     * Uses the depth from DefaultSettings (the zip compression level) when the settings are of
     * that type, otherwise the default level 6.
     */
    @Override
    public final void prepare() {
        super.prepare();
        DefaultSettings defaultSettings = (DefaultSettings)(this.options instanceof DefaultSettings ? this.options : null);
        this.writer.setLevel(defaultSettings != null ? defaultSettings.defaultDepth : 6);
    }

    @Override
    public final void close() {
    }

    @Override
    public final void write(AbstractByteStream abstractByteStream) {
        DocumentOptions renderSettings2 = this.document.options;
        renderSettings2.getClass();
        if (StringUtil.isNullOrEmpty(null)) {
            RenderOptions renderOptions = this.document.book.renderOptions;
            if (renderOptions != null) {
                renderOptions.getClass();
            }
        }
        if (!Boolean.valueOf(StringUtil.isNullOrEmpty(null)).booleanValue()) {
            // Write the content to memory, then store it encrypted inside a compound file
            ByteStream byteStream = new ByteStream();
            this.exportTo(byteStream);
            byteStream.advance(0, 0L);
            // One builder produces both streams, so the encryption info and the encrypted package
            // come from the same alphaLevel setting.
            StorageBuilder storageBuilder = new StorageBuilder(renderSettings2.alphaLevel);
            ByteStream byteStream2 = storageBuilder.buildEncryptionInfo();
            // The whole content is written to the memory buffer first, so the package is encrypted
            // from complete output.
            ByteStream byteStream3 = storageBuilder.encryptPackage(byteStream);
            // The compound file holds the two entries "EncryptionInfo" and "EncryptedPackage", and
            // only the compound file reaches the caller's stream.
            CompoundFileWriter compoundFileWriter = new CompoundFileWriter(FileFormat.DEFAULT);
            compoundFileWriter.root.putStream("EncryptionInfo", byteStream2);
            compoundFileWriter.root.putStream("EncryptedPackage", byteStream3);
            compoundFileWriter.write(abstractByteStream);
            return;
        }
        // Without encryption, the content goes straight to the caller's stream with no buffering.
        this.exportTo(abstractByteStream);
    }

    /** Writes the worksheet parts the relations collected, in sheet order, after the shared parts. */
    @Override
    public final void writeSheets() {
        for (Object sheet : this.relations.sheets) {
            ((PriorityNamedItem) sheet).write(this.writer);
        }
    }
}
