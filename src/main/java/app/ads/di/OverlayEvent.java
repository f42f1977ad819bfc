package app.ads.di;

/** An event of an ad overlay: its code and the token it carries. */
public interface OverlayEvent {
    /**
     * The token and code come from the same event and are read together.
     */
    String getToken();

    int getCode();
}
