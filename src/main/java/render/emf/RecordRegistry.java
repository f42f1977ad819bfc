package render.emf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import emfrecords.AbortPath;
import emfrecords.AppState;
import emfrecords.ArcShape;
import emfrecords.ArcTo;
import emfrecords.Axis;
import emfrecords.BitBlt;
import emfrecords.CatalogWriter;
import emfrecords.Chart;
import emfrecords.ChartTitle;
import emfrecords.CloseFigure;
import emfrecords.PolylineTo;
import emfrecords.ColumnInfoTable;
import emfrecords.ConditionRule;
import emfrecords.CreateMonoBrush;
import emfrecords.CreatePen;
import emfrecords.DateTime;
import emfrecords.DeleteObject;
import emfrecords.DestinationBase;
import emfrecords.Ellipse;
import emfrecords.ExcludeClipRect;
import emfrecords.ExifWriter;
import emfrecords.ExtCreateFontIndirect;
import emfrecords.ExtSelectClipRgn;
import emfrecords.ExtTextOut;
import emfrecords.FillPath;
import emfrecords.FlattenPath;
import emfrecords.FormulaException;
import emfrecords.GdiComment;
import emfrecords.HyperlinkInfo;
import emfrecords.InkShape;
import emfrecords.IntersectClipRect;
import emfrecords.LineTo;
import emfrecords.ModifyWorldTransform;
import emfrecords.ObjectBuffer;
import emfrecords.OffsetClipRgn;
import emfrecords.PairList;
import emfrecords.PointF;
import emfrecords.PolyBezierTo16;
import emfrecords.PolyPolygon;
import emfrecords.PolyTextOut;
import emfrecords.PolylineTo16;
import emfrecords.RangeCursor;
import emfrecords.RectF;
import emfrecords.RestoreDc;
import emfrecords.Run;
import emfrecords.SaveDc;
import emfrecords.SelectClipPath;
import emfrecords.SelectObject;
import emfrecords.SetArcDirection;
import emfrecords.SetBkColor;
import emfrecords.SetBkMode;
import emfrecords.SetBrushOrg;
import emfrecords.SetIcmMode;
import emfrecords.SetLayout;
import emfrecords.SetMapMode;
import emfrecords.SetMiterLimit;
import emfrecords.SetPolyFillMode;
import emfrecords.SetRop2;
import emfrecords.SetStretchBltMode;
import emfrecords.SetTextAlign;
import emfrecords.SetTextColor;
import emfrecords.SetViewportExt;
import emfrecords.SetViewportOrg;
import emfrecords.SetWindowExt;
import emfrecords.SetWindowOrg;
import emfrecords.SetWorldTransform;
import emfrecords.Sheet;
import emfrecords.SheetModel;
import emfrecords.StretchBlt;
import emfrecords.StretchDiBits;
import emfrecords.StrokeAndFillPath;
import emfrecords.StrokePath;
import emfrecords.Style;
import emfrecords.UntaggedRecord;
import emfrecords.WidenPath;
import emfrecords.WorkbookLegend;
import emfrecords.WorkbookView;

import emfextras.ExtraRecord;

import java.util.ArrayList;

import adslog.Logger2;

import app.ads.di.EngineCallback;
import app.ads.di.EngineHolder;
import app.ads.di.EngineResult;
import app.ads.di.InstructionInfo;
import app.ads.di.PendingResult;
import app.ads.di.RequestToken;
import app.ads.di.ResultListener;

/**
 * Serves two unrelated roles through two Object fields whose meaning depends on the constructor.
 * Built with an int level, primary is a HashMap from tag id to a record instance, secondary holds
 * the untagged record, and EmfWriter asks this map whether a tag is valid. Built with an engine
 * holder and a pending result, onRejected fails the result and releases the engine. The
 * token-and-error constructor only stores both values.
 */
public final class RecordRegistry implements EngineCallback, ResultListener {
    /**
     * A Map only after the level constructor. register and EmfWriter cast it to Map, and
     * onRejected casts it to PendingResult.
     */
    public Object primary;
    /**
     * The record with tag id -1, an UntaggedRecord by default, or another object when another
     * constructor is used.
     */
    public Object secondary;

    public RecordRegistry(int level) {
        secondary = new UntaggedRecord();
        primary = new HashMap<>();
        // Below level 1 the map stays empty, so EmfWriter rejects every tag.
        if (level < 1) {
            return;
        }
        // Each put is keyed by the instance's tag id, so a later record with the same id replaces
        // an earlier one. EmfWriter only checks that a tag maps to a non-null entry, so it never
        // reads the stored instance.
        register(new SetMapMode());
        register(new SetWindowExt());
        register(new SetWindowOrg());
        register(new AppState());
        register(new PolylineTo());
        register(new SetViewportExt());
        register(new SetViewportOrg());
        // Some classes appear twice with different constructor arguments, such as PointF(1) and
        // PointF(0); each instance is filed under whatever tag id it reports.
        register(new PointF(1));
        register(new PolyPolygon(0));
        register(new SetBkMode());
        register(new RectF(2));
        register(new ArcShape(1));
        register(new DestinationBase());
        register(new PairList());
        register(new SetTextAlign());
        register(new Style());
        register(new SetTextColor());
        register(new SetPolyFillMode());
        register(new SetBkColor());
        register(new InkShape());
        register(new SetStretchBltMode());
        register(new Ellipse(1));
        register(new SetRop2());
        register(new SaveDc());
        register(new ExifWriter(0));
        register(new RestoreDc());
        register(new ArcShape(0));
        register(new RectF(0));
        register(new SetWorldTransform());
        register(new SheetModel());
        register(new ModifyWorldTransform());
        register(new CreatePen());
        register(new ChartTitle());
        register(new Sheet());
        register(new SelectObject());
        register(new Axis());
        register(new RangeCursor());
        register(new DeleteObject());
        register(new LineTo());
        register(new PolyPolygon(1));
        register(new RectF(1));
        register(new HyperlinkInfo());
        register(new ArcTo());
        register(new ObjectBuffer());
        register(new FormulaException());
        register(new FillPath());
        register(new ColumnInfoTable());
        register(new Run());
        register(new StrokePath());
        register(new PointF(0));
        register(new StrokeAndFillPath());
        register(new SelectClipPath());
        register(new AbortPath());
        register(new FlattenPath());
        register(new WorkbookView());
        register(new ConditionRule());
        register(new CloseFigure());
        register(new WidenPath());
        register(new DateTime());
        register(new ExifWriter(1));
        register(new ExtSelectClipRgn());
        register(new BitBlt());
        register(new StretchBlt());
        register(new StretchDiBits());
        register(new Ellipse(0));
        register(new ExtCreateFontIndirect());
        register(new ExtTextOut());
        register(new PolyTextOut());
        register(new IntersectClipRect());
        register(new ExcludeClipRect());
        register(new OffsetClipRgn());
        register(new SetMiterLimit());
        register(new WorkbookLegend());
        register(new PolyBezierTo16());
        register(new PolylineTo16());
        register(new SetBrushOrg());
        register(new Chart());
        register(new SetArcDirection());
        register(new CatalogWriter());
        register(new CreateMonoBrush());
        register(new SetIcmMode());
        register(new GdiComment());
        register(new SetLayout());
        register(new ExtraRecord());
    }

    /**
     * primary is an AtomicReference here, not a Map, so this instance cannot serve register or
     * EmfWriter's tag lookup.
     */
    public RecordRegistry() {
        primary = new AtomicReference<>();
        secondary = new ArrayList<>();
    }

    // Records without a tag id take the untagged slot.
    public final void register(EmfRecord emfRecord) {
        // Tag id -1 is the marker; if several untagged records are registered, only the last one
        // stays in secondary.
        int tagId = emfRecord.getTagId();
        if (tagId != -1) {
            ((Map) primary).put(tagId, emfRecord);
        } else {
            secondary = emfRecord;
        }
    }

    /**
     * primary and secondary here hold the pending result and engine that onRejected casts back.
     */
    public RecordRegistry(EngineHolder engine, PendingResult promise) {
        primary = promise;
        secondary = engine;
    }

    /**
     * Logs, then fails the pending result with an InstructionInfo error before releasing the
     * engine. It depends on the engine-and-promise constructor, because it casts both fields to
     * those types.
     */
    @Override

    public final void onRejected() {
        Logger2.debug("callJs > getEngine: Promise rejected");
        InstructionInfo error = new InstructionInfo("Unable to obtain a JavascriptEngine.");

        ((PendingResult) primary).fail(error);
        ((EngineHolder) secondary).release();
    }

    /**
     * Keeps a request token and an exception in the shared fields.
     */
    public RecordRegistry(RequestToken token, Exception error) {
        this.primary = token;
        this.secondary = error;
    }

    @Override
    public final void onResult(Object result) {
        EngineResult engine = (EngineResult) result;
    }
}
