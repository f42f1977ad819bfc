/*
 * Bundles several unrelated jobs into one object whose role is fixed by type and target: gathering
 * visible root views for a tree visitor, building a view-state JSON with an output-device flag,
 * dispatching listener events, colouring spreadsheet cells by colour scale, handling async
 * results, and acting as a composite over a BufferedLoader array. Each method casts target to the
 * type it needs, so a call that does not match the stored target throws ClassCastException;
 * accept, onFailure and onSuccess pick their branch from type.
 */
package app.ads.di;

import android.app.UiModeManager;
import android.view.View;
import android.view.ViewParent;

import app.ads.client.ClientFlags;
import app.ads.client.ErrorInfo;
import app.device.DeviceInfo;
import app.media.BufferedLoader;
import app.output.OutputDeviceState;
import app.render.CellFormat;
import app.render.Color2;
import app.render.ScriptCursor;
import app.render.FormattedCell;
import app.render.NumberValue;
import app.render.SlicerExtensionWriter;
import app.render.StyleCache;
import app.render.GradientShader;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdViewHelper implements BufferedLoader, ResultCallback, ChartComponent, EventConsumer, ViewStateProcessor {
    /**
     * The no-argument constructor sets 10, which matches no case label, so accept, onFailure and
     * onSuccess take their default branches.
     */
    public final int type;
    /**
     * Its required runtime type depends on the method called, such as a FormattedCell for the
     * style methods or a BufferedLoader array for the loader methods.
     */
    public Object target;

    public AdViewHelper() {
        this.type = 10;
    }

    public AdViewHelper(int k, Object obj) {
        this.type = k;
        this.target = obj;
    }

    @Override
    public final void processChildren(View parent, JSONObject root, ChildCallback visitor, boolean z, boolean z2) {
        ArrayList roots = new ArrayList<>();
        SessionRegistry instance = SessionRegistry.instance;
        if (instance != null) {
            Collection hms = instance.getSessions();
            int n = hms.size();
            // Used as an identity set so a root view shared by many sessions is added once;
            // capacity is twice the session count plus three.
            IdentityHashMap map = new IdentityHashMap<>(n + n + 3);
            sessions: for (TrackedSession treeObserver : (Collection<TrackedSession>) hms) {
                View view = (View) treeObserver.viewRef.get();
                if (view != null && view.isAttachedToWindow() && view.isShown()) {
                    // Skip views that sit under a fully transparent ancestor.
                    View ancestor = view;
                    // The walk starts at the view itself, so its own zero alpha also skips it, and
                    // ends at the first parent that is not a View.
                    while (ancestor != null) {
                        if (ancestor.getAlpha() == 0.0F) {
                            continue sessions;
                        }
                        ViewParent parent2 = ancestor.getParent();
                        if (parent2 instanceof View) {
                            ancestor = (View) parent2;
                            continue;
                        }
                        ancestor = null;
                    }
                    View root2 = view.getRootView();
                    if (root2 != null && !map.containsKey(root2)) {
                        map.put(root2, root2);
                        float rootViewZValue = root2.getZ();
                        int size;
                        int i;
                        // Keep the root views ordered by their Z value.
                        for (size = roots.size(); size > 0; size = i) {
                            i = size - 1;
                            // Stopping at the first root whose Z is not greater keeps equal Z
                            // values in discovery order. Example: Zs [0, 2] and a new Z of 1 stop
                            // at index 0 and insert at 1, giving [0, 1, 2].
                            if (!(((View) roots.get(i)).getZ() > rootViewZValue)) {
                                break;
                            }
                        }
                        roots.add(size, root2);
                    }
                }
            }
        }
        int size2 = roots.size();
        for (int i = 0; i < size2; i++) {
            View view3 = (View) roots.get(i);
            ViewStateProcessor processor = (ViewStateProcessor) this.target;
            ((TreeWalker) visitor).visitChild(view3, processor, root, z2);
        }
    }

    @Override
    public final JSONObject getViewState(View view) {
        boolean z = false;
        JSONObject jSONObject = JsonUtils.createBounds(0, 0, 0, 0);
        UiModeManager manager = DeviceInfo.uiModeManager;
        int deviceType = 3;
        int outputDeviceStatus = 2;
        if (manager != null) {
            int currentModeType = manager.getCurrentModeType();
            // 1 is the normal UI mode type, 4 the television one.
            if (currentModeType != 1) {
                if (currentModeType == 4) {
                    deviceType = 1;
                }
            } else {
                deviceType = 2;
            }
        }
        if (deviceType == 1) {
            outputDeviceStatus = OutputDeviceState.status;
        }
        int statusIndex = outputDeviceStatus - 1;
        if (outputDeviceStatus == 0) {
            throw null;
        }
        try {
            jSONObject.put("noOutputDevice", statusIndex == 0 ? true : z);
        } catch (JSONException e) {
            // On a JSON failure the object is still returned, without the flag.
            AppUtils.logError("Error with setting output device status", e);
        }
        return jSONObject;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 4:
                {
                    AdEventSource source = (AdEventSource) this.target;
                    ((StateListener) obj).onStateChanged(source.owner.state);
                    return;
                }
            default:
                ((EventListener) obj).onEvent((EventPayload) this.target);
                return;
        }
    }

    /**
     * Modifies and returns the cell's own format object, untouched when no ColorScaledStyle entry
     * exists. Fill patterns 0 and 1 become 1 and take the colour as background; other patterns
     * keep it as foreground.
     */
    public final CellFormat prepareStyle() {
        CellFormat cellFormat = (CellFormat) ((FormattedCell) this.target).format;
        if (this.getStyleRule() != null) {
            int n = cellFormat.fillPattern;
            if (n != 0 && n != 1) {
                cellFormat.setForegroundColor(this.buildStyle());
            } else {
                cellFormat.setFillPattern(1);
                cellFormat.setBackgroundColor(this.buildStyle());
            }
        }
        return cellFormat;
    }

    // Interpolates the cell colour along its colour scale.
    public final Color2 buildStyle() {
        Color2 rgbAverage = new Color2();
        HashMap styles = (HashMap) ((FormattedCell) this.target).styles;
        if (styles == null) {
            return rgbAverage;
        }
        GradientShader colorThis = (GradientShader) styles.get("ColorScaledStyle");
        if (colorThis != null) {
            // True selects the three-colour scale with a midpoint, false the two-colour one.
            boolean hasMidpoint = colorThis.palette.isLinked();
            ScriptCursor context = null;
            Color2 rgbNormal;
            scale: {
                if (!hasMidpoint) {
                    // The formatter is loaded lazily; the same sheet context, created here or just
                    // below, evaluates the thresholds and is then released.
                    if (colorThis.formatter == null) {
                        context = colorThis.getOrCreateSheet();
                        colorThis.loadFormatting(context);
                    }
                    // Only a formatter whose getIndex2 is 1 is read as a NumberValue; any other
                    // yields a fresh Color2.
                    if (colorThis.formatter.getIndex2() != 1) {
                        return new Color2();
                    }
                    if (context == null) {
                        context = colorThis.getOrCreateSheet();
                    }
                    double valueForLikeHigh = colorThis.evaluateValue(colorThis.palette.getSecondaryLayer(), context).value;
                    double valueForLikeMax = colorThis.evaluateValue(colorThis.palette.getPrimaryLayer(), context).value;
                    colorThis.releaseSheet(context);
                    // ratio runs from 0 at valueForLikeMax, the stroke colour, to 1 at
                    // valueForLikeHigh, the outline colour.
                    rgbAverage = colorThis.palette.getOutlineStyle();
                    rgbNormal = colorThis.palette.getStrokeStyle();
                    NumberValue number = (NumberValue) colorThis.formatter;
                    double ratio;
                    // Equal thresholds make a step: at or above gives the outline colour, below
                    // gives the stroke colour.
                    if (valueForLikeHigh == valueForLikeMax) {
                        if (number.value >= valueForLikeHigh) {
                            ratio = 1.0;
                        } else {
                            ratio = 0.0;
                        }
                    } else {
                        double value = number.value;
                        if (value >= valueForLikeHigh) {
                            return rgbAverage;
                        }
                        if (value < valueForLikeMax) {
                            break scale;
                        }
                        // Example: thresholds 10 and 20 with value 15 give ratio 0.5; stroke red 0
                        // and outline red 200 blend to 100.
                        ratio = (float) ((value - valueForLikeMax) / (valueForLikeHigh - valueForLikeMax));
                    }
                    // Channels are masked to 0..255 before blending; a negative result is negated
                    // and one above 255 capped.
                    int red = (int) (((rgbAverage.getRed() & 0xff) - (rgbNormal.getRed() & 0xff)) * ratio + (rgbNormal.getRed() & 0xff));
                    if (red < 0) {
                        red = -red;
                    }
                    if (red > 255) {
                        red = 255;
                    }
                    int green = (int) (((rgbAverage.getGreen() & 0xff) - (rgbNormal.getGreen() & 0xff)) * ratio + (rgbNormal.getGreen() & 0xff));
                    if (green < 0) {
                        green = -green;
                    }
                    if (green > 255) {
                        green = 255;
                    }
                    // Blue comes straight from the low byte of argb; alpha of the result is fixed
                    // at 255.
                    int blueHigh = (byte) (rgbAverage.argb & 0xff) & 0xff;
                    int blueLow = (byte) (rgbNormal.argb & 0xff) & 0xff;
                    int blue = (int) ((blueHigh - blueLow) * ratio + blueLow);
                    if (blue < 0) {
                        blue = -blue;
                    }
                    return Color2.fromArgb(255, red, green, blue > 255 ? 255 : blue);
                }
                if (colorThis.formatter == null) {
                    context = colorThis.getOrCreateSheet();
                    colorThis.loadFormatting(context);
                }
                if (colorThis.formatter.getIndex2() != 1) {
                    return new Color2();
                }
                if (context == null) {
                    context = colorThis.getOrCreateSheet();
                }
                double valueForLikeHigh = colorThis.evaluateValue(colorThis.palette.getSecondaryLayer(), context).value;
                double valueForLikeMax = colorThis.evaluateValue(colorThis.palette.getPrimaryLayer(), context).value;
                double valueForMid = colorThis.evaluateValue(colorThis.palette.activeLayer, context).value;
                colorThis.releaseSheet(context);
                rgbAverage = colorThis.palette.getOutlineStyle();
                rgbNormal = colorThis.palette.getStrokeStyle();
                double value = ((NumberValue) colorThis.formatter).value;
                // With a midpoint, interpolate within the half of the scale that holds the value.
                if (value >= valueForMid) {
                    // When midpoint and value both equal the lower threshold, no bound or colour
                    // changes.
                    if (valueForMid != valueForLikeMax || value != valueForLikeMax) {
                        StyleCache palette = colorThis.palette;
                        rgbNormal = palette.fillPaint.toColor(palette.context);
                        if (valueForMid > valueForLikeMax && valueForMid < valueForLikeHigh) {
                            valueForLikeMax = valueForMid;
                        }
                    }
                } else {
                    if (valueForMid < valueForLikeHigh) {
                        valueForLikeHigh = valueForMid;
                    }
                    StyleCache palette = colorThis.palette;
                    rgbAverage = palette.fillPaint.toColor(palette.context);
                }
                // A value below the adjusted lower bound falls out of the block to rgbNormal; one
                // above the upper bound gets rgbAverage.
                if (!(value < valueForLikeMax)) {
                    if (value > valueForLikeHigh) {
                        return rgbAverage;
                    }
                    double ratio;
                    if (valueForLikeHigh == valueForLikeMax) {
                        if (value == valueForLikeHigh) {
                            ratio = 0.5;
                        } else if (value > valueForLikeHigh) {
                            ratio = 1.0;
                        } else {
                            ratio = 0.0;
                        }
                    } else {
                        ratio = (float) ((value - valueForLikeMax) / (valueForLikeHigh - valueForLikeMax));
                    }
                    // value lies between the bounds here, so ratio stays within 0..1 and channels
                    // need no clamping; equal bounds give 0.5.
                    int red = (int) (((rgbAverage.getRed() & 0xff) - (rgbNormal.getRed() & 0xff)) * ratio + (rgbNormal.getRed() & 0xff));
                    int green = (int) (((rgbAverage.getGreen() & 0xff) - (rgbNormal.getGreen() & 0xff)) * ratio + (rgbNormal.getGreen() & 0xff));
                    int blueHigh = (byte) (rgbAverage.argb & 0xff) & 0xff;
                    int blueLow = (byte) (rgbNormal.argb & 0xff) & 0xff;
                    return Color2.fromArgb(255, red, green, (int) ((blueHigh - blueLow) * ratio + blueLow));
                }
            }
            // Reached by break scale or a three-colour value under its lower bound; returns the
            // lower colour.
            rgbAverage = rgbNormal;
        }
        return rgbAverage;
    }

    /** A result is handled as onSuccess handles it. */
    @Override
    public final void onResult(Object obj) {
        onSuccess(obj);
    }

    /** An event is the listener to tell, handled as accept handles it. */
    @Override
    public final void onEvent(Object value) {
        accept(value);
    }

    @Override
    public final void onFailure(Throwable e) {
        switch (this.type) {
            case 3:
                ((AtomicInteger) ((LoadState) this.target).status).set(-1);
                return;
            case 6:
                {
                    Flag flag = FlagDefinitions.trackResponseStatus;
                    if ((Boolean) ClientFlags.instance.flagValues.get(flag)) {
                        Matcher matcher = ResponseHandler.STATUS_PATTERN.matcher(e.getMessage());
                        if (matcher.matches()) {
                            String group = matcher.group(1);
                            NetworkStats f11Var = ((ResponseHandler) this.target).stats;
                            int intValue = Integer.parseInt(group);
                            synchronized (f11Var.statusLock) {
                                f11Var.statusCode = intValue;
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    ErrorInfo error = ((DelayedBannerLoader) this.target).errorSource.getErrorConverter().convert(e);
                    ((DelayedBannerLoader) this.target).listener.onFailed(error);
                    ErrorReporter.report(error.code, "DelayedBannerAd.onFailure", e);
                    return;
                }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.type) {
            case 3:
                ((AtomicInteger) ((LoadState) this.target).status).set(1);
                return;
            case 6:
                {
                    ResponseBundle bundle = (ResponseBundle) obj;
                    Flag flag = FlagDefinitions.trackResponseStatus;
                    if ((Boolean) ClientFlags.instance.flagValues.get(flag)) {
                        NetworkStats f11Var = ((ResponseHandler) this.target).stats;
                        int i = ((CommonConfig) bundle.response.payload).statusCode;
                        synchronized (f11Var.statusLock) {
                            f11Var.statusCode = i;
                        }
                        NetworkStats f112 = ((ResponseHandler) this.target).stats;
                        long i2 = ((CommonConfig) bundle.response.payload).duration;
                        synchronized (f112.durationLock) {
                            f112.duration = i2;
                        }
                    }
                    return;
                }
            case 7:
                ((Disposable) obj).dispose();
                return;
            default:
                synchronized ((SlicerExtensionWriter) this.target) {
                    ((SlicerExtensionWriter) this.target).tertiary = ((PendingResult) obj).result;
                    ((PendingResult) obj).close();
                    return;
                }
        }
    }

    @Override
    public final void run() {
        synchronized ((SlicerExtensionWriter) this.target) {
            return;
        }
    }

    @Override
    public final long getMinTime() {
        BufferedLoader[] loaders = (BufferedLoader[]) this.target;
        long min = Long.MAX_VALUE;
        for (BufferedLoader loader : loaders) {
            long offset = loader.getMinTime();
            if (offset != Long.MIN_VALUE) {
                min = Math.min(min, offset);
            }
        }
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public final boolean continueLoading(long time) {
        boolean changed = false;
        boolean changed2;
        do {
            long minTime = getNextLoadTime();
            if (minTime == Long.MIN_VALUE) {
                return changed;
            }
            BufferedLoader[] loaders = (BufferedLoader[]) this.target;
            changed2 = false;
            for (BufferedLoader loader : loaders) {
                long offset = loader.getNextLoadTime();
                if (offset == minTime || (offset != Long.MIN_VALUE && offset <= time)) {
                    changed2 |= loader.continueLoading(time);
                }
            }
            changed |= changed2;
        } while (changed2);
        return changed;
    }

    @Override
    public final boolean hasPending() {
        BufferedLoader[] loaders = (BufferedLoader[]) this.target;
        for (BufferedLoader loader : loaders) {
            if (loader.hasPending()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final long getNextLoadTime() {
        BufferedLoader[] loaders = (BufferedLoader[]) this.target;
        long min = Long.MAX_VALUE;
        for (BufferedLoader loader : loaders) {
            long next = loader.getNextLoadTime();
            if (next != Long.MIN_VALUE) {
                min = Math.min(min, next);
            }
        }
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public final void reevaluate(long time) {
        BufferedLoader[] loaders = (BufferedLoader[]) this.target;
        for (BufferedLoader loader : loaders) {
            loader.reevaluate(time);
        }
    }

    /**
     * prepareStyle applies a colour only when this palette is non-null.
     */
    public final StyleCache getStyleRule() {
        FormattedCell cell = (FormattedCell) this.target;
        GradientShader ruleBase;
        if ((HashMap) cell.styles == null) {
            return null;
        }
        ruleBase = (GradientShader) ((HashMap) cell.styles).get("ColorScaledStyle");
        if (ruleBase != null) {
            return ruleBase.palette;
        }
        return null;
    }
}
