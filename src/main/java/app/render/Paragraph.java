package app.render;

/**
 * A paragraph laid out in a table layout.
 */
public final class Paragraph {
}
