package app.ads.di;

/** Shows the ad overlay. */
public interface OverlayHost {
    /**
     * The iterator gives the nodes the overlay is shown for.
     */
    void showOverlay(boolean flag, android.content.Context context, ForwardNodeIterator iterator);
}
