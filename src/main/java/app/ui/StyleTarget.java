package app.ui;

/**
 * Marks the targets that text and render styles are applied to.
 */
public interface StyleTarget {
}
