package signals;

/** The result of starting the signal web view. */
public final class WebViewResult {
}
