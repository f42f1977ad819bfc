package app.ads.di;

/** An event handed to an acceptor. */
public interface Event {
}
