package pdf;

import app.render.ControlPoint;

/**
 * The document information dictionary that the trailer's /Info names; its dates are the time the
 * document was begun.
 */
public final class TrailerWriter extends FontElement {
    public Object info;
    public PdfEncryption encryption;
    public byte[] fileId;
    public Object timestamp;
    public ControlPoint id;
    public int version;

    public TrailerWriter(RenderContext registry) {
        super(registry);
    }

    @Override
    public final void accept(PdfObjectWriter writer) {
        writer.writeObjectHeader(this);
        writer.beginDict();
        // Both dates come from the same id, so the creation and modification times are always
        // equal.
        writer.writeDate(this.id, "/CreationDate");
        writer.writeDate(this.id, "/ModDate");
        // Info of any other type, null included, writes only the two dates.
        if (this.info instanceof DocInfo) {
            DocInfo docInfo = (DocInfo) this.info;
            writer.writeTextString("/Title", docInfo.title);
            writer.writeTextString("/Author", docInfo.author);
            writer.writeTextString("/Subject", docInfo.subject);
            writer.writeTextString("/Keywords", docInfo.keywords);
        }
        writer.endDict();
        writer.writeEndObj();
    }
}
