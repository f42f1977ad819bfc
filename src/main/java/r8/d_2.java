// Stand-in for the analytics SDK's "log event" task, posted to its worker by AnalyticsBridge.b(name, params):
// analytics is a plain stand-in here, so the task accepts the event and sends it nowhere.
package r8;

import android.os.Bundle;

/**
 * Captures one event, its name and its parameters, when AnalyticsBridge.b posts it to the worker.
 */
public final class d_2 implements Runnable {
    public final app.render.AnalyticsBridge bridge;
    public final String name;
    /**
     * The bundle is kept by reference, so changes the caller makes later are seen here.
     */
    public final Bundle params;

    public d_2(app.render.AnalyticsBridge bridge, String name, Bundle params) {
        this.bridge = bridge;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
    }
}
