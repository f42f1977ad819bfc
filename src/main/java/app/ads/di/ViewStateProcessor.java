package app.ads.di;

/** Walks an ad view's children into a JSON tree. */
public interface ViewStateProcessor {
    /** The state of the view itself, as JSON (its bounds and what is known of the device). */
    org.json.JSONObject getViewState(android.view.View view);

    /**
     * Hands each child of parent to visitor together with root.
     */
    void processChildren(android.view.View parent, org.json.JSONObject root, ChildCallback visitor, boolean z, boolean z2);
}
