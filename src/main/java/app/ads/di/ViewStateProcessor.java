package app.ads.di;

/** Walks an ad view's children into a JSON tree. */
public interface ViewStateProcessor {
    void processChildren(android.view.View parent, org.json.JSONObject root, ChildCallback visitor, boolean z, boolean z2);
}
