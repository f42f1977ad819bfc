package app.ads.client;

/** The settings an ads client applies. */
public class Settings {
}
