package app.ads.di;

/** Makes objects. */
public interface ObjectFactory {
}
