/*
 * Fills several roles chosen by kind and by which constructor is used, and casts primary,
 * secondary and tertiary to whatever each method needs. The kind 7 constructors hold an entry, a
 * clone of it and a list of entries, and clone deep-copies them. The kind 3 constructor holds
 * three value providers that get turns into a ServiceBinding. The kind 2 constructor holds a sheet
 * whose extensions map writeSlicerExt serializes. test, dispatchRequest, onError, onResult and
 * onEvent each read the fields as other types.
 */
package app.render;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.ClientConfig;
import ads.Logger;
import ads.RequestOptions;
import ads.RequestSender;
import ads.ResponseHandler;
import ads.Transport;
import binding.DefaultSet;
import binding.DefaultSpec;
import binding.ServiceBinding;
import callback.Callback;
import entry.Entry;
import event.Event;
import files.FileSet;
import listener.Listener;
import named.NamedConstant;
import provider.ValueProvider;
import request.Request;
import result.FilterSpec;
import result.ResultCallback;
import status.StatusCodes;
import tasks.ResultHandler;

public final class SlicerExtensionWriter implements ValueFilter, Callback, Listener, ResultCallback {
    public final int kind;
    public Object primary;
    public Object secondary;
    public Object tertiary;

    // The argument is not used; this always builds an empty entry list.
    public SlicerExtensionWriter(int marker) {
        this.kind = 7;
        this.primary = new Entry("", 0L, null);
        this.secondary = new Entry("", 0L, null);
        this.tertiary = new ArrayList<>();
    }

    public SlicerExtensionWriter(Object tertiary, Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.tertiary = tertiary;
        this.primary = primary;
        this.secondary = secondary;
    }

    public SlicerExtensionWriter(ValueProvider primary) {
        this.kind = 3;
        this.primary = primary;
        this.secondary = DefaultSet.Holder.INSTANCE;
        this.tertiary = DefaultSpec.Holder.INSTANCE;
    }

    public SlicerExtensionWriter(SheetData sheet) {
        this.kind = 2;
        this.tertiary = sheet;
        this.primary = sheet.sheet;
        this.secondary = sheet.name;
    }

    /**
     * secondary starts as a clone of primary, and tertiary starts as an empty list.
     */
    public SlicerExtensionWriter(Entry primary) {
        this.kind = 7;
        this.primary = primary;
        this.secondary = primary.clone();
        this.tertiary = new ArrayList<Entry>();
    }

    public SlicerExtensionWriter(ClientConfig tertiary, String primary) {
        this.kind = 5;
        this.primary = tertiary;
        this.secondary = primary;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // For kind 7 it builds a copy from a clone of primary, which also makes secondary a clone,
        // and then clones each listed entry into the new list. Other kinds fall back to
        // Object.clone.
        switch (this.kind) {
            case 7: {
                SlicerExtensionWriter cp = new SlicerExtensionWriter(((Entry) this.primary).clone());
                for (Entry entry : (List<Entry>) this.tertiary) {
                    ((List<Entry>) cp.tertiary).add(entry.clone());
                }
                return cp;
            }
        }
        return super.clone();
    }

    @Override
    public Object get() {
        Context context = (Context) ((ValueProvider) this.primary).get();
        String name = (String) ((ValueProvider) this.secondary).get();
        int defaultWidth = ((Integer) ((ValueProvider) this.tertiary).get()).intValue();
        return new ServiceBinding(defaultWidth, context, name);
    }

    @Override
    public boolean test(AbstractStore store, int cell) {
        CellValue3 cellValue1 = (CellValue3) store.readRange(cell, (CellValue3) this.secondary);
        this.tertiary = cellValue1;
        return cellValue1.type == 5 && ((boolean[]) this.primary)[((Cell2) ((CellValue3) this.tertiary).value).getStatus() & 255];
    }

    public void writeSlicerExt(ShapeVisitor writer, int major) {
        String uri;
        String ns;
        String prefix;
        // Nothing is written unless the sheet has an extensions map and an entry under the uri
        // chosen for this major.
        HashMap extensions = ((SheetData) this.tertiary).extensions;
        if (extensions == null) {
            return;
        }
        if (major == 1) {
            uri = "{A8765BA9-456A-4dab-B4F3-ACF838C121DE}";
            ns = "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main";
            prefix = "x14";
        } else if (major != 2) {
            uri = null;
            ns = null;
            prefix = null;
        } else {
            uri = "{3A4CF648-6AED-40f4-86FF-DC5316D8AED3}";
            ns = "http://schemas.microsoft.com/office/spreadsheetml/2010/11/main";
            prefix = "x15";
        }
        SlicerEntry ext = (SlicerEntry) extensions.get(uri);
        if (ext == null) {
            return;
        }
        writer.startElement(null, "ext");
        writer.attribute("uri", uri);
        writer.prefixedAttribute("xmlns", prefix, ns);
        // For major 2, the outer ext declares the x15 namespace, while slicerList switches to the
        // x14 prefix and declares the x14 namespace itself.
        if (major == 2) {
            prefix = "x14";
        }
        writer.startPrefixedElement(prefix, "slicerList", false);
        if (major == 2) {
            writer.prefixedAttribute("xmlns", prefix, "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main");
        }
        writer.startPrefixedElement(prefix, "slicer", false);
        writer.attribute("r:id", ext.relId);
        // The three endElement calls close slicer, slicerList and ext, in that order.
        writer.endElement();
        writer.endElement();
        writer.endElement();
    }

    public synchronized void dispatchRequest(Request request, int connectionTimeout) {
        // Clears the previous value in tertiary. The request then goes to the url held in
        // secondary with the timeout, and a ResponseHandler reports back to this object.
        this.tertiary = null;
        RequestOptions options = new RequestOptions(connectionTimeout);
        ResponseHandler handler = new ResponseHandler(8, this);
        String url = (String) this.secondary;
        ((RequestSender) this.primary).send(request, url, options, handler);
    }

    @Override
    public void onError(String googleProtoApiHeader) {
        Status googleProto = StatusCodes.fromMessage(googleProtoApiHeader);
        ((FileSet) this.secondary).complete(googleProto);
    }

    @Override
    public void onResult(Object key) {
        FilterSpec filter = (FilterSpec) key;
        PhoneVerifyRequest request = (PhoneVerifyRequest) this.primary;
        request.idToken = filter.token;
        ((android.support.v4.media.e_2) ((NamedConstant) this.tertiary).session).D1(request, new ResultHandler(this, this, 10));
    }

    @Override
    public void onEvent(Event sync) {
        try {
            ((Transport) this.primary).send(sync.get());
        } catch (RemoteException exception) {
            Logger.error("", exception);
        }
    }
}
