package app.ads.di;

/** Takes the events handed to it. */
public interface Acceptor {
    void accept(Object event);
}
