package app.render;

/**
 * Extension data held by an item state.
 */
public final class ItemExtension {
}
