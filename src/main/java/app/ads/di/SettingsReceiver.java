package app.ads.di;

/** Takes the ad settings to apply. */
public interface SettingsReceiver {
    /**
     * Each call hands over one settings object to apply.
     */
    void applySettings(app.ads.client.Settings settings);
}
