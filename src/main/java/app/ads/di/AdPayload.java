package app.ads.di;

/** The payload of a loaded ad. */
public class AdPayload {
}
