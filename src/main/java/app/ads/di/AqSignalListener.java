/*
 * When an ad transaction arrives, logs an _aq event with the response's tracking id, but only if a
 * feature flag and the logger's own enablement both allow it.
 */
package app.ads.di;

import android.content.Context;
import android.text.TextUtils;

public final class AqSignalListener implements AdEventListener {
    public final Context context;
    public final EventLogger signalService;

    public AqSignalListener(Context context, EventLogger signalService) {
        this.context = context;
        this.signalService=signalService;
    }

    @Override
    public final void onSignalReceived(AdTransaction signals) {
        // A null or empty tracking id skips everything below.
        if (!TextUtils.isEmpty(((CommonConfig) signals.response.value).trackingId)) {
            EventLogger signalService = this.signalService;
            Context context = this.context;
            adclient.AdRequestParcel adRequest = ((RequestConfig) signals.request.value).adRequest;
            signalService.getClass();
            Flag flag = Flags.aqEventLoggingEnabled;
            boolean isAllowedProvider = false;
            // The flag is read from the registry and unboxed; the logger's isEnabled check runs
            // only when the flag is on, so both must hold.
            boolean isAllowedCaller = (Boolean) FlagRegistry.INSTANCE.store.get(flag);
            if (isAllowedCaller) {
                isAllowedProvider = signalService.isEnabled(context);
            }
            if (isAllowedProvider) {
                if (EventLogger.isSupported(context)) {
                    synchronized (signalService.lock) {

                    }
                }
            }

            // The event is named _aq, carries the tracking id and passes null as its last
            // argument.
            if (isAllowedProvider) {
                this.signalService.logEvent(this.context, "_aq", ((CommonConfig) signals.response.value).trackingId, null);
            }
        }
    }

    /**
     * Requests are ignored; only received signals can trigger logging.
     */
    @Override
    public final void onRequest(AdRequestInfo requestInfo) {
    }
}
