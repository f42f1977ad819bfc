package app.ads.di;

/** The result a log callback hands on to its handler. */
public interface DefinedName {
}
