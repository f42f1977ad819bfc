package app.ads.di;

/** An extractor made by an extension class that is looked up at run time. */
public interface Extractor {
}
