package app.ads.di;

import android.os.AsyncTask;

/** A task that waits in its owner's queue until the one before it is done. */
public abstract class QueuedTask extends AsyncTask {
    /**
     * owner holds the queue the task waits in.
     */
    public Object owner;
}
