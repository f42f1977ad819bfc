/*
 * Handles the three outcomes of one ping attempt: a success stamps the attempt number onto the
 * returned AttributionTarget, a failure goes to the runtime error reporter under a fixed tag, and
 * a string result is pinged through the held UrlPinger.
 */
package app.render;

import app.ads.di.AdContext;
import app.ads.di.AttributionTarget;
import app.ads.di.PingRequest;
import app.ads.di.PingResultListener;
import app.ads.di.PingSettings;
import app.ads.di.UrlPinger;
import app.ads.di.ValueHandler;
import adsinternal.AdsRuntime;

public final class PingCallback implements PingResultListener, ValueHandler {
    /**
     * Cast to PingRequest on success and to UrlPinger on a result.
     */
    public Object ping;
    public int attempt;

    @Override
    public final void onSuccess(final Object o) {
        final AttributionTarget target = (AttributionTarget) o;
        final int mode = PingSettings.MODE;
        final AdContext context = ((PingRequest) ping).context;
        target.setAttempt(attempt);
    }

    @Override
    public final void onFailure(final Throwable t) {
        AdsRuntime.instance.errorReporter.report("BufferingUrlPinger.attributionReportingManager", t);
    }

    @Override
    public final void onResult(final Object o) {
        ((UrlPinger)ping).ping((String)o, attempt);
    }

    public PingCallback(final int attempt, final Object ping) {
        this.ping = ping;
        this.attempt = attempt;
    }
}
