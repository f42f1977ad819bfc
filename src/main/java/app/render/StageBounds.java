package app.render;

/**
 * The bounds a result stage is attached with.
 */
public final class StageBounds {
}
