package app.render;

/**
 * Attachment held by an item state.
 */
public final class ItemAttachment {
}
