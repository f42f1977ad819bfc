/*
 * Adapts one target object to many callback interfaces: each method casts target to the single
 * type it needs, so an instance only works through the interfaces matching the object it was built
 * with. kind picks the branch in getValue2 and deliver, while the other methods ignore it. Overlay
 * events, request matching, rewarded-video display, disposal, settings or named-event delivery,
 * controller lookup and attachment all route through this same target field. The no-argument
 * constructor leaves kind at 0 and target null.
 */
package app.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import app.ads.client.Controller;
import app.ads.di.FlagRegistry;
import app.ads.client.Settings;
import app.ads.di.AbstractNodeCursor;
import app.ads.di.AdContext;
import ads.AdLog;
import app.ads.di.AdapterHolder;
import app.ads.di.AttachHost;
import app.ads.di.AttachSource;
import app.ads.di.Attachment;
import app.ads.di.ChartComponent;
import app.ads.di.ControllerHost;
import app.ads.di.ControllerSource;
import app.ads.di.DisposeHook;
import app.ads.di.EventOwner;
import app.ads.di.EventSink;
import app.ads.di.Flags;
import app.ads.di.MatchPatterns;
import app.ads.di.MatchRequest;
import app.ads.di.NamedEvent;
import app.ads.di.OverlayEvent;
import app.ads.di.Receiver;
import app.ads.di.ReleaseHost;
import app.ads.di.RemoteCallException;
import app.ads.di.RequestMatcher;
import app.ads.di.RewardedAdapter;
import app.ads.di.RewardedShowable;
import app.ads.di.SettingsReceiver;
import app.ads.di.ShowFailedException;
import app.ads.di.StoredValue;
import app.ads.di.ValueSource;
import app.ads.overlay.OverlayState;

public final class EventAdapter implements ValueSource, DisposeHook, AttachSource, ControllerSource, RewardedShowable, Receiver, ChartComponent, RequestMatcher {

    public int kind;

    public Object target;
    public EventAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public EventAdapter() {

    }

    @Override
    public Object getValue2() {
        // kind 2 reads the flag_configuration string from SharedPreferences, falling back to "{}"
        // when it is absent; every other kind returns target itself cast to StoredValue.
        switch (kind) {
            case 2: return ((SharedPreferences) target).getString("flag_configuration", "{}");
            default:
        }

        return ((StoredValue) target);
    }

    /**
     * Copies a non-empty token onto the overlay unless the registry's OVERLAY_FLAG is true, then
     * maps the event code to an overlay action; codes not listed leave only the token update in
     * effect.
     */
    public void handleOverlayEvent(OverlayEvent event) {

        OverlayState overlay = (OverlayState) target;
        if (!TextUtils.isEmpty(event.getToken())) {
            if (!((Boolean) FlagRegistry.INSTANCE.store.get(Flags.OVERLAY_FLAG)).booleanValue()) {
                overlay.token = event.getToken();
            }
        }

        switch (event.getCode()) {
            case 8152:
                overlay.sendEvent("onLMDOverlayOpened");
                return;
            case 8153:
                overlay.sendEvent("onLMDOverlayClicked");
                return;
            case 8155:
                overlay.sendEvent("onLMDOverlayClose");
                return;
            // This code resets the overlay's token, info and active state without sending any
            // event.
            case 8157:
                overlay.token = null;
                overlay.info = null;
                overlay.active = false;
                return;
            // These three codes share one failure event whose error entry is the code as text,
            // e.g. 8161 gives "8161".
            case 8160:
            case 8161:
            case 8162:
                HashMap hashMap = new HashMap();
                hashMap.put("error", String.valueOf(event.getCode()));
                overlay.sendEvent("onLMDOverlayFailedToOpen", hashMap);
                return;
            default:
            return;
        }
    }

    /**
     * Returns 1 when the request's type equals the cursor's type or its alternate type and
     * request.accepts(cursor, false) also holds, otherwise 0.
     */
    @Override
    public int matchesRequest(Object candidate) {
        MatchRequest request = (MatchRequest) candidate;
        Pattern pattern = MatchPatterns.pattern;
        AbstractNodeCursor abstractNodeCursor = (AbstractNodeCursor) this.target;

        boolean matchedTag = request.type.equals(abstractNodeCursor.type) || request.type.equals(MatchPatterns.alternateType(abstractNodeCursor));
        boolean matched = matchedTag && request.accepts(abstractNodeCursor, false);
        return matched ? 1 : 0;
    }

    /**
     * Sets the option on the adapter before showing through its delegate. The inner catch turns
     * anything thrown by show into a RemoteCallException, so the outer handler logs it and
     * rethrows a ShowFailedException built from its cause.
     */
    @Override
    public void showRewardedVideo(boolean flag, Context context, AdContext adContext) throws ShowFailedException {

        AdapterHolder holder = (AdapterHolder) target;

        try {
            ((RewardedAdapter) holder.adapter).setOption(flag);

            RewardedAdapter adapter = (RewardedAdapter) holder.adapter;
            try {
                adapter.delegate.show();
            } catch (Throwable ex) {
                throw new RemoteCallException(ex);
            }
        } catch (RemoteCallException e) {
            AdLog.error("Cannot show rewarded video.", e);
            throw new ShowFailedException(e.getCause());
        }

    }

    @Override
    public void dispose() {
        ((ReleaseHost) target).handle.release();
    }


    /**
     * kind 7 hands the Settings target to a SettingsReceiver param; every other kind treats target
     * as a NamedEvent and passes its name to an EventSink param.
     */
    @Override
    public void deliver(Object param) {
        switch (this.kind) {
            case 7:
                ((SettingsReceiver) param).applySettings((Settings) target);
                return;
            default:
                NamedEvent event = (NamedEvent) target;
                EventSink sink = (EventSink) param;
                EventOwner owner = (EventOwner) event.owner;
                sink.onEvent(event.name);
                return;
        }
    }

    /**
     * Shares the deliver dispatch, so both entry points behave the same for a given kind.
     */
    @Override
    public final void onEvent(Object param) {
        deliver(param);
    }

    @Override
    public Controller currentController() {
        return ((ControllerHost) target).getController();
    }

    @Override
    public void bindTo(AttachHost host) {
        host.attach((Attachment) target);
    }

}
