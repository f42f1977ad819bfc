package app.render;

/**
 * The bullet of a text paragraph.
 */
public final class BulletStyle {
}
