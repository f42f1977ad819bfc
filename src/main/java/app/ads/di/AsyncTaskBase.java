package app.ads.di;

import android.os.AsyncTask;

import java.util.HashSet;

import org.json.JSONObject;

import app.state.FileSet;

/**
 * A background task that publishes an ad view state: the state kept from the last publish
 * (fileSet), the ad view ids it is meant for (names), the state to publish (json) and the
 * depth it was taken at. Its result, the published text, goes to handleResult on the main thread.
 */
public abstract class AsyncTaskBase extends AsyncTask<Object, Void, Object> {
    public final FileSet fileSet;
    public final HashSet names;
    public final JSONObject json;
    public final long depth;

    /**
     * The arguments are stored as given; names and json are not copied, so later changes to them
     * show through.
     */
    public AsyncTaskBase(FileSet fileSet, HashSet names, JSONObject json, long depth) {
        this.fileSet = fileSet;
        this.names = names;
        this.json = json;
        this.depth = depth;
    }

    /**
     * This is final, so subclasses take results through handleResult. The background result must
     * be a String or null, or the cast fails.
     */
    @Override
    protected final void onPostExecute(Object result) {
        handleResult((String) result);
    }

    /** Called with the published text (null when nothing was published); subclasses hand it on. */
    public void handleResult(String result) {
    }
}
