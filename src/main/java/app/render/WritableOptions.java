package app.render;

/**
 * Save options that carry settings for embedded objects written in the legacy format.
 */
public final class WritableOptions extends RenderOptions {
}
