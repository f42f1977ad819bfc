package providers;

import android.app.Application;

/** A sheet bound to the application it was made for. */
public final class Sheet {
    /**
     * Final, so a sheet stays bound to one application for its whole life.
     */
    public final Application application;

    public Sheet(Application application) {
        this.application = application;
    }
}
