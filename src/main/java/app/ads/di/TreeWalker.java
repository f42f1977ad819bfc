package app.ads.di;

/** Visits one child view for the processor. */
public interface TreeWalker extends ChildCallback {
    /**
     * Called once for each child with the processor and the JSON root being built.
     */
    void visitChild(android.view.View child, ViewStateProcessor processor, org.json.JSONObject root, boolean z);
}
