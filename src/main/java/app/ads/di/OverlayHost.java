package app.ads.di;

/** Hosts an overlay. */
public interface OverlayHost {
}
