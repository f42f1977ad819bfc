package app.settings;

/**
 * The settings an ad request context is built with; handed over as an opaque value.
 */
public class SettingsHolder {
}
