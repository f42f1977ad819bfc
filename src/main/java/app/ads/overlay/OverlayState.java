package app.ads.overlay;

import java.util.Map;

/** Where an overlay stands: its token, info and whether it is active; sends its events on. */
public abstract class OverlayState {
    public String token;
    public Object info;
    public boolean active;

    /**
     * Two overloads: one without params, one with a raw params Map.
     */
    public abstract void sendEvent(String name);

    public abstract void sendEvent(String name, Map params);
}
