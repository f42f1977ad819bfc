package app.ads.di;

import app.ads.client.Controller;

/** Holds a controller. */
public interface ControllerHost {
    /**
     * The controller returned is the one this host holds.
     */
    Controller getController();
}
