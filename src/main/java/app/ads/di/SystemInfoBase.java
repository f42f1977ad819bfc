package app.ads.di;

/** What the ad component knows of the system: its config. */
public class SystemInfoBase {
    /**
     * Public and mutable with no initializer, so it is null until assigned.
     */
    public Config config;
}
