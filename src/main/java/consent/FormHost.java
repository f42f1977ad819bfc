package consent;

import app.render.AnalyticsBridge;
import app.render.CallbackTask;

/** Loads a consent form; the failure listener is told when none can be shown. */
public interface FormHost {
    /**
     * There is a single method, so a lambda can implement it, as FormFactory does.
     */
    void load(CallbackTask successListener, AnalyticsBridge failureListener);
}
