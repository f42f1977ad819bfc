package app.render;

/**
 * An attachment of a document or page.
 */
public final class Attachment {
}
