package pdf;

import java.util.LinkedHashMap;

/**
 * The document outline: its root object (the /Outlines dictionary, written by the catalog) and its
 * items by title, in the order they were added.
 */
public final class OutlinesObject {
    public final FontElement root;
    /**
     * Keyed by title: adding a title again replaces its value but keeps its first position.
     */
    public final LinkedHashMap entries = new LinkedHashMap();

    public OutlinesObject(RenderContext document) {
        this.root = new FontElement(document) {
            @Override
            public void accept(PdfObjectWriter writer) {
                // The root dictionary carries only /Type between the object header and endobj.
                writer.writeObjectHeader(this);
                writer.beginDict();
                writer.writeEntry("/Type", "/Outlines");
                writer.endDict();
                writer.writeEndObj();
            }
        };
    }
}
