package app.ads.di;

/** Something a factory draws its value from. */
public interface Dependency {
}
