package app.ads.di;

import app.ads.client.Controller;

/** Gives the controller in charge now. */
public interface ControllerSource {
    /**
     * The answer may change between calls as control moves.
     */
    Controller currentController();
}
