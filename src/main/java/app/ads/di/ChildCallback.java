package app.ads.di;

/** Called by a view state processor for each child view it walks (TreeWalker is the one that does the walk). */
public interface ChildCallback {
    /**
     * This is called once for each child view walked, with the same processor and root.
     */
    void visitChild(android.view.View child, ViewStateProcessor processor, org.json.JSONObject root, boolean z);
}
