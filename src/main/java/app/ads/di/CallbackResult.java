package app.ads.di;

/** The result a callback is handed. */
public class CallbackResult {
}
