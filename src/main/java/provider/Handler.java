package provider;

/** A handler registered under a message name (Provider2.attach, app.ads.di.HandlerRegistry). */
public interface Handler {
}
