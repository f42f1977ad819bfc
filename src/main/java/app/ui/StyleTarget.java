package app.ui;

/**
 * Marks the targets that text and render styles are applied to.
 */
public interface StyleTarget {
    /** Releases what the target holds (ViewState2, ResourceHolder3); nothing by default. */
    default void onRelease() {
    }
}
