package app.document;

/** The document a ContentBundle (a drawing's content) belongs to; ContentBundle only keeps it. */
public interface DocumentContext {
}
