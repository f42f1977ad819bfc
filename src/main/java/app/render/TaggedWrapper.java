/*
 * Wraps one payload in target behind many unrelated interfaces. Each method casts target, or its
 * argument, to the type it needs, so an instance works only with the methods that match what it
 * was built with. The paths are building ad-signal futures from adapter configs under runtime
 * flags, reading a content cursor into a string map, reading properties from a sheet shape's first
 * section, and forwarding writes to a byte stream. kind is consulted only by writeTo, which
 * onEvent reuses to pick a listener callback.
 */
package app.render;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.ads.di.FlagRegistry;
import app.ads.di.AdPayload;
import app.ads.di.AdapterSettings;
import app.ads.di.AdapterStore;
import app.ads.di.BindInfo;
import app.ads.di.BoundResult;
import app.ads.di.BundleSource;
import app.ads.di.ChartComponent;
import app.ads.di.CompletionTarget;
import app.ads.di.ErrorListener;
import app.ads.di.EventHandler;
import app.ads.di.ExtrasHolder;
import app.ads.di.Flag;
import app.ads.di.Flags;
import app.ads.di.FutureChain;
import app.ads.di.ObjectFactory;
import app.ads.di.ReadOnlyMap;
import app.ads.di.RegularReadOnlyMap;
import app.ads.di.RequestToken;
import app.ads.di.ResponseCallback;
import app.ads.di.ResponseInfo;
import app.ads.di.ResponseParcel;
import app.ads.di.ResponseSource;
import app.ads.di.ResultTransform;
import app.ads.di.SignalBundler;
import app.ads.di.SignalCollector;
import app.ads.di.SignalSource;
import app.ads.di.Switches;
import app.ads.di.UsageTracker;
import app.ads.runtime.AdRuntime;
import app.brush.DocumentWriter;
import app.util.ByteUtil;
import future.PendingResult;
import app.io.AbstractByteStream;
import app.provider.ConfigLoader;
import ads.ValueHolder;
import app.settings.ValueSupplier;
import app.storage.Writable;

/**
 * A generic wrapper that carries a value and its type code.
 */
public final class TaggedWrapper implements Writable, ChartComponent, SignalSource, ResultTransform, EventHandler, BundleSource, ObjectFactory, ValueSupplier {
    /**
     * Fixed at construction: 9 for a RequestToken, 2 for an AdPayload, 3 for the no-argument form,
     * otherwise as given. Only writeTo branches on it, for values 3 and 5.
     */
    public final int kind;
    /**
     * Cast to a different type by each method, so calling a method meant for another payload
     * throws ClassCastException.
     */
    public Object target;

    public TaggedWrapper(RequestToken requestToken) {
        kind = 9;
        this.target = requestToken;
    }

    public TaggedWrapper(AdPayload payload) {
        kind = 2;
        this.target = payload;
    }

    public TaggedWrapper() {
        kind = 3;
        // writeTo passes this message to an ErrorListener because kind is 3.
        this.target = "MalformedJson";
    }

    public TaggedWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object applyIfEnabled(Object obj) {
        if ((Boolean) Switches.TRACKING_ENABLED.value()) {
            ((UsageTracker) target).record();
        }
        return obj;
    }

    @Override
    public final PendingResult createBundles() {
        String lowerCase;
        Bundle extras;
        SignalCollector collector = (SignalCollector) target;
        Flag lowercaseFlag = Flags.LOWERCASE_SLOT_NAME;
        FlagRegistry registry = FlagRegistry.INSTANCE;
        if (((Boolean) registry.store.get(lowercaseFlag)).booleanValue()) {
            // Locale.ROOT keeps the lowercasing independent of the device's language settings.
            lowerCase = collector.request.slotName.toLowerCase(Locale.ROOT);
        } else {
            lowerCase = collector.request.slotName;
        }
        Flag copyFlag = Flags.COPY_SHARED_EXTRAS;
        if (((Boolean) registry.store.get(copyFlag)).booleanValue()) {
            ExtrasHolder holder = collector.extrasHolder;
            synchronized (holder) {
                // Copies the shared extras while holding the holder's lock, so code synchronizing
                // on it cannot change them mid-copy.
                extras = new Bundle(holder.extras);
            }
        } else {
            extras = new Bundle();
        }
        ArrayList arrayList = new ArrayList();
        if (!((Boolean) registry.store.get(Flags.MERGE_ADAPTER_CONFIGS)).booleanValue()) {
            for (Map.Entry entry : (Iterable<Map.Entry>) collector.store.configsFor(collector.scope, lowerCase).entrySet()) {
                String str = (String) entry.getKey();
                List list = (List) entry.getValue();
                Bundle bundle = collector.request.adRequest.extras;
                // Each configured adapter gets a signal, with extras taken from the request
                // bundle's entry under the adapter's name, or null when the request has no extras.
                arrayList.add(collector.buildSignal(str, list, bundle != null ? bundle.getBundle(str) : null, true, true));
            }
            AdapterStore store = collector.store;
            RegularReadOnlyMap defaults;
            synchronized (store) {
                // With an empty app id no default adapters are added; otherwise a snapshot of the
                // store's configs is taken inside the lock.
                if (TextUtils.isEmpty(AdRuntime.instance.services.current().settings().appId)) {
                    defaults = RegularReadOnlyMap.EMPTY;
                } else {
                    defaults = ReadOnlyMap.copyOf(store.configs);
                }
            }
            collector.appendAdapterSignals(arrayList, defaults);
        } else {
            AdapterStore store = collector.store;
            String scope = collector.scope;
            HashMap hashMap;
            synchronized (store) {
                ReadOnlyMap configs = store.configsFor(scope, lowerCase);
                RegularReadOnlyMap defaults = store.defaultsFor(lowerCase);
                hashMap = new HashMap();
                for (Map.Entry entry2 : (Iterable<Map.Entry>) configs.entrySet()) {
                    String str3 = (String) entry2.getKey();
                    if (defaults.containsKey(str3)) {
                        AdapterSettings settings = (AdapterSettings) defaults.get(str3);
                        List list2 = (List) entry2.getValue();
                        // Keeps only explicit configs that also have defaults, taking format,
                        // options and autoInclude from the default and extras from the first
                        // bundle of the config list. For example, {"a": [b1, b2]} yields extras
                        // b1, while a null or empty list yields a new Bundle.
                        hashMap.put(str3, new AdapterSettings(str3, settings.format, settings.options, settings.autoInclude, list2 != null && !list2.isEmpty() ? (Bundle) list2.get(0) : new Bundle()));
                    }
                }
                // Defaults flagged for automatic inclusion are added when no explicit config exists.
                Iterator it = defaults.entrySet().newIterator();
                while (it.hasNext()) {
                    Map.Entry entry3 = (Map.Entry) it.next();
                    String str4 = (String) entry3.getKey();
                    if (!hashMap.containsKey(str4) && ((AdapterSettings) entry3.getValue()).autoInclude) {
                        hashMap.put(str4, (AdapterSettings) entry3.getValue());
                    }
                }
            }
            collector.appendAdapterSignals(arrayList, hashMap);
        }
        return FutureChain.combine(arrayList).transform(new SignalBundler(arrayList, extras), collector.executor);
    }

    @Override
    public final Object createDrawable() {
        // Wraps the ValueHolder payload's value in a DocumentWriter created with 12.
        return new DocumentWriter(((ValueHolder) target).value, 12);
    }

    public final TableExporter getCodec() {
        // Requires a SheetShape target. Its builder's first section is the source for every
        // property reader below.
        return ((SheetShape) target).builder.getFirstSection();
    }

    public final int getTypeCode() {
        // Returns primary unchanged when it lies in 136-175 and 255 otherwise. For example, 140
        // gives 140, while 0 or 200 gives 255.
        int i;
        switch (((SheetShape) target).builder.metaInfo.primary) {
            case 136:
                i = 136;
                return i;
            case 137:
                i = 137;
                return i;
            case 138:
                i = 138;
                return i;
            case 139:
                i = 139;
                return i;
            case 140:
                i = 140;
                return i;
            case 141:
                i = 141;
                return i;
            case 142:
                i = 142;
                return i;
            case 143:
                i = 143;
                return i;
            case 144:
                i = 144;
                return i;
            case 145:
                i = 145;
                return i;
            case 146:
                i = 146;
                return i;
            case 147:
                i = 147;
                return i;
            case 148:
                i = 148;
                return i;
            case 149:
                i = 149;
                return i;
            case 150:
                i = 150;
                return i;
            case 151:
                i = 151;
                return i;
            case 152:
                i = 152;
                return i;
            case 153:
                i = 153;
                return i;
            case 154:
                i = 154;
                return i;
            case 155:
                i = 155;
                return i;
            case 156:
                i = 156;
                return i;
            case 157:
                i = 157;
                return i;
            case 158:
                i = 158;
                return i;
            case 159:
                i = 159;
                return i;
            case 160:
                i = 160;
                return i;
            case 161:
                i = 161;
                return i;
            case 162:
                i = 162;
                return i;
            case 163:
                i = 163;
                return i;
            case 164:
                i = 164;
                return i;
            case 165:
                i = 165;
                return i;
            case 166:
                i = 166;
                return i;
            case 167:
                i = 167;
                return i;
            case 168:
                i = 168;
                return i;
            case 169:
                i = 169;
                return i;
            case 170:
                i = 170;
                return i;
            case 171:
                i = 171;
                return i;
            case 172:
                i = 172;
                return i;
            case 173:
                i = 173;
                return i;
            case 174:
                i = 174;
                return i;
            case 175:
                i = 175;
                return i;
            default:
                i = 255;
                return i;
        }
    }

    @Override
    public final void bindResult(Object obj, BindInfo bindInfo) {
        BoundResult result = (BoundResult) obj;
    }

    /**
     * Reads property 194, defaulting to 1. Values 0-5 are returned as they are, and any other
     * value, negative or above 5, becomes 6.
     */
    public final int readEnumValue() {
        int i;
        int i2 = getCodec().getInt(194, 1);
        if (i2 == 0) {
            return 0;
        }
        if (i2 == 1) {
            i = 1;
        } else if (i2 == 2) {
            i = 2;
        } else if (i2 == 3) {
            i = 3;
        } else if (i2 == 4) {
            i = 4;
        } else if (i2 == 5) {
            i = 5;
        } else {
            i = 6;
        }
        return i;
    }

    public final boolean isFlagFourSet() {
        // Reads bit 4 of property 255, defaulting to false; the next method reads bit 5.
        return getCodec().getFlag(255, 4, false);
    }

    public final boolean isFlagFiveSet() {
        return getCodec().getFlag(255, 5, false);
    }

    public final String readString() {
        return getCodec().getString(49349);
    }

    public final int readScaledInt() {
        // Reads float property 195, defaulting to 36. The cast truncates toward zero, so 36.9
        // becomes 36.
        return (int) getCodec().getFloat(195, 36.0f);
    }

    public final Object readCursorMap() {
        // Queries the resolver for two columns, mapping column 0 to column 1, and a later
        // duplicate key overwrites an earlier one. A null cursor or zero rows gives an immutable
        // empty map. The cursor is closed in finally, even when reading throws.
        ConfigLoader loader = (ConfigLoader) target;
        Cursor query = loader.resolver.query(loader.uri, ConfigLoader.PROJECTION, null, null, null);
        if (query == null) {
            return Collections.emptyMap();
        }
        try {
            int count = query.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            // ArrayMap stays compact for up to 256 rows. Beyond that, a HashMap with capacity
            // count and load factor 1 holds all rows without resizing.
            Map hashMap = count <= 256 ? new ArrayMap(count) : new HashMap(count, 1.0f);
            while (query.moveToNext()) {
                hashMap.put(query.getString(0), query.getString(1));
            }
            return hashMap;
        } finally {
            query.close();
        }
    }

    public final void writeByte(byte b) {
        ((AbstractByteStream) target).writeSingle(b);
    }

    public final void writeInt(int v) {
        writeRaw(ByteUtil.intBytes(v));
    }

    public final void writeDouble(double v) {
        writeRaw(ByteUtil.longBytes(v));
    }

    public final void writeBytes(int v, byte[] b) {
        ((AbstractByteStream) target).write(b, 0, v);
    }

    public final void writeBytes(byte[] b) {
        writeRaw(b);
    }

    public final void writeShort(short v) {
        writeRaw(ByteUtil.shortBytes(v));
    }

    public final void writeUnsignedShort(int v) {
        // Masking keeps the low 16 bits, so 0x12345 is written as 0x2345. The three methods below
        // are pure aliases.
        writeRaw(ByteUtil.shortBytes((short) (v & 0xFFFF)));
    }

    /** Writes the low 16 bits, low byte first (record ids and lengths). */
    public final void writeWord(int v) {
        writeUnsignedShort(v);
    }

    public final void writeUShort(int v) {
        writeUnsignedShort(v);
    }

    public final void writeShortValue(int v) {
        writeUnsignedShort(v);
    }

    public final void seek(long position) {
        ((AbstractByteStream) target).seek(position);
    }

    public final long getPosition() {
        return ((AbstractByteStream) target).getPosition();
    }

    public final long position() {
        return getPosition();
    }

    public final void writeLong(long v) {
        ((AbstractByteStream) target).advance(0, v);
    }

    public final long size() {
        // Reports the stream's position() value, not a separately tracked length.
        return ((AbstractByteStream) target).position();
    }

    public final void writeTruncatedShort(int v) {
        // The short cast drops the same high bits as the mask in writeUnsignedShort; for example,
        // 70000 is written as 4464.
        writeRaw(ByteUtil.shortBytes((short) v));
    }

    public final void writeRaw(byte[] bArr) {
        ((AbstractByteStream) target).write(bArr, 0, bArr.length);
    }

    public final void writeRange(byte[] bArr, int i, int i2) {
        ((AbstractByteStream) target).write(bArr, i, i2);
    }

    @Override
    public final void writeTo(Object sink) {
        switch (kind) {
            case 3:
                ((ErrorListener) sink).onError((String) target);
                return;
            case 5:
                ResponseCallback callback = (ResponseCallback) sink;
                ResponseInfo info = (ResponseInfo) ((ResponseSource) target);
                callback.onResponse(new ResponseParcel(info.code, info.message));
                return;
            default:
                CompletionTarget completion = (CompletionTarget) sink;
                return;
        }
    }

    @Override
    public final void onEvent(Object sink) {
        // Uses the same kind-based dispatch as writeTo.
        writeTo(sink);
    }
}
