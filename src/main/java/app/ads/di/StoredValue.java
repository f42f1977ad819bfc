package app.ads.di;

/** A value kept in store and handed out as it is. */
public interface StoredValue {
}
