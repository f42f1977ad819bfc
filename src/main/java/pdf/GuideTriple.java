/*
 * A three-field holder (kind, target, extra) that serves as the callback for several unrelated
 * interfaces; kind decides how each callback casts target and extra and where it forwards them.
 * The constructors fix kind: the no-argument one sets 0 with a list and a map, the four-int one
 * sets 1 with two points, and the config one sets 4. The two generic constructors take kind
 * explicitly but differ in argument order. Callers must pair a kind with target and extra of the
 * types its branch casts to, or a ClassCastException follows. Only kind is final.
 */
package pdf;

import android.text.TextUtils;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

import app.ads.di.AdConfig;
import app.ads.di.Callback;
import app.ads.di.ChartComponent;
import app.ads.di.CommonConfig;
import app.ads.di.ConfigConsumer;
import app.ads.di.EventSink;
import app.ads.di.LoadRequest;
import app.ads.di.LoadTask;
import app.ads.di.OutcomeListener;
import app.ads.di.RequestDetails;
import app.ads.di.RequestHandler;
import app.ads.di.RequestToken;
import app.auth.AuthResponse;
import app.auth.ResponseException;
import app.auth.ResultCallback;
import app.files.FileSet;
import app.flow.NamedConstant;
import app.geometry.IntPoint;
import status.StatusCodes;
import java.util.HashMap;

public final class GuideTriple implements ChartComponent, OutcomeListener, Callback, ResultCallback {
    public Object extra;
    public final int kind;
    public Object target;

    public GuideTriple() {
        this.kind = 0;
        this.target = new ArrayList();
        this.extra = new HashMap();
    }

    public GuideTriple(final int x1, final int y1, final int x2, final int y2) {
        this.kind = 1;
        this.target = new IntPoint(x1, y1);
        this.extra = new IntPoint(x2, y2);
    }

    public GuideTriple(final Object target, final int kind, final Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Same fields as the constructor above, but extra comes first and kind last; the int's
     * position decides which overload runs.
     */
    public GuideTriple(final Object extra, final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    public GuideTriple(final AdConfig adConfig, final CommonConfig commonConfig) {
        this.kind = 4;
        this.target = adConfig;
        this.extra = commonConfig;
    }

    @Override
    public final void onError(final Throwable t) {
        // Kind 4 ignores errors. Every other kind reports the failure of target's load request
        // through the listener of extra's LoadTask parent.
        switch (this.kind) {
            case 4: {
                return;
            }
            default: {
                ((LoadTask)this.extra).parent.listener.onLoadFailed((LoadRequest)this.target, t);
                return;
            }
        }
    }

    @Override
    public final void onResult(final Object o) {
        switch (this.kind) {
            // Kind 3 forwards target and extra as two strings to an EventSink; every other kind
            // treats the result as a RequestHandler and passes it a token and details.
            case 3: {
                final EventSink eventSink = (EventSink)o;
                eventSink.report((String)this.target, (String)this.extra);
                return;
            }
            default: {
                final RequestHandler requestHandler = (RequestHandler)o;
                requestHandler.handle((RequestToken)this.target, (RequestDetails)this.extra);
                return;
            }
        }
    }

    @Override
    public final void onEvent(final Object o) {
        // Kind 4 applies the stored ad and common config, kind 5 reports target's load as
        // succeeded, and any other kind expects an AuthResponse.
        switch (this.kind) {
            case 4: {
                ((ConfigConsumer)o).applyConfig((AdConfig)this.target, (CommonConfig)this.extra);
                return;
            }
            case 5: {
                final LoadTask loadTask = (LoadTask)this.extra;
                loadTask.parent.listener.onLoadSucceeded((LoadRequest)this.target);
                return;
            }
            default: {
                final AuthResponse response = (AuthResponse)o;
                // A null or empty error message counts as success and continues through extra's
                // NamedConstant, passing this object so later steps call back into it. Otherwise
                // target receives a ResponseException built from the response.
                if (TextUtils.isEmpty(response.errorMessage)) {
                    NamedConstant.continueWith((NamedConstant)this.extra, response, (FileSet)this.target, this);
                }
                else {
                    ((FileSet)this.target).onError(new ResponseException(response.errorMessage, response.errorDetail, response.getAdditionalInfo()));
                }
                return;
            }
        }
    }

    @Override
    public final void onSuccess(final String s) {
        // Used for every kind: the message becomes a Status and is passed to target, which must be
        // a FileSet.
        final Status status = StatusCodes.fromMessage(s);
        ((FileSet)this.target).onStatus(status);
    }
}
