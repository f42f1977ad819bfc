package app.ads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens an ad's links. */
public final class AdUtil {
    public static final UiHandler HANDLER = new UiHandler();

    /** Opens the URL in the app of the given package, or in any app that shows it when none is given. */
    public static void launch(Context context, String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without a package, Android picks among the apps that handle the URL, or asks the user.
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        // Needed when context is not an Activity; without it, startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException when no app can handle the URL.
        context.startActivity(intent);
    }
}
