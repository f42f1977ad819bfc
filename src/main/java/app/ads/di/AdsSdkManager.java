/*
 * Keeps three untyped fields whose meaning depends on the constructor. They can be lazy sources
 * that get() resolves into an AdRequestContext, an event and two strings that onEvent passes to a
 * sink, a number-style writer and its document that writeSettings turns into view-settings XML, or
 * an application context, lite SDK binder and AtomicReference used by getVersion and
 * setAdapterCreator. Each method casts the fields to the types it needs, so it works only on an
 * instance built for it. getInstance creates one shared instance of the last kind under a class
 * lock, loading the lite SDK by reflection when a version flag allows.
 */
package app.ads.di;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import app.ads.client.ILiteSdk;
import app.ads.client.LiteSdkStub;
import app.ads.client.LiteSdkVersion;
import ads.AdLog;
import app.log.Device;
import app.measure.ServiceRegistry;
import app.render.NumberUtil;
import app.render.OdfNumberStyleWriter;
import app.render.ParseState;
import app.render.StreamSettings;
import app.render.ShapeVisitor;
import app.render.StreamCopier;
import app.render.TextDocument;
import app.render.Worksheet2;
import app.request.AdRequestContext;
import app.settings.SettingsHolder;
import lazy.Lazy;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class AdsSdkManager implements Provider, ChartComponent {
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static AdsSdkManager instance;
    /**
     * Holds, by constructor and method, the adapter-creator AtomicReference, the ShapeVisitor
     * during writeSettings, a lazy settings source, or an event parameter string.
     */
    public Object extra;
    /**
     * Holds the application Context, an OdfNumberStyleWriter, a lazy Context source or an event
     * payload.
     */
    public Object context;
    /**
     * Holds the ILiteSdk binder (null when loading failed), the TextDocument being written, a lazy
     * settings source or a sheet string.
     */
    public Object liteSdk;

    /**
     * Stores the three values as given; onEvent and get both use instances built this way, each
     * expecting its own field types.
     */
    public AdsSdkManager(Object context, Object liteSdk, Object extra) {
        this.context = context;
        this.liteSdk = liteSdk;
        this.extra = extra;
    }

    @Override
    public void onEvent(Object cursor) {
        // The casts throw ClassCastException if the fields hold other types; the sink receives
        // them in the order context, liteSdk, extra.
        EventSink sink = (EventSink) cursor;
        AdPayload event = (AdPayload) this.context;
        String sheet = (String) this.liteSdk;
        String params = (String) this.extra;
        sink.dispatch(event, sheet, params);
    }

    @Override
    public Object get() {
        // Resolves all three lazies on every call and builds a new AdRequestContext each time.
        Context context = (Context) ((Lazy) this.context).getValue();
        SettingsHolder holder = (SettingsHolder) ((Lazy) this.liteSdk).getValue();
        SettingsHolder holder2 = (SettingsHolder) ((Lazy) this.extra).getValue();
        return new AdRequestContext(context, holder, holder2);
    }

    public void writeSettings(ShapeVisitor visitor) {
        // The visitor goes into extra before any writeConfigItem call, because that helper writes
        // through the field; it stays there after the method returns.
        this.extra = visitor;
        // Opens five nested elements here (settings, the config set, the indexed Views map, its
        // entry and the named Tables map); the single endElement after the loop and the four at
        // the end close them in reverse order.
        visitor.startElement((String) null, "office:settings");
        ((ShapeVisitor) this.extra).startElement((String) null, "config:config-item-set");
        ((ShapeVisitor) this.extra).addAttribute("config", "name", "ooo:view-settings");
        ((ShapeVisitor) this.extra).startElement((String) null, "config:config-item-map-indexed");
        ((ShapeVisitor) this.extra).addAttribute("config", "name", "Views");
        ((ShapeVisitor) this.extra).startElement((String) null, "config:config-item-map-entry");
        // The single view entry is always identified as View1.
        writeConfigItem("ViewId", "string", "View1");
        ((ShapeVisitor) this.extra).startElement((String) null, "config:config-item-map-named");
        ((ShapeVisitor) this.extra).addAttribute("config", "name", "Tables");
        // Writes one map entry per sheet, named after the sheet and closed by the endElement at
        // the bottom of the loop.
        for (Worksheet2 worksheetSettings : (Iterable<Worksheet2>) ((TextDocument) this.liteSdk).book) {
            ((ShapeVisitor) this.extra).startElement((String) null, "config:config-item-map-entry");
            ((ShapeVisitor) this.extra).addAttribute("config", "name", worksheetSettings.name);
            String activeCell = worksheetSettings.getActiveCellName();
            // An empty active-cell name writes no cursor items; otherwise the name is parsed into
            // one-element arrays that act as output parameters for row and column.
            if (!"".equals(activeCell)) {
                int[] rowIndex = {0};
                int[] colIndex = {0};
                StreamCopier.parseCursorPosition(activeCell, rowIndex, colIndex);
                int row = rowIndex[0];
                int col = colIndex[0];
                // CursorPositionX takes the column and CursorPositionY takes the row.
                writeConfigItem("CursorPositionX", "int", NumberUtil.toText(col));
                writeConfigItem("CursorPositionY", "int", NumberUtil.toText(row));
            }
            // A null firstNode means the sheet view has no pane split, which takes the else branch
            // below with top and right written as 0.
            ParseState splitSettings = worksheetSettings.getSheetView().firstNode;
            int bottom = 0;
            if (splitSettings != null) {
                // Split mode is 2 when the sheet reports isSelected and 1 otherwise; the same
                // check later chooses row and column indices over converted split sizes.
                int val = worksheetSettings.isSelected() ? 2 : 1;
                // There are three layouts: splitY set with splitX zero writes only a vertical
                // split, both set writes both, and splitY zero writes only a horizontal split,
                // even when splitX is also zero.
                if (splitSettings.splitY != 0) {
                    if (splitSettings.splitX == 0) {
                        writeConfigItem("HorizontalSplitMode", "short", "0");
                        writeConfigItem("VerticalSplitMode", "short", Integer.toString(val));
                        writeConfigItem("HorizontalSplitPosition", "int", "0");
                        // When isSelected is false, the split size is scaled by 4/60 and rounded
                        // half up: splitY 450 gives 1800/60 = 30.0, and adding 0.5 then truncating
                        // gives 30.
                        writeConfigItem("VerticalSplitPosition", "int", NumberUtil.toText(worksheetSettings.isSelected() ? splitSettings.topRow : (int) (splitSettings.splitY * 4 / 60.0f + 0.5d)));
                        // Only panes 2 and 3 map to a range here (2 to 2, 3 to 0); any other pane
                        // value writes no ActiveSplitRange.
                        if (splitSettings.activePane == 2) {
                            writeConfigItem("ActiveSplitRange", "short", "2");
                        } else if (splitSettings.activePane == 3) {
                            writeConfigItem("ActiveSplitRange", "short", "0");
                        }
                    } else {
                        writeConfigItem("HorizontalSplitMode", "short", Integer.toString(val));
                        writeConfigItem("VerticalSplitMode", "short", Integer.toString(val));
                        if (worksheetSettings.isSelected()) {
                            writeConfigItem("HorizontalSplitPosition", "int", NumberUtil.toText(splitSettings.leftColumn));
                            writeConfigItem("VerticalSplitPosition", "int", NumberUtil.toText(splitSettings.topRow));
                        } else {
                            writeConfigItem("HorizontalSplitPosition", "int", NumberUtil.toText((int) (splitSettings.splitX * 4 / 60.0f + 0.5d)));
                            writeConfigItem("VerticalSplitPosition", "int", NumberUtil.toText((int) (splitSettings.splitY * 4 / 60.0f + 0.5d)));
                        }
                        // With both splits, panes map to ranges as 0 to 3, 1 to 1, 2 to 2 and 3 to
                        // 0; any other value writes nothing.
                        if (splitSettings.activePane == 0) {
                            writeConfigItem("ActiveSplitRange", "short", "3");
                        } else if (splitSettings.activePane == 1) {
                            writeConfigItem("ActiveSplitRange", "short", "1");
                        } else if (splitSettings.activePane == 2) {
                            writeConfigItem("ActiveSplitRange", "short", "2");
                        } else if (splitSettings.activePane == 3) {
                            writeConfigItem("ActiveSplitRange", "short", "0");
                        }
                    }
                } else {
                    writeConfigItem("HorizontalSplitMode", "short", Integer.toString(val));
                    writeConfigItem("VerticalSplitMode", "short", "0");
                    // Uses the same 4/60 rounding as the vertical case, applied to splitX: 900
                    // gives 60.0, plus 0.5, truncated to 60.
                    writeConfigItem("HorizontalSplitPosition", "int", NumberUtil.toText(worksheetSettings.isSelected() ? (int) splitSettings.leftColumn : (int) (splitSettings.splitX * 4 / 60.0f + 0.5d)));
                    writeConfigItem("VerticalSplitPosition", "int", "0");
                    // In the horizontal-only layout, pane 1 maps to range 3 and pane 3 to range 2;
                    // other panes write nothing.
                    if (splitSettings.activePane == 1) {
                        writeConfigItem("ActiveSplitRange", "short", "3");
                    } else if (splitSettings.activePane == 3) {
                        writeConfigItem("ActiveSplitRange", "short", "2");
                    }
                }
                // PositionTop takes getLastRow, here and in the bottom calculation; PositionBottom
                // itself is written once after both branches from the bottom variable.
                writeConfigItem("PositionLeft", "int", NumberUtil.toText(worksheetSettings.getFirstColumn()));
                writeConfigItem("PositionTop", "int", NumberUtil.toText(worksheetSettings.getLastRow()));
                // With isSelected, right and bottom are the first column and last row offset by
                // the split sizes; otherwise they are the split's leftColumn and topRow directly.
                if (worksheetSettings.isSelected()) {
                    writeConfigItem("PositionRight", "int", NumberUtil.toText(worksheetSettings.getFirstColumn() + splitSettings.splitX));
                    bottom = worksheetSettings.getLastRow() + splitSettings.splitY;
                } else {
                    writeConfigItem("PositionRight", "int", NumberUtil.toText(splitSettings.leftColumn));
                    bottom = splitSettings.topRow;
                }
            } else {
                // Without a split, right is 0 and bottom is the last row.
                writeConfigItem("PositionLeft", "int", NumberUtil.toText(worksheetSettings.getFirstColumn()));
                writeConfigItem("PositionTop", "int", "0");
                writeConfigItem("PositionRight", "int", "0");
                bottom = worksheetSettings.getLastRow();
            }
            writeConfigItem("PositionBottom", "int", NumberUtil.toText(bottom));
            writeConfigItem("ZoomType", "short", "0");
            // Normal and page-view zoom both come from the first entry of the sheet view's
            // weights, and ZoomType is fixed at 0.
            writeConfigItem("ZoomValue", "int", NumberUtil.toText(worksheetSettings.getSheetView().weights[0]));
            writeConfigItem("PageViewZoomValue", "int", NumberUtil.toText(worksheetSettings.getSheetView().weights[0]));
            writeConfigItem("ShowGrid", "boolean", worksheetSettings.isShowGridlines() ? "true" : "false");
            ((ShapeVisitor) this.extra).endElement();
        }
        ((ShapeVisitor) this.extra).endElement();
        // After the Tables map closes, the remaining items in the view entry describe the active
        // tab's sheet, so getSheet must accept the active index.
        int activeSheetIndex = ((TextDocument) this.liteSdk).book.getActiveTab();
        Worksheet2 docSettings = ((TextDocument) this.liteSdk).book.getSheet(activeSheetIndex);
        writeConfigItem("ActiveTable", "string", docSettings.name);
        StreamSettings viewSettings = docSettings.getSheetView();
        Objects.requireNonNull(viewSettings);
        writeConfigItem("ShowPageBreakPreview", "boolean", "false");
        writeConfigItem("ShowZeroValues", "boolean", docSettings.isShowZeros() ? "true" : "false");
        // Masks flags to 16 bits and then tests the bit of value 4: flags 0x0006 gives true and
        // 0x0002 gives false.
        writeConfigItem("HasColumnRowHeaders", "boolean", (65535 & docSettings.getSheetView().flags & 4) != 0 ? "true" : "false");
        writeConfigItem("ShowGrid", "boolean", docSettings.isShowGridlines() ? "true" : "false");
        // An empty grid colour writes an empty value; otherwise alpha is dropped by keeping the
        // low 24 bits, so ARGB 0xFF102030 writes 1056816.
        writeConfigItem("GridColor", "long", docSettings.getGridColor().empty ? "" : NumberUtil.toText(docSettings.getGridColor().argb & 16777215));
        // The value is inverted: tabs are reported as shown unless the workbook window hides them.
        writeConfigItem("HasSheetTabs", "boolean", ((TextDocument) this.liteSdk).options.getWindow().hideWorkbookTabs ? "false" : "true");
        writeConfigItem("HorizontalScrollbarWidth", "int", NumberUtil.toText(((TextDocument) this.liteSdk).options.getWindow().tabRatio));
        StreamSettings viewSettings3 = docSettings.getSheetView();
        Objects.requireNonNull(viewSettings3);
        // Written only when bit 128 is clear, and then only as false; a set bit writes no item.
        if ((65535 & viewSettings3.flags & 128) == 0) {
            writeConfigItem("IsOutlineSymbolsSet", "boolean", "false");
        }
        ((ShapeVisitor) this.extra).endElement();
        ((ShapeVisitor) this.extra).endElement();
        ((ShapeVisitor) this.extra).endElement();
        // Closes office:settings through the parameter, which is the same object as extra.
        visitor.endElement();
    }

    /**
     * Emits one config:config-item element with name and type attributes and the value as text;
     * extra must already hold a ShapeVisitor, which writeSettings stores before its first call.
     */
    public void writeConfigItem(String name, String type, String value) {
        ((ShapeVisitor) this.extra).startElement((String) null, "config:config-item");
        ((ShapeVisitor) this.extra).addAttribute("config", "name", name);
        ((ShapeVisitor) this.extra).addAttribute("config", "type", type);
        ((ShapeVisitor) this.extra).writeText(value);
        ((ShapeVisitor) this.extra).endElement();
    }

    /**
     * Starts from the caller's version and the context's low-RAM state; when liteFlag is on and
     * the lite SDK returns a version, that version replaces the caller's. A null binder, a
     * RemoteException or a null result keeps the caller's value. Requires context to hold a
     * Context, as the two-argument constructor sets.
     */
    public VersionInfo getVersion(int i) {
        int currentSdkVersion = i;
        Device device = ServiceRegistry.instance.device;
        boolean isLowRam = Device.isLowRam((Context) this.context);
        VersionInfo success = new VersionInfo(currentSdkVersion, isLowRam);
        if (((Boolean) Flags.liteFlag.value()).booleanValue()) {
            LiteSdkVersion liteSdkVersion = null;
            ILiteSdk liteSdk = (ILiteSdk) this.liteSdk;
            if (liteSdk != null) {
                try {
                    liteSdkVersion = liteSdk.getLiteSdkVersion();
                } catch (RemoteException e) {
                }
            }
            LiteSdkVersion result = liteSdkVersion;
            if (result != null) {
                currentSdkVersion = result.version;
                success = new VersionInfo(currentSdkVersion, isLowRam);
            }
        }
        return success;
    }

    /**
     * Constructor used by getInstance; extra starts as an empty AtomicReference for
     * setAdapterCreator, and instance2 is null when the lite SDK could not be loaded.
     */
    public AdsSdkManager(Context applicationContext, ILiteSdk instance2) {
        this.extra = new AtomicReference<>();
        this.context = applicationContext;
        this.liteSdk = instance2;
    }

    /**
     * Prepares for writeSettings: context keeps the writer and liteSdk keeps its document, while
     * extra is left for writeSettings to fill with the visitor.
     */
    public AdsSdkManager(OdfNumberStyleWriter other) {
        this.context = other;
        this.liteSdk = other.document;
    }

    public void setAdapterCreator(AdapterCreator adapterCreator) {
        boolean zero;
        // With adapterFlag on, a non-null creator from the lite SDK replaces the argument; a
        // missing binder or a RemoteException falls back to the argument.
        if (((Boolean) Flags.adapterFlag.value()).booleanValue()) {
            AdapterCreator liteSdkCreator = null;
            ILiteSdk liteSdk = (ILiteSdk) this.liteSdk;
            if (liteSdk != null) {
                try {
                    liteSdkCreator = liteSdk.getAdapterCreator();
                } catch (RemoteException e) {
                }
            }
            AdapterCreator result = liteSdkCreator;
            AtomicReference atomicReference = (AtomicReference) this.extra;
            if (result != null) {
                adapterCreator = result;
            }
            // Stores the creator only if none has been set yet.
            do {
                // compareAndSet(null, x) succeeds only while the reference is empty; the loop
                // repeats only while it still reads null and stops once any creator is in place,
                // leaving that creator unchanged. Passing null succeeds without storing anything.
                zero = atomicReference.compareAndSet(null, adapterCreator);
                if (zero) {
                    return;
                }
            } while (atomicReference.get() == null);
            return;
        }
        // With the flag off, the argument is offered as is, using the same first-set-wins loop.
        AtomicReference atomicReference = (AtomicReference) this.extra;
        do {
            zero = atomicReference.compareAndSet(null, adapterCreator);
            if (zero) {
                return;
            }
        } while (atomicReference.get() == null);
    }

    /**
     * Synchronizing on the class makes the null check and creation atomic, so concurrent first
     * calls share one instance; later calls return it whatever context they pass.
     */
    public static AdsSdkManager getInstance(Context context) {
        AdsSdkManager sdkManager;
        synchronized (AdsSdkManager.class) {
            sdkManager = instance;
            if (sdkManager == null) {
                // Keeps the application-wide context rather than the one passed, so the shared
                // instance refers to that.
                Context applicationContext = context.getApplicationContext();
                ILiteSdk sdkInstance = null;
                // The lite SDK is loaded only when the version flag is between 1 and 234310600
                // inclusive; 0, negative or larger values leave it null.
                long sdkVal = ((Long) Flags.versionFlag.value()).longValue();
                if (sdkVal > 0) {
                    if (sdkVal <= 234310600) {
                        try {
                            // Loads a class by name, calls its Context constructor and wraps the
                            // resulting IBinder as an ILiteSdk.
                            Constructor<?> sdkInfoInit = applicationContext.getClassLoader().loadClass("com.google.android.gms.ads.internal.client.LiteSdkInfo").getConstructor(new Class[]{Context.class});
                            sdkInstance = LiteSdkStub.asInterface((IBinder) sdkInfoInit.newInstance(new Object[]{applicationContext}));
                        } catch (ClassCastException e) {
                            // Each reflection failure, including a result that is not an IBinder,
                            // is logged and leaves sdkInstance null; the manager is still created.
                            AdLog.error("Failed to retrieve lite SDK info.", e);
                        } catch (ClassNotFoundException e) {
                            AdLog.error("Failed to retrieve lite SDK info.", e);
                        } catch (NoSuchMethodException e) {
                            AdLog.error("Failed to retrieve lite SDK info.", e);
                        } catch (IllegalAccessException e) {
                            AdLog.error("Failed to retrieve lite SDK info.", e);
                        } catch (InstantiationException e) {
                            AdLog.error("Failed to retrieve lite SDK info.", e);
                        } catch (InvocationTargetException e) {
                            AdLog.error("Failed to retrieve lite SDK info.", e);
                        }
                    }
                }
                instance = new AdsSdkManager(applicationContext, sdkInstance);
                sdkManager = instance;
            }
        }
        return sdkManager;
    }
}
