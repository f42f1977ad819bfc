package app.render;

import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.render.RenderOptions;
import app.util.StringUtil;

public final class EncryptedWriter extends AbstractSheetExporter {
    public EncryptedWriter(TextDocument textDocument, boolean enabled, ExtendedRequestHeader extendedRequestHeader) {
        super(textDocument);
        this.settings = extendedRequestHeader;
        this.enabled = enabled;
        this.formatId = 16;
    }

    /**
     * Uses the depth from DefaultSettings when the settings are of that type, otherwise a fixed
     * total of 6 steps.
     */
    @Override
    public final void initProgress() {
        super.initProgress();
        DefaultSettings defaultSettings = (DefaultSettings)(this.settings instanceof DefaultSettings ? this.settings : null);
        this.progress.setTotal(defaultSettings != null ? defaultSettings.defaultDepth : 6);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void writeDocument(AbstractByteStream abstractByteStream) {
        RenderSettings2 renderSettings2 = this.document.options;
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
            this.writeContent(byteStream);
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
        this.writeContent(abstractByteStream);
    }
}
