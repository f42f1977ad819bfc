/*
 * Background task that serializes a hierarchy JSON only when it differs from the copy kept in the
 * FileSet, then pushes the string to matching registered views. doInBackground stores the new JSON
 * in the FileSet before returning it, and handleResult then runs on that string.
 */
package app.ads.di;

import android.text.TextUtils;

import app.state.FileSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public final class WebViewHierarchyTask extends AsyncTaskBase {
    @Override
    public final void handleResult(String str) {
        // A null result, which an unchanged JSON produces, or an empty one skips the update; the
        // superclass handler still runs.
        if (!TextUtils.isEmpty(str)) {
            Registry registry = Registry.instance;
            if (registry != null) {
                for (Iterator iterator = Collections.unmodifiableCollection(registry.entries).iterator(); iterator.hasNext();) {
                    Entry entry = (Entry) iterator.next();
                    // Only entries whose viewId is in names and whose node threshold is at most
                    // depth get state 2 and receive the string through setNativeViewHierarchy.
                    if (this.names.contains(entry.viewId)) {
                        Node node = entry.node;
                        if (this.depth >= node.threshold) {
                            node.state = 2;
                            Hierarchy.invoke(node.getView(), "setNativeViewHierarchy", str);
                        }
                    }
                }
            }
        }
        super.handleResult(str);
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        // The FileSet copy is replaced only when it differs, so a following run with the same JSON
        // returns null.
        if (ViewUtils.isUnchanged(this.json, (JSONObject) this.fileSet.json)) {
            return null;
        }
        this.fileSet.json = this.json;
        return this.json.toString();
    }

    public WebViewHierarchyTask(FileSet fileSet, HashSet hashSet, JSONObject jSONObject, long j) {
        super(fileSet, hashSet, jSONObject, j);
    }
}
