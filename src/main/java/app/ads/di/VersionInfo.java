package app.ads.di;

/** The SDK version in use, and whether the device is low on RAM. */
public final class VersionInfo {
    public final int version;
    public final boolean isLowRam;

    /**
     * Both fields are final and set only here, so a VersionInfo never changes.
     */
    public VersionInfo(int version, boolean isLowRam) {
        this.version = version;
        this.isLowRam = isLowRam;
    }
}
