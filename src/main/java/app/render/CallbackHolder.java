/*
 * Holds three untyped slots, target, listener and callback, that each callback method casts to the
 * types it expects. A slot holding another kind of object makes that cast throw
 * ClassCastException. The constructors fill the slots for an ad load, a workbook's token
 * compilers, or any three objects. The callbacks forward a ready session, a page-load result, a
 * remote result or a status string to the stored objects.
 */
package app.render;

import android.os.RemoteException;

import ads.AdContainer;
import ads.AdLog;
import ads.AdWebView;
import ads.LoadCallback;
import ads.LoadError;
import ads.PageLoadListener;
import ads.RemoteListener;
import ads.VideoAdConfig;
import app.tasks.ResultHandler;
import checks.Checks;
import holders.NamedConstant;
import results.ResultData;
import session.FilterSpec;
import session.ResultCallback;
import session.SessionState;
import statuses.StatusMapper;
import files.FileSet;

public final class CallbackHolder implements ResultHandler, PageLoadListener, ResultCallback {
    public Object target;
    public Object listener;
    public Object callback;

    public CallbackHolder(int mode) {
        // Only mode 2 initialises the fields, with two fresh ColorValue objects. Any other mode
        // leaves all three fields null.
        if (mode != 2) {
            return;
        }
        this.target = null;
        this.listener = new ColorValue(false);
        this.callback = new ColorValue(false);
    }

    @Override
    public final void onSessionReady(final Object o) {
        // target must hold a SessionState, and callback a NamedConstant whose value receives the
        // session.
        final SessionState state = (SessionState) this.target;
        final FilterSpec filterSpec = (FilterSpec) o;
        state.ready = true;
        String id = filterSpec.id;
        // The id is checked before it is stored, and ready is already set by then.
        Checks.requireNotEmpty(id);
        state.id = id;
        ((android.support.v4.media.e_2) ((NamedConstant) this.callback).value).B1((SessionState) this.target, new CipherHandle(this, this));
    }

    @Override
    public final void onPageFinished(final String description, final int errorCode, final String failingUrl, final boolean success) {
        VideoAdConfig ad = (VideoAdConfig) this.target;
        AdWebView view = (AdWebView) this.listener;
        LoadCallback cb = (LoadCallback) this.callback;

        // On success, the payload is attached only when both the payload and the view's controller
        // exist. The load callback hears of success either way.
        if (success) {
            if (ad.options.payload != null) {
                if (view.getController() != null) {
                    view.getController().attach(ad.options.payload);
                }
            }
            cb.onLoaded();
        } else {
            // Failure is reported with code 1, and the message carries the description, error code
            // and URL.
            cb.onFailed(new LoadError("Html video Web View failed to load. Error code: " + errorCode + ", Description: " + description + ", Failing URL: " + failingUrl, 1));
        }
        return;
    }

    public CallbackHolder(final Workbook2 m) {
        this.target = m.host;
        this.listener = new BasicTokenCompiler(m);
        this.callback = new ExtendedTokenCompiler(m);
    }

    public CallbackHolder(final Object callback, final Object target, final Object listener) {
        this.callback = callback;
        this.target = target;
        this.listener = listener;
    }

    public CallbackHolder(VideoAdConfig ad, AdContainer container, LoadCallback loadCallback) {
        this.target = ad;
        this.listener = container;
        this.callback = loadCallback;
    }

    @Override
    public final void onResult(ResultData result) {
        // A RemoteException from delivery is logged and not rethrown.
        try {
            RemoteListener remote = (RemoteListener) this.target;
            remote.deliver(result.toPayload());
        } catch (RemoteException e) {
            AdLog.error("", e);
        }
    }

    @Override
    public final void onStatus(String result) {
        // The status string is mapped and used to complete the FileSet held in listener.
        FileSet g = (FileSet) this.listener;
        g.complete(StatusMapper.fromString(result));
        return;
    }

}
