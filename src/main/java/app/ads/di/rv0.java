package app.ads.di;

import android.app.Activity;

/** Runs a consent information update on the loader's executor; the loader then calls back. */
public final class rv0 implements Runnable {
    /**
     * Fields are final, so every run uses the values given at construction.
     */
    public final r9.i1_2 loader;
    public final Activity activity;
    public final mb.e_2 parameters;
    public final z5.f_2 onUpdated;
    public final ec.c_2 onFailed;

    /** kind 1 is the consent information update, the only task this runnable is given. */
    public rv0(r9.i1_2 loader, Activity activity, mb.e_2 parameters, z5.f_2 onUpdated,
            ec.c_2 onFailed, int kind) {
        this.loader = loader;
        this.activity = activity;
        this.parameters = parameters;
        this.onUpdated = onUpdated;
        this.onFailed = onFailed;
    }

    @Override
    public final void run() {
        // Executes on whichever thread runs this task; only loader.a decides which callback fires.
        loader.a(activity, parameters, onUpdated, onFailed);
    }
}
