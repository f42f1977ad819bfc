package app.ads.di;

import android.webkit.WebView;

/** Holds the host of an ad's web view (the page a URL is loaded into). */
public final class WebViewHolder {
    public final Host host;

    public WebViewHolder(Host host) {
        this.host = host;
    }

    /** The owner of the web view. */
    public static final class Host {
        /**
         * Held strongly: the WebView stays alive as long as this Host is reachable.
         */
        public final WebView webView;

        public Host(WebView webView) {
            this.webView = webView;
        }
    }
}
