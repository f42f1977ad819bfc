/*
 * One final class backs many unrelated callback interfaces: the int kind picks the branch a shared
 * method takes, and the untyped data field holds the object that branch casts it to. For palette
 * work, data is a 64-slot ColorTable of 24-bit entries with red in the low byte and blue in bits
 * 16 to 23. Lookups convert ARGB or Color2 values to that layout before comparing, and an exact
 * miss can fall back to a nearest-colour search. The other methods forward to the object in data:
 * webview set-up retries, the active loader task, a one-time signal fetch, latency timing and
 * uploads.
 */
package app.render;

import android.content.Context;
import android.util.Pair;

import java.util.Map;

import app.ads.di.AdExecutors;
import app.ads.di.AdLoaderState;
import ads.AdLog;
import app.ads.di.AdTask;
import app.ads.di.ChartComponent;
import app.ads.di.ContextConsumer;
import app.ads.di.EventDispatcher;
import app.ads.di.FailedResult;
import app.ads.di.Flags;
import app.ads.di.LatencyListener;
import app.ads.di.LatencyReporter;
import app.ads.di.LoaderCallback;
import app.ads.di.LoaderException;
import app.ads.di.LoaderTask;
import app.ads.di.PollListener;
import app.ads.di.PollResult;
import app.ads.di.RequestCallback;
import app.ads.di.ResultCallback;
import app.ads.di.SignalException;
import app.ads.di.SignalFetcher;
import app.ads.di.SignalLoader;
import app.ads.di.SignalRequest;
import app.ads.di.SignalSource;
import app.ads.di.SnapshotConstants;
import app.ads.di.SnapshotListener;
import app.ads.di.SnapshotSource;
import app.ads.di.SnapshotState;
import client.AdEvent;
import client.AdEventListener;
import app.ads.di.FlagRegistry;
import client.SignalSnapshot;
import collection.ColorTable;
import future.PendingResult;
import runtime.AdServices;
import service.ServiceController;
import service.UploadListener;
import signals.SignalGenerator;
import signals.SignalReporter;
import signals.WebViewResult;

public final class ColorPalette
    implements Listener,
        ResultCallback,
        EventDispatcher,
        ChartComponent,
        SignalFetcher,
        LoaderCallback,
        SnapshotSource,
        LatencyListener,
        RequestCallback,
        UploadListener {

    /**
     * Chooses the branch taken in onFailure, onResult and dispatch, and whether the int
     * constructor builds a palette: kind 1 leaves data null, and every other value fills the
     * table.
     */
    public final int kind;

    public ColorPalette(final int kind) {
        this.kind = kind;
        if (kind != 1) {
            // Palette entries are stored with red in the low byte
            ColorTable<Integer, Integer> colorTable = new ColorTable<>();
            // Black is written at both 0 and 8 through this variable. Slots 8 to 15 repeat slots 0
            // to 7, so exact lookups that scan 63 down to 8 before 0 to 7 report the upper copy.
            int i = 0x000000;
            colorTable.put(0, i);
            colorTable.put(1, 0xffffff);
            colorTable.put(2, 0x0000ff);
            colorTable.put(3, 0x00ff00);
            colorTable.put(4, 0xff0000);
            colorTable.put(5, 0x00ffff);
            colorTable.put(6, 0xff00ff);
            colorTable.put(7, 0xffff00);
            colorTable.put(8, i);
            colorTable.put(9, 0xffffff);
            colorTable.put(10, 0x0000ff);
            colorTable.put(11, 0x00ff00);
            colorTable.put(12, 0xff0000);
            colorTable.put(13, 0x00ffff);
            colorTable.put(14, 0xff00ff);
            colorTable.put(15, 0xffff00);
            colorTable.put(16, 0x000080);

            colorTable.put(ArcMath.writeInteger(0x008000, colorTable, 17, 18), 0x800000);
            colorTable.put(ArcMath.writeInteger(0x008080, colorTable, 19, 20), 0x800080);
            colorTable.put(21, 0x808000);
            colorTable.put(ArcMath.writeInteger(0xff9999, colorTable, ArcMath.writeInteger(0x808080, colorTable, ArcMath.writeInteger(0xc0c0c0, colorTable, 22, 23), 24), 25), 0x663399);
            colorTable.put(ArcMath.writeInteger(0xccffff, colorTable, 26, 27), 0xffffcc);
            colorTable.put(ArcMath.writeInteger(0xcc6600, colorTable, ArcMath.writeInteger(0x8080ff, colorTable, ArcMath.writeInteger(0x660066, colorTable, 28, 29), 30), 31), 0xffcccc);
            colorTable.put(32, 0x800000);
            colorTable.put(33, 0xff00ff);
            colorTable.put(34, 0x00ffff);
            colorTable.put(35, 0xffff00);
            colorTable.put(36, 0x800080);
            colorTable.put(37, 0x000080);
            colorTable.put(38, 0x808000);
            colorTable.put(39, 0xff0000);
            colorTable.put(40, 0xffcc00);
            colorTable.put(41, 0xffffcc);
            colorTable.put(ArcMath.writeInteger(0x003333, colorTable,
                    ArcMath.writeInteger(0x003300, colorTable,
                    ArcMath.writeInteger(0x669933, colorTable,
                    ArcMath.writeInteger(0x663300, colorTable,
                    ArcMath.writeInteger(0x969696, colorTable,
                    ArcMath.writeInteger(0x996666, colorTable,
                    ArcMath.writeInteger(0x0066ff, colorTable,
                    ArcMath.writeInteger(0x0099ff, colorTable,
                    ArcMath.writeInteger(0x00ccff, colorTable,
                    ArcMath.writeInteger(0x00cc99, colorTable,
                    ArcMath.writeInteger(0xcccc33, colorTable,
                    ArcMath.writeInteger(0xff6633, colorTable,
                    ArcMath.writeInteger(0x99ccff, colorTable,
                    ArcMath.writeInteger(0xff99cc, colorTable,
                    ArcMath.writeInteger(0xcc99ff, colorTable,
                    ArcMath.writeInteger(0xffcc99, colorTable, ArcMath.writeInteger(0x99ffff, colorTable, ArcMath.writeInteger(0xccffcc, colorTable, 42, 43), 44), 45), 46), 47), 48), 49),
                    50), 51), 52), 53), 54), 55), 56), 57), 58), 59), 60), 0x003399);
            colorTable.put(61, 0x663399);
            colorTable.put(ArcMath.writeInteger(0x993333, colorTable, 62, 63), 0x333333);

            // indexOfColor and the nearest-colour searches read every index from 0 to 63, so the
            // table stored here must hold all of them.
            this.data = colorTable;
        }
    }

    /**
     * Holds the object each interface method casts to. This is a ColorTable for palette methods, a
     * SignalGenerator for the webview callbacks, an AdLoaderState, SignalSource, SignalLoader,
     * LatencyReporter or ServiceController for the others, and the event payload handed to
     * dispatch.
     */
    public Object data;

    /**
     * A chart's colour matrix (DiagramNode's normal and inverted ones): the default 64-entry
     * palette, every colour inverted for the inverted matrix.
     */
    public ColorPalette(final boolean inverted) {
        // this(0) builds the default table first, since kind 0 is not 1; inversion then rewrites
        // each entry in place.
        this(0);
        if (inverted) {
            ColorTable<Integer, Integer> table = (ColorTable<Integer, Integer>) this.data;
            for (int i = 0; i < table.size; i++) {
                // Flipping the low 24 bits maps each channel c to 255 - c, so black 0x000000
                // becomes 0xFFFFFF and 0x0000ff becomes 0xffff00; the mask drops the high bits
                // that ~ sets.
                table.put(i, ~table.get(i) & 0xFFFFFF);
            }
        }
    }

    /**
     * Takes the chart style sheet's colours as the palette's workbook colours (entries 8 on, as a
     * BIFF palette keeps them), inverted with invert. Entries stay stored blue-green-red, as
     * indexToColor reads them.
     */
    public final void apply(final Color2[] colors, final boolean invert) {
        ColorTable<Integer, Integer> table = (ColorTable<Integer, Integer>) this.data;
        // A palette built with kind 1 has no table, and a missing colour array changes nothing;
        // both return without writing.
        if (colors == null || table == null) {
            return;
        }
        // Colour i lands at slot i + 8, and the loop stops at the table's end, so a 64-slot table
        // takes at most 56 colours. Null entries keep the slot's current colour: three colours
        // with the middle one null rewrite only slots 8 and 10.
        for (int i = 0; i < colors.length && i + 8 < table.size; i++) {
            if (colors[i] == null) {
                continue;
            }
            int argb = colors[i].argb;
            // Swaps the red and blue bytes of 0xAARRGGBB and drops alpha: 0xFF112233 becomes
            // 0x332211.
            int bgr = (argb & 0xFF) << 16 | (argb & 0xFF00) | (argb >> 16 & 0xFF);
            table.put(i + 8, invert ? ~bgr & 0xFFFFFF : bgr);
        }
    }

    public ColorPalette(final int kind, final Object result) {
        this.kind = kind;
        // Stores the object that this kind's interface methods cast data to; no palette is built
        // here.
        this.data = result;
    }

    @Override
    public void onFailure(final Throwable e) {
        // Every kind takes the default branch, which treats data as the SignalGenerator whose
        // webview set-up failed.
        switch (this.kind) {
            default: {
                AdServices.instance.errorReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", e);
                // The "sgf" event carries the failure message and the attempt count, read before
                // any retry increments it.
                SignalReporter.report(((SignalGenerator) this.data).eventClient, ((SignalGenerator) this.data).eventConfig, "sgf", (Pair<String, String>[])new Pair[] {
                        new Pair<String, String>("sgf_reason", e.getMessage()),
                        new Pair<String, String>("sgi_rn", Integer.toString(((SignalGenerator) this.data).initAttempts.get()))
                });
                AdLog.error("Failed to initialize webview for loading SDKCore. ", e);
                // Retries only while the retry flag is on and the webview is not yet marked ready.
                // Those checks come first, so getAndIncrement runs, and the count grows, only when
                // both pass. With a maximum of 3, counts 0, 1 and 2 lead to new attempts and 3
                // stops them.
                if ((boolean) FlagRegistry.INSTANCE.store.get(Flags.webViewSignalRetry) && !((SignalGenerator) this.data).webViewReady.get() && ((SignalGenerator) this.data).initAttempts.getAndIncrement() < (int) FlagRegistry.INSTANCE.store.get(Flags.webViewSignalMaxRetries)) {
                    ((SignalGenerator) this.data).initializeWebView();
                    break;
                }
                break;
            }
        }
    }


    @Override
    public void onChange(ScriptCursor context, Cell2 value) {
        // Writes into the cell the value the Value in data held before, as read for the same
        // cursor.
        value.storeValue(context, ((Value) this.data).getPrevious(context));
    }

    @Override
    public void onStart(ScriptCursor context) {
    }

    @Override
    public void onEnd(Cell2 value) {
        // The only statuses these callbacks set are 0 here and 2 in onUpdate; onStart changes
        // nothing.
        value.setStatus((byte) 0);
    }

    @Override
    public void onUpdate(ScriptCursor context, Cell2 value) {
        value.setStatus((byte) 2);
        // Only a cell whose valueType is still 0 gets type 6 and value 2; a cell that already has
        // a type keeps its value.
        if (value.valueType == 0) {
            value.valueType = 6;
            value.value = 2;
        }
    }
    public int findPaletteIndex(final Color2 color) {
        // Packs the colour into the stored layout so indexOfColor can compare whole ints: red in
        // the low byte, green in the middle, and the argb low byte in bits 16 to 23. The result is
        // -1 when no slot matches.
        return this.indexOfColor((color.getRed() & 0xFF) + ((color.getGreen() & 0xFF) << 8) + (((byte) (color.argb & 0xFF) & 0xFF) << 16));
    }

    public Color2 indexToColor(final int index) {
        // Indices past the table yield a default Color2 instead of a table read.
        if (index >= ((ColorTable) this.data).size) {
            return new Color2();
        }
        final int intValue = (int) ((ColorTable) this.data).get(index);
        // Red comes from the low byte and blue from bits 16 to 23: stored 0x0000ff at slot 2 gives
        // red 255, green 0, blue 0.
        return Color2.fromRgb((intValue & 0xFF), (intValue & 0xFF00) >> 8, (intValue & 0xFF0000) >> 16);
    }

    @Override
    public void dispatch(Object o) {

        // The kind picks the listener type o is cast to: 5 polls, 4 contexts and 8 ad events.
        // Every other kind gets a snapshot listener fed the SnapshotState's value. Passing a
        // listener of another type throws ClassCastException.
        switch (this.kind) {
            case 5: {
                PollResult pollResult = (PollResult) this.data;
                ((PollListener) o).onPoll(pollResult);
                break;
            }
            case 4: {
                Context context = (Context) this.data;
                ((ContextConsumer) o).accept(context);
                break;
            }
            default: {

                int version = SnapshotConstants.SNAPSHOT;
                ((SnapshotListener) o).onSnapshot(((SnapshotState) this.data).value);
                break;
            }
            case 8: {
                AdEvent m2 = (AdEvent) this.data;
                ((AdEventListener) o).onEvent(m2);
                break;
            }
        }
    }

    @Override
    public final void onEvent(Object o) {
        // Event delivery goes through dispatch, so both entry points use the same kind-to-listener
        // mapping.
        dispatch(o);
    }

    public Color2 getColorByCode(final int code) {

        ColorTable colors = (ColorTable) this.data;

        // Codes 64, 65, 67, 77, 78, 79, 81 and 32767 yield a default Color2, and 80 yields a fixed
        // colour with red 0xFF, green 0xFF and blue 0xE1. Any other code is looked up as a palette
        // slot.
        switch (code) {
            default: {
                switch (code) {
                    default: {
                        // A slot is unpacked as in indexToColor: code 4, stored 0xff0000, gives
                        // red 0, green 0, blue 255.
                        if (code <= colors.size) {
                            Integer i = (Integer) colors.get(code);
                            return Color2.fromRgb(i & 0xFF, (i & 0xFF00) >> 8, (i & 0xFF0000) >> 16);
                        } else {
                            return new Color2();
                        }
                    }

                    case 77:
                    case 78:
                    case 79:
                    case 81:
                        return new Color2();

                    case 80:
                        return Color2.fromRgb(0xFF, 0xFF, 0xE1);
                }
            }

            case 64:
            case 65:
            case 67: {
                return new Color2();
            }

            case 32767: {
                return new Color2();
            }

        }
    }

    @Override
    public void onResult(Object o) {

        // Kind 2 is the webview success path; every other kind treats data as the loader state and
        // o as the task to run.
        switch (this.kind) {
            default: {
                // Setting the task, copying the tag and starting the task all happen under the
                // state's own monitor. clearCurrent takes the same monitor, so a clear cannot
                // interleave with a start.
                synchronized ((AdLoaderState) this.data) {
                    ((AdLoaderState) this.data).activeTask = (AdTask) o;
                    if ((boolean) FlagRegistry.INSTANCE.store.get(Flags.propagateLoaderTag)) {
                        ((AdLoaderState) this.data).activeTask.settings.tag = ((AdLoaderState) this.data).tag;
                    }
                    ((AdLoaderState) this.data).activeTask.start();
                    return;
                }
            }
            case 2: {
                WebViewResult i = (WebViewResult) o;
                AdLog.info("Initialized webview successfully for SDKCore.");
                // Marking the webview ready here is what stops onFailure from retrying. With the
                // retry flag off, no success event is sent and the ready flag stays unset.
                if ((boolean) FlagRegistry.INSTANCE.store.get(Flags.webViewSignalRetry)) {
                    SignalReporter.report(((SignalGenerator) this.data).eventClient, ((SignalGenerator) this.data).eventConfig, "sgs", (Pair<String, String>)new Pair("sgi_rn", Integer.toString(((SignalGenerator) this.data).initAttempts.get())));
                    ((SignalGenerator) this.data).webViewReady.set(true);
                }
            }
        }

    }

    @Override
    public void clearCurrent() {

        // Takes the same lock as onResult, so the active task is cleared either before a new one
        // is installed or after it has been started.
        synchronized ((AdLoaderState) this.data) {
            ((AdLoaderState) this.data).activeTask = null;
            return;
        }
    }

    @Override
    public SignalSnapshot getSignal() throws SignalException {

        SignalSource source = (SignalSource) this.data;
        // Any Throwable from the provider, unchecked ones included, reaches callers only wrapped
        // in a SignalException.
        try {

            return source.provider.snapshot();
        } catch (Throwable t) {
            throw new SignalException(t);
        }
    }

    @Override
    public PendingResult fetchSignal(final SignalRequest request) {

        PendingResult result;
        SignalLoader loader = (SignalLoader) this.data;
        // All state checks and changes happen under loader.lock, so concurrent callers see one
        // consistent state.
        synchronized (loader.lock) {
            // Only states 1 and 2 accept a request. In any other state the caller gets an already
            // failed result carrying a LoaderException with code 2.
            if (loader.state != 1 && loader.state != 2) {
                LoaderException failure = new LoaderException(2);
                result = new FailedResult(failure);
            } else {
                // The first accepted call moves the state to 2, records its request, starts the
                // timer and hooks a LoaderTask onto the future on the background executor. Later
                // calls skip this and share the same future, so their own request is not stored.
                if (!loader.started) {
                    loader.state = 2;
                    loader.started = true;
                    loader.request = request;
                    loader.timer.start();
                    LoaderTask task = new LoaderTask(1, loader);
                    AdExecutors executor = AdExecutors.background;
                    loader.future.addListener(task, executor);
                }
                result = loader.future;
            }
            return result;
        }
    }

    @Override
    public void reportDuration(int param1, long param2) {
        // param2 is a start time from System.currentTimeMillis; a start taken 250 ms ago reports
        // 250.
        long elapsed = System.currentTimeMillis() - param2;
        ((LatencyReporter) this.data).report(param1, elapsed);
    }

    @Override
    public void reportDurationWithTag(int param1, long param2, String param3) {
        // Reports the same elapsed time as reportDuration, passed to the detailed report with two
        // null arguments and the tag last.
        long elapsed = System.currentTimeMillis() - param2;
        ((LatencyReporter) this.data).reportDetailed(param1, elapsed, null, null, param3);
    }

    /**
     * Forwards every argument unchanged to the ServiceController in data.
     */
    @Override
    public void logEvent(String logTag, int eventType, Throwable throwable, byte[] payload, Map metadata) {
        ((ServiceController) this.data).handleUpload(logTag, eventType, throwable, payload, metadata);
    }

    public int indexOfColor(final int color) {

        // Slots 63 down to 8 are scanned before 0 to 7, so a colour in both ranges resolves to the
        // upper copy: black, stored at 0 and 8, returns 8. Within 8 to 63, the highest matching
        // slot wins.
        for (int i = 63; i >= 8; --i) {
            int c = (int) ((ColorTable) this.data).get(i);
            if (color == c) {
                return i;
            }
        }

        for (int i = 0; i < 8; ++i) {
            int c = (int) ((ColorTable) this.data).get(i);
            if (color == c) {
                return i;
            }
        }
        // -1 means no slot holds the colour. markColorUsed ignores it, so the result can be passed
        // on directly.
        return -1;
    }

    /** Palette indices whose colour a record refers to (tab colours ...), kept when the palette is written. */
    public java.util.BitSet usedColors;

    /** The palette index of an 0xAARRGGBB colour, or -1 when the palette does not hold it. */
    public int findColor(int argb) {
        // Reorders 0xAARRGGBB into the stored layout and drops alpha. 0xFF0080FF becomes 0xFF8000:
        // red 0x00 in the low byte, green 0x80, blue 0xFF in the high byte.
        return this.indexOfColor(((argb >> 16) & 0xFF) | (argb & 0xFF00) | (argb & 0xFF) << 16);
    }

    /** The palette index of an ARGB colour: the exact entry, or else the nearest one. */
    public int findColorIndex(int argb) {
        int index = this.findColor(argb);
        // Only an exact miss runs the nearest search, which takes the plain red, green and blue
        // channels split from the ARGB value.
        return index >= 0 ? index : this.nearestColorIndex((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
    }

    public void markColorUsed(int index) {
        // Negative indices, such as the -1 from findColor, are ignored. The bit set is created on
        // first use, sized for 64 slots.
        if (index < 0) {
            return;
        }
        if (this.usedColors == null) {
            this.usedColors = new java.util.BitSet(64);
        }
        this.usedColors.set(index);
    }

    public int nearestColorIndex(int red, int green, int blue) {
        int bestIndex = -1;
        int minDistance = Integer.MAX_VALUE;

        // Distances are squared Euclidean in RGB, at most 3 × 255² = 195075, so the first slot
        // read always beats Integer.MAX_VALUE. The result is -1 only if no slot is read.
        for (int i = 8; i <= 63; ++i) {
            int c = (int) ((ColorTable) this.data).get(i);
            int rRed = c & 0xFF;
            int rGreen = (c & 0xFF00) >> 8;
            int rBlue = (c & 0xFF0000) >> 16;
            int distance = green - rGreen;
            int distanceRB = blue - rBlue;
            int distanceRR = red - rRed;

            int distanceSquared = distance * distance + (distanceRR * distanceRR + distanceRB * distanceRB);
            // The strict comparison keeps the first slot found at a given distance, and slots 0 to
            // 7 are tried last, so they win only when strictly closer. For red 250, green 0, blue
            // 0, slot 10 (stored 0x0000ff) scores 25. Slot 2 holds the same colour but only ties,
            // so 10 is returned.
            if (minDistance > distanceSquared) {
                minDistance = distanceSquared;
                bestIndex = i;
            }
        }

        for (int i = 0; i < 8; ++i) {
            int c = (int) ((ColorTable) this.data).get(i);
            int rRed = c & 0xFF;
            int rGreen = (c & 0xFF00) >> 8;
            int rBlue = (c & 0xFF0000) >> 16;
            int distance = green - rGreen;
            int distanceRB = blue - rBlue;
            int distanceRR = red - rRed;

            int distanceSquared = distance * distance + (distanceRR * distanceRR + distanceRB * distanceRB);
            if (minDistance > distanceSquared) {
                minDistance = distanceSquared;
                bestIndex = i;
            }
        }

        return bestIndex;
    }

    public int nearestColorIndexRgb(int colorRgb) {
        // Takes a colour in the stored layout, red in the low byte, rather than 0xRRGGBB. The
        // search order and tie rule match nearestColorIndex.
        int red = colorRgb & 0xFF;
        int green = (colorRgb & 0xFF00) >> 8;
        int blue = (colorRgb & 0xFF0000) >> 16;

        int bestIndex = -1;
        int minDistance = Integer.MAX_VALUE;

        for (int i = 8; i <= 63; ++i) {
            int c = (int) ((ColorTable) this.data).get(i);
            int rRed = c & 0xFF;
            int rGreen = (c & 0xFF00) >> 8;
            int rBlue = (c & 0xFF0000) >> 16;

            int dr = red - rRed;
            int dg = green - rGreen;
            int db = blue - rBlue;
            int distanceSquared = dr * dr + dg * dg + db * db;
            if (minDistance > distanceSquared) {
                minDistance = distanceSquared;
                bestIndex = i;
            }
        }

        for (int i = 0; i < 8; ++i) {
            int c = (int) ((ColorTable) this.data).get(i);
            int rRed = c & 0xFF;
            int rGreen = (c & 0xFF00) >> 8;
            int rBlue = (c & 0xFF0000) >> 16;

            int dr = red - rRed;
            int dg = green - rGreen;
            int db = blue - rBlue;
            int distanceSquared = dr * dr + dg * dg + db * db;
            if (minDistance > distanceSquared) {
                minDistance = distanceSquared;
                bestIndex = i;
            }
        }

        return bestIndex;
    }

    public int swapChannels(int rgb) {
        // The argument is a palette index. The entry read there has its low byte and bits 16 to 23
        // swapped, while the mask keeps bits 8 to 15 and 24 to 31, so stored 0x0000ff at slot 2
        // becomes 0xff0000.
        int color2 = (int) ((ColorTable) this.data).get(rgb);
        return (color2 & 0xFF) << 16 | (color2 & 0xFF0000) >> 16 | (color2 & 0xFF00FF00);
    }
}
