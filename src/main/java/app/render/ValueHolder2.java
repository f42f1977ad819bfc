/*
 * One holder serving several unrelated roles, chosen by constructor and recorded in kind: a
 * CellFormat list for a workbook, a segment table read from an AnnotationBuilder, a native ad
 * loader callback, an ad flag setup, and a plain task and value pair. Because source and payload
 * change type with the role, each method casts them and works only on a holder built for its role:
 * getEntry needs kind 0, getSegment kind 1 and onSuccess kind 2.
 */
package app.render;

import java.util.ArrayList;

import app.ads.di.AdConfig;
import app.ads.di.AdResponse;
import app.ads.di.AdResult;
import app.ads.di.Flag;
import app.ads.di.FlagRegistry;
import app.ads.di.LoaderState;
import app.ads.di.NativeAdLoader;
import app.ads.di.PendingResult;
import app.ads.di.ResultCallback;
import app.ads.di.TaskResult;
import app.ads.di.TaskSource;
import app.ads.di.ValueConsumer;
import adsinternal.AdsRuntime;
import app.ads.util.Listener;
import app.ads.util.PolicyGuard;
import app.ads.util.PolicyScope;
import h3.AnnotationBuilder;

public final class ValueHolder2 implements ResultCallback, ValueConsumer, Listener {
    public final int kind;
    /**
     * payload and source hold an ArrayList and a Workbook2 for kind 0, a short array and a
     * pdf.Segment array for kind 1, a NativeAdLoader and a name string for kind 2, and the
     * FlagRegistry and an AdConfig for kind 7.
     */
    public Object payload;
    public Object source;

    public ValueHolder2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFailure(Throwable th) {
        // The error is reported only while the logging flag in the registry's store is on;
        // otherwise the failure is dropped.
        Flag flag = FlagRegistry.omidNativeDisplayLogging;
        if ((Boolean) FlagRegistry.INSTANCE.store.get(flag)) {
            AdsRuntime.instance.errorReporter.report("omid native display exp", th);
        }
    }

    @Override
    public final void accept(Object obj) {
        // Both branches only cast obj to TaskResult, so any other argument throws
        // ClassCastException and a TaskResult is otherwise ignored.
        switch (kind) {
            case 5: {
                TaskResult result = (TaskResult) obj;
                return;
            }
            default: {
                TaskResult result = (TaskResult) obj;
                return;
            }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        NativeAdLoader loader = (NativeAdLoader) this.payload;
        AdResponse response = (AdResponse) obj;
        LoaderState state = loader.state;
        synchronized (state) {
            state.response = response;
        }
        NativeAdLoader currentLoader = (NativeAdLoader) this.payload;
        LoaderState currentState = currentLoader.state;
        PendingResult pending;
        synchronized (currentState) {
            pending = currentState.pending;
        }
        AdResult result = currentLoader.createResult((String) source, true);
        if (result != null && pending != null) {
            pending.set(result);
            return;
        }
        if (pending != null) {
            pending.cancel(false);
        }
    }

    @Override
    public final void onResult(Object obj) {
        onSuccess(obj);
    }

    public ValueHolder2(Workbook2 styles) {
        kind = 0;
        payload = new ArrayList<>();
        this.source = styles;
    }

    /**
     * Reads count segments, each an unsigned int then a short, followed by total - count extra
     * shorts, all from the reader in that order; e.g. count 3 and total 5 give 3 segments and 2
     * extras.
     */
    public ValueHolder2(AnnotationBuilder reader, int count, int total) {
        kind = 1;
        this.source = new pdf.Segment[count];
        int extraIndex = 0;
        int index = 0;
        while (true) {
            pdf.Segment[] segments = (pdf.Segment[]) this.source;
            if (index >= segments.length) {
                break;
            }
            segments[index] = new pdf.Segment(reader.readUnsignedInt(), reader.readShortValue());
            index++;
        }
        this.payload = new short[total - count];
        while (true) {
            short[] extras = (short[]) this.payload;
            if (extraIndex >= extras.length) {
                return;
            }
            extras[extraIndex] = reader.readShortValue();
            extraIndex++;
        }
    }

    public ValueHolder2(AdConfig config) {
        kind = 7;
        this.source = config;
        // Flags are prepared inside a PolicyGuard scope only for an enabled config; payload gets
        // the registry either way.
        if (config.isEnabled()) {
            PolicyScope scope = PolicyGuard.instance.enter();
            FlagRegistry.prepare(config);
            scope.exit();
        }
        payload = FlagRegistry.INSTANCE;
    }

    public ValueHolder2(NativeAdLoader loader) {
        kind = 2;
        payload = loader;
        source = "Google";
    }

    public ValueHolder2(TaskSource task, Object value, int kind) {
        this.kind = kind;
        source = task;
        payload = value;
    }

    /**
     * Indices past the stored segments need at least one stored segment to borrow a base from.
     */
    public final pdf.Segment getSegment(int i) {
        if (i < ((pdf.Segment[]) this.source).length) {
            return ((pdf.Segment[]) this.source)[i];
        }
        pdf.Segment lastSegment = ((pdf.Segment[]) this.source)[((pdf.Segment[]) this.source).length - 1];
        // Indices past the stored segments reuse the last segment's base with an extra offset.
        if (i - ((pdf.Segment[]) this.source).length < ((short[]) this.payload).length) {
            return new pdf.Segment(lastSegment.base, ((short[]) this.payload)[i - ((pdf.Segment[]) this.source).length]);
        }
        // Past the extras too the offset is 0; e.g. with 3 segments and 2 extras, i = 4 gives the
        // last base with extras[1] and i = 5 gives offset 0.
        return new pdf.Segment(lastSegment.base, (short) 0);
    }

    public final CellFormat getEntry(int i) {
        // The kind 0 list starts empty, so an entry exists only once something has added it.
        return (CellFormat) ((ArrayList) this.payload).get(i);
    }
}
