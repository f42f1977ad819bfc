package app.ads.di;

/** Writes one named property. */
public interface PropertyWriter {
    /**
     * Each call writes a single property by name.
     */
    void setProperty(String name, String value);
}
