package review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import tasks.ResultHandler;

/**
 * Completes the review flow's task when the flow's screen sends back its result.
 */
public final class ResultForwarder extends ResultReceiver {
    public final ResultHandler handler;

    public ResultForwarder(Handler looperHandler, ResultHandler handler) {
        // onReceiveResult runs on the thread of looperHandler's looper.
        super(looperHandler);
        this.handler = handler;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        // Any result code or data completes the task the same way, with a null result.
        handler.setResult(null);
    }
}
