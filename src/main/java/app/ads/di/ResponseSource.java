package app.ads.di;

/** Something a response can be read from. */
public interface ResponseSource {
}
