package adutil;

import android.content.Context;
import android.webkit.WebSettings;

/** Helpers of the ads runtime (adruntime.AdRuntime.util). */
public final class AdUtil {

    /** The user agent ad requests are sent with: the device's web user agent, marked with the SDK version. */
    public String getUserAgent(Context context, int sdkVersion) {
        String base;
        try {
            base = WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            base = System.getProperty("http.agent", "");
        }
        return base + " (Mobile; afma-sdk-a-v" + sdkVersion + ")";
    }
}
