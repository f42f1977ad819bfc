/*
 * Handler that checks which entries of a comma-separated URL list some installed activity can
 * open, and puts a map from each entry to the answer under openableURLs.
 */
package app.ads.di;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger2;

public final class OpenUrlsHandler implements Handler {
    public static final OpenUrlsHandler INSTANCE = new OpenUrlsHandler();

    @Override
    public final void handle(Object obj, Map map) {
        Reference2 cursor = (Reference2) obj;
        MultiOperation eventEntry = HandlerRegistry.defaultOperation;
        String urls = (String) map.get("urls");
        // A missing or empty urls value logs a warning and returns without putting any result.
        if (TextUtils.isEmpty(urls)) {
            Log.warn("");
            return;
        }
        String[] urlsArray = urls.split(",");
        HashMap hashMap = new HashMap<>();
        PackageManager packageManager = cursor.getContext().getPackageManager();
        for (String input : urlsArray) {
            // Each entry may carry an intent action after its first semicolon; the URL part is
            // trimmed and the action defaults to ACTION_VIEW, so " x ; A " checks URL x with
            // action A.
            String[] split = input.split(";", 2);
            String trim = split[0].trim();
            String str = "android.intent.action.VIEW";
            if (split.length > 1) {
                String trim2 = split[1].trim();
                str = trim2;
            }
            // Flag 65536 is PackageManager.MATCH_DEFAULT_ONLY; true means some activity resolved
            // for the intent.
            Boolean valueOf = Boolean.valueOf(packageManager.resolveActivity(new Intent(str, Uri.parse(trim)), 65536) != null);
            // Keys are the untrimmed entries, so a repeated entry overwrites its earlier result.
            hashMap.put(input, valueOf);
            Logger2.log("/canOpenURLs;" + input + ";" + valueOf);
        }
        ((MessageSender) cursor).putResults("openableURLs", hashMap);
    }
}
