package app.ads.di;

/** A version number, written as major.minor.micro. */
public final class Version {
    public final int major;
    public final int minor;
    public final int micro;

    public Version(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override
    public final String toString() {
        // Example: new Version(1, 2, 0) prints "1.2.0", with no zero padding.
        return major + "." + minor + "." + micro;
    }
}
