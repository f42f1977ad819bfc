package app.render;

/**
 * A color of a document's drawing (a fill or line of a timeline entry or shape), kept with the
 * document it resolves against.
 */
public final class DocumentColor {
    public TextDocument document;
    public ColorValue attributes;

    public DocumentColor(TextDocument document) {
        this.document = document;
    }

    public DocumentColor(TextDocument document, ColorValue attributes) {
        this.document = document;
        this.attributes = attributes;
    }
}
