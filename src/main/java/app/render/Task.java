package app.render;

/**
 * A color of a document's drawing (a fill or line of a timeline entry or shape), kept with the
 * document it resolves against.
 */
public final class Task {
    public TextDocument document;
    /**
     * This stays null when only the document is given.
     */
    public ColorValue attributes;

    public Task(TextDocument document) {
        this.document = document;
    }

    public Task(TextDocument document, ColorValue attributes) {
        this.document = document;
        this.attributes = attributes;
    }
}
