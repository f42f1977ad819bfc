package app.ads.di;

/** An adapter's name, its version and the version of the SDK it wraps. */
public class AdapterInfo {
    public String name;
    /**
     * All three stay null until set.
     */
    public Version version;
    public Version sdkVersion;
}
