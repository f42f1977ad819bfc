package render.emf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import emfrecords.AbortPath;
import emfrecords.PolyBezierTo;
import emfrecords.ArcShape;
import emfrecords.ArcTo;
import emfrecords.Chord;
import emfrecords.BitBlt;
import emfrecords.CreateDibPatternBrushPt;
import emfrecords.PolyDraw;
import emfrecords.AngleArc;
import emfrecords.CloseFigure;
import emfrecords.PolylineTo;
import emfrecords.FillRgn;
import emfrecords.EndPath;
import emfrecords.CreateMonoBrush;
import emfrecords.CreatePen;
import emfrecords.FrameRgn;
import emfrecords.DeleteObject;
import emfrecords.Eof;
import emfrecords.Ellipse;
import emfrecords.ExcludeClipRect;
import emfrecords.MoveTo;
import emfrecords.ExtCreateFontIndirect;
import emfrecords.ExtSelectClipRgn;
import emfrecords.ExtTextOut;
import emfrecords.FillPath;
import emfrecords.FlattenPath;
import emfrecords.InvertRgn;
import emfrecords.GdiComment;
import emfrecords.PaintRgn;
import emfrecords.SetColorAdjustment;
import emfrecords.IntersectClipRect;
import emfrecords.LineTo;
import emfrecords.ModifyWorldTransform;
import emfrecords.ExtCreatePen;
import emfrecords.OffsetClipRgn;
import emfrecords.SetMapperFlags;
import emfrecords.PointRecord;
import emfrecords.PolyBezierTo16;
import emfrecords.PolyPolygon;
import emfrecords.PolyTextOut;
import emfrecords.PolylineTo16;
import emfrecords.CreateBrushIndirect;
import emfrecords.ShapeRecord;
import emfrecords.RestoreDc;
import emfrecords.PolyBezier16;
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
import emfrecords.PolyPolyline16;
import emfrecords.PolyPolygon16;
import emfrecords.StretchBlt;
import emfrecords.StretchDiBits;
import emfrecords.StrokeAndFillPath;
import emfrecords.StrokePath;
import emfrecords.SetMetaRgn;
import emfrecords.UntaggedRecord;
import emfrecords.WidenPath;
import emfrecords.Polyline16;
import emfrecords.BeginPath;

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
 * One class serving three roles, chosen by constructor: tag registry, engine callback, or token
 * with an error.
 */
public final class RecordRegistry implements EngineCallback, ResultListener {
    /**
     * Type depends on the constructor: a map, an atomic reference, a pending result or a token, so
     * casts must match the constructor used.
     */
    public Object primary;
    public Object secondary;

    public RecordRegistry(int level) {
        secondary = new UntaggedRecord();
        primary = new HashMap<>();
        // With a level below 1 the map stays empty, so every writeRecord call throws.
        if (level < 1) {
            return;
        }
        // A later registration with the same tag id replaces the earlier one in the map.
        register(new SetMapMode());
        register(new SetWindowExt());
        register(new SetWindowOrg());
        register(new PolyBezierTo());
        register(new PolylineTo());
        register(new SetViewportExt());
        register(new SetViewportOrg());
        register(new PointRecord(1));
        register(new PolyPolygon(0));
        register(new SetBkMode());
        register(new ShapeRecord(2));
        register(new ArcShape(1));
        register(new Eof());
        register(new SetMapperFlags());
        register(new SetTextAlign());
        register(new SetMetaRgn());
        register(new SetTextColor());
        register(new SetPolyFillMode());
        register(new SetBkColor());
        register(new SetColorAdjustment());
        register(new SetStretchBltMode());
        register(new Ellipse(1));
        register(new SetRop2());
        register(new SaveDc());
        register(new MoveTo(0));
        register(new RestoreDc());
        register(new ArcShape(0));
        register(new ShapeRecord(0));
        register(new SetWorldTransform());
        register(new PolyPolygon16());
        register(new ModifyWorldTransform());
        register(new CreatePen());
        register(new AngleArc());
        register(new PolyPolyline16());
        register(new SelectObject());
        register(new Chord());
        register(new CreateBrushIndirect());
        register(new DeleteObject());
        register(new LineTo());
        register(new PolyPolygon(1));
        register(new ShapeRecord(1));
        register(new PaintRgn());
        register(new ArcTo());
        register(new ExtCreatePen());
        register(new InvertRgn());
        register(new FillPath());
        register(new FillRgn());
        register(new PolyBezier16());
        register(new StrokePath());
        register(new PointRecord(0));
        register(new StrokeAndFillPath());
        register(new SelectClipPath());
        register(new AbortPath());
        register(new FlattenPath());
        register(new BeginPath());
        register(new EndPath());
        register(new CloseFigure());
        register(new WidenPath());
        register(new FrameRgn());
        register(new MoveTo(1));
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
        register(new Polyline16());
        register(new PolyBezierTo16());
        register(new PolylineTo16());
        register(new SetBrushOrg());
        register(new PolyDraw());
        register(new SetArcDirection());
        register(new CreateDibPatternBrushPt());
        register(new CreateMonoBrush());
        register(new SetIcmMode());
        register(new GdiComment());
        register(new SetLayout());
        register(new ExtraRecord());
    }

    /**
     * This form leaves primary as an atomic reference, so register and writeRecord would fail on
     * the cast to Map.
     */
    public RecordRegistry() {
        primary = new AtomicReference<>();
        secondary = new ArrayList<>();
    }

    // Records without a tag id take the untagged slot.
    public final void register(EmfRecord emfRecord) {
        int tagId = emfRecord.getTagId();
        if (tagId != -1) {
            ((Map) primary).put(tagId, emfRecord);
        } else {
            // Only one untagged record is kept; a later one replaces it.
            secondary = emfRecord;
        }
    }

    public RecordRegistry(EngineHolder engine, PendingResult promise) {
        primary = promise;
        secondary = engine;
    }

    @Override

    public final void onRejected() {
        Logger2.debug("callJs > getEngine: Promise rejected");
        InstructionInfo error = new InstructionInfo("Unable to obtain a JavascriptEngine.");

        ((PendingResult) primary).fail(error);
        ((EngineHolder) secondary).release();
    }

    /**
     * Holds a token and an error; neither callback can be used on an instance built this way.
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
