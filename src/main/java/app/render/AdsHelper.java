/*
 * Serves several unrelated single-method callbacks from one class, each reading the shared target
 * field as the type it expects. The flag loader sets up a shared flag store from app metadata and
 * a shared-preferences file. Other paths send a binder request, start a request once and hand out
 * its future, map a time to a clamped sample index, and write an HTML tab-strip page for an
 * exported workbook. The session methods swap or clear an ad controller's current session under
 * the controller's lock, and the measurement accessors either delegate or throw.
 */
package app.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Parcel;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.di.AdController;
import app.ads.di.AdExecutors;
import app.ads.di.AdSession;
import app.ads.di.Callables;
import app.ads.di.ErrorEvent;
import app.ads.di.EventDispatcher;
import app.ads.di.FailedFuture;
import app.ads.di.FlagLoader;
import app.ads.di.FlagRegistry;
import app.ads.di.Flags;
import app.ads.di.FlagsHolder;
import app.ads.di.FlagsReader;
import app.ads.di.LoadedSession;
import app.ads.di.OptionsListener;
import app.ads.di.PrefsFactory;
import app.ads.di.RequestException;
import app.ads.di.RequestHandler;
import app.ads.di.RequestParams;
import app.ads.di.RequestStarter;
import app.ads.di.RequestState;
import app.ads.di.RequestToken;
import app.ads.di.ResultListener;
import app.ads.di.SampleTable;
import app.ads.di.SeekMapper;
import app.ads.di.SessionResetter;
import app.ads.di.SessionSink;
import app.ads.di.StateTask;
import app.api.ApiSpec;
import app.base.BaseConfig;
import app.binder.Parcels;
import app.binder.ServiceClient;
import app.binder.ServiceProxy;
import app.binder.TaskCallback;
import app.util.StringUtils;
import app.client.ClientRegistry;
import app.client.Options;
import app.futures.ResultFuture;
import app.gms.RemoteContext;
import app.io.AbstractByteStream;
import app.measurement.EventLog;
import app.measurement.MeasurementCore;
import app.measurement.Scheduler;
import app.measurement.ServiceComponent;
import app.packages.PackageLookup;
import app.parcel.ClientRequest;
import app.sdk.BinderCall;
import app.tasks.ResultHandler;
import app.util.TimeSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each interface method casts target to its own type, so calling a method whose type differs from
 * the constructor's target throws ClassCastException.
 */
public class AdsHelper implements SeekMapper, FlagLoader, RequestStarter, SessionSink, ResultListener, SessionResetter, BinderCall, ServiceComponent {

    // Selects which callback this instance serves; only handle() branches on it.
    public final int kind;
    // The object the callbacks operate on.
    public Object target;

    /**
     * Stores kind and target as given, with no checks.
     */
    public AdsHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind at 6; no method shown branches on that value.
     */
    public AdsHelper(RequestToken a) {
        kind = 6;
        target = a;
    }

    @Override
    public final Object loadAdFlags() {
        // Always returns null; any throwable from the setup is rethrown unchecked through rethrow.
        try {
            FlagRegistry registry = Flags.registry;
            FlagsReader store = ClientRegistry.instance.flagStore;
            Context context = (Context) target;
            // Checks initialized once outside the lock and again inside it, so only one thread
            // runs the setup.
            if (!store.initialized) {
                synchronized (store.lock) {
                    if (!store.initialized) {
                        if (!store.initializing) {
                            store.initializing = true;
                        }
                        // Uses the application context when there is one; otherwise the given
                        // context is kept.
                        if (context.getApplicationContext() != null) {
                            context = context.getApplicationContext();
                        }
                        store.context = context;
                        try {
                            // 128 is PackageManager.GET_META_DATA; a missing package or a null
                            // along the chain leaves bundle unchanged.
                            store.bundle = PackageLookup.from(context).getApplicationInfo(store.context.getPackageName(), 128).metaData;
                        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
                        }

                        // Flags are read from the Play services package context when it exists.
                        try {
                            Context flagsContext = store.context;
                            AtomicBoolean remoteFlag = RemoteContext.enabled;
                            Context gmsContext = null;
                            try {
                                // Flag 3 combines CONTEXT_INCLUDE_CODE and
                                // CONTEXT_IGNORE_SECURITY; if the package is not installed,
                                // gmsContext stays null.
                                gmsContext = flagsContext.createPackageContext("com.google.android.gms", 3);
                            } catch (PackageManager.NameNotFoundException ignored) {
                            }
                            // Without the other package's context, flags come from this app's own
                            // context instead.
                            if (gmsContext == null && flagsContext != null) {
                                Context applicationContext = flagsContext.getApplicationContext();
                                if (applicationContext != null) {
                                    flagsContext = applicationContext;
                                }
                            } else {
                                flagsContext = gmsContext;
                            }
                            // With no usable context, initialized stays false, so a later call
                            // runs the whole setup again.
                            if (flagsContext != null) {
                                PrefsFactory prefsFactory = ClientRegistry.instance.prefsFactory;
                                SharedPreferences sharedPreferences = flagsContext.getSharedPreferences("google_ads_flags", 0);
                                store.prefs = sharedPreferences;
                                if (sharedPreferences != null) {
                                    // The store itself is registered as the change listener, so
                                    // later edits to the file reach it.
                                    sharedPreferences.registerOnSharedPreferenceChangeListener(store);
                                }
                                SharedPreferences sharedPreferences2 = store.prefs;
                                FlagsReader reader = new FlagsReader(sharedPreferences2);
                                // Publishes a reader over the same preferences in a shared holder
                                // for other code to read.
                                FlagsHolder.current.set(reader);
                                SharedPreferences sharedPreferences3 = store.prefs;
                                if (sharedPreferences3 != null) {
                                    try {
                                        // A JSON parse failure is ignored, leaving store.json
                                        // unchanged while initialization still completes.
                                        String str = (String) Callables.call(new EventAdapter(2, sharedPreferences3));
                                        store.json = new JSONObject(str);
                                    } catch (JSONException ignored) {
                                    }
                                }
                                store.initialized = true;
                            }
                        } finally {
                            // Runs even when setup throws, so threads waiting on readyCondition
                            // are released either way.
                            store.initializing = false;
                            store.readyCondition.open();
                        }
                    }
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void sendRequest(ApiSpec.Connection client, ResultHandler resultHandler) {
        try {
            // Builds the call by hand: interface token, a request, then the callback binder that
            // will receive the result.
            ServiceProxy proxy = (ServiceProxy) ((ServiceClient) client).getService();
            ClientRequest request = new ClientRequest(null, null);
            TaskCallback callback = new TaskCallback(resultHandler);
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(proxy.descriptor);
            int marker = Parcels.flag;
            // The 1 tells the receiver that a request object follows, as in the usual AIDL
            // encoding of a non-null parcelable.
            data.writeInt(1);
            request.writeToParcel(data, 0);
            data.writeStrongBinder(callback);
            Parcel reply = Parcel.obtain();
            try {
                // Transaction code 1 with flags 0 is a blocking call, and readException rethrows
                // any exception the remote side reported.
                proxy.remote.transact(1, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels are recycled even if the call fails.
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final ResultFuture requestState(RequestParams params) {
        // Only status 1 or 3 yields the shared future; any other status gets a failed future
        // carrying RequestException(2).
        RequestHandler handler = (RequestHandler) target;
        String key = params.key;
        RequestState state = handler.state;
        synchronized (state.lock) {
            int status = state.status;
            if (status == 1 || status == 3) {
                // Example: status 1 and not started becomes status 3, started, key recorded, timer
                // running. A second call sees started and returns the same future, ignoring its
                // own key.
                if (!state.started) {
                    state.status = 3;
                    state.started = true;
                    state.key = key;
                    state.timer.start();
                    // StateTask runs on the background executor once the future completes.
                    state.future.addListener(new StateTask(4, state), AdExecutors.background);
                }
                return state.future;
            }
            FailedFuture failed = new FailedFuture(new RequestException(2));
            return failed;
        }
    }

    @Override
    public final void onResult(Object obj) {
        // Only kind 5 acts, passing the Options target's value to the listener given as obj.
        switch (kind) {
            case 5:
                Options options = (Options) target;
                ((OptionsListener) obj).onOptions(options.value);
                return;
            default:
                // Other kinds take no action.
                break;
        }
    }

    /**
     * Computes timeUs times sampleRate divided by one million, clamped to 0 through sampleCount
     * minus 1.
     */
    @Override
    public final long scaleTime(long timeUs) {
        SampleTable table = (SampleTable) target;
        long rate = table.sampleRate;
        long scaled = timeUs * rate;
        long count = table.sampleCount;
        long index = scaled / 1000000L;
        // Example: rate 44100, time 500000 gives 22050, which with 1000 samples becomes 999. A
        // negative time gives 0, and a count of 0 also gives 0.
        return Math.max(0L, Math.min(index, count - 1));
    }

    /**
     * With a null writer, creates tabstrip.htm under baseDir and records it in fileMap; with a
     * given writer, writes the header into it instead. Both paths end by closing the writer and
     * spec.
     */
    public final void writeTabStrip(HtmlWriter writer, String header1, String header2, String footer1, String padding) {
        EmbedRequest spec = new EmbedRequest();
        HtmlExporter exporter = (HtmlExporter) target;
        if (writer == null) {
            spec.path = exporter.baseDir + "/" + "tabstrip.htm";
            exporter.files.register(spec);
            AbstractByteStream byteSource = spec.stream;
            charset.CharsetSpec encoding = ByteCodec.defaultCharset();
            writer = new HtmlWriter(byteSource, encoding);
            // fileMap maps the name to spec.result when set, otherwise to the path.
            exporter.fileMap.put("tabstrip.htm", (String) (spec.result == null ? spec.path : spec.result));
        } else {
            HtmlExporter.writeHeader(writer, header1, header2, footer1, padding);
        }
        writer.write("<html>");
        writer.writeLine("<head>");
        writer.writeLine("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">");
        writer.writeLine("<meta name=\"ProgId\" content=\"Excel.Sheet\">");
        writer.writeLine("<meta name=\"Generator\" content=\"Microsoft Excel 11\">");
        // The script below looks this element up by id to find the main page.
        if (((HtmlExporter) target).mainFile != null) {
            writer.writeLine("<link id=\"Main-File\" rel=\"Main-File\" href=\"../" + ((HtmlExporter) target).mainFile + "\">");
        }
        // If the page is not loaded in the frame named frTabs, the script replaces the location
        // with the main file's address.
        HtmlLines.writeLines(writer, "", "<script language=\"JavaScript\">", "<!--", "if (window.name!=\"frTabs\")");
        HtmlLines.writeLines(writer, " window.location.replace(document.all.item(\"Main-File\").href);", "//-->", "</script>", "<style>");
        HtmlLines.writeLines(writer, "<!--", "A {", "    text-decoration:none;", "    color:#000000;");
        HtmlLines.writeLines(writer, "    font-size:9pt;", "}", "-->", "</style>");
        HtmlLines.writeLines(writer, "</head>", "<body topmargin='0' leftmargin='0' bgcolor=\"#808080\">",
                "<table border='0' cellspacing='1'>", " <tr>");
        for (int i = 0; i < ((HtmlExporter) target).sheets.length; i++) {
            Worksheet2 sheet = ((HtmlExporter) target).sheets[i];
            boolean isVisible = sheet.isVisible();
            HtmlExporter owner = (HtmlExporter) target;
            // Hidden sheets are skipped unless includeHidden is set.
            if (isVisible || owner.options.includeHidden) {
                // File numbers follow the array position plus one, so index 0 links to the name
                // built from formatIndex(1), even when earlier sheets were skipped.
                String sheetFile = "sheet" + HtmlEscape.formatIndex(i + 1) + ".htm";
                // The sheet name is escaped before going into the cell; each link opens in the
                // frame named frSheet.
                writer.writeLine(" <td bgcolor=\"#FFFFFF\" nowrap=\"nowrap\"><b><small><small>&nbsp;<a href=\"" + sheetFile + "\" target=\"frSheet\"><font face=\"Arial\" color=\"#000000\">" + escapeHtml(sheet.name) + "</font></a>&nbsp;</small></small></b></td>");
            }
        }
        writer.flush();
        writer.writeLine(" </tr>");
        writer.writeLine("</table>");
        writer.writeLine("</body>");
        writer.writeLine("</html>");
        writer.flush();
        writer.close();
        spec.close();
    }

    @Override
    public final void setCurrent(Object obj) {
        AdController controller = (AdController) target;
        LoadedSession session = (LoadedSession) obj;
        // Locking the controller keeps this swap from interleaving with clear, which takes the
        // same lock.
        synchronized (controller) {
            AdSession current = ((AdController) target).current;
            if (current != null) {
                EventDispatcher dispatcher = current.dispatcher;
                // The outgoing session gets an ErrorEvent with code 4 before it is replaced.
                dispatcher.dispatch(new ErrorEvent(4, null));
            }
            Object owner = target;
            ((AdController) owner).current = session;
            ((AdController) owner).current.start();
        }
    }

    public AdsHelper(MeasurementCore a) {
        kind = 9;
        // Rejects a null core before it is stored, and fixes kind at 9.
        StringUtils.checkNotNull(a);
        target = a;
    }

    @Override
    public void clear() {
        // Drops the current session without dispatching any event to it, unlike setCurrent.
        synchronized ((AdController) target) {
            ((AdController) target).current = null;
        }
    }

    @Override
    public final BaseConfig getConfig() {
        throw null;
    }

    @Override
    public final Context getContext() {
        throw null;
    }

    @Override
    public final EventLog getLog() {
        throw null;
    }

    @Override
    public final TimeSource getTimeSource() {
        throw null;
    }

    /**
     * Only asks the core's scheduler to check the calling thread.
     */
    public void flush() {
        ((MeasurementCore) target).getScheduler().checkThread();
    }

    @Override
    public final Scheduler getScheduler() {
        throw null;
    }

    // Encodes plain text for use in HTML content.
    private static String escapeHtml(String text) {
        // A null input returns null; otherwise, for example, Tom's <b> becomes Tom&#39;s
        // &lt;b&gt;.
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable propagates
        // unchanged. The declared RuntimeException return lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
