package app.ads.di;

/** What the ad component knows of the system. */
public interface SystemInfoBase {
}
