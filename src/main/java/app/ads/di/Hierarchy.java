package app.ads.di;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/** Calls the measurement bridge script of an ad's web view, on the main thread. */
public final class Hierarchy {

    private Hierarchy() {
    }

    /** Calls omidBridge.method(argument) in view's page when view is a web view; other views are left alone. */
    public static void invoke(View view, String method, String argument) {
        // Only web views run script; any other view, and null, is ignored.
        if (!(view instanceof WebView)) {
            return;
        }
        final WebView webView = (WebView) view;
        // JSONObject.quote makes argument a quoted, escaped string literal, so its quotes stay
        // inside the string. The undefined check skips pages without the bridge.
        final String script = "javascript: if(window.omidBridge!==undefined){omidBridge." + method + "("
                + JSONObject.quote(argument) + ")}";
        // evaluateJavascript must run on the main thread, so the call is always posted. It runs
        // later, even when invoke is already on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
