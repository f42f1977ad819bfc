/*
 * Implements several unrelated interfaces over two untyped fields, mCalcEngine and accModel, whose
 * contents are fixed by the constructor and recorded in mode. Each method casts the fields to the
 * types it needs, so calling a method on an instance built for another role fails. The roles shown
 * are: writing a single office:document XML stream through an OdfWriter (mode 1); collecting
 * distinct cells (mode 4); resolving function calls against registered bodies (mode 14); lazily
 * creating extractors (mode 6); holding two byte parts (mode 13); and forwarding callbacks (mode
 * 9).
 */
package app.brush;

import app.render.OdfNumberStyleWriter;
import app.render.CellName;
import app.render.MetaWriter;
import app.render.Transform2;
import app.render.ShapeMath;
import app.render.TextMeasurer;
import app.render.Exportable;
import app.render.StylesWriter;
import app.render.TextDocument;
import app.render.ByteCodec;
import app.render.ShapeVisitor;
import app.render.PageLayoutWriter;
import app.render.XmlElement;
import app.render.ExtendedRequestHeader;
import app.render.OdfWriter;
import app.render.AutoStylesWriter;

import app.odf.MasterStylesWriter;

import app.io.AbstractByteStream;

import app.ads.di.ContentStyleWriter;
import app.ads.di.Marker;
import app.ads.di.Workers;
import app.ads.di.DefinedName;
import app.ads.di.Handler;
import app.ads.di.ItemList;
import app.ads.di.Listener;
import app.ads.di.Extractor;
import app.ads.di.Resolver;
import app.ads.di.Session;
import app.ads.di.PropertyWriter;
import app.ads.di.Job;

import app.data.Bytes;
import app.data.OutputSink;

import app.model.Function1;
import app.model.Function2;
import app.model.FunctionTable;
import app.model.Function4;
import app.model.Entry;
import app.model.Node;
import app.model.FunctionCall;
import app.model.Function5;
import app.model.FunctionBody;
import app.model.Validator;
import app.model.Function6;
import app.model.Function7;
import app.model.Function8;

import app.chart3.AxisLayout;

import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DocumentWriter implements Exportable, Transform2, Handler, Resolver, OutputSink {

    /**
     * Second slot, whose type depends on the role: the index map in mode 4, the FunctionTable
     * fallback in mode 14, the failure flag in mode 6, and the ShapeVisitor once write has run.
     */
    public Object accModel;
    /**
     * Primary slot: the OdfWriter for mode 1, the distinct-cell list in mode 4, the
     * id-to-FunctionBody map in mode 14 and the ItemList in mode 6.
     */
    public Object mCalcEngine;
    /**
     * Role selector read by accept and onError, where 9 means forwarding to a Handler.
     */
    public final int mode;

    public DocumentWriter(TextDocument doc, ExtendedRequestHeader extendedRequestHeader) {
        this.mode = 1;
        this.mCalcEngine = new OdfWriter(doc, extendedRequestHeader);
    }

    public DocumentWriter(int i) {
        this.mode = i;
        // Modes other than 4, 7 and 14 get one-element float arrays in both slots.
        switch (mode) {
            case 4:
                this.mCalcEngine = new ArrayList();
                this.accModel = new HashMap();
                return;
            case 7:
                this.mCalcEngine = BigInteger.ONE;
                this.accModel = "0";
                return;
            case 14:
                this.mCalcEngine = new HashMap();
                this.accModel = new FunctionTable();
                // Registration order matters: a later body overwrites an earlier one under any
                // shared entry id, so Function4 wins every id it shares with the others.
                registerHandler(new Function5());
                registerHandler(new Function6());
                registerHandler(new Function7());
                registerHandler(new Function8());
                registerHandler(new Function1());
                registerHandler(new Function2());
                registerHandler(new Function4());
                return;
            default:
                this.mCalcEngine = new float[1];
                this.accModel = new float[1];
                return;
        }
    }

    public DocumentWriter(Object obj, int i) {
        this.mode = i;
        this.mCalcEngine = obj;
    }

    public DocumentWriter(Object obj, int i, Object obj2) {
        this.mode = i;
        this.mCalcEngine = obj;
        this.accModel = obj2;
    }

    /**
     * The argument order is swapped here: the first argument goes to accModel and the second to
     * mCalcEngine.
     */
    public DocumentWriter(Object obj, Object obj2, int i) {
        this.mode = i;
        this.accModel = obj;
        this.mCalcEngine = obj2;
    }

    public DocumentWriter(ItemList itemList) {
        this.mode = 6;
        this.mCalcEngine = itemList;
        // Starts false and is set once a class lookup fails, after which instantiateExtractor
        // returns null without trying again.
        this.accModel = new AtomicBoolean(false);
    }

    public DocumentWriter(byte[] bArr, byte[] bArr2) {
        this.mode = 13;
        this.mCalcEngine = Bytes.of(bArr);
        this.accModel = Bytes.of(bArr2);
    }

    /**
     * Walks the book's font table and returns a mode-4 writer whose list holds the distinct cells
     * and whose map sends each cell's index to a list position. Two cells count as the same when
     * canMerge holds and their font styles are equal. For example, if cell C merges with the
     * list's first entry, C's index maps to 0. Unmatched cells take the position
     * AxisLayout.addAndGetIndex returns.
     */
    public static DocumentWriter buildCellIndex(TextDocument textDocument) {
        DocumentWriter documentWriter = new DocumentWriter(4);
        Iterator<CellName> it = textDocument.book.fontTable.iterator();
        while (it.hasNext()) {
            CellName next = it.next();
            boolean z = false;
            // A cell matching an already collected one reuses that entry's index
            for (int i = 0; i < ((ArrayList) documentWriter.mCalcEngine).size(); i++) {
                CellName cellName = (CellName) ((ArrayList) documentWriter.mCalcEngine).get(i);
                if (next.canMerge(cellName) && next.getFontStyle() == cellName.getFontStyle()) {
                    z = true;
                    if (!((HashMap) documentWriter.accModel).containsKey(next.index)) {
                        ((HashMap) documentWriter.accModel).put(next.index, i);
                    }
                    break;
                }
            }
            if (!z) {
                int addAndGetIndex = AxisLayout.addAndGetIndex(next, (ArrayList) documentWriter.mCalcEngine);
                // The containsKey check keeps the first mapping when two cells share an index.
                if (!((HashMap) documentWriter.accModel).containsKey(next.index)) {
                    ((HashMap) documentWriter.accModel).put(next.index, addAndGetIndex);
                }
            }
        }
        return documentWriter;
    }

    /**
     * Maps the decimal string of every entry id of the body to that body, replacing any earlier
     * mapping. For example, ids 3 and 12 become keys "3" and "12", so a FunctionCall named "12"
     * resolves to this body in resolveElement.
     */
    public final void registerHandler(FunctionBody functionBody) {
        Iterator<Entry> it = functionBody.entries.iterator();
        while (it.hasNext()) {
            ((Map) this.mCalcEngine).put(Integer.valueOf(it.next().id).toString(), functionBody);
        }
    }

    @Override
    public final void accept(Object arg) {
        // Any mode but 9 treats the argument as a Marker, flags it, and queues the String held in
        // mCalcEngine on the Session in accModel.
        int i = mode;
        if (i != 9) {
            ((Marker) arg).marked = true;
            ((Session) accModel).pending.add((String) mCalcEngine);
            return;
        }
        // In mode 9, a Job for the listener is handed to the shared pool before the argument is
        // forwarded to the wrapped Handler.
        Listener listener = (Listener) accModel;
        DefinedName logCallback = (DefinedName) arg;
        Workers.pool.execute(new Job(3, listener));
        ((Handler) mCalcEngine).accept(logCallback);
    }

    @Override
    public final void close() {
        // Only valid for instances whose mCalcEngine is an OdfWriter, because release casts it.
        release();
    }

    @Override
    public final void release() {
        ((OdfWriter) mCalcEngine).finish();
    }

    @Override
    public final Bytes getFirstPart() {
        // Mode-13 accessor; both parts come from the byte-array constructor through Bytes.of.
        return (Bytes) mCalcEngine;
    }

    @Override
    public final Bytes getSecondPart() {
        return (Bytes) accModel;
    }

    /**
     * Returns a new Extractor built from the ItemList's constructor with the given arguments, or
     * null once any lookup has hit ClassNotFoundException. The flag check and the lookup run under
     * the AtomicBoolean's lock, so a failure seen by one caller stops lookups by later ones. Other
     * lookup failures and any constructor failure are rethrown wrapped.
     */
    public final Extractor instantiateExtractor(Object... objArr) {
        Constructor constructor;
        synchronized (accModel) {
            if (((AtomicBoolean) accModel).get()) {
                constructor = null;
            } else {
                try {
                    constructor = ((ItemList) mCalcEngine).getConstructor();
                } catch (ClassNotFoundException unused) {
                    // A missing class disables further lookups
                    ((AtomicBoolean) accModel).set(true);
                    constructor = null;
                } catch (Exception e) {
                    throw new RuntimeException("Error instantiating extension", e);
                }
            }
        }
        if (constructor == null) {
            return null;
        }
        // The constructor runs outside the lock, so building an extractor does not hold up other
        // callers' lookups.
        try {
            return (Extractor) constructor.newInstance(objArr);
        } catch (Exception e2) {
            throw new IllegalStateException("Unexpected error creating extractor", e2);
        }
    }

    @Override
    public final void applyTo(int[] iArr) {
        // Positions 1 and 2 go through leading, then the whole array is remapped by ShapeMath,
        // then positions 1 and 2 go through ascent; other positions are touched only by
        // mapIndices.
        iArr[1] = ((TextMeasurer) mCalcEngine).leading(iArr[1]);
        iArr[2] = ((TextMeasurer) mCalcEngine).leading(iArr[2]);
        ((ShapeMath) accModel).mapIndices(iArr);
        iArr[1] = ((TextMeasurer) mCalcEngine).ascent(iArr[1]);
        iArr[2] = ((TextMeasurer) mCalcEngine).ascent(iArr[2]);
    }

    @Override
    public final double evaluateAt(int i) {
        // Looks up the ShapeMath value at i and scales it with the measurer.
        return ((TextMeasurer) mCalcEngine).scale(((ShapeMath) accModel).lookup(i));
    }

    @Override
    public final int lookup(int i) {
        return ((TextMeasurer) mCalcEngine).ascent(((ShapeMath) accModel).lookup(i));
    }

    @Override
    public final void transformRange(int[] iArr) {
        // Uses the same three steps as applyTo, but with charWidth before the mapping and descent
        // after it.
        iArr[1] = ((TextMeasurer) mCalcEngine).charWidth(iArr[1]);
        iArr[2] = ((TextMeasurer) mCalcEngine).charWidth(iArr[2]);
        ((ShapeMath) accModel).mapIndices(iArr);
        iArr[1] = ((TextMeasurer) mCalcEngine).descent(iArr[1]);
        iArr[2] = ((TextMeasurer) mCalcEngine).descent(iArr[2]);
    }

    @Override
    public final double evaluateRange(int i, int i2) {
        // Combines the two positions in ShapeMath, then scales the result.
        return ((TextMeasurer) mCalcEngine).scale(((ShapeMath) accModel).combine(i, i2));
    }

    @Override
    public final int lookupRange(int i, int i2) {
        return ((TextMeasurer) mCalcEngine).ascent(((ShapeMath) accModel).combine(i, i2));
    }

    @Override
    public final void onError(Throwable th) {
        // Only mode 9 reacts: like accept, it schedules the listener's Job and then forwards the
        // error. Every other mode ignores it.
        switch (this.mode) {
            case 9:
                Listener listener = (Listener) accModel;
                Workers.pool.execute(new Job(3, listener));
                ((Handler) mCalcEngine).onError(th);
                return;
            default:
                return;
        }
    }

    public final Node resolveElement(XmlElement xmlElement, Node node) {
        // Validation runs first for every node. A FunctionCall is applied by the body registered
        // under its name, and unknown names fall back to the FunctionTable. Any other node is
        // returned unchanged.
        Validator.check(xmlElement);
        if (node instanceof FunctionCall) {
            FunctionCall functionCall = (FunctionCall) node;
            ArrayList arrayList = functionCall.args;
            String str = functionCall.name;
            return (((Map) mCalcEngine).containsKey(str) ? (FunctionBody) ((Map) mCalcEngine).get(str) : (FunctionTable) accModel).apply(str, xmlElement, arrayList);
        }
        return node;
    }

    @Override
    public final void write(AbstractByteStream abstractByteStream) {
        // Each call builds a fresh ShapeVisitor over the stream with the default codec and sets it
        // as the OdfWriter's xml before writeHeader and writeBody run.
        accModel = new ShapeVisitor(abstractByteStream, ByteCodec.getDefault());
        ((OdfWriter) mCalcEngine).xml = (ShapeVisitor) accModel;
        ShapeVisitor shapeVisitor = (ShapeVisitor) accModel;
        shapeVisitor.begin();
        // The root element stays open until the endElement after writeBody. The sections inside it
        // are written in this fixed order: header, mimetype attribute, styles, content styles,
        // master styles and pages, automatic styles, meta, then body.
        shapeVisitor.startElement(null, "office:document");
        ((OdfWriter) mCalcEngine).writeHeader();
        ((ShapeVisitor) accModel).addAttribute("office:mimetype", "application/vnd.oasis.opendocument.spreadsheet");
        new StylesWriter(((OdfWriter) mCalcEngine).styles).write((ShapeVisitor) accModel);
        new ContentStyleWriter(((OdfWriter) mCalcEngine).styles).write((ShapeVisitor) accModel);
        MasterStylesWriter masterStylesWriter = new MasterStylesWriter(((OdfWriter) mCalcEngine).styles);
        masterStylesWriter.writeStyles((ShapeVisitor) accModel);
        masterStylesWriter.writeMasterPages((ShapeVisitor) accModel);
        AutoStylesWriter autoStylesWriter = new AutoStylesWriter(((OdfWriter) mCalcEngine).styles);
        PageLayoutWriter pageLayoutWriter = new PageLayoutWriter(((OdfWriter) mCalcEngine).styles);
        ((ShapeVisitor) accModel).startElement(null, "office:automatic-styles");
        autoStylesWriter.write((ShapeVisitor) accModel);
        pageLayoutWriter.write((ShapeVisitor) accModel);
        ((ShapeVisitor) accModel).endElement();
        new MetaWriter(((OdfWriter) mCalcEngine).styles).write((ShapeVisitor) accModel);
        ((OdfWriter) mCalcEngine).writeBody();
        ((ShapeVisitor) accModel).endElement();
        ((ShapeVisitor) accModel).finish();
        ((ShapeVisitor) accModel).close();
    }

    @Override
    public final void writeMeta(Object obj) {
        ((PropertyWriter) obj).setProperty((String) mCalcEngine, (String) accModel);
    }
}
