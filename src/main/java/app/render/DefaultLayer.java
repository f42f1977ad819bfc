package app.render;

/**
 * The entry that always stands first in the render settings' page list.
 */
public final class DefaultLayer {
}
