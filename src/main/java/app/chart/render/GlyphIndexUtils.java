/*
 * Static chart-geometry and formatting helpers, plus a few unrelated utilities and small interface
 * methods. Point-layout methods (buildLinePoints, buildStackedPoints, layoutBars, buildBarLayout,
 * computeLabelPoints) turn series cells into screen points. They record each point on its Cell as
 * children and listeners, then hand the rows to drawConnectors, drawGroupedConnectors,
 * buildBoundaryPaths or buildBezierPath. Those fill the polygons and append label entries to the
 * list the caller returns; each entry is a series index, a point index, then points or an axis.
 * Trend lines run in two steps: fitTrendlines stores coefficients and R² on the LegendItems it can
 * fit, and drawSeries, drawSeries2, computeAxisExtent and drawEquationLabels later read them
 * through evaluateFunction, so fitting has to happen before drawing. Besides the cells, legend
 * items and layers these methods change, the shared state is the static caches of reflected Bundle
 * methods and of the instant-app check.
 */
package app.chart.render;

import app.text.StringUtil;

import app.util.ReadableSource;
import android.content.Context;

import app.parse.Tokenizer;

import app.chart3.ChartElement;

import app.render.AbstractCanvas;
import app.render.Cell;
import app.render.CellName;
import app.render.CellNode;
import app.render.ChartLayer;
import app.render.ChartSeries2;
import app.render.ArrayUtils;
import app.render.DataFormat;
import app.render.ElementList;
import app.render.Fill;
import app.render.ListAccess;
import app.render.LegendItem;
import app.render.MinMaxPair;
import app.render.Page;
import app.render.StreamCopier;
import app.render.TextFlowLayout;

import ads.internal.NumberFormatter;

import pdf.ContentSource;
import pdf.ShapeNode2;

import app.geometry.Bounds;
import app.render.Color2;
import app.geometry.FloatPoint;

import app.brush.PathBuilder;

import app.ads.di.CacheHolder;
import app.ads.di.ChartStateHolder;
import app.ads.di.Closeable;
import app.ads.di.FixedValue;
import app.ads.di.Observer;

import state.StateCell;

import app.event.ValueListener;
import app.lifecycle.Resettable;
import app.draw.Renderable;
import callback.Callback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import app.chart3.AxisLayout;
import app.chart3.DateUtils;
import events.FlagHolder;
import app.geometry.IntRect;
import refs.ReferenceSink;
import app.render.ChartAxis;
import app.render.ChartLineFormat;
import app.render.SeriesPoints;
import app.render.StatsCollector;
import sources.ObjectSource;
import state.CancelHandle;
import state.DrawTarget;
import app.ads.di.Subscriber;
import app.convert.ConversionUtils;
import locale.LocaleTag;
import pdf.ArcElement;
import java.util.Arrays;
import android.text.TextUtils;
import app.entries.RawEntry;
import app.math.ArcMath;
import app.model.EntryInfo;
import app.text.Checks;
import app.render.ComponentFactory;
import handlers.Handler;
import view.Binder;
import app.render.ControlPoint;
import app.util.AppUtils;
import app.render.ConditionState;
import app.render.TextItem;
import app.geometry.EmptyShader;
import app.geometry.IntSize;
import app.geometry.Size;
import android.os.Bundle;
import android.os.IBinder;
import app.util.ByteUtil;
import internal.NullChecks;
import java.lang.reflect.InvocationTargetException;
import settings.RuntimeSettings;
import stats.Regression;
import util.Build2;
import adsutil.Logger2;
import results.Outcome;
import config.FeatureFlags;
import app.util.StringUtils;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import runtime.Intrinsics;
import runtime.JavaClassHolder;
import typeinfo.ClassReference;
import app.render.ExecutionContext;
import platform.SdkChecks;
import buffers.ByteBufferFiles;
import pdf.CompositeNode;
import resources.ReleasableResource;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Map;
import core.CellAnchor;
import core.ContainerExtractor;
import core.ExtractorDefaults;
import app.ads.di.KeyDescriptor;
import app.ads.di.KeyCreator;
import core.KeyParameters;
import core.KeyPrimitive;
import core.ReaderOptions;
import core.StreamExtractor;
import load.EncodeOptions;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import labels.LabelStyle;
import labels.ShapeLabel;
import script.ArgChecks;
import script.ArrayValue;
import script.ErrorValue;
import script.Invokable;
import script.MethodValue;
import script.NumberValue;
import script.Value;
import ipc.BinderStub;
import components.ComponentContext;

/**
 * The class declares no instance fields, so the static instances created below differ only by
 * identity; the interface methods near the end are small adapters that do not call the static
 * chart helpers.
 */
public final class GlyphIndexUtils implements ValueListener, ReadableSource,
  Renderable, Tokenizer, ChartElement, Closeable, Observer, ChartStateHolder,
  Resettable, Callback, FlagHolder, ObjectSource, ReferenceSink, CancelHandle, DrawTarget, Subscriber, Handler, Binder, KeyCreator {

  /**
   * Application context seen by the last checkInstantApp call; together with cachedSupport it lets
   * a later call with the same application context return the stored answer without asking the
   * platform again.
   */
  public static Context appContext;
  public static Boolean cachedFlag;
  public static Method primaryMethod;
  public static Method secondaryMethod;
  public static final FixedValue ZERO = new FixedValue(0);
  public static final GlyphIndexUtils INSTANCE = new GlyphIndexUtils();
  public static final GlyphIndexUtils secondaryInstance = new GlyphIndexUtils();
  public static final CacheHolder cacheHolder = new CacheHolder();
  /**
   * Declared volatile, so a new StateCell assigned by one thread is seen by other threads without
   * locking.
   */
  public static volatile StateCell defaultConfig = new StateCell(4, 0);

  public static final GlyphIndexUtils EMPTY = new GlyphIndexUtils();
  public static final GlyphIndexUtils INSTANCE2 = new GlyphIndexUtils();

  /**
   * Draws a stacked 3D area from rows of corner pairs. pathLists[0] is the base row and
   * pathLists[i + 1] the top of series i; each row is a list with one FloatPoint[] per category,
   * whose elements 0 and 1 are the two depth corners (named front and back below). It first
   * records the corners on the cells in pathArrays. It then draws the top strips of the last
   * series, one end cap per series and one side face per series, each filled with that series'
   * labelLayout and outlined with its axisA.
   */
  public static void buildBoundaryPaths(Page page, ArrayList series, ArrayList pathLists, ArrayList[] pathArrays) {
    // For series i and category j, each corner of row i + 1 is added to the cell's children and
    // the matching corner of the base row to its listeners, so every cell knows both its top and
    // its bottom positions. pathLists needs at least pathArrays.length + 1 rows, each at least as
    // long as the matching cell list.
    for (int i = 0; i < pathArrays.length; ++i) {
      ArrayList outerList = pathArrays[i];
      List targetPath = (List) pathLists.get(i + 1);
      List sourcePath = (List) pathLists.get(0);
      for (int j = 0; j < outerList.size(); ++j) {
        Cell path = (Cell) outerList.get(j);
        FloatPoint[] sourcePt = (FloatPoint[]) targetPath.get(j);
        FloatPoint[] targetPt = (FloatPoint[]) sourcePath.get(j);
        for (int k = 0; k < sourcePt.length; ++k) {
          path.getChildren().add(sourcePt[k]);
          ArrayList idxPts = path.getListeners();
          AxisLayout.addAndGetIndex(targetPt[k], idxPts);
        }
      }
    }

    // With only the base row there is no series surface to draw. The corners have still been
    // recorded by the loop above.
    if (pathLists.size() < 2) {
      return;
    }

    int polyIdx;
    List firstPath = (List) pathLists.get(0);
    // The top strips use the fill and the outline of the series that ListAccess.getFromEnd(series,
    // 1) returns.
    ChartSeries2 group = (ChartSeries2) ListAccess.getFromEnd(series, 1);
    Fill fill = group.labelLayout;
    // This test always holds after the early return, so all three drawing passes below run
    // whenever there are at least two rows.
    if (pathLists.size() >= 2) {
      List secondPath = (List) pathLists.get(1);
      List lastPath = (List) ListAccess.getFromEnd(pathLists, 1);
      FloatPoint[] intersection = null;
      // One strip for each pair of neighbouring categories i - 1 and i, comparing the last row
      // (the top of the stack) with the base row.
      for (int i = 1; i < firstPath.size(); ++i) {
        boolean bFullyCross;
        // Intersections are only computed for a non-negative elevation. With a negative elevation, frozen
        // segments are skipped and only the unfrozen branch runs.
        if (page.elevation < 0) {
          if (page.valueAxis.frozen) continue;
          bFullyCross = false;
        } else {
          // With a non-negative elevation the last-row edge and the base-row edge between the two
          // categories are intersected twice, once on element-0 corners and once on element-1
          // corners. Only the element-0 test sets bFullyCross; both crossings are kept in
          // intersection for the frozen branch.
          FloatPoint[][] interAry = new FloatPoint[][]{intersection};
          FloatPoint pt1 = ((FloatPoint[]) lastPath.get(i - 1))[0];
          FloatPoint pt2 = ((FloatPoint[]) lastPath.get(i))[0];
          FloatPoint pt3 = ((FloatPoint[]) firstPath.get(i - 1))[0];
          FloatPoint pt4 = ((FloatPoint[]) firstPath.get(i))[0];
          interAry[0] = new FloatPoint[1];
          bFullyCross = intersectSegments(pt1, pt2, pt3, pt4, interAry[0]);
          FloatPoint frontIntersect = interAry[0][0];

          FloatPoint pt5 = ((FloatPoint[]) lastPath.get(i - 1))[1];
          FloatPoint pt6 = ((FloatPoint[]) lastPath.get(i))[1];
          FloatPoint pt7 = ((FloatPoint[]) firstPath.get(i - 1))[1];
          FloatPoint pt8 = ((FloatPoint[]) firstPath.get(i))[1];
          interAry[0] = new FloatPoint[1];
          intersectSegments(pt5, pt6, pt7, pt8, interAry[0]);
          FloatPoint backIntersect = interAry[0][0];

          // intersection ends as a two-slot array holding {element-0 crossing, element-1
          // crossing}.
          ArrayUtils.initArray(interAry[0] = new FloatPoint[2]);
          interAry[0][0] = frontIntersect;
          intersection = interAry[0];
          intersection[1] = backIntersect;
        }

        PathBuilder path;
        FloatPoint[] ptAry;
        // With an unfrozen value axis the strip is drawn only where the last row's element-0 y is
        // not greater than the base row's at both ends. This test replaces any crossing result
        // computed above.
        if (!page.valueAxis.frozen) {
          FloatPoint pt1 = ((FloatPoint[]) lastPath.get(i - 1))[0];
          FloatPoint pt2 = ((FloatPoint[]) lastPath.get(i))[0];
          FloatPoint pt3 = ((FloatPoint[]) firstPath.get(i - 1))[0];
          FloatPoint pt4 = ((FloatPoint[]) firstPath.get(i))[0];
          bFullyCross = pt1.yCoord <= pt3.yCoord && pt2.yCoord <= pt4.yCoord;
          if (!bFullyCross) continue;

          // The quad runs element 0 then element 1 at category i - 1, then element 1 and element 0
          // at category i, so the corners go round the strip without crossing. Corners
          // (10,50),(14,46) and (30,40),(34,36) give the order (10,50),(14,46),(34,36),(30,40).
          List areaPath = (List) pathLists.get(pathLists.size() - 1);
          ptAry = new FloatPoint[4];
          ArrayUtils.initArray(ptAry);
          FloatPoint[] boundaryA = (FloatPoint[]) areaPath.get(i - 1);
          ptAry[0] = boundaryA[0];
          ptAry[1] = boundaryA[1];
          FloatPoint[] boundaryB = (FloatPoint[]) areaPath.get(i);
          ptAry[2] = boundaryB[1];
          ptAry[3] = boundaryB[0];
          path = new PathBuilder();
          path.addPolygon(ptAry);
          // drawShape receives 0.6666667f here, the same factor addBezierSegment uses for its
          // faces, while the end caps below get 0.5f.
          fill.drawShape(path, 0.6666667f, path);
        } else {
          // With a frozen value axis, only strips whose element-0 edges cross are drawn, as two
          // quads that meet at the crossings. A negative elevation with a frozen axis already
          // continued earlier, so this branch only runs after intersection has been set.
          if (!bFullyCross) continue;

          List areaPath = (List) pathLists.get(pathLists.size() - 1);
          ptAry = new FloatPoint[4];
          ArrayUtils.initArray(ptAry);
          FloatPoint[] boundaryA = (FloatPoint[]) areaPath.get(i - 1);
          // At category i - 1 the quad starts from the base row's corners when the crossing's y is
          // not less than the last row's element-0 y there, and from the last row's corners
          // otherwise. Its other two corners are the element-1 and element-0 crossings.
          if (intersection[0].yCoord >= boundaryA[0].yCoord) {
            boundaryA = (FloatPoint[]) firstPath.get(i - 1);
            ptAry[0] = boundaryA[0];
            ptAry[1] = boundaryA[1];
            ptAry[2] = intersection[1];
            ptAry[3] = intersection[0];
            path = new PathBuilder();
          } else {
            ptAry[0] = boundaryA[0];
            ptAry[1] = boundaryA[1];
            ptAry[2] = intersection[1];
            ptAry[3] = intersection[0];
            path = new PathBuilder();
          }
          path.addPolygon(ptAry);
          fill.drawShape(path, 0.6666667f, path);
          // The first quad is outlined here; the second quad reaches the shared renderPath call
          // after the branch.
          group.axisA.renderPath(path);

          FloatPoint[] boundaryB = (FloatPoint[]) areaPath.get(i);
          // The same choice is made at category i, so the two quads together cover the strip on
          // both sides of the crossing point.
          if (intersection[0].yCoord >= boundaryB[0].yCoord) {
            boundaryB = (FloatPoint[]) firstPath.get(i);
            ptAry[0] = boundaryB[0];
            ptAry[1] = boundaryB[1];
            ptAry[2] = intersection[1];
            ptAry[3] = intersection[0];
            path = new PathBuilder();
          } else {
            ptAry[0] = boundaryB[0];
            ptAry[1] = boundaryB[1];
            ptAry[2] = intersection[1];
            ptAry[3] = intersection[0];
            path = new PathBuilder();
          }
          path.addPolygon(ptAry);
          fill.drawShape(path, 0.6666667f, path);
        }
        group.axisA.renderPath(path);
      }

      // End caps: for each series, rows polyIdx - 1 and polyIdx are joined by one quad. The quad
      // sits at the first category when rotation exceeds 180 and at the last category otherwise.
      // With rotation 200 the caps sit at category 0; with 120 they sit at the last category.
      for (polyIdx = 1; polyIdx < pathLists.size(); ++polyIdx) {
        group = (ChartSeries2) series.get(polyIdx - 1);
        fill = group.labelLayout;
        List topPath = (List) pathLists.get(polyIdx - 1);
        List bottomPath = (List) pathLists.get(polyIdx);
        FloatPoint[] trailPolyAry;
        FloatPoint[] leadPoints;
        if (page.rotation > 180) {
          leadPoints = (FloatPoint[]) topPath.get(0);
          trailPolyAry = (FloatPoint[]) bottomPath.get(0);
        } else {
          leadPoints = (FloatPoint[]) topPath.get(topPath.size() - 1);
          trailPolyAry = (FloatPoint[]) bottomPath.get(bottomPath.size() - 1);
        }
        PathBuilder trailPath = new PathBuilder();
        FloatPoint[] trailPts = new FloatPoint[4];
        trailPts[0] = leadPoints[0];
        trailPts[1] = leadPoints[1];
        trailPts[2] = trailPolyAry[1];
        trailPts[3] = trailPolyAry[0];
        trailPath.addPolygon(trailPts);
        // Caps are drawn with the factor 0.5f, unlike the 0.6666667f of the top strips.
        fill.drawShape(trailPath, 0.5f, trailPath);
        group.axisA.renderPath(trailPath);
      }

      // Side faces: one closed band per series between its two rows. The upper row's corners fill
      // the array from the start and the lower row's corners from the end.
      for (polyIdx = 1; polyIdx < pathLists.size(); ++polyIdx) {
        group = (ChartSeries2) series.get(polyIdx - 1);
        fill = group.labelLayout;
        List topPath = (List) pathLists.get(polyIdx - 1);
        List bottomPath = (List) pathLists.get(polyIdx);
        // The array is sized from the bottom row but filled once per index of the top row, so both
        // rows must hold the same number of categories.
        FloatPoint[] eachPt = new FloatPoint[bottomPath.size() * 2];
        ArrayUtils.initArray(eachPt);

        for (int l = 0; l < topPath.size(); ++l) {
          FloatPoint[] topBound = (FloatPoint[]) topPath.get(l);
          FloatPoint[] bottomBound = (FloatPoint[]) bottomPath.get(l);
          // Element-1 corners are used for rotations above 90 up to 270 and for rotations above
          // 360; element-0 corners are used otherwise. For example 45 and 300 use element 0, and
          // 180 uses element 1.
          if (page.rotation > 90 && page.rotation != 360
              && (page.rotation <= 270 || page.rotation >= 360)) {
            eachPt[l] = topBound[1];
            eachPt[eachPt.length - l - 1] = bottomBound[1];
          } else {
            eachPt[l] = topBound[0];
            eachPt[eachPt.length - l - 1] = bottomBound[0];
          }
        }

        PathBuilder eachPath = new PathBuilder();
        eachPath.addPolygon(eachPt);
        // The band is filled with draw, without a shade factor, unlike the strips and caps drawn
        // through drawShape.
        fill.draw(eachPath);
        group.axisA.renderPath(eachPath);
      }
    }
  }

  /**
   * Rebuilds list as a run of non-overlapping CellNode pieces covering 0 to totalLength, where
   * each CellNode starts at row and spans column entries. Every start and end becomes a cut point,
   * and each piece between neighbouring cuts becomes one node. Where several ranges cover a piece,
   * their style properties are combined in list order. Pieces that no range covers get a new node
   * carrying the given style.
   */
  public static void mergeOverlappingRanges(ArrayList list, int totalLength, CellName style) {
    // 0 is always a cut, and totalLength is added unless it is 0. Range starts or ends at or past
    // totalLength are ignored, and the contains checks keep duplicates out.
    ArrayList boundaries = new ArrayList();
    AxisLayout.addAndGetIndex(0, boundaries);
    if (totalLength != 0) {
      AxisLayout.addAndGetIndex(totalLength, boundaries);
    }

    for (int i = 0; i < list.size(); ++i) {
      CellNode range = (CellNode) list.get(i);
      if (!boundaries.contains(range.row) && range.row < totalLength) {
        AxisLayout.addAndGetIndex(range.row, boundaries);
      }

      int endRow = range.row + range.column;
      if (!boundaries.contains(endRow) && endRow < totalLength) {
        AxisLayout.addAndGetIndex(endRow, boundaries);
      }
    }

    // Sorting puts the cuts in order so neighbouring pairs form pieces. With totalLength 10 and
    // ranges (2, 3) and (4, 4), the cuts are 0, 2, 4, 5, 8 and 10, and the pieces are 0–2, 2–4,
    // 4–5, 5–8 and 8–10.
    Collections.sort(boundaries);
    // styleMap maps a piece start to the node already made for that piece, so a second range
    // covering the same piece merges into that node instead of adding another one.
    HashMap styleMap = new HashMap();
    ArrayList mergedRanges = new ArrayList();

    for (int idx = 0; idx < boundaries.size() - 1; ++idx) {
      int segStart = (Integer) boundaries.get(idx);
      int segEnd = (Integer) boundaries.get(idx + 1);
      // A piece longer than totalLength is dropped.
      if (segEnd > segStart + totalLength) continue;

      boolean overlapped = false;

      for (int j = 0; j < list.size(); ++j) {
        CellNode range = (CellNode) list.get(j);
        // A range covers the piece when the piece lies inside range.row to range.row +
        // range.column.
        if (segStart >= range.row && segEnd <= range.row + range.column) {
          overlapped = true;
          // A later covering range copies only the properties it sets (ids 13, 12, 16, 18, 20, 23,
          // 19 and 17) onto the node's style, so for each property the last covering range in list
          // order wins. In the example, piece 4–5 gets a node from range (2, 3), and then takes
          // the properties that range (4, 4) sets.
          if (styleMap.containsKey(segStart)) {
            CellNode accumulated = (CellNode) styleMap.get(segStart);
            CellName accStyle = accumulated.getOrCreateStyle();
            CellName rangeStyle = range.getOrCreateStyle();
            if (rangeStyle.hasProperty(13)) accStyle.setProperty(0, rangeStyle.propertyValue, false);
            if (rangeStyle.hasProperty(12)) accStyle.setSpacing(rangeStyle.getSpacing());
            if (rangeStyle.hasProperty(16)) {
              accStyle.copyFrom(rangeStyle);
              accStyle.setFlag(16);
            }
            if (rangeStyle.hasProperty(18)) accStyle.setWrapped(rangeStyle.isWrapped());
            if (rangeStyle.hasProperty(20)) accStyle.setIndent(rangeStyle.getIndent());
            if (rangeStyle.hasProperty(23)) accStyle.setColor(rangeStyle.color);
            if (rangeStyle.hasProperty(19)) accStyle.setRotation(rangeStyle.getRotation());
            if (rangeStyle.hasProperty(17)) accStyle.setFont(rangeStyle.font);
            continue;
          }

          // A range that matches the piece exactly is reused as is, so a range that is not split
          // keeps its identity in the result.
          if (segStart == range.row && segEnd == range.row + range.column) {
            AxisLayout.addAndGetIndex(range, mergedRanges);
            styleMap.put(segStart, range);
            continue;
          }

          // A split range yields a new node for the piece on the range's sheet. When the range has
          // a style, that style is merged into the new node's own style.
          CellNode newRange = new CellNode(segStart, segEnd - segStart, range.sheet);
          if (range.style != null) {
            CellName newStyle = newRange.getOrCreateStyle();
            newStyle.merge(range.getOrCreateStyle(), null);
          }
          AxisLayout.addAndGetIndex(newRange, mergedRanges);
          styleMap.put(segStart, newRange);
        }
      }

      // Uncovered pieces reference the passed style object itself, not a copy, and take their
      // owner from it; in the example this gives the pieces 0–2 and 8–10.
      if (!overlapped) {
        CellNode emptyRange = new CellNode(segStart, segEnd - segStart, style.owner);
        emptyRange.style = style;
        AxisLayout.addAndGetIndex(emptyRange, mergedRanges);
      }
    }

    // The input list is cleared and refilled, so the caller keeps the same list object.
    list.clear();
    list.addAll(mergedRanges);
  }

  /**
   * Turns the ordered points into one spline path (curveType true) or one polyline path, and adds
   * it to legendItem.pathList. With fewer than two points nothing is added.
   */
  public static void addCurvePath(ArrayList orderedPoints, LegendItem legendItem, boolean curveType) {
    // The points are copied into an array in iteration order, and every slot of the array is
    // overwritten by that copy.
    FloatPoint[] pts = new FloatPoint[orderedPoints.size()];
    ArrayUtils.initArray(pts);
    int idx = 0;
    Iterator iter = orderedPoints.iterator();
    while (iter.hasNext()) {
      Object[] slots = pts;
      Object listPt = iter.next();
      slots[idx++] = (FloatPoint) listPt;
    }

    PathBuilder path;
    if (pts.length > 1) {
      path = new PathBuilder();
      if (curveType) {
        path.addSplineCurve(pts);
      } else {
        path.addPolyline(pts);
      }

      legendItem.pathList.add(path);
    }
  }

  /**
   * Pulls the first bounds inside a 5-unit margin of the page (the Page twin of
   * ChartUtils.clampToBounds): left and top first, so a box larger than the page minus the margins
   * ends up past the left or top margin.
   */
  public static void clampToBounds(Bounds[] bounds, Page page) {
    Bounds box = bounds[0];
    if (box.x < 5.0F) {
      box.x = 5.0F;
    }
    if (box.y < 5.0F) {
      box.y = 5.0F;
    }
    // Example: on a page 200 wide, a box at x 190 with width 30 ends at 220, past 195, so x
    // becomes 165.
    if (box.x + box.width > page.getWidth() - 5) {
      box.x = page.getWidth() - 5 - box.width;
    }
    if (box.y + box.height > page.getHeight() - 5) {
      box.y = page.getHeight() - 5 - box.height;
    }
  }

  /** text.StringUtil.drawTextLabel, named in full where a local `text` would hide the package. */
  private static void drawPlainLabel(app.render.Page page, ChartLayer layer, IntRect bounds, String label, IntRect clientRect, app.geometry.SizedFont font, app.render.Color2 color, int hAlign, int vAlign) {
    text.StringUtil.drawTextLabel(page, layer, bounds, label, clientRect, font, color, hAlign, vAlign);
  }

  public static void renderLabel(Bounds bounds, AbstractCanvas canvas, ChartLayer label) {
    // The label's alignment codes are converted with ChartDrawUtils.toAlignment and carried to
    // TextFlowLayout inside a MinMaxPair.
    MinMaxPair numRange = new MinMaxPair();
    numRange.horizontalAlign = app.draw.ChartDrawUtils.toAlignment(label.getHAlign());
    numRange.verticalAlign = app.draw.ChartDrawUtils.toAlignment(label.getVAlign());
    DataFormat dataFmt = label.elements;
    app.geometry.SizedFont font = label.getTextStyle().getFont();
    String txt = label.getText();

    int flags = ArrayUtils.defaultFlags;

    // Right-to-left layout follows the label text.
    TextFlowLayout format = new TextFlowLayout(bounds, numRange, dataFmt, font, StringUtil.isRtl(txt));
    // The layout draws straight onto the canvas, passing the selectable flag of the text style's
    // page.
    format.draw(canvas, label.getTextStyle().page.selectableFlag);
    return;
  }

  /**
   * Averages cell thresholds over the window of maxIdx cells ending at index totalLength, that is
   * indices totalLength - maxIdx + 1 to totalLength. Null and expanded cells are left out of both
   * the sum and the divisor. When every cell in the window is left out, results[0] is 0 and true
   * is returned; otherwise results[0] gets the mean and false is returned. With maxIdx 3 at index
   * 5 and cell 4 null, the mean is (t3 + t5) / 2. The first index must be at least 0, which
   * callers ensure by starting at maxIdx - 1.
   */
  public static boolean computeMeanExcluding(int totalLength, int maxIdx, ArrayList idxList, double[] results) {
    double sum = 0.0;
    int validCount = 0;

    for (int idx = totalLength - maxIdx + 1; idx <= totalLength; ++idx) {
      Cell cell = (Cell) idxList.get(idx);
      if (cell != null && !cell.expanded) sum += cell.threshold;
      else ++validCount;
    }

    if (maxIdx == validCount) {
      results[0] = 0.0;
      return true;
    } else {
      results[0] = sum / (maxIdx - validCount);
      return false;
    }
  }

  /**
   * Finds the largest yMax and the largest xMax over all legend items, in all series, that hold at
   * least one path. Both start at 0, so negative maxima read as 0, and the result is true when
   * either maximum is positive.
   */
  public static boolean findMaxValues(ElementList col, double[] height, double[] maxX) {
    height[0] = 0.0;
    maxX[0] = 0.0;

    for (int i = 0; i < col.size(); ++i) {
      ChartSeries2 group = col.elementAt(i);
      for (int j = 0; j < group.legend.size(); ++j) {
        LegendItem item = group.legend.getEntry(j);
        if (!item.pathList.isEmpty()) {
          if (item.yMax > height[0]) {
            height[0] = item.yMax;
          }

          if (item.xMax > maxX[0]) {
            maxX[0] = item.xMax;
          }
        }
      }
    }

    return height[0] > 0.0 || maxX[0] > 0.0;
  }

  /**
   * Used by drawEquationLabels to show #N/A for R². True for exactly two coefficients with the
   * first one 0, or for two or more coefficients with the first two 0. So {0, 3} and {0, 0, 5}
   * count, and {0, 3, 5} does not. The coefficient array must not be null.
   */
  public static boolean isZeroFunction(LegendItem obj) {
    double[] vals = obj.coefficients;
    if (vals.length == 2 && vals[0] == 0.0) {
      return true;
    } else {
      return vals.length >= 2 && vals[0] == 0.0 && vals[1] == 0.0;
    }
  }

  // Evaluates the item's function (0 exponential, 1 linear, 2 logarithmic, 4 polynomial, 5 power) at x.
  public static boolean evaluateFunction(LegendItem call, double x, double[] values) {
    boolean bRet = false;
    values[0] = 0.0;
    double[] args = call.coefficients;
    switch (call.type) {
      // Exponential: args[1] * e^(args[0] * x). It needs two coefficients and a non-NaN args[1].
      // With {0.5, 2} at x 2 the value is 2e, about 5.44.
      case 0:
        bRet = args == null || args.length <= 1
                || Double.isNaN(args[1]) ? false
                : true;
        if (bRet) {
          values[0] = Math.pow(Math.E, args[0] * x) * args[1];
        }
        break;
      // Linear: args[0] * x + args[1], with both coefficients non-NaN; {2, 1} at x 3 gives 7.
      case 1:
        bRet = args == null || args.length <= 1 || Double.isNaN(args[0])
                || Double.isNaN(args[1]) ? false
                : true;
        if (bRet) {
          values[0] = args[0] * x + args[1];
        }
        break;
      // Logarithmic: args[0] * ln(x) + args[1]. An x at or below 0 gives Math.log's NaN or
      // negative infinity, while the method still returns true.
      case 2:
        bRet = args == null || args.length <= 1 || Double.isNaN(args[0])
                || Double.isNaN(args[1]) ? false
                : true;
        if (bRet) {
          values[0] = args[0] * Math.log(x) + args[1];
        }
        break;
      // Type 3 and unknown types evaluate nothing: the method returns false and values[0] stays 0.
      case 3:
      default:
        break;
      // Polynomial with the highest power first: each args[i] is multiplied by x^(n - i - 1), and
      // NaN coefficients are skipped. {2, 3, 1} at x 2 gives 2*4 + 3*2 + 1 = 15. Only null
      // coefficients make this case fail.
      case 4:
        bRet = args != null;
        if (bRet) {
          double plVal = 0.0;

          for (int i = 0; i < args.length; ++i) {
            if (!Double.isNaN(args[i])) {
              plVal += args[i] * Math.pow(x, args.length - i - 1);
            }
          }

          values[0] = plVal;
        }
        break;
      // Power: args[1] * x^args[0]; {2, 3} at x 2 gives 12.
      case 5:
        bRet = args != null && args.length > 1 && !Double.isNaN(args[1]) ? true
                : false;
        if (bRet) {
          values[0] = Math.pow(x, args[0]) * args[1];
        }
    }

    return bRet;
  }

  /**
   * True when the content source has a non-identity matrix, has resources, has content of its own,
   * or is a ShapeNode2 with a shape; any one of these is enough.
   */
  public static boolean needsSpecialHandling(ContentSource imgDict) {
    return hasTransform(imgDict) || imgDict.getResources() != null ||
            imgDict.hasContent() ||
            (imgDict instanceof ShapeNode2 && ((ShapeNode2) imgDict).shape != null);
  }

  // Stores the crossing of the two lines in intersection[0]; true only if it lies strictly inside both segments' x ranges.
  public static boolean intersectSegments(FloatPoint point1, FloatPoint point2, FloatPoint point3, FloatPoint point4, FloatPoint[] intersection) {
    // The crossing defaults to (0, 0), and that is what callers read when false comes back for a
    // vertical or a parallel pair.
    intersection[0] = new FloatPoint(0.0F, 0.0F);
    // Each segment is turned into slope-intercept form, so a segment whose ends share an x is
    // rejected before any division.
    if (point1.xCoord != point2.xCoord && point3.xCoord != point4.xCoord) {
      float slope1 = (point1.yCoord - point2.yCoord)
              / (point1.xCoord - point2.xCoord);
      float fL1Segment = point1.yCoord - slope1 * point1.xCoord;
      float slope2 = (point3.yCoord - point4.yCoord)
              / (point3.xCoord - point4.xCoord);
      float fL2Segment = point3.yCoord - slope2 * point3.xCoord;
      if (slope1 == slope2) {
        return false;
      } else {
        // Example: (0,0)-(2,2) and (0,2)-(2,0) have slopes 1 and -1 and intercepts 0 and 2, so x =
        // 2 / 2 = 1 and y = 1. The value 1 lies strictly inside both x ranges, so true is
        // returned.
        float intersectX = (fL2Segment - fL1Segment) / (slope1 - slope2);
        intersection[0].xCoord = intersectX;
        intersection[0].yCoord = slope1 * intersectX + fL1Segment;
        // Both segments must run in the same x direction for true: point1 and point3 left of the
        // crossing with point2 and point4 right of it, or all four the other way round. An end
        // that lies exactly on the crossing's x gives false.
        return point1.xCoord < intersectX && point2.xCoord > intersectX
                && point3.xCoord < intersectX && point4.xCoord > intersectX || point1.xCoord > intersectX
                && point2.xCoord < intersectX && point3.xCoord > intersectX
                && point4.xCoord < intersectX;
      }
    } else {
      return false;
    }
  }

  /**
   * Formats the absolute values of a trend line's coefficients for its equation label. A format of
   * "" or general switches to automatic mode, which picks decimals from each value's size. In that
   * mode, values that format to 0 or reach a million fall back to scientific text. Signs are left
   * to the caller, which adds its own sign text.
   */
  public static String[] formatValues(Page context, double[] values, LegendItem sf) {
    String format = "";
    boolean needAutoFormat = false;
    if ("".equals(sf.label.getFormat()) || sf.label.getFormat().toLowerCase().equals("general")) {
      format = "0.0000";
      needAutoFormat = true;
    } else {
      format = sf.label.getFormat();
    }

    String[] strValues = new String[values.length];

    for (int i = 0; i < values.length; ++i) {
      String screenFormat;
      if (needAutoFormat) {
        screenFormat = "";
        // The bands are open intervals: above 10 and below 100 takes 0.000, above 100 and below
        // 1000 takes 0.00, above 1000 and below 10000 takes 0.0, and above 10000 takes 0. So 12.5
        // takes 0.000, and its formatted text later loses trailing zeros.
        double value = Math.abs(values[i]);
        if (value > 10.0D && value < 100.0D) {
          screenFormat = "0.000";
        } else if (value > 100.0D && value < 1000.0D) {
          screenFormat = "0.00";
        } else if (value > 1000.0D && value < 10000.0D) {
          screenFormat = "0.0";
        } else if (value > 10000.0D) {
          screenFormat = "0";
        }

        if (!screenFormat.equals("")) {
          format = screenFormat;
        }
      }

      // Formatting uses the page's number attributes. In automatic mode the text is parsed back
      // with the same attributes to see what value it shows.
      strValues[i] = StreamCopier.format(context.attributes, Math.abs(values[i]), format);
      if (needAutoFormat) {
        double dVal = ArrayUtils.parseNumber(strValues[i], context.attributes);
        // A non-zero value that prints as 0, such as 0.00001 under 0.0000, is rewritten in
        // 0.00E+00 form. The mantissa before E then loses trailing zeros, and the exponent part is
        // appended unchanged.
        if (dVal == 0.0D) {
          String[] segs = null;
          strValues[i] = NumberFormatter.format(Math.abs(values[i]), "0.00E+00");
          segs = StringUtil.split('E', strValues[i]);
          if (segs.length > 1) {
            strValues[i] = trimTrailingZeros(segs[0]) + "E";

            for (int j = 1; j < segs.length; ++j) {
              strValues[i] = strValues[i] + segs[j];
            }
          }
        } else if (Math.abs(dVal) >= 1000000.0D) {
          // Values whose text parses to a million or more use 0E+00; anything else just loses
          // trailing zeros, so 12.500 becomes 12.5.
          String[] parts = null;
          strValues[i] = NumberFormatter.format(Math.abs(values[i]), "0E+00");
          parts = StringUtil.split('E', strValues[i]);
          if (parts.length > 1) {
            strValues[i] = trimTrailingZeros(parts[0]) + "E";

            for (int j = 1; j < parts.length; ++j) {
              strValues[i] = strValues[i] + parts[j];
            }
          }
        } else {
          strValues[i] = trimTrailingZeros(strValues[i]);
        }
      }
    }

    return strValues;
  }


    /**
     * Returns two corners from output.ByteWriter.cornerPoint for the position target. At or below
     * the pane's vertical middle it asks for corners 0 and 3, otherwise for 1 and 2. The offset
     * passed is twice target's distance from the middle, so a target 30 away gives 60; crossCoord
     * and barHalfWidth pass through unchanged.
     */
    public static FloatPoint[] computeCapPoints(Page page, float target, float crossCoord, float barHalfWidth) {
        FloatPoint[] points = new FloatPoint[2];
        ArrayUtils.fill(points);
        float center = page.paneBox.getMidY();
        if (target <= center) {
            float offset = (center - target) * 2.0f;
            points[0] = output.ByteWriter.cornerPoint(page, barHalfWidth, offset, crossCoord, 0);
            points[1] = output.ByteWriter.cornerPoint(page, barHalfWidth, offset, crossCoord, 3);
        } else {
            float offset = (target - center) * 2.0f;
            points[0] = output.ByteWriter.cornerPoint(page, barHalfWidth, offset, crossCoord, 1);
            points[1] = output.ByteWriter.cornerPoint(page, barHalfWidth, offset, crossCoord, 2);
        }
        return points;
    }

    // Lays out the stacked points of the given series and the one stacked before it, then hands them to the connector drawing.
    public static ArrayList layoutBars(AbstractCanvas canvas, Page page, ChartSeries2 seriesList, IntRect bounds, float y, int categoryCount) {
        ArrayList bars = new ArrayList();
        // Fewer than two categories give an empty list, and nothing is drawn.
        if (categoryCount < 2) {
            return bars;
        }
        int layer = seriesList.getActiveFactor();
        ChartAxis axis;
        ChartAxis crossAxis;
        // Layer 1 uses the primary category and value axes; any other layer uses the secondary
        // pair.
        if (layer == 1) {
            axis = page.categoryAxis;
            crossAxis = page.valueAxis;
        } else {
            axis = page.secondCategoryAxis;
            crossAxis = page.secondValueAxis;
        }
        // On a date axis (minorCount 2), the result is a fresh list filled by
        // drawGroupedConnectors. That list stays empty when the layer has no element of kind 2.
        if (axis.minorCount == 2) {
            ArrayList diamondGroups = new ArrayList();
            ElementList elements = page.seriesList;
            elements.refresh();
            // The first kind-2 element of the layer supplies the grid-line flag and format.
            // Without such an element the result stays the empty diamondGroups list.
            ChartSeries2 firstElement = elements.findElementAt(layer, 2);
            if (firstElement != null) {
                ArrayList axisIndices;
                ChartAxis innerAxis;
                ChartAxis innerCross;
                if (layer == 1) {
                    innerAxis = page.categoryAxis;
                    innerCross = page.valueAxis;
                    axisIndices = elements.anchorList;
                } else {
                    innerAxis = page.secondCategoryAxis;
                    innerCross = page.secondValueAxis;
                    axisIndices = elements.ghostList;
                }
                // One date serial per category leaf, so the loop below runs over filtered.size()
                // entries rather than categoryCount.
                ArrayList filtered = AxisLayout.collectValues(axisIndices, page.hidden);
                // axisZero is the y of value 0: top plus max / (max - min) of the height, mirrored
                // from the bottom when the value axis is inverted. With top 100, height 200, min
                // -10 and max 30 it is 100 + 0.75 * 200 = 250, or 150 when inverted.
                float axisZero;
                if (!innerCross.inverted) {
                    float t0 = bounds.top;
                    double crossMax = innerCross.maxRange;
                    axisZero = t0 + (float) crossMax / (float) (crossMax - innerCross.minRange) * bounds.height;
                } else {
                    int t0 = bounds.top;
                    int areaHeight = bounds.height;
                    double crossMax = innerCross.maxRange;
                    axisZero = (t0 + areaHeight) - (float) crossMax / (float) (crossMax - innerCross.minRange) * areaHeight;
                }
                boolean emphasized = firstElement.emphasized;
                ChartLineFormat tickFormat = firstElement.tertiaryAxis;
                int categoryIndex = filtered.size();
                int innerTickCount = innerAxis.spacingMode;
                int minIndex = (int) innerAxis.minRange;
                int maxIndex = (int) innerAxis.maxRange;
                // Edge-to-edge placement, used when the axis is not between categories and the
                // page flag is off, divides the width into the number of date units from min to
                // max. That count is at least 1, plus 0.5 with halfStepPadding. Otherwise there is
                // one more slot, so each point can sit in the middle of a slot.
                float lineSegments;
                if (!innerAxis.enabled && !page.visible) {
                    lineSegments = DateUtils.unitsBetween(innerTickCount, maxIndex, minIndex, page.hidden);
                    if (lineSegments == 0.0f) {
                        lineSegments = 1.0f;
                    }
                    if (innerAxis.halfStepPadding) {
                        lineSegments += 0.5f;
                    }
                } else {
                    lineSegments = DateUtils.unitsBetween(innerTickCount, maxIndex, minIndex, page.hidden) + 1;
                }
                // Pixels per date unit: with 4 units across 400 px this is 100 edge-to-edge, or 80
                // with the extra slot.
                double catWidth = ((double) bounds.width) / ((double) lineSegments);
                ArrayList prevX = new ArrayList();
                ArrayList prevSlope = new ArrayList();
                // stackedGroup is every kind-2 element of the layer in stack order. prevList holds
                // only the element stacked just before this one, when there is one, and this one,
                // so at most two rows are computed.
                ArrayList stackedGroup = elements.filterElements(new int[]{2}, layer);
                ArrayList prevList = new ArrayList();
                int index = elements.indexOfElement(seriesList, layer, new int[]{2});
                ChartSeries2 prev = null;
                if (index > 0) {
                    prev = elements.findElement(index - 1, layer, new int[]{2});
                }
                if (prev != null) {
                    AxisLayout.addAndGetIndex(prev, prevList);
                }
                AxisLayout.addAndGetIndex(seriesList, prevList);
                int stackPos = 0;
                while (stackPos < prevList.size()) {
                    ChartSeries2 stackedElement = (ChartSeries2) prevList.get(stackPos);
                    int positionInGroup = elements.indexOfElement(stackedElement, layer, new int[]{2});
                    int elementIndex = stackedElement.getIndex();
                    ArrayList screenYs = new ArrayList();
                    ArrayList connectorsPending = new ArrayList();
                    int catPos = 0;
                    // One point per filtered category value, placed by its date-unit distance from
                    // the axis minimum rather than by its list position.
                    while (catPos < categoryIndex) {
                        Cell ch = elements.elementAt(elementIndex).children.getPoint(catPos);
                        int axisCatIdx = DateUtils.toUnitIndex(innerTickCount, filtered.get(catPos), page.hidden);
                        float offset = (float) (DateUtils.unitsBetween(innerTickCount, axisCatIdx, minIndex, page.hidden) * catWidth);
                        int innerGapCount = innerAxis.spacingMode;
                        int innerGapAfter = (int) innerAxis.minimum;
                        DateUtils.unitsBetween(innerTickCount, DateUtils.addUnits(page.hidden, innerAxis.stepCount, innerGapCount, innerGapAfter, axisCatIdx), axisCatIdx, page.hidden);
                        // Between-category placement moves each point half a unit further, to the
                        // middle of its slot.
                        if (innerAxis.enabled || page.visible) {
                            offset += (float) (catWidth / 2.0);
                        }
                        float pointX;
                        if (innerAxis.inverted) {
                            pointX = bounds.left + bounds.width - offset;
                        } else {
                            pointX = bounds.left + offset;
                        }
                        // A missing value reuses the nearest earlier row's point at this category,
                        // so the band below stays closed. The first row has no earlier row and
                        // falls back to the baseline y.
                        if (ch == null) {
                            FloatPoint axisPoint = new FloatPoint(pointX, y);
                            int pp = stackPos;
                            while (pp > 0) {
                                pp--;
                                if (((ArrayList) prevX.get(pp)).get(catPos) != null) {
                                    axisPoint = (FloatPoint) ((ArrayList) prevX.get(pp)).get(catPos);
                                    break;
                                }
                            }
                            if (stackPos == 0) {
                                axisPoint = new FloatPoint(pointX, y);
                            }
                            app.draw.ChartDrawUtils.addPoint(axisPoint, screenYs, connectorsPending, catPos);
                        } else {
                            // Running total: this cell plus the same category of every element
                            // stacked before it in stackedGroup; null cells add nothing.
                            double baseValue = ch.threshold;
                            double axisStackTotalPos = baseValue;
                            int stackIdx = 0;
                            while (stackIdx < positionInGroup) {
                                Cell stkCh = ((ChartSeries2) stackedGroup.get(stackIdx)).children.getPoint(catPos);
                                if (stkCh != null) {
                                    axisStackTotalPos += stkCh.threshold;
                                }
                                stackIdx++;
                            }
                            // Sum of the absolute values of every stacked element at this
                            // category. Each point is placed by its running total's share of this
                            // sum.
                            double axisStackTotalNeg = 0.0;
                            int totalIdx = 0;
                            while (totalIdx < stackedGroup.size()) {
                                Cell other = ((ChartSeries2) stackedGroup.get(totalIdx)).children.getPoint(catPos);
                                if (other != null) {
                                    axisStackTotalNeg += Math.abs(other.threshold);
                                }
                                totalIdx++;
                            }
                            float axisStackHeightPos = 0.0f;
                            if (axisStackTotalNeg != 0.0d) {
                                // Distance from axisZero is share / (max - min) * height. With
                                // values 20 and 30, the second element's running total 50 over a
                                // total of 50 gives share 1, which on a value range of 1 and a
                                // height of 200 is 200 px. A zero total leaves the point on
                                // axisZero.
                                axisStackHeightPos = (float) Math.abs(axisStackTotalPos) / (float) axisStackTotalNeg / ((float) (innerCross.maxRange - innerCross.minRange)) * bounds.height;
                            }
                            float barY;
                            // A positive running total moves up from axisZero, to a smaller y, on
                            // a normal axis and down on an inverted one; zero and negative totals
                            // go the other way.
                            if (innerCross.inverted) {
                                barY = axisStackTotalPos <= 0.0d ? axisZero - axisStackHeightPos : axisZero + axisStackHeightPos;
                            } else if (axisStackTotalPos <= 0.0d) {
                                barY = axisZero + axisStackHeightPos;
                            } else {
                                barY = axisZero - axisStackHeightPos;
                            }
                            FloatPoint barEndPoint = new FloatPoint(pointX, barY);
                            app.draw.ChartDrawUtils.addPoint(barEndPoint, screenYs, connectorsPending, catPos);
                            // Only the series being laid out gets markers; the earlier row only
                            // supplies the lower edge of the band.
                            if (stackedElement.equals(seriesList)) {
                                StatsCollector axisPctLabels = seriesList.getPrimaryLabels();
                                float pctLow;
                                float pctHigh;
                                // Markers with precision 2, or on a locked cell, get zero low and
                                // high extents. Otherwise the computeMarkerRange values are turned
                                // into percentages of the total and then into pixels with the same
                                // range-to-height scale as the point.
                                if (axisPctLabels != null && axisPctLabels.precision != 2 && !ch.locked) {
                                    double[] stackLowFloorRef = {0.0d};
                                    double[] stackLowValRef = {0.0d};
                                    app.draw.StringUtil.computeMarkerRange(innerCross, axisPctLabels, baseValue, catPos, seriesList.children, categoryIndex, stackLowFloorRef, stackLowValRef);
                                    double axisStackTotalNegPct = (stackLowFloorRef[0] * 100.0d) / axisStackTotalNeg;
                                    double axisStackTotalPosPct = (stackLowValRef[0] * 100.0d) / axisStackTotalNeg;
                                    float rangeHeight = (float) (innerCross.maxRange - innerCross.minRange);
                                    float areaHeight = bounds.height;
                                    pctLow = (((float) axisStackTotalNegPct) / rangeHeight) * areaHeight;
                                    pctHigh = (((float) axisStackTotalPosPct) / rangeHeight) * areaHeight;
                                } else {
                                    float axisPctHigh2 = 0.0f;
                                    pctLow = 0.0f;
                                    pctHigh = axisPctHigh2;
                                }
                                if (axisPctLabels != null) {
                                    axisPctLabels.addMarker(barEndPoint, pctLow, pctHigh);
                                }
                            }
                        }
                        catPos++;
                    }
                    // Rows are kept in order, so prevX.get(k) is row k's point list when a later
                    // row looks back for a missing value.
                    AxisLayout.addAndGetIndex(screenYs, prevX);
                    AxisLayout.addAndGetIndex(connectorsPending, prevSlope);
                    stackPos++;
                }
                // drawGroupedConnectors fills the band, records the cell geometry and adds the
                // label entries that become the returned list.
                drawGroupedConnectors(canvas, prevList, prevX, prevSlope, y, emphasized, tickFormat, diamondGroups, innerAxis, bounds);
            }
            return diamondGroups;
        } else {
            // Non-date axes space the categories evenly; the stacking arithmetic otherwise matches
            // the date branch.
            float axisY;
            if (!crossAxis.inverted) {
                float t = bounds.top;
                double crossMax = crossAxis.maxRange;
                axisY = t + (float) crossMax / (float) (crossMax - crossAxis.minRange) * bounds.height;
            } else {
                int t = bounds.top;
                int areaHeight = bounds.height;
                double crossMax = crossAxis.maxRange;
                axisY = (t + areaHeight) - (float) crossMax / (float) (crossMax - crossAxis.minRange) * areaHeight;
            }
            ElementList elements = page.seriesList;
            elements.refresh();
            boolean emphasized1 = seriesList.emphasized;
            ChartLineFormat tickFormat1 = seriesList.tertiaryAxis;
            // When countFromMaximum is set, the number of x positions comes from the axis maximum rather
            // than from categoryCount.
            int xCategoryCount = axis.countFromMaximum ? (int) axis.maxRange : categoryCount;
            float lineSegments;
            if (!axis.enabled && !page.visible) {
                int categoryIndex1 = xCategoryCount - 1;
                lineSegments = categoryIndex1;
                if (lineSegments == 0.0f) {
                    lineSegments = 1.0f;
                }
                if (axis.halfStepPadding) {
                    lineSegments += 0.5f;
                }
            } else {
                lineSegments = xCategoryCount;
            }
            // Pixels per category: 5 categories across 400 px give 100 edge-to-edge, as 4
            // intervals, and 80 between categories.
            double catWidth1 = ((double) bounds.width) / ((double) lineSegments);
            ArrayList axisCoords = new ArrayList();
            ArrayList slopes = new ArrayList();
            ArrayList stackTotal = elements.filterElements(new int[]{2}, layer);
            ArrayList stkOutStack = new ArrayList();
            int stkStartIdx = elements.indexOfElement(seriesList, layer, new int[]{2});
            ChartSeries2 stkFirst = null;
            if (stkStartIdx > 0) {
                stkFirst = elements.findElement(stkStartIdx - 1, layer, new int[]{2});
            }
            if (stkFirst != null) {
                AxisLayout.addAndGetIndex(stkFirst, stkOutStack);
            }
            AxisLayout.addAndGetIndex(seriesList, stkOutStack);
            int seriesIdx = 0;
            while (seriesIdx < stkOutStack.size()) {
                ChartSeries2 stkS = (ChartSeries2) stkOutStack.get(seriesIdx);
                int seriesPos = elements.indexOfElement(stkS, layer, new int[]{2});
                int elemIdx = stkS.getIndex();
                ArrayList barXs = new ArrayList();
                ArrayList barSlopes = new ArrayList();
                SeriesPoints elemCh = elements.elementAt(elemIdx).children;
                int catPos = 0;
                while (catPos < categoryCount) {
                    Cell baseStackY = elemCh.getPoint(catPos);
                    // Category catPos sits catPos widths from the start, plus half a width between
                    // categories, and is measured from the right edge when the axis is inverted.
                    double offset = ((float) catWidth1) * catPos;
                    if (axis.enabled || page.visible) {
                        offset += (double) (float) (catWidth1 / 2.0);
                    }
                    double pointX;
                    if (axis.inverted) {
                        pointX = bounds.left + bounds.width - offset;
                    } else {
                        pointX = bounds.left + offset;
                    }
                    if (baseStackY == null) {
                        FloatPoint seriesPoint = new FloatPoint((float) pointX, y);
                        int pp = seriesIdx;
                        while (pp > 0) {
                            pp--;
                            if (((ArrayList) axisCoords.get(pp)).get(catPos) != null) {
                                seriesPoint = (FloatPoint) ((ArrayList) axisCoords.get(pp)).get(catPos);
                                break;
                            }
                        }
                        if (seriesIdx == 0) {
                            seriesPoint = new FloatPoint((float) pointX, y);
                        }
                        app.draw.ChartDrawUtils.addPoint(seriesPoint, barXs, barSlopes, catPos);
                    } else {
                        int stackIdx = 0;
                        double baseValue = baseStackY.threshold;
                        double stackY = baseValue;
                        while (stackIdx < seriesPos) {
                            Cell stkCh = ((ChartSeries2) stackTotal.get(stackIdx)).children.getPoint(catPos);
                            if (stkCh != null) {
                                stackY += stkCh.threshold;
                            }
                            stackIdx++;
                        }
                        double stackTotalValueNeg = 0.0;
                        int totalIdx = 0;
                        while (totalIdx < stackTotal.size()) {
                            Cell other = ((ChartSeries2) stackTotal.get(totalIdx)).children.getPoint(catPos);
                            if (other != null) {
                                stackTotalValueNeg += Math.abs(other.threshold);
                            }
                            totalIdx++;
                        }
                        float stackedY = 0.0f;
                        if (stackTotalValueNeg != 0.0d) {
                            stackedY = (float) Math.abs(stackY) / (float) stackTotalValueNeg / ((float) (crossAxis.maxRange - crossAxis.minRange)) * bounds.height;
                        }
                        float barY;
                        if (crossAxis.inverted) {
                            barY = stackY <= 0.0d ? axisY - stackedY : stackedY + axisY;
                        } else if (stackY <= 0.0d) {
                            barY = stackedY + axisY;
                        } else {
                            barY = axisY - stackedY;
                        }
                        FloatPoint point = new FloatPoint((float) pointX, barY);
                        app.draw.ChartDrawUtils.addPoint(point, barXs, barSlopes, catPos);
                        // As in the date branch, only the series itself gets markers, and
                        // percentages use this category's absolute total.
                        if (stkS.equals(seriesList)) {
                            StatsCollector labels = seriesList.getPrimaryLabels();
                            float pctLow;
                            float pctHigh;
                            if (labels != null && labels.precision != 2 && !baseStackY.locked) {
                                double[] srSubLow = {0.0d};
                                double[] srSubHigh = {0.0d};
                                app.draw.StringUtil.computeMarkerRange(crossAxis, labels, baseValue, catPos, seriesList.children, categoryCount, srSubLow, srSubHigh);
                                double srSubVal = (srSubLow[0] * 100.0d) / stackTotalValueNeg;
                                double srSubVal6 = (srSubHigh[0] * 100.0d) / stackTotalValueNeg;
                                float rangeSpan = (float) (crossAxis.maxRange - crossAxis.minRange);
                                float heightSpan = bounds.height;
                                pctLow = (((float) srSubVal) / rangeSpan) * heightSpan;
                                pctHigh = (((float) srSubVal6) / rangeSpan) * heightSpan;
                            } else {
                                pctHigh = 0.0f;
                                pctLow = 0.0f;
                            }
                            if (labels != null) {
                                labels.addMarker(point, pctLow, pctHigh);
                            }
                        }
                    }
                    catPos++;
                }
                AxisLayout.addAndGetIndex(barXs, axisCoords);
                AxisLayout.addAndGetIndex(barSlopes, slopes);
                seriesIdx++;
            }
            // Unlike the date branch, the grid-line flag and format come from the series itself,
            // and the entries go into bars.
            drawGroupedConnectors(canvas, stkOutStack, axisCoords, slopes, y, emphasized1, tickFormat1, bars, axis, bounds);
        }
        return bars;
    }
    /**
     * Result of the last instant-app check. null means not yet computed, and checkInstantApp
     * resets it to null before recomputing.
     */
    public static Boolean cachedSupport;
    /**
     * Bundle.putIBinder found by reflection in putBinderCompat on SDK levels below 18, kept so the
     * lookup runs only once.
     */
    public static Method cachedMethodB;
    public static final CacheHolder CACHE_HOLDER = new CacheHolder();

    /**
     * Draws the trend lines of a series with the category axis running vertically and the value
     * axis horizontally from baseX; yVal is the value that lies at baseX. Lines are clipped to
     * rect. Items are skipped unless their line format has a line and their coefficients are
     * non-null and free of NaN, and that includes moving averages. The results go into each
     * LegendItem's line, pathList and anchor.
     */
    public static void drawSeries(
            final AbstractCanvas canvas,
            ChartSeries2 series,
            IntRect rect,
            float baseX,
            double yVal) {
        // An empty plot rect draws nothing and leaves the canvas state untouched.
        if (rect.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.setClipRect(rect);
        for (int i = 0; i < series.legend.count(); ++i) {
            LegendItem legendItem = series.legend.getEntry(i);
            if (!legendItem.line.hasLine() || !GlyphIndexUtils.hasNoNaN(legendItem.coefficients)) {
                continue;
            }
            switch (legendItem.type) {
                case 1: {
                    if (!legendItem.line.hasLine()) {
                        break;
                    }
                    Page axisPair = series.context;
                    app.render.ChartAxis axis;
                    app.render.ChartAxis axis2;
                    // getActiveFactor() 1 selects the primary axes; any other value selects the
                    // secondary ones.
                    if (series.getActiveFactor() == 1) {
                        axis = axisPair.categoryAxis;
                        axis2 = axisPair.valueAxis;
                    } else {
                        axis = axisPair.secondCategoryAxis;
                        axis2 = axisPair.secondValueAxis;
                    }
                    final double[] array = {0.0};
                    final double[] array2 = {0.0};
                    // x and y receive the series' lowest and highest category values, widened by
                    // the item's offsets.
                    computeValueRange(series, axis, legendItem, array, array2);
                    double x = array[0];
                    double y = array2[0];
                    // The value-axis bounds and yVal are clamped when that axis is logarithmic, so
                    // the horizontal mapping below works in clamped units.
                    double min = axis2.minRange;
                    if (axis2.logScale) {
                        min = axis2.clampToRange(min);
                    }
                    double max = axis2.maxRange;
                    if (axis2.logScale) {
                        max = axis2.clampToRange(max);
                    }
                    double x2;
                    if (axis2.logScale) {
                        x2 = axis2.clampToRange(yVal);
                    } else {
                        x2 = yVal;
                    }
                    // min2 is one category step: the axis minimum field, or on date axes the
                    // length of one step computed by DateUtils.addUnits.
                    double min2 = axis.minimum;
                    if (axis.logScale) {
                        min2 = axis.clampToRange(min2);
                    }
                    double min3 = axis.maxRange;
                    if (axis.logScale) {
                        min3 = axis.clampToRange(min3);
                    }
                    double dValue2 = axis.minRange;
                    if (axis.logScale) {
                        dValue2 = axis.clampToRange(dValue2);
                    }
                    if (axis.minorCount == 2) {
                        // On type 2 axes the category step comes from DateUtils.addUnits instead
                        // of axis.minimum (the major unit).
                        min2 = DateUtils.addUnits(series.context.hidden, 1, axis.spacingMode, (int) axis.minimum, 0);
                    }
                    // n is the category span in axis units. Between categories it gains one step,
                    // and both ends move half a step inward. With min 0, max 4 and step 1, n is 5
                    // and value 0 sits at 0.5 units.
                    double n = min3 - dValue2;
                    double n2 = x - dValue2;
                    double n3 = y - dValue2;
                    if (axis.enabled || axisPair.visible) {
                        n = min3 - dValue2 + min2;
                        n2 = x - dValue2 + min2 / 2.0;
                        n3 = y - dValue2 + min2 - min2 / 2.0;
                    }
                    // n4 is pixels per category unit vertically: 500 px over 5 units is 100, so
                    // value 0 sits 50 px above the bottom, or 50 px below the top on a reversed
                    // axis.
                    final int height = rect.height;
                    final double n4 = height / n;
                    final double n5 = n2 * n4;
                    if (!axis.reversed) {
                        n2 = rect.top + height - n5;
                    } else {
                        n2 = rect.top + n5;
                    }
                    final double n6 = baseX;
                    double startX;
                    final double[] array3 = {0.0};
                    // On a logarithmic category axis the fitted function is evaluated at
                    // logToValue(x) rather than at the stored value.
                    if (axis.logScale) {
                        x = axis.logToValue(x);
                    }
                    if (evaluateFunction(legendItem, x, array3)) {
                        double dValue3 = array3[0];
                        if (axis2.logScale) {
                            dValue3 = axis2.clampToRange(dValue3);
                        }
                        // The horizontal offset from baseX is (f(x) - yVal) / (max - min) of the
                        // width, subtracted on a reversed value axis. A failed evaluation keeps
                        // the start at baseX.
                        dValue3 = (dValue3 - x2) / (max - min) * rect.width;
                        if (!axis2.reversed) {
                            startX = dValue3 + n6;
                        } else {
                            startX = n6 - dValue3;
                        }
                    } else {
                        startX = n6;
                    }
                    final double n8 = n3 * n4;
                    if (!axis.reversed) {
                        n3 = rect.top + rect.height - n8;
                    } else {
                        n3 = rect.top + n8;
                    }
                    double dValue4 = n6;
                    final double[] array4 = {0.0};
                    if (axis.logScale) {
                        y = axis.logToValue(y);
                    }
                    if (evaluateFunction(legendItem, y, array4)) {
                        double n7 = array4[0];
                        if (axis2.logScale) {
                            n7 = axis2.clampToRange(n7);
                        }
                        n7 = (n7 - x2) / (max - min) * rect.width;
                        if (!axis2.reversed) {
                            dValue4 += n7;
                        } else {
                            dValue4 -= n7;
                        }
                    }
                    // The end point is stored as the anchor for the equation label and pushed down
                    // to at least 10 px below the top of rect.
                    legendItem.line.addLine((float) startX, (float) n2, (float) dValue4, (float) n3);
                    final FloatPoint anchor = new FloatPoint((float) dValue4, (float) n3);
                    legendItem.anchor = anchor;
                    final float limit = rect.top + 10;
                    if (anchor.yCoord < limit) {
                        anchor.yCoord = limit;
                    }
                    break;
                }
                case 0:
                case 2:
                case 4:
                case 5: {
                    if (!legendItem.line.hasLine()) {
                        break;
                    }
                    // Curved types: the axis pair defaults to the secondary axes and switches to
                    // the primary axes for factor 1.
                    Page axisPair2 = series.context;
                    app.render.ChartAxis axis3 = axisPair2.secondCategoryAxis;
                    app.render.ChartAxis axis4 = axisPair2.secondValueAxis;
                    if (series.getActiveFactor() == 1) {
                        axis3 = axisPair2.categoryAxis;
                        axis4 = axisPair2.valueAxis;
                    }
                    double min4 = axis4.minRange;
                    if (axis4.logScale) {
                        min4 = axis4.clampToRange(min4);
                    }
                    double max2 = axis4.maxRange;
                    if (axis4.logScale) {
                        max2 = axis4.clampToRange(max2);
                    }
                    double x3 = yVal;
                    if (axis4.logScale) {
                        x3 = axis4.clampToRange(yVal);
                    }
                    final double[] array5 = {0.0};
                    final double[] array6 = {0.0};
                    computeValueRange(series, axis3, legendItem, array5, array6);
                    final double x4 = array5[0];
                    final double y3 = array6[0];
                    double min5 = axis3.minimum;
                    if (axis3.logScale) {
                        min5 = axis3.clampToRange(min5);
                    }
                    double min6 = axis3.maxRange;
                    if (axis3.logScale) {
                        min6 = axis3.clampToRange(min6);
                    }
                    double dValue5 = axis3.minRange;
                    if (axis3.logScale) {
                        dValue5 = axis3.clampToRange(dValue5);
                    }
                    if (axis3.minorCount == 2) {
                        min5 = DateUtils.addUnits(series.context.hidden, 1, axis3.spacingMode, (int) axis3.minimum, 0);
                    }
                    double n9 = min6 - dValue5;
                    if (axis3.enabled || axisPair2.visible) {
                        n9 = min6 - dValue5 + min5;
                    }
                    // Samples run from the widened lowest to the widened highest category value,
                    // one category-axis step per pixel row. A span of 5 units over 500 px steps by
                    // 0.01, so about 500 points.
                    final ArrayList list = new ArrayList<>();
                    // one sample per pixel row of the plot height
                    for (double x5 = x4, n10 = n9 / rect.height; x5 <= y3; x5 += n10) {
                        double n11 = x5 - dValue5;
                        if (axis3.enabled || axisPair2.visible) {
                            n11 = min5 / 2.0 + (x5 - dValue5);
                        }
                        final double n12 = n11 * rect.height / n9;
                        double n13 = rect.top + rect.height - n12;
                        if (axis3.reversed) {
                            n13 = rect.top + n12;
                        }
                        double n14 = baseX;
                        final double[] array7 = {0.0};
                        double dValue6;
                        if (axis3.logScale) {
                            dValue6 = axis3.logToValue(x5);
                        } else {
                            dValue6 = x5;
                        }
                        // When evaluation fails, the sample stays at baseX instead of being
                        // dropped.
                        if (evaluateFunction(legendItem, dValue6, array7)) {
                            dValue6 = array7[0];
                            if (axis4.logScale) {
                                dValue6 = axis4.clampToRange(dValue6);
                            }
                            dValue6 = (dValue6 - x3) / (max2 - min4) * rect.width;
                            if (!axis4.reversed) {
                                n14 += dValue6;
                            } else {
                                n14 -= dValue6;
                            }
                        }
                        list.add(new FloatPoint((float) n14, (float) n13));
                    }
                    // Samples become a spline, and the last one becomes the anchor, clamped to 10
                    // px below rect's top. The anchor is the same object stored in the list, so
                    // clamping also moves that stored point.
                    addCurvePath(list, legendItem, true);
                    if (list.size() > 0) {
                        final FloatPoint anchor = (FloatPoint) ListAccess.getFromEnd(list, 1);
                        legendItem.anchor = anchor;
                        final float limit = rect.top + 10;
                        if (anchor.yCoord < limit) {
                            anchor.yCoord = limit;
                        }
                    }
                    break;
                }
                case 3: {
                    if (!legendItem.line.hasLine()) {
                        break;
                    }
                    // Moving average: the vertical position comes from each cell's numericValue
                    // and the horizontal position from the mean of the period cells ending there.
                    Page axisPair3 = series.context;
                    app.render.ChartAxis axis5 = axisPair3.secondCategoryAxis;
                    app.render.ChartAxis axis6 = axisPair3.secondValueAxis;
                    if (series.getActiveFactor() == 1) {
                        axis5 = axisPair3.categoryAxis;
                        axis6 = axisPair3.valueAxis;
                    }
                    double min7 = axis6.minRange;
                    if (axis6.logScale) {
                        min7 = axis6.clampToRange(min7);
                    }
                    double max3 = axis6.maxRange;
                    if (axis6.logScale) {
                        max3 = axis6.clampToRange(max3);
                    }
                    double x6 = yVal;
                    if (axis6.logScale) {
                        x6 = axis6.clampToRange(yVal);
                    }
                    computeValueRange(series, axis5, legendItem, new double[]{0.0}, new double[]{0.0});
                    double min8 = axis5.minimum;
                    if (axis5.logScale) {
                        min8 = axis5.clampToRange(min8);
                    }
                    double min9 = axis5.maxRange;
                    if (axis5.logScale) {
                        min9 = axis5.clampToRange(min9);
                    }
                    double dValue7 = axis5.minRange;
                    if (axis5.logScale) {
                        dValue7 = axis5.clampToRange(dValue7);
                    }
                    if (axis5.minorCount == 2) {
                        min8 = DateUtils.addUnits(series.context.hidden, 1, axis5.spacingMode, (int) axis5.minimum, 0);
                    }
                    double n16 = min9 - dValue7;
                    if (axis5.enabled || axisPair3.visible) {
                        n16 = min9 - dValue7 + min8;
                    }
                    // n17 is pixels per category unit, built like n4 in the linear case.
                    final double n17 = rect.height / n16;
                    final ArrayList list2 = new ArrayList<>();
                    final ArrayList cells = series.children.items;
                    // The scan starts at period - 1, so period must be at least 1 (0 would
                    // read index -1 and throw).
                    for (int index = legendItem.period - 1; index < cells.size(); index++) {
                        final Cell numberCell2 = (Cell) cells.get(index);
                        final double[] array9 = {0.0};
                        // A window where every cell is null or expanded adds no point, so such a
                        // gap shortens the polyline rather than pulling it to baseX.
                        final boolean b = computeMeanExcluding(index, legendItem.period, cells, array9);
                        final double x7 = array9[0];
                        if (!b) {
                            double n18 = numberCell2.numericValue - dValue7;
                            if (axis5.enabled || axisPair3.visible) {
                                n18 = min8 / 2.0 + (numberCell2.numericValue - dValue7);
                            }
                            final double n19 = n18 * n17;
                            double dValue8;
                            if (!axis5.reversed) {
                                dValue8 = rect.top + rect.height - n19;
                            } else {
                                dValue8 = rect.top + n19;
                            }
                            double n20 = baseX;
                            final double n21 = (x7 - x6) / (max3 - min7);
                            final double n22 = n21 * rect.width;
                            if (!axis6.reversed) {
                                n20 += n22;
                            } else {
                                n20 -= n22;
                            }
                            list2.add(new FloatPoint((float) n20, (float) dValue8));
                        }
                    }
                    // Moving averages are joined by a polyline, not a spline, and no anchor is set
                    // for them here.
                    addCurvePath(list2, legendItem, false);
                    break;
                }
            }
        }
        // restore pairs with the save at the start and removes the clip.
        canvas.restore();
    }

    public static boolean hasTransform(final ContentSource contentSource) {
        // A null matrix and an identity matrix both count as no transform.
        return contentSource.getMatrix() != null && !contentSource.getMatrix().matrix.matrix.isIdentity();
    }

    /**
     * Builds an arc element on rect's ellipse, starting at the direction of one point and ending
     * at the direction of the other, both seen from rect's center.
     */
    public static ArcElement computeArc(final Bounds rect, final FloatPoint floatPoint, final FloatPoint floatPoint2) {
        final float width = rect.width;
        final float n = 2.0f;
        final float n2 = width / n;
        final float height = rect.height;
        final float n3 = rect.x + n2;
        final float top = rect.y;
        final float n4 = height / n;
        final float n5 = top + n4;
        // Angles come from atan2 with y taken as center minus point, so they grow
        // counter-clockwise on a screen whose y runs downward.
        final float angle1 = (float)Math.atan2(n5 - floatPoint.yCoord, floatPoint.xCoord - n3);
        final float angle2 = (float)Math.atan2(n5 - floatPoint2.yCoord, floatPoint2.xCoord - n3);
        final ArcElement arcElement = new ArcElement();
        arcElement.origin = rect.getOrigin();
        arcElement.size = rect.getSize();
        // 57.29577951308232 is degrees per radian; the angle is negated when it becomes the arc's
        // start angle in degrees.
        arcElement.startAngle = (float)(-angle1 * 57.29577951308232);
        float n7 = angle2;
        // When the end angle is below the start angle, 2π is added, so the difference always runs
        // from start to end. Example: rect 0,0,100,100 with points (100,50) and (50,0) gives
        // angles 0 and π/2, start 0 and sweep -90.
        if (angle2 < angle1) {
            n7 = angle2 + 6.2831855f;
        }
        final float n8 = n7 - angle1;
        float n9;
        // Equal directions give a full 360-degree sweep instead of an empty arc, and buildStream
        // relies on this by passing the same point twice.
        if (n8 == 0.0f) {
            n9 = 360.0f;
        }
        else {
            n9 = (float)(-n8 * 57.29577951308232);
        }
        arcElement.sweepAngle = n9;
        return arcElement;
    }

    /** A closed path holding the full ellipse inscribed in rect. */
    public static ShapeNode2 createEllipse(final Bounds rect) {
        final ArcElement arc = new ArcElement();
        arc.origin = rect.getOrigin();
        arc.size = rect.getSize();
        arc.sweepAngle = 360.0f;
        final pdf.PathBuilder path = new pdf.PathBuilder();
        path.closed = true;
        path.addChild(arc);
        final ShapeNode2 node = new ShapeNode2();
        node.addChild(path);
        return node;
    }

    /**
     * Strips trailing zeros and decimal separators. For example, "12.500" becomes "12.5" and
     * "3.000" becomes "3". The scan stops at the separator, so "100" is kept whole.
     */
    public static String trimTrailingZeros(final String s) {
        if (s == null || "".equals(s)) {
            return "";
        }
        // The separator comes from the current locale. With a comma separator, "12,50" becomes
        // "12,5", while "12.50" has no separator and is returned unchanged.
        final char char1 = ConversionUtils.toChar(LocaleTag.current.numberSymbols.decimalSeparator);
        int n = s.length() - 1;
        if (s.indexOf(char1) < 0) {
            return s;
        }
        // Walks back over trailing zeros. Reaching the separator drops it as well and stops; any
        // other digit stops the walk. "10.0" becomes "10" and "0.50" becomes "0.5".
        while (true) {
            final char char2 = s.charAt(n);
            if (char2 == char1) {
                --n;
                break;
            }
            if (char2 != '0') {
                break;
            }
            --n;
            if (n < 0) {
                break;
            }
        }
        // If every character was stripped, n is -1 and the result is "". For example, ".00" gives
        // "".
        return s.substring(0, n + 1 + 0);
    }

    // Poly1305 authenticator of the message under the 32-byte one-time key.
    public static byte[] computePoly1305Mac(final byte[] key, final byte[] message) {
        // The key's first 16 bytes become r in five 26-bit limbs, read as overlapping
        // little-endian 32-bit words shifted by 0, 2, 4, 6 and 8 bits. The extra masks apply
        // Poly1305's clamping of r. The key needs 32 bytes, because its last word is read at
        // offset 28.
        final long mask26 = 0x3ffffffL;
        final long r0 = readUnsignedInt32(0, key) >> 0 & mask26;
        final long r1 = readUnsignedInt32(3, key) >> 2 & mask26 & 0x3ffff03L;
        final long r2 = readUnsignedInt32(6, key) >> 4 & mask26 & 0x3ffc0ffL;
        final long r3 = readUnsignedInt32(9, key) >> 6 & mask26 & 0x3f03fffL;
        final long r4 = readUnsignedInt32(12, key) >> 8 & mask26 & 0xfffffL;
        // Each s_i is 5 * r_i. Since 2^130 is congruent to 5 modulo 2^130 - 5, products that spill
        // past limb 4 are folded back multiplied by 5.
        final long s1 = r1 * 5L;
        final long s2 = r2 * 5L;
        final long s3 = r3 * 5L;
        final long s4 = r4 * 5L;
        // The block has 17 bytes: up to 16 message bytes plus the 1 byte appended after them.
        final byte[] block = new byte[17];
        long h1 = 0L;
        int offset = 0;
        long h2 = 0L;
        long h3 = 0L;
        long h4 = 0L;
        long h0 = 0L;
        while (true) {
            final int length = message.length;
            // An empty message skips the loop and leaves h at 0, so the tag equals the key's last
            // 16 bytes.
            if (offset >= length) {
                break;
            }
            int min = Math.min(16, length - offset);
            System.arraycopy(message, offset, block, 0, min);
            // A full 16-byte chunk puts the 1 in block[16], which becomes bit 128 through
            // block[16] << 24 in limb 4. A shorter final chunk puts the 1 right after its bytes
            // and zeroes the rest, block[16] included.
            block[min] = 1;
            if (min != 16) {
                min++;
                Arrays.fill(block, min, 17, (byte) 0);
            }
            // The chunk is added to the accumulator as five 26-bit limbs read the same way as r.
            final long a0 = h0 + (readUnsignedInt32(0, block) >> 0 & mask26);
            final long a1 = h1 + (readUnsignedInt32(3, block) >> 2 & mask26);
            final long a2 = h2 + (readUnsignedInt32(6, block) >> 4 & mask26);
            final long a3 = h3 + (readUnsignedInt32(9, block) >> 6 & mask26);
            final long a4 = h4 + ((readUnsignedInt32(12, block) >> 8 & mask26) | block[16] << 24);
            // Computes h * r modulo 2^130 - 5 column by column, each column taking the carry of
            // the one before. Limb products stay well within a long.
            final long d0 = a4 * s1 + (a3 * s2 + (a2 * s3 + (a1 * s4 + a0 * r0)));
            final long d1 = a4 * s2 + (a3 * s3 + (a2 * s4 + (a1 * r0 + a0 * r1))) + (d0 >> 26);
            final long d2 = a4 * s3 + (a3 * s4 + (a2 * r0 + (a1 * r1 + a0 * r2))) + (d1 >> 26);
            final long d3 = a4 * s4 + (a3 * r0 + (a2 * r1 + (a1 * r2 + a0 * r3))) + (d2 >> 26);
            final long d4 = a4 * r0 + (a3 * r1 + (a2 * r2 + (a1 * r3 + a0 * r4))) + (d3 >> 26);
            // The carry out of limb 4 wraps into limb 0 multiplied by 5, and limb 0's own carry
            // then moves into limb 1.
            final long carry = (d4 >> 26) * 5L + (d0 & mask26);
            h0 = carry & mask26;
            offset += 16;
            h4 = d4 & mask26;
            h3 = d3 & mask26;
            h2 = d2 & mask26;
            h1 = (d1 & mask26) + (carry >> 26);
        }
        // After the last block the limbs are carried fully once more, so each one is below 2^26;
        // limb 4's overflow again wraps into limb 0 times 5.
        final long t2 = h2 + (h1 >> 26);
        final long f2 = t2 & mask26;
        final long t3 = h3 + (t2 >> 26);
        final long f3 = t3 & mask26;
        final long t4 = h4 + (t3 >> 26);
        final long f4 = t4 & mask26;
        final long t0 = (t4 >> 26) * 5L + h0;
        final long f0 = t0 & mask26;
        final long f1 = (h1 & mask26) + (t0 >> 26);
        // g = h + 5 - 2^130, which is h - p. The constant -67108864 removes 2^26 from limb 4,
        // which is 2^130 overall. The sign of g4 then decides whether h or g is kept.
        final long g0 = f0 + 5L;
        final long g1 = (g0 >> 26) + f1;
        final long g2 = f2 + (g1 >> 26);
        final long g3 = f3 + (g2 >> 26);
        final long g4 = f4 + (g3 >> 26) + -67108864L;
        // all ones when h < p, so h is kept; otherwise h - p is taken
        final long keepMask = g4 >> 63;
        final long takeMask = ~keepMask;
        final long o1 = g1 & mask26 & takeMask | f1 & keepMask;
        final long o2 = f2 & keepMask | g2 & mask26 & takeMask;
        final long o3 = f3 & keepMask | g3 & mask26 & takeMask;
        // The chosen limbs are repacked into four 32-bit words, and key bytes 16 to 31 are added
        // with the carry passed between words. The carry out of the top word is dropped, so the
        // tag is taken modulo 2^128.
        final long w0 = readUnsignedInt32(16, key) + ((f0 & keepMask | g0 & mask26 & takeMask | o1 << 26) & 0xffffffffL);
        final long w1 = readUnsignedInt32(20, key) + ((o1 >> 6 | o2 << 20) & 0xffffffffL) + (w0 >> 32);
        final long w2 = readUnsignedInt32(24, key) + ((o3 << 14 | o2 >> 12) & 0xffffffffL) + (w1 >> 32);
        final long pad3 = readUnsignedInt32(28, key);
        final byte[] tag = new byte[16];
        writeIntLittleEndian(0, w0 & 0xffffffffL, tag);
        writeIntLittleEndian(4, w1 & 0xffffffffL, tag);
        writeIntLittleEndian(8, w2 & 0xffffffffL, tag);
        writeIntLittleEndian(12, ((o3 >> 18 | (f4 & keepMask | g4 & takeMask) << 8) & 0xffffffffL) + pad3 + (w2 >> 32) & 0xffffffffL, tag);
        return tag;
    }

    /**
     * Computes the screen points of a line or area series, passes them to drawConnectors, and
     * returns the label entries that call collects. baseline is the y of baseValue, and each point
     * lies (value - baseValue) / (max - min) of the plot height away from it. Points without a
     * value are placed on the baseline and recorded as gaps.
     */
    public static ArrayList buildLinePoints(AbstractCanvas canvas, Page page, ChartSeries2 series, IntRect bounds, float baseline, double baseValue, int pointCount) {
        ArrayList result = new ArrayList<>();
        // Fewer than two points give an empty result and draw nothing.
        if (pointCount < 2) {
            return result;
        }
        app.render.ChartAxis categoryAxis;
        app.render.ChartAxis valueAxis;
        if (series.getActiveFactor() == 1) {
            categoryAxis = page.categoryAxis;
            valueAxis = page.valueAxis;
        } else {
            categoryAxis = page.secondCategoryAxis;
            valueAxis = page.secondValueAxis;
        }
        // Both branches end in drawConnectors; the date branch fills and returns its own
        // dateResult list instead of result.
        if (categoryAxis.axisType == 2) {
            // Category axis of type 2: points are placed by their position on that axis
            float baseValueF = (float) baseValue;
            ArrayList dateResult = new ArrayList<>();
            int layer = series.getActiveFactor();
            page.seriesList.refresh();
            ArrayList anchors;
            app.render.ChartAxis dateAxis;
            app.render.ChartAxis dateValueAxis;
            if (layer == 1) {
                dateAxis = page.categoryAxis;
                dateValueAxis = page.valueAxis;
                anchors = page.seriesList.anchorList;
            } else {
                dateAxis = page.secondCategoryAxis;
                dateValueAxis = page.secondValueAxis;
                anchors = page.seriesList.ghostList;
            }
            ArrayList values = AxisLayout.collectValues(anchors, page.hidden);
            double minimum = dateValueAxis.minRange;
            double maximum = dateValueAxis.maxRange;
            boolean emphasized = series.emphasized;
            ChartLineFormat format = series.tertiaryAxis;
            int size = values.size();
            int unit = dateAxis.spacingMode;
            int first = (int) dateAxis.minRange;
            int last = (int) dateAxis.maxRange;
            float divisions;
            // Slot count as in layoutBars: the units from min to max edge-to-edge (at least 1,
            // plus 0.5 with halfStepPadding), and one more between categories.
            if (!dateAxis.enabled && !page.visible) {
                divisions = DateUtils.unitsBetween(unit, last, first, page.hidden);
                if (divisions == 0.0F) {
                    divisions = 1.0F;
                }
                if (dateAxis.halfStepPadding) {
                    divisions += 0.5F;
                }
            } else {
                divisions = DateUtils.unitsBetween(unit, last, first, page.hidden) + 1;
            }
            double step = (double) bounds.width / divisions;
            series.getIndex();
            ArrayList points = new ArrayList<>();
            ArrayList pointSlots = new ArrayList<>();
            ArrayList gapIndices = new ArrayList<>();
            for (int index = 0; index < size; index++) {
                Cell cell = series.children.getPoint(index);
                int position = DateUtils.toUnitIndex(unit, values.get(index), page.hidden);
                float offset = (float) (DateUtils.unitsBetween(unit, position, first, page.hidden) * step);
                int baseUnit = dateAxis.spacingMode;
                int majorUnit = dateAxis.stepCount;
                int majorStep = (int) dateAxis.minimum;
                DateUtils.unitsBetween(unit, DateUtils.addUnits(page.hidden, majorUnit, baseUnit, majorStep, position), position, page.hidden);
                if (dateAxis.enabled || page.visible) {
                    offset += (float) (step / 2.0);
                }
                float x;
                if (dateAxis.reversed) {
                    x = bounds.left + bounds.width - offset;
                } else {
                    x = bounds.left + offset;
                }
                // A point is a gap when its cell is null, skipped, or blank under display mode 0;
                // a position of -1000 from toUnitIndex also makes it a gap.
                boolean visible = !(cell == null || cell.skipped || cell.context.displayMode == 0 && cell.isBlank());
                if (visible && position != -1000) {
                    float value = (float) cell.threshold;
                    double range = maximum - minimum;
                    // Example: baseline 300, baseValue 0, value 25, range 100 and height 200 give
                    // a distance of 50, so y is 250, or 350 on a reversed axis.
                    float distance = (float) ((value - baseValueF) / range * bounds.height);
                    float y = !dateValueAxis.reversed ? baseline - distance : distance + baseline;
                    FloatPoint point = new FloatPoint(x, y);
                    app.draw.ChartDrawUtils.addPoint(point, points, pointSlots, index);
                    StatsCollector markers = series.getPrimaryLabels();
                    float low;
                    float high;
                    // Marker extents come from computeMarkerRange in axis units and are scaled by
                    // height / range. On a logarithmic axis, low goes through ArcMath.scaleOffset
                    // and high is taken relative to the point's own offset.
                    if (markers != null && markers.precision != 2 && !cell.labelHidden) {
                        double[] lowOut = {0.0};
                        double[] highOut = {0.0};
                        app.draw.StringUtil.computeMarkerRange(dateValueAxis, markers, value, index, series.children, size, lowOut, highOut);
                        double lowValue = lowOut[0];
                        double highValue = highOut[0];
                        if (!dateValueAxis.logScale) {
                            float rangeF = (float) range;
                            float height = bounds.height;
                            low = (float) lowValue / rangeF * height;
                            high = (float) highValue / rangeF * height;
                        } else {
                            float rangeF = (float) range;
                            float height = bounds.height;
                            float valueOffset = value / rangeF * height;
                            low = ArcMath.scaleOffset((float) lowValue, rangeF, height, valueOffset);
                            high = (float) highValue / rangeF * height - valueOffset;
                        }
                    } else {
                        low = 0.0F;
                        high = 0.0F;
                    }
                    if (markers != null) {
                        markers.addMarker(point, low, high);
                    }
                } else {
                    // A gap point keeps its x but sits on the baseline, and its index goes into
                    // gapIndices so drawConnectors splits the filled area there.
                    app.draw.ChartDrawUtils.addPoint(new FloatPoint(x, baseline), points, pointSlots, index);
                    AxisLayout.addAndGetIndex(index, gapIndices);
                }
            }
            drawConnectors(canvas, series, points, pointSlots, gapIndices, baseline, emphasized, format, dateResult, dateAxis, bounds);
            return dateResult;
        }
        // Non-date axes: on a logarithmic axis the value bounds and baseValue are clamped before
        // the loop.
        page.seriesList.refresh();
        double top;
        if (valueAxis.logScale) {
            top = valueAxis.clampToRange(valueAxis.maxRange);
        } else {
            top = valueAxis.maxRange;
        }
        double bottom = valueAxis.logScale ? valueAxis.clampToRange(valueAxis.minRange) : valueAxis.minRange;
        if (valueAxis.logScale) {
            baseValue = valueAxis.clampToRange(baseValue);
        }
        boolean emphasized = series.emphasized;
        ChartLineFormat format = series.tertiaryAxis;
        int count;
        // countFromMaximum takes the slot count from the axis maximum instead of from pointCount.
        if (categoryAxis.countFromMaximum) {
            count = (int) categoryAxis.maxRange;
        } else {
            count = pointCount;
        }
        float divisions;
        // Edge-to-edge placement leaves count - 1 intervals, at least 1. So 5 points across 400 px
        // give 100 px per interval, or, between categories, 80 px per slot with a 40 px first
        // offset.
        if (!categoryAxis.enabled && !page.visible) {
            count--;
            divisions = count;
            if (divisions == 0.0F) {
                divisions = 1.0F;
            }
            if (categoryAxis.halfStepPadding) {
                divisions += 0.5F;
            }
        } else {
            divisions = count;
        }
        double step = (double) bounds.width / divisions;
        series.getIndex();
        ArrayList points = new ArrayList<>();
        ArrayList pointSlots = new ArrayList<>();
        ArrayList gapIndices = new ArrayList<>();
        SeriesPoints seriesPoints = series.children;
        for (int index = 0; index < pointCount; index++) {
            Cell cell = seriesPoints.getPoint(index);
            double offset = (float) step * index;
            if (categoryAxis.enabled || page.visible) {
                offset += (double) (float) (step / 2.0);
            }
            double x;
            if (categoryAxis.reversed) {
                x = bounds.left + bounds.width - offset;
            } else {
                x = bounds.left + offset;
            }
            boolean visible;
            if (cell == null || cell.skipped || cell.context.displayMode == 0 && cell.isBlank()) {
                visible = false;
            } else {
                visible = true;
            }
            // A non-zero page zoom draws missing points too, and a null cell then counts as value
            // 0.
            if (!visible && page.zoom != 0) {
                visible = true;
            }
            if (visible) {
                double baselineD = baseline;
                double value;
                if (cell == null) {
                    value = 0.0;
                } else {
                    value = cell.threshold;
                }
                double range = top - bottom;
                double ratio = (value - baseValue) / range;
                double distance = ratio * bounds.height;
                double y = !valueAxis.reversed ? baselineD - distance : baselineD + distance;
                FloatPoint point = new FloatPoint((float) x, (float) y);
                app.draw.ChartDrawUtils.addPoint(point, points, pointSlots, index);
                StatsCollector markers = series.getPrimaryLabels();
                float low;
                float high;
                if (markers != null && markers.precision != 2 && cell != null && !cell.labelHidden) {
                    double[] lowOut = {0.0};
                    double[] highOut = {0.0};
                    app.draw.StringUtil.computeMarkerRange(valueAxis, markers, value, index, seriesPoints, pointCount, lowOut, highOut);
                    double lowValue = lowOut[0];
                    double highValue = highOut[0];
                    if (!valueAxis.logScale) {
                        float rangeF = (float) range;
                        float height = bounds.height;
                        low = (float) lowValue / rangeF * height;
                        high = (float) highValue / rangeF * height;
                    } else {
                        float rangeF = (float) range;
                        float height = bounds.height;
                        float valueOffset = (float) value / rangeF * height;
                        low = ArcMath.scaleOffset((float) lowValue, rangeF, height, valueOffset);
                        high = (float) highValue / rangeF * height - valueOffset;
                    }
                } else {
                    low = 0.0F;
                    high = 0.0F;
                }
                if (markers != null) {
                    markers.addMarker(point, low, high);
                }
            } else {
                app.draw.ChartDrawUtils.addPoint(new FloatPoint((float) x, baseline), points, pointSlots, index);
                AxisLayout.addAndGetIndex(index, gapIndices);
            }
        }
        drawConnectors(canvas, series, points, pointSlots, gapIndices, baseline, emphasized, format, result, categoryAxis, bounds);
        return result;
    }

    /**
     * Converts raw entries to EntryInfo objects in their original order. Null entries and entries
     * with an empty id are dropped, and a null or empty input gives a new empty list.
     */
    public static ArrayList convertEntries(List entries) {
        if (entries != null && !entries.isEmpty()) {
            ArrayList converted = new ArrayList<>();
            for (RawEntry entry : (List<RawEntry>) entries) {
                EntryInfo info = null;
                if (entry != null && !TextUtils.isEmpty(entry.id)) {
                    String label = entry.label;
                    String description = entry.description;
                    long timestamp = entry.timestamp;
                    String id = entry.id;
                    Checks.checkNotEmpty(id);
                    info = new EntryInfo(timestamp, label, description, id);
                }
                if (info != null) {
                    converted.add(info);
                }
            }
            return converted;
        }
        return new ArrayList<>();
    }

    /**
     * Computes stacked-area points for a kind-1 series. Each point sits at the running total of
     * this series and every kind-1 series stacked before it, measured from the y of value 0. Only
     * this series and the one stacked just before it are laid out, and drawGroupedConnectors fills
     * the band between them and collects the returned label entries.
     */
    public static ArrayList buildStackedPoints(AbstractCanvas canvas, Page page, ChartSeries2 series, IntRect bounds, float baseline, int pointCount) {
        ArrayList result = new ArrayList<>();
        if (pointCount < 2) {
            return result;
        }
        int layer = series.getActiveFactor();
        app.render.ChartAxis valueAxis;
        app.render.ChartAxis categoryAxis;
        if (layer == 1) {
            categoryAxis = page.categoryAxis;
            valueAxis = page.valueAxis;
        } else {
            categoryAxis = page.secondCategoryAxis;
            valueAxis = page.secondValueAxis;
        }
        if (categoryAxis.axisType == 2) {
            ArrayList dateResult = new ArrayList<>();
            ElementList elements = page.seriesList;
            elements.refresh();
            // On a date axis the first kind-1 element of the layer has to exist. It supplies the
            // grid-line flag and format; without it the date result stays empty.
            ChartSeries2 firstSeries = page.seriesList.findElementAt(layer, 1);
            if (firstSeries != null) {
                ArrayList anchors;
                app.render.ChartAxis dateAxis;
                app.render.ChartAxis dateValueAxis;
                if (layer == 1) {
                    dateAxis = page.categoryAxis;
                    dateValueAxis = page.valueAxis;
                    anchors = page.seriesList.anchorList;
                } else {
                    dateAxis = page.secondCategoryAxis;
                    dateValueAxis = page.secondValueAxis;
                    anchors = page.seriesList.ghostList;
                }
                ArrayList values = AxisLayout.collectValues(anchors, page.hidden);
                // screen position of the zero value on the value axis
                float zeroLine;
                // Example: top 50, height 200, min 0 and max 100 give 50 + 1 * 200 = 250, the
                // bottom edge. A reversed axis puts value 0 at 50 instead.
                if (!dateValueAxis.reversed) {
                    float top = bounds.top;
                    double max = dateValueAxis.maxRange;
                    zeroLine = (float) max / (float) (max - dateValueAxis.minRange) * bounds.height + top;
                } else {
                    int top = bounds.top;
                    int height = bounds.height;
                    double max = dateValueAxis.maxRange;
                    zeroLine = top + height - (float) max / (float) (max - dateValueAxis.minRange) * height;
                }
                double minimum = dateValueAxis.minRange;
                double maximum = dateValueAxis.maxRange;
                boolean emphasized = firstSeries.emphasized;
                ChartLineFormat format = firstSeries.tertiaryAxis;
                int size = values.size();
                int unit = dateAxis.spacingMode;
                int first = (int) dateAxis.minRange;
                int last = (int) dateAxis.maxRange;
                float divisions;
                if (!dateAxis.enabled && !page.visible) {
                    divisions = DateUtils.unitsBetween(unit, last, first, page.hidden);
                    if (divisions == 0.0F) {
                        divisions = 1.0F;
                    }
                    if (dateAxis.halfStepPadding) {
                        divisions += 0.5F;
                    }
                } else {
                    divisions = DateUtils.unitsBetween(unit, last, first, page.hidden) + 1;
                }
                double step = (double) bounds.width / divisions;
                ArrayList pointRows = new ArrayList<>();
                ArrayList slotRows = new ArrayList<>();
                // stackedSeries is every kind-1 series on the layer in stack order; the running
                // total adds the entries before stackIndex.
                ArrayList stackedSeries = elements.filterElements(new int[]{1}, layer);
                ArrayList stack = new ArrayList<>();
                int seriesIndex = elements.indexOfElement(series, layer, new int[]{1});
                ChartSeries2 previousSeries;
                if (seriesIndex > 0) {
                    previousSeries = elements.findElement(seriesIndex - 1, layer, new int[]{1});
                } else {
                    previousSeries = null;
                }
                if (previousSeries != null) {
                    AxisLayout.addAndGetIndex(previousSeries, stack);
                }
                AxisLayout.addAndGetIndex(series, stack);
                for (int row = 0; row < stack.size(); row++) {
                    ChartSeries2 current = (ChartSeries2) stack.get(row);
                    int stackIndex = elements.indexOfElement(current, layer, new int[]{1});
                    int parentIndex = current.getIndex();
                    ArrayList points = new ArrayList<>();
                    ArrayList pointSlots = new ArrayList<>();
                    for (int index = 0; index < size; index++) {
                        Cell cell = elements.elementAt(parentIndex).children.getPoint(index);
                        int position = DateUtils.toUnitIndex(unit, values.get(index), page.hidden);
                        float offset = (float) (DateUtils.unitsBetween(unit, position, first, page.hidden) * step);
                        int baseUnit = dateAxis.spacingMode;
                        int majorUnit = dateAxis.stepCount;
                        int majorStep = (int) dateAxis.minimum;
                        DateUtils.unitsBetween(unit, DateUtils.addUnits(page.hidden, majorUnit, baseUnit, majorStep, position), position, page.hidden);
                        if (dateAxis.enabled || page.visible) {
                            offset += (float) (step / 2.0);
                        }
                        float x;
                        if (dateAxis.reversed) {
                            x = bounds.left + bounds.width - offset;
                        } else {
                            x = bounds.left + offset;
                        }
                        if (cell == null) {
                            // reuse the nearest point of an earlier row
                            FloatPoint point = new FloatPoint(x, baseline);
                            int earlier = row;
                            while (earlier > 0) {
                                earlier--;
                                if (((ArrayList) pointRows.get(earlier)).get(index) != null) {
                                    point = (FloatPoint) ((ArrayList) pointRows.get(earlier)).get(index);
                                    break;
                                }
                            }
                            // The first row has nothing earlier to reuse, so its missing points
                            // sit on the baseline.
                            if (row == 0) {
                                point = new FloatPoint(x, baseline);
                            }
                            app.draw.ChartDrawUtils.addPoint(point, points, pointSlots, index);
                        } else {
                            double total;
                            double value = total = cell.threshold;
                            for (int below = 0; below < stackIndex; below++) {
                                Cell belowCell = ((ChartSeries2) stackedSeries.get(below)).children.getPoint(index);
                                if (belowCell != null) {
                                    total += belowCell.threshold;
                                }
                            }
                            // The distance is |total| / (max - min) of the height. With values 10
                            // and 5 on an axis from 0 to 20 with height 200, the second series'
                            // total of 15 sits 150 px from zero.
                            float distance = (float) (Math.abs(total) / (dateValueAxis.maxRange - dateValueAxis.minRange) * bounds.height);
                            // Positive totals move up from zeroLine on a normal axis and down on a
                            // reversed axis; zero and negative totals go the other way.
                            float y = (!dateValueAxis.reversed ? !(total <= 0.0) : total <= 0.0) ? zeroLine - distance : zeroLine + distance;
                            FloatPoint point = new FloatPoint(x, y);
                            app.draw.ChartDrawUtils.addPoint(point, points, pointSlots, index);
                            // Markers are added only for the series being laid out, using its own
                            // value rather than the running total.
                            if (current.equals(series)) {
                                StatsCollector markers = series.getPrimaryLabels();
                                float low;
                                float high;
                                if (markers != null && markers.precision != 2 && !cell.labelHidden) {
                                    double[] lowOut = {0.0};
                                    double[] highOut = {0.0};
                                    app.draw.StringUtil.computeMarkerRange(dateValueAxis, markers, value, index, series.children, size, lowOut, highOut);
                                    double lowValue = lowOut[0];
                                    double highValue = highOut[0];
                                    if (!dateValueAxis.logScale) {
                                        float rangeF = (float) (maximum - minimum);
                                        float height = bounds.height;
                                        low = (float) lowValue / rangeF * height;
                                        high = (float) highValue / rangeF * height;
                                    } else {
                                        float rangeF = (float) (maximum - minimum);
                                        float height = bounds.height;
                                        float valueOffset = (float) value / rangeF * height;
                                        low = ArcMath.scaleOffset((float) lowValue, rangeF, height, valueOffset);
                                        high = (float) highValue / rangeF * height - valueOffset;
                                    }
                                } else {
                                    low = 0.0F;
                                    high = 0.0F;
                                }
                                if (markers != null) {
                                    markers.addMarker(point, low, high);
                                }
                            }
                        }
                    }
                    AxisLayout.addAndGetIndex(points, pointRows);
                    AxisLayout.addAndGetIndex(pointSlots, slotRows);
                }
                // drawGroupedConnectors fills dateResult, which the date branch returns instead of
                // result.
                drawGroupedConnectors(canvas, stack, pointRows, slotRows, baseline, emphasized, format, dateResult, dateAxis, bounds);
            }
            return dateResult;
        }
        // screen position of the zero value on the value axis
        float zeroLine;
        if (!valueAxis.reversed) {
            float top = bounds.top;
            double max = valueAxis.maxRange;
            zeroLine = (float) max / (float) (max - valueAxis.minRange) * bounds.height + top;
        } else {
            int top = bounds.top;
            int height = bounds.height;
            double max = valueAxis.maxRange;
            zeroLine = top + height - (float) max / (float) (max - valueAxis.minRange) * height;
        }
        ElementList elements = page.seriesList;
        elements.refresh();
        double minimum = valueAxis.minRange;
        double maximum = valueAxis.maxRange;
        boolean emphasized = series.emphasized;
        ChartLineFormat format = series.tertiaryAxis;
        int count;
        if (categoryAxis.countFromMaximum) {
            count = (int) categoryAxis.maxRange;
        } else {
            count = pointCount;
        }
        float divisions;
        if (!categoryAxis.enabled && !page.visible) {
            count--;
            divisions = count;
            if (divisions == 0.0F) {
                divisions = 1.0F;
            }
            if (categoryAxis.halfStepPadding) {
                divisions += 0.5F;
            }
        } else {
            divisions = count;
        }
        double step = (double) bounds.width / divisions;
        ArrayList pointRows = new ArrayList<>();
        ArrayList slotRows = new ArrayList<>();
        ArrayList stackedSeries = elements.filterElements(new int[]{1}, layer);
        ArrayList stack = new ArrayList<>();
        int seriesIndex = elements.indexOfElement(series, layer, new int[]{1});
        ChartSeries2 previousSeries;
        if (seriesIndex > 0) {
            previousSeries = elements.findElement(seriesIndex - 1, layer, new int[]{1});
        } else {
            previousSeries = null;
        }
        if (previousSeries != null) {
            AxisLayout.addAndGetIndex(previousSeries, stack);
        }
        AxisLayout.addAndGetIndex(series, stack);
        for (int row = 0; row < stack.size(); row++) {
            ChartSeries2 current = (ChartSeries2) stack.get(row);
            int stackIndex = elements.indexOfElement(current, layer, new int[]{1});
            int parentIndex = current.getIndex();
            ArrayList points = new ArrayList<>();
            ArrayList pointSlots = new ArrayList<>();
            SeriesPoints seriesPoints = elements.elementAt(parentIndex).children;
            for (int index = 0; index < pointCount; index++) {
                Cell cell = seriesPoints.getPoint(index);
                double offset = (float) step * index;
                if (categoryAxis.enabled || page.visible) {
                    offset += (double) (float) (step / 2.0);
                }
                double x;
                if (categoryAxis.reversed) {
                    x = bounds.left + bounds.width - offset;
                } else {
                    x = bounds.left + offset;
                }
                // Here a missing value of the series being laid out adds no point at all, so its
                // row can be shorter than the earlier row; only earlier rows reuse points.
                if (cell != null) {
                    double value = cell.threshold;
                    double total = value;
                    for (int below = 0; below < stackIndex; below++) {
                        Cell belowCell = ((ChartSeries2) stackedSeries.get(below)).children.getPoint(index);
                        if (belowCell != null) {
                            total += belowCell.threshold;
                        }
                    }
                    float distance = (float) (Math.abs(total) / (valueAxis.maxRange - valueAxis.minRange) * bounds.height);
                    float y = (!valueAxis.reversed ? !(total <= 0.0) : total <= 0.0) ? zeroLine - distance : distance + zeroLine;
                    FloatPoint point = new FloatPoint((float) x, y);
                    app.draw.ChartDrawUtils.addPoint(point, points, pointSlots, index);
                    if (current.equals(series)) {
                        StatsCollector markers = series.getPrimaryLabels();
                        float low;
                        float high;
                        if (markers != null && markers.precision != 2 && !cell.labelHidden) {
                            double[] lowOut = {0.0};
                            double[] highOut = {0.0};
                            app.draw.StringUtil.computeMarkerRange(valueAxis, markers, value, index, seriesPoints, pointCount, lowOut, highOut);
                            double lowValue = lowOut[0];
                            double highValue = highOut[0];
                            if (!valueAxis.logScale) {
                                float rangeF = (float) (maximum - minimum);
                                float height = bounds.height;
                                low = (float) lowValue / rangeF * height;
                                high = (float) highValue / rangeF * height;
                            } else {
                                float rangeF = (float) (maximum - minimum);
                                float height = bounds.height;
                                float valueOffset = (float) value / rangeF * height;
                                low = ArcMath.scaleOffset((float) lowValue, rangeF, height, valueOffset);
                                high = (float) highValue / rangeF * height - valueOffset;
                            }
                        } else {
                            low = 0.0F;
                            high = 0.0F;
                        }
                        if (markers != null) {
                            markers.addMarker(point, low, high);
                        }
                    }
                } else if (!current.equals(series)) {
                    // reuse the nearest point of an earlier row
                    float xF;
                    FloatPoint point = new FloatPoint(xF = (float) x, baseline);
                    int earlier = row;
                    while (earlier > 0) {
                        earlier--;
                        if (((ArrayList) pointRows.get(earlier)).get(index) != null) {
                            point = (FloatPoint) ((ArrayList) pointRows.get(earlier)).get(index);
                            break;
                        }
                    }
                    if (row == 0) {
                        point = new FloatPoint(xF, baseline);
                    }
                    app.draw.ChartDrawUtils.addPoint(point, points, pointSlots, index);
                }
            }
            AxisLayout.addAndGetIndex(points, pointRows);
            AxisLayout.addAndGetIndex(pointSlots, slotRows);
        }
        // drawGroupedConnectors matches this row to the previous row by position when it builds
        // the band.
        drawGroupedConnectors(canvas, stack, pointRows, slotRows, baseline, emphasized, format, result, categoryAxis, bounds);
        return result;
    }
  /**
   * Lays out boxes for every series on the primary axes and returns label entries of the form
   * {series index, point index, start point, end point}. For each series it builds a base and an
   * end corner pair per category with output.ByteWriter.barPoint. It then hands these pairs, with
   * the category cells, to buildBezierPath, which records them on the cells and draws the faces.
   * offset goes to barPoint and is added to the label depth, and val is the value at the base.
   */
  public static ArrayList computeLabelPoints(Page page, float offset, double val,
      int length)
  {
    ArrayList allPoints = new ArrayList();
    // Fewer than two categories give an empty list.
    if (length < 2)
    {
      return allPoints;
    }
    ElementList P = page.seriesList;
    P.refresh();
    ChartAxis Q = page.valueAxis;
    ChartAxis R = page.categoryAxis;
    // Axis type 2 positions each point from its category value; other types space them evenly.
    if (R.minorCount == 2)
    {
      P = page.seriesList;
      P.refresh();
      Q = page.valueAxis;
      R = page.categoryAxis;
      // r is the depth percentage and mvA the gap percentage, both as fractions; mv below is the
      // box thickness r * size / (mvA + 1). With 4 slots across 400 px, depth 50 and gap 150, size
      // is 100 and mv is 0.5 * 100 / 2.5 = 20.
      float r = page.depthPercent / 100.0F;
      float mvA = page.gap / 100.0F;
      int i = R.spacingMode;
      int c = (int) R.minRange;
      int last = (int) R.maxRange;
      boolean select = R.enabled;
      boolean deln = page.visible;
      // When the axis crosses between categories (enabled) or the page
      // flag is set, each point sits in the middle of its own
      // slot. Otherwise the points run edge to edge, so there is one slot fewer.
      int ret = (select) || (deln) ? 1 : 0;
      int from = ret;
      int num;
      if (from != 0)
      {
        num = DateUtils.unitsBetween(i, last, c, page.hidden) + 1;
      }
      else
      {
        num = DateUtils.unitsBetween(i, last, c, page.hidden);
        if (num == 0)
        {
          num = 1;
        }
      }
      // The slot width is the pane width over the number of date units, with one unit more between
      // categories.
      float size = page.paneBox.width / num;
      
      float mv = r * size / (mvA + 1.0F);
      ArrayList cl = new ArrayList();
      
      ArrayList chartList = P.sortedCopy();
      
      // xList holds the category values of page.seriesList.entries; each value is placed by its
      // unit distance from R.minRange.
      ArrayList xList = AxisLayout.collectValues(page.seriesList.entries,
          page.hidden);
      
      int xLen = xList.size();
      int depth = page.rotation;
      // Rotations 0 to 89 and 180 to 269 take one series and category order, and rotations 90 to
      // 179 and 270 to 359 take the other. A rotation outside 0 to 359 matches neither, so nothing
      // is laid out and the list comes back empty.
      if (((depth >= 0) && (depth < 90)) || ((depth >= 180) && (depth < 270)))
      {
        for (int i2 = 0; i2 < chartList.size(); i2++)
        {
          
          // The series index goes through ComponentFactory.offsetSize once for this group, once
          // more for 180 to 269 degrees, and again when the series axis is reversed.
          int r_dig = ComponentFactory.offsetSize(chartList, -1, i2);
          int depth_ = page.rotation;
          if ((depth_ >= 180) && (depth_ < 270)) {
            r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
          }
          if (page.seriesAxis.reversed)
          {
            r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
          }
          ChartSeries2 series = (ChartSeries2) chartList.get(r_dig);
          
          int si = series.getIndex();
          SeriesPoints points = series.children;
          
          ArrayList glyphL = new ArrayList();
          
          Cell prevP = null;
          
          int l = 0;
          int xIndex; for (; l < xLen; l++)
          {
            
            xIndex = l;
            
            int depth0 = page.rotation;
            // From 180 to 269 degrees the categories are walked from last to first.
            if ((depth0 >= 180) && (depth0 < 270)) {
              xIndex = xLen - 1 - l;
            }
            // The position is the category value's step distance from R.minRange, not its list index.
            float val2 = DateUtils.unitsBetween(i, DateUtils.toUnitIndex(i,
                xList.get(xIndex), page.hidden),
                (int) R.minRange, page.hidden);
            
            float startX = page.paneBox.yOffset + val2 * size;
            
            if (ret != 0) {
              startX += size / 2.0F;
            }
            // si2 is the point index read from the series; a reversed category axis mirrors it.
            int si2 = xIndex;
            if (R.reversed) {
              si2 = xLen - 1 - xIndex;
            }
            Cell p = points.getPoint(si2);
            AxisLayout.addAndGetIndex(p, glyphL);
            
            double p_val;
            // Null and expanded points count as 0 for the box height and are not remembered. prevP
            // ends as the last real point seen, which is the cell that buildBezierPath draws into.
            if ((p == null) || (p.expanded))
            {
              p_val = 0.0D;
            }
            else {
              p_val = p.threshold;
              prevP = p;
            }
            // Box height in pixels is (val - value) / (max - min) of the pane depth, negated on a
            // reversed value axis. With val 0, value 40, range 100 and depth 200 it is -80.
            float height = (float) ((val - p_val) / (Q.maxRange - Q.minRange) * page.paneBox.depth);
            if (Q.reversed)
            {
              height = -height;
            }
            // Two corner pairs per category, base first and then end, which is the layout
            // buildBezierPath reads as points[i * 2] and points[i * 2 + 1].
            AxisLayout.addAndGetIndex(
                output.ByteWriter.barPoint(page, offset, 0.0F, startX, mv,
                si + 1, chartList.size()), cl);
            
            AxisLayout.addAndGetIndex(
                output.ByteWriter.barPoint(page, offset, height, startX, mv, si + 1,
                chartList.size()), cl);
            
            // Labels go only on real, non-expanded points. Once every point format is plain, only
            // point 0 is labelled.
            if ((p != null) && (!p.expanded) && ((
                
              (!series.hasOnlyPlainPoints()) || (si2 == 0)))) {
              // The label runs across the box thickness, at half the box height plus offset.
              FloatPoint startPoint = output.ByteWriter.toPoint(page, startX, 0.0F, height / 2.0F + offset);
              FloatPoint endPoint = output.ByteWriter.toPoint(page, startX, mv, height / 2.0F + offset);
              AxisLayout.addAndGetIndex(
                  new Object[] { si, Integer.valueOf(si2), startPoint, endPoint },
                  allPoints);
            }
          }
          // Each series is drawn right after its categories, and cl and glyphL are cleared so the
          // next series starts empty.
          buildBezierPath(page, prevP, cl, glyphL);
          glyphL.clear();
          cl.clear();
        }
      }
      else {
        // Rotations 90 to 179 and 270 to 359: the series index starts unchanged and goes through
        // offsetSize for 270 to 359 degrees and for a reversed series axis; categories run
        // backwards for 270 to 359 degrees.
        if (((depth >= 90) && (depth < 180)) || ((depth >= 270) && (depth < 360)))
        {
          for (int i2 = 0; i2 < chartList.size(); i2++)
          {
            
            int r_dig = i2;
            int depth_ = page.rotation;
            if ((depth_ >= 270) && (depth_ < 360)) {
              r_dig = ComponentFactory.offsetSize(chartList, -1, i2);
            }
            if (page.seriesAxis.reversed)
            {
              r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
            }
            ChartSeries2 series = (ChartSeries2) chartList.get(r_dig);
            
            int si = series.getIndex();
            SeriesPoints points = series.children;
            
            ArrayList glyphL = new ArrayList();
            
            Cell prevP = null;
            
            int l = 0;
            int xIndex; for (; l < xLen; l++)
            {
              
              xIndex = l;
              
              int depth0 = page.rotation;
              if ((depth0 >= 270) && (depth0 < 360)) {
                xIndex = xLen - 1 - l;
              }
              float val2 = DateUtils.unitsBetween(i, DateUtils.toUnitIndex(i,
                  xList.get(xIndex), page.hidden),
                  (int) R.minRange, page.hidden);
              
              float startX = page.paneBox.yOffset + val2 * size;
              
              if (ret != 0) {
                startX += size / 2.0F;
              }
              int si2 = xIndex;
              if (R.reversed) {
                si2 = xLen - 1 - xIndex;
              }
              Cell p = points.getPoint(si2);
              
              AxisLayout.addAndGetIndex(p, glyphL);
              
              // In this rotation group an expanded point still adds its threshold to the height,
              // but it is not remembered as prevP.
              double p_val = (p == null) ? 0.0D : p.threshold;
              if ((p != null) && (!p.expanded)) {
                prevP = p;
              }
              float height = (float) ((val - p_val) / (Q.maxRange - Q.minRange) * page.paneBox.depth);
              if (Q.reversed)
              {
                height = -height;
              }
              AxisLayout.addAndGetIndex(
                  output.ByteWriter.barPoint(page, offset, 0.0F, startX, mv,
                  si + 1, chartList.size()), cl);
              
              AxisLayout.addAndGetIndex(
                  output.ByteWriter.barPoint(page, offset, height, startX, mv,
                  si + 1, chartList.size()), cl);
              
              if ((p != null) && (!p.expanded) && ((
                
                (!series.hasOnlyPlainPoints()) || (si2 == 0)))) {
                FloatPoint startPoint = output.ByteWriter.toPoint(page, startX, 0.0F, height / 2.0F + offset);
                FloatPoint endPoint = output.ByteWriter.toPoint(page, startX, mv, height / 2.0F + offset);
                AxisLayout.addAndGetIndex(
                    new Object[] { si, Integer.valueOf(si2), startPoint, endPoint },
                    allPoints);
              }
            }
            buildBezierPath(page, prevP, cl, glyphL);
            glyphL.clear();
            cl.clear();
          }
        }
      }
    }
    else {
      // Non-date axis: categories are evenly spaced, with length slots between categories, or
      // length - 1 (at least 1) edge-to-edge.
      float r = page.depthPercent / 100.0F;
      float mvA = page.gap / 100.0F;
      int ret = (R.enabled) || (page.visible) ? 1 : 0;
      int num;
      if (ret != 0)
      {
        num = length;
      }
      else
      {
        num = length - 1;
        if (num == 0)
        {
          num = 1;
        }
      }
      float size = page.paneBox.width / num;
      float mv = r * size / (mvA + 1.0F);
      ArrayList cl = new ArrayList();
      
      ArrayList chartList = P.sortedCopy();
      
      int depth = page.rotation;
      if (((depth >= 0) && (depth < 90)) || ((depth >= 180) && (depth < 270)))
      {
        for (int i = 0; i < chartList.size(); i++)
        {
          
          int r_dig = ComponentFactory.offsetSize(chartList, -1, i);
          int depth_ = page.rotation;
          if ((depth_ >= 180) && (depth_ < 270)) {
            r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
          }
          if (page.seriesAxis.reversed)
          {
            r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
          }
          ChartSeries2 series = (ChartSeries2) chartList.get(r_dig);
          
          int si = series.getIndex();
          SeriesPoints points = series.children;
          
          ArrayList glyphL = new ArrayList();
          
          Cell prevP = null;
          
          for (int l = 0; l < length; l++)
          {
            
            int xIndex = l;
            
            int depth0 = page.rotation;
            if ((depth0 >= 180) && (depth0 < 270)) {
              xIndex = length - 1 - l;
            }
            // Category xIndex starts xIndex slot widths from paneBox.yOffset, plus half a slot
            // between categories.
            float startX = page.paneBox.yOffset + xIndex * size;
            if (ret != 0) {
              startX += size / 2.0F;
            }
            int si2 = xIndex;
            if (R.reversed) {
              si2 = length - 1 - xIndex;
            }
            Cell p = points.getPoint(si2);
            AxisLayout.addAndGetIndex(p, glyphL);
            double p_val;
            if ((p == null) || (p.expanded))
            {
              p_val = 0.0D;
            }
            else {
              p_val = p.threshold;
              prevP = p;
            }
            float height = (float) ((val - p_val) / (Q.maxRange - Q.minRange) * page.paneBox.depth);
            if (Q.reversed)
            {
              height = -height;
            }
            AxisLayout.addAndGetIndex(
                output.ByteWriter.barPoint(page, offset, 0.0F, startX, mv,
                si + 1, chartList.size()), cl);
            
            AxisLayout.addAndGetIndex(
                output.ByteWriter.barPoint(page, offset, height, startX, mv,
                si + 1, chartList.size()), cl);
            
            if ((p != null) && (!p.expanded) && ((
              
              (!series.hasOnlyPlainPoints()) || (si2 == 0)))) {
              FloatPoint startPoint = output.ByteWriter.toPoint(page, startX, 0.0F, height / 2.0F + offset);
              FloatPoint endPoint = output.ByteWriter.toPoint(page, startX, mv, height / 2.0F + offset);
              AxisLayout.addAndGetIndex(
                  new Object[] { si, Integer.valueOf(si2), startPoint, endPoint },
                  allPoints);
            }
          }
          buildBezierPath(page, prevP, cl, glyphL);
          glyphL.clear();
          cl.clear();
        }
      }
      else
      {
        if (((depth >= 90) && (depth < 180)) || ((depth >= 270) && (depth < 360)))
        {
          for (int i = 0; i < chartList.size(); i++)
          {
            
            int r_dig = i;
            int depth_ = page.rotation;
            if ((depth_ >= 270) && (depth_ < 360)) {
              r_dig = ComponentFactory.offsetSize(chartList, -1, i);
            }
            if (page.seriesAxis.reversed)
            {
              r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
            }
            ChartSeries2 series = (ChartSeries2) chartList.get(r_dig);
            
            int si = series.getIndex();
            SeriesPoints points = series.children;
            
            ArrayList glyphL = new ArrayList();
            
            Cell prevP = null;
            
            for (int l = 0; l < length; l++)
            {
              
              int xIndex = l;
              
              int depth0 = page.rotation;
              if ((depth0 >= 270) && (depth0 < 360)) {
                xIndex = length - 1 - l;
              }
              float startX = page.paneBox.yOffset + xIndex * size;
              if (ret != 0) {
                startX += size / 2.0F;
              }
              int si2 = xIndex;
              if (R.reversed) {
                si2 = length - 1 - xIndex;
              }
              Cell p = points.getPoint(si2);
              
              AxisLayout.addAndGetIndex(p, glyphL);
              
              double p_val = (p == null) ? 0.0D : p.threshold;
              if ((p != null) && (!p.expanded)) {
                prevP = p;
              }
              float height = (float) ((val - p_val) / (Q.maxRange - Q.minRange) * page.paneBox.depth);
              if (Q.reversed)
              {
                height = -height;
              }
              AxisLayout.addAndGetIndex(
                  output.ByteWriter.barPoint(page, offset, 0.0F, startX, mv,
                  si + 1, chartList.size()), cl);
              
              AxisLayout.addAndGetIndex(
                  output.ByteWriter.barPoint(page, offset, height, startX, mv,
                  si + 1, chartList.size()), cl);
              
              if ((p != null) && (!p.expanded) && ((
                
                (!series.hasOnlyPlainPoints()) || (si2 == 0))))
              {
                FloatPoint startPoint = output.ByteWriter.toPoint(page, startX, 0.0F, height / 2.0F + offset);
                FloatPoint endPoint = output.ByteWriter.toPoint(page, startX, mv, height / 2.0F + offset);
                AxisLayout.addAndGetIndex(
                    new Object[] { si, Integer.valueOf(si2), startPoint, endPoint },
                    allPoints);
              }
            }
            buildBezierPath(page, prevP, cl, glyphL);
            glyphL.clear();
            cl.clear();
          }
        }
      }
    }
    return allPoints;
  }
    public static Method cachedMethod;
    public static final FixedValue FIXED_VALUE = new FixedValue(0);

    // Lays out the stacked bars of every series and returns marker entries of the form
    // {series index, point index, start point, end point}.
    public static ArrayList buildBarLayout(Page page, int i10, boolean z10) {
        int i11;
        ArrayList arrayList = new ArrayList();
        // Fewer than two categories give an empty list and draw nothing.
        if (i10 < 2) {
            return arrayList;
        }
        ElementList elementList = page.seriesList;
        elementList.size();
        app.render.ChartAxis chartAxis = page.valueAxis;
        app.render.ChartAxis chartAxis2 = page.categoryAxis;
        boolean z11 = true;
        if (chartAxis2.minorCount == 2) {
            ArrayList arrayList2 = new ArrayList();
            ElementList elementList2 = page.seriesList;
            elementList2.size();
            app.render.ChartAxis chartAxis3 = page.valueAxis;
            app.render.ChartAxis chartAxis4 = page.categoryAxis;
            // f and f2 are depth and gap as fractions; f4 below, the box thickness, is slot * f /
            // (f2 + 1).
            float f = page.depthPercent / 100.0f;
            float f2 = page.gap / 100.0f;
            // g is the y of value 0 across the pane depth; on a reversed value axis it is
            // paneBox.scale minus max / (max - min) of the depth.
            float g = !chartAxis3.reversed ? androidx.appcompat.widget.a_2.g((float) chartAxis3.maxRange, (float) (chartAxis3.maxRange - chartAxis3.minRange), page.paneBox.depth, page.paneBox.scale - page.paneBox.depth) : page.paneBox.scale - (((float) chartAxis3.maxRange) / ((float) (chartAxis3.maxRange - chartAxis3.minRange))) * page.paneBox.depth;
            int i12 = chartAxis4.spacingMode;
            int i13 = (int) chartAxis4.minRange;
            int i14 = (int) chartAxis4.maxRange;
            // z11 is true for between-category placement, which adds a date unit and centers each
            // point in its slot.
            if (!chartAxis4.enabled && !page.visible) {
                z11 = false;
            }
            if (z11) {
                i11 = DateUtils.unitsBetween(i12, i14, i13, page.hidden) + 1;
            } else {
                int slotIndex = DateUtils.unitsBetween(i12, i14, i13, page.hidden);
                if (slotIndex == 0) {
                    slotIndex = 1;
                }
                i11 = slotIndex;
            }
            float f3 = page.paneBox.width / i11;
            float f4 = ((f3 * f) / (f2 + 1.0f)) / 1.0f;
            ArrayList collectCategories = AxisLayout.collectValues(page.seriesList.anchorList, page.hidden);
            int size = collectCategories.size();
            ArrayList arrayList3 = new ArrayList();
            ArrayList arrayList4 = new ArrayList();
            // arrayList4 is the base row, one cap pair per category at the zero line. It becomes
            // row 0 of arrayList3, and each series then adds one row, which is the row layout
            // buildBoundaryPaths reads.
            for (int i15 = 0; i15 < size; i15++) {
                float slotIndex2 = (DateUtils.unitsBetween(i12, DateUtils.toUnitIndex(i12, collectCategories.get(i15), page.hidden), (int) chartAxis4.minRange, page.hidden) * f3) + page.paneBox.yOffset;
                if (z11) {
                    slotIndex2 += f3 / 2.0f;
                }
                AxisLayout.addAndGetIndex(computeCapPoints(page, slotIndex2, f4, g), arrayList4);
            }
            AxisLayout.addAndGetIndex(arrayList4, arrayList3);
            // Series are stacked in sortedCopy order; series i16 adds its value to the same
            // category of every series before it.
            ArrayList copy = elementList2.sortedCopy();
            Cell[] cellArr = new Cell[copy.size()];
            ArrayList[] arrayListArr = new ArrayList[copy.size()];
            int i16 = 0;
            ArrayList arrayList6 = null;
            while (i16 < copy.size()) {
                ChartSeries2 chartSeries2 = (ChartSeries2) copy.get(i16);
                int indexInParent = chartSeries2.getIndex();
                SeriesPoints seriesPoints = chartSeries2.children;
                ArrayList arrayList8 = new ArrayList();
                if (i16 == 0) {
                    arrayList6 = arrayList4;
                }
                ArrayList arrayList11 = new ArrayList();
                for (int i17 = 0; i17 < size; i17++) {
                    float slotIndex3 = (DateUtils.unitsBetween(i12, DateUtils.toUnitIndex(i12, collectCategories.get(i17), page.hidden), (int) chartAxis4.minRange, page.hidden) * f3) + page.paneBox.yOffset;
                    if (z11) {
                        slotIndex3 += f3 / 2.0f;
                    }
                    // A reversed category axis reads the points from the other end.
                    int i18 = chartAxis4.reversed ? (size - 1) - i17 : i17;
                    Cell point = seriesPoints.getPoint(i18);
                    AxisLayout.addAndGetIndex(point, arrayList11);
                    double d11;
                    // Null and expanded points stack as 0, but they still get a cap point, so
                    // every row holds one entry per category.
                    if (point != null && !point.expanded) {
                        cellArr[i16] = point;
                        d11 = point.threshold;
                        for (int i19 = 0; i19 < i16; i19++) {
                            Cell point2 = ((ChartSeries2) copy.get(i19)).children.getPoint(i18);
                            if (point2 != null) {
                                d11 += point2.threshold;
                            }
                        }
                    } else {
                        d11 = 0.0d;
                    }
                    // d12 is the sum of the absolute values of all non-expanded points at this
                    // category, the total that percent mode divides by.
                    double d12 = 0.0d;
                    for (int i20 = 0; i20 < copy.size(); i20++) {
                        Cell point3 = ((ChartSeries2) copy.get(i20)).children.getPoint(i18);
                        if (point3 != null && !point3.expanded) {
                            d12 += Math.abs(point3.threshold);
                        }
                    }
                    // d14 is the middle of this series' own segment: the running total minus half
                    // of its value. With values 20 then 30, the second series has d11 50 and d14
                    // 35.
                    double d14 = d11 - ((point != null ? point.threshold : 0.0d) / 2.0d);
                    float abs;
                    float abs2;
                    // Plain stacking maps |total| / (max - min) onto the pane depth; with range
                    // 100 and depth 200, d11 50 is 100 px and d14 35 is 70 px.
                    if (!z10) {
                        abs = (float) ((Math.abs(d11) / (chartAxis3.maxRange - chartAxis3.minRange)) * page.paneBox.depth);
                        abs2 = ((float) Math.abs(d14)) / ((float) (chartAxis3.maxRange - chartAxis3.minRange)) * page.paneBox.depth;
                    } else {
                        // Nothing to stack at this slot: reuse the previous outline point
                        if (d12 == 0.0d) {
                            // Repeating the previous row's cap keeps one entry per category in
                            // every row for buildBoundaryPaths, and continue also skips the marker
                            // for this slot.
                            AxisLayout.addAndGetIndex(arrayList6.get(i17), arrayList8);
                            continue;
                        }
                        // Percent mode scales each share of d12 the same way, and here both
                        // heights come from the running total d11.
                        abs = (float) (((Math.abs(d11) / d12) / (chartAxis3.maxRange - chartAxis3.minRange)) * page.paneBox.depth);
                        abs2 = (float) (((Math.abs(d11) / d12) / (chartAxis3.maxRange - chartAxis3.minRange)) * page.paneBox.depth);
                    }
                    float f6;
                    float f7;
                    // Positive totals move up from g on a normal value axis; a reversed axis flips
                    // the direction.
                    if (!chartAxis3.reversed ? !(d11 <= 0.0d) : d11 <= 0.0d) {
                        f6 = g - abs;
                        f7 = g - abs2;
                    } else {
                        f6 = g + abs;
                        f7 = g + abs2;
                    }
                    AxisLayout.addAndGetIndex(computeCapPoints(page, slotIndex3, f4, f6), arrayList8);
                    if (point != null && !point.expanded) {
                        // Every visible point gets a marker, unless the series reports
                        // hasOnlyPlainPoints; then only the last slot gets one.
                        if (!chartSeries2.hasOnlyPlainPoints() || i17 == size - 1) {
                            FloatPoint makePoint = output.ByteWriter.toPoint(page, slotIndex3, 0.0f, f7);
                            FloatPoint makePoint2 = output.ByteWriter.toPoint(page, slotIndex3, 0.0f, f7);
                            AxisLayout.addAndGetIndex(new Object[]{Integer.valueOf(indexInParent), Integer.valueOf(i18), makePoint, makePoint2}, arrayList2);
                        }
                    }
                }
                AxisLayout.addAndGetIndex(arrayList8, arrayList3);
                arrayListArr[i16] = arrayList11;
                i16++;
                // The finished row becomes the previous row used by the next series for its
                // zero-total repeats.
                arrayList6 = arrayList8;
            }
            // buildBoundaryPaths records the corner pairs on the cells and draws the stacked
            // faces.
            buildBoundaryPaths(page, copy, arrayList3, arrayListArr);
            return arrayList2;
        }
        // Non-date axis: the same steps with evenly spaced categories.
        float f8 = page.depthPercent / 100.0f;
        float f10 = page.gap / 100.0f;
        float g2 = !chartAxis.reversed ? androidx.appcompat.widget.a_2.g((float) chartAxis.maxRange, (float) (chartAxis.maxRange - chartAxis.minRange), page.paneBox.depth, page.paneBox.scale - page.paneBox.depth) : page.paneBox.scale - (((float) chartAxis.maxRange) / ((float) (chartAxis.maxRange - chartAxis.minRange))) * page.paneBox.depth;
        boolean z13 = chartAxis2.enabled || page.visible;
        // Between categories or page flag: i10 centred slots. Otherwise i10 - 1 intervals put the first and last
        // category on the edges. Width 400 with i10 = 5 gives 80 per slot, first centre at +40; or
        // 100 per interval, positions +0 to +400.
        int i21 = z13 ? i10 : i10 - 1;
        if (i21 == 0) {
            i21 = 1;
        }
        float f11 = page.paneBox.width / i21;
        float f12 = ((f11 * f8) / (f10 + 1.0f)) / 1.0f;
        ArrayList arrayList12 = new ArrayList();
        ArrayList arrayList13 = new ArrayList();
        for (int i22 = 0; i22 < i10; i22++) {
            float f13 = (i22 * f11) + page.paneBox.yOffset;
            if (z13) {
                f13 += f11 / 2.0f;
            }
            AxisLayout.addAndGetIndex(computeCapPoints(page, f13, f12, g2), arrayList13);
        }
        AxisLayout.addAndGetIndex(arrayList13, arrayList12);
        ArrayList copy2 = elementList.sortedCopy();
        Cell[] cellArr2 = new Cell[copy2.size()];
        ArrayList[] arrayListArr2 = new ArrayList[copy2.size()];
        int i23 = 0;
        ArrayList arrayList15 = null;
        while (i23 < copy2.size()) {
            ChartSeries2 chartSeries22 = (ChartSeries2) copy2.get(i23);
            int indexInParent2 = chartSeries22.getIndex();
            SeriesPoints seriesPoints2 = chartSeries22.children;
            ArrayList arrayList16 = new ArrayList();
            if (i23 == 0) {
                arrayList15 = arrayList13;
            }
            ArrayList arrayList19 = new ArrayList();
            for (int i24 = 0; i24 < i10; i24++) {
                float f14 = page.paneBox.yOffset + (i24 * f11);
                if (z13) {
                    f14 += f11 / 2.0f;
                }
                // A reversed category axis reads the last point first.
                int i25 = chartAxis2.reversed ? (i10 - 1) - i24 : i24;
                Cell point4 = seriesPoints2.getPoint(i25);
                AxisLayout.addAndGetIndex(point4, arrayList19);
                double d16;
                if (point4 != null) {
                    cellArr2[i23] = point4;
                    d16 = point4.threshold;
                    for (int i26 = 0; i26 < i23; i26++) {
                        Cell point5 = ((ChartSeries2) copy2.get(i26)).children.getPoint(i25);
                        if (point5 != null) {
                            d16 += point5.threshold;
                        }
                    }
                } else {
                    d16 = 0.0d;
                }
                double d17 = 0.0d;
                for (int i27 = 0; i27 < copy2.size(); i27++) {
                    Cell point6 = ((ChartSeries2) copy2.get(i27)).children.getPoint(i25);
                    if (point6 != null) {
                        d17 += Math.abs(point6.threshold);
                    }
                }
                double d19 = d16 - ((point4 != null ? point4.threshold : 0.0d) / 2.0d);
                float abs3;
                float abs4;
                if (!z10) {
                    abs3 = ((float) Math.abs(d16)) / ((float) (chartAxis.maxRange - chartAxis.minRange)) * page.paneBox.depth;
                    abs4 = ((float) Math.abs(d19)) / ((float) (chartAxis.maxRange - chartAxis.minRange)) * page.paneBox.depth;
                } else {
                    // Nothing to stack at this slot: reuse the previous outline point
                    if (d17 == 0.0d) {
                        AxisLayout.addAndGetIndex(arrayList15.get(i24), arrayList16);
                        continue;
                    }
                    float f19 = (float) Math.abs(d16);
                    float f20 = (float) d17;
                    abs3 = f19 / f20 / ((float) (chartAxis.maxRange - chartAxis.minRange)) * page.paneBox.depth;
                    float f21 = ((float) Math.abs(d19)) / f20 / ((float) (chartAxis.maxRange - chartAxis.minRange));
                    abs4 = page.paneBox.depth * f21;
                }
                float f17;
                float f18;
                if (!chartAxis.reversed ? !(d16 <= 0.0d) : d16 <= 0.0d) {
                    f17 = g2 - abs3;
                    f18 = g2 - abs4;
                } else {
                    f17 = g2 + abs3;
                    f18 = g2 + abs4;
                }
                AxisLayout.addAndGetIndex(computeCapPoints(page, f14, f12, f17), arrayList16);
                if (point4 != null && !point4.expanded) {
                    if (!chartSeries22.hasOnlyPlainPoints() || i24 == i10 - 1) {
                        FloatPoint makePoint3 = output.ByteWriter.toPoint(page, f14, 0.0f, f18);
                        // Unlike the date branch, the end point here is offset by the box
                        // thickness f12.
                        FloatPoint makePoint4 = output.ByteWriter.toPoint(page, f14, f12, f18);
                        AxisLayout.addAndGetIndex(new Object[]{Integer.valueOf(indexInParent2), Integer.valueOf(i25), makePoint3, makePoint4}, arrayList);
                    }
                }
            }
            AxisLayout.addAndGetIndex(arrayList16, arrayList12);
            arrayListArr2[i23] = arrayList19;
            i23++;
            arrayList15 = arrayList16;
        }
        buildBoundaryPaths(page, copy2, arrayList12, arrayListArr2);
        return arrayList;
    }

    // Computes the min/max of the series' values, widened by the legend item's offsets
    // (converted to days when the axis is a date axis).
    public static void computeValueRange(ChartSeries2 chartSeries2, app.render.ChartAxis chartAxis, LegendItem legendItem, double[] dArr, double[] dArr2) {
        // The starting values ±2^31 are replaced by the first eligible point. A point is eligible
        // unless it is null, selected or hidden, or has rowHeightMode 3.
        dArr[0] = 2.147483647E9d;
        dArr2[0] = -2.147483648E9d;
        SeriesPoints seriesPoints = chartSeries2.children;
        boolean z10 = true;
        for (int i10 = 0; i10 < seriesPoints.count(); i10++) {
            Cell point = seriesPoints.getPoint(i10);
            if (point != null && !point.selected && !point.hidden && point.rowHeightMode != 3) {
                double value = point.numericValue;
                if (z10) {
                    dArr[0] = value;
                    dArr2[0] = value;
                    z10 = false;
                }
                if (value < dArr[0]) {
                    dArr[0] = value;
                }
                if (value > dArr2[0]) {
                    dArr2[0] = value;
                }
            }
        }
        // With no eligible point the range is 0 to 0 before the offsets are applied.
        if (z10) {
            dArr[0] = 0.0d;
            dArr2[0] = 0.0d;
        }
        // On date axes the offsets count spacingMode units: 30 days each for mode 2, 365 days for
        // mode 3, and one day otherwise. They are turned into date serials through
        // toDateTime(0).plusDays and toSerial. On other axes they are subtracted and added as they
        // are, so values 2 to 8 with offsets 1 and 2 give 1 to 10.
        if (chartAxis.minorCount == 2) {
            ControlPoint shift = StreamCopier.toDateTime(0.0d, chartSeries2.context.hidden).plusDays(legendItem.minOffset * (chartAxis.spacingMode == 2 ? 30.0d : chartAxis.spacingMode == 3 ? 365.0d : 1.0d));
            dArr[0] = dArr[0] - ArrayUtils.toSerial(shift, chartSeries2.context.hidden);
            ControlPoint shift2 = StreamCopier.toDateTime(0.0d, chartSeries2.context.hidden).plusDays(legendItem.maxOffset * (chartAxis.spacingMode == 2 ? 30.0d : chartAxis.spacingMode == 3 ? 365.0d : 1.0d));
            dArr2[0] = dArr2[0] + ArrayUtils.toSerial(shift2, chartSeries2.context.hidden);
        } else {
            dArr[0] = dArr[0] - legendItem.minOffset;
            dArr2[0] = dArr2[0] + legendItem.maxOffset;
        }
    }

    // Widens the given extent with the function values of every visible legend item,
    // evaluated beyond the series' max and below its min.
    public static void computeAxisExtent(ElementList elementList, double d, double d10, double[] dArr, double[] dArr2) {
        for (int i10 = 0; i10 < elementList.size(); i10++) {
            ChartSeries2 chartSeries2 = elementList.elementAt(i10);
            for (int i11 = 0; i11 < chartSeries2.legend.size(); i11++) {
                LegendItem legendItem = chartSeries2.legend.getEntry(i11);
                if (legendItem.context.isVisible()) {
                    SeriesPoints seriesPoints = chartSeries2.children;
                    double d11 = 0.0d;
                    double d12 = 0.0d;
                    boolean z10 = true;
                    // Series min and max are recomputed for each legend item over the X values of
                    // visible points (as ChartUtils.computeValueRange). With no such point both
                    // stay 0, so the function is evaluated at d and -d10.
                    for (int i12 = 0; i12 < seriesPoints.count(); i12++) {
                        if (seriesPoints.getPoint(i12) != null && !seriesPoints.getPoint(i12).hidden) {
                            double value = seriesPoints.getPoint(i12).numericValue;
                            if (z10) {
                                d11 = value;
                                d12 = d11;
                                z10 = false;
                            }
                            if (value < d12) {
                                d12 = value;
                            }
                            if (value > d11) {
                                d11 = value;
                            }
                        }
                    }
                    // d extends past the highest category value. For 2x + 1 with a highest value
                    // of 10 and d 5, f(15) = 31 raises the maximum when it is larger. A failed
                    // evaluation leaves the extent unchanged.
                    if (d > 0.0d) {
                        double[] dArr3 = new double[1];
                        dArr3[0] = 0.0d;
                        boolean evaluateFunction = evaluateFunction(legendItem, d11 + d, dArr3);
                        double d13 = dArr3[0];
                        if (evaluateFunction) {
                            if (d13 > dArr2[0]) {
                                dArr2[0] = d13;
                            }
                            if (d13 < dArr[0]) {
                                dArr[0] = d13;
                            }
                        }
                    }
                    // d10 extends below the lowest category value in the same way; distances that
                    // are not positive are ignored.
                    if (d10 > 0.0d) {
                        double[] dArr4 = new double[1];
                        dArr4[0] = 0.0d;
                        boolean evaluateFunction2 = evaluateFunction(legendItem, d12 - d10, dArr4);
                        double d14 = dArr4[0];
                        if (evaluateFunction2) {
                            if (d14 > dArr2[0]) {
                                dArr2[0] = d14;
                            }
                            if (d14 < dArr[0]) {
                                dArr[0] = d14;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Places and draws the label of each trend line next to its anchor, which drawSeries or
     * drawSeries2 must have set. A label that has text is drawn as given: plain text is measured
     * on the canvas, and formulas are sized from their frame. A label without text gets generated
     * equation and R² text, laid out as term and exponent pieces with exponents in a 70 % font,
     * wrapped to 87 % of the client width and drawn row by row.
     */
    public static void drawEquationLabels(AbstractCanvas abstractCanvas, app.render.ChartSeries2 chartSeries) {
        // These chart styles place the label centred below its anchor.
        boolean belowAnchor = chartSeries.getStyleKind() == 6 || chartSeries.getStyleKind() == 7 || chartSeries.getStyleKind() == 8;
        IntRect clientRect = chartSeries.getContext().getCanvas().bounds;
        // The wrap width is 87 % of the client width, with the full client height.
        Size size = new Size(clientRect.getWidth() * 0.87f, clientRect.getHeight());
        for (int i = 0; i < chartSeries.legend.count(); i++) {
            LegendItem legendItem = chartSeries.legend.getEntry(i);
            // Only items whose line is visible and whose values are free of NaN get a label.
            if (legendItem.line.isVisible() && hasNoNaN(legendItem.getValues())) {
                if (legendItem.label.getText() != null) {
                    String text = legendItem.label.getText();
                    if (!legendItem.label.isFormula()) {
                        if ("".equals(text)) {
                            continue;
                        } else {
                            ChartLayer layer = legendItem.label;
                            Size measureSize = new Size(legendItem.context.getWidth(), legendItem.context.getHeight());
                            IntSize textSize = app.draw.ChartDrawUtils.measureText(abstractCanvas, text, layer.getRotation(), layer.getTextStyle().getFont(), measureSize, app.draw.ChartDrawUtils.toAlignment(layer.getHAlign()), app.draw.ChartDrawUtils.toAlignment(layer.getVAlign()));
                            // Default placement puts the right edge 8 px left of the anchor,
                            // centered on it vertically. Anchor (300, 100) with text 80 × 20 gives
                            // a rect at (212, 90).
                            IntRect intRect = new IntRect(((int) legendItem.anchor.getX()) - textSize.getWidth() - 8, ((int) legendItem.anchor.getY()) - textSize.getHeight() / 2, textSize.getWidth(), textSize.getHeight());
                            if (belowAnchor) {
                                // For style kinds 6 to 8 the rect is centered horizontally 10 px
                                // below the anchor.
                                intRect = new IntRect(((int) legendItem.anchor.getX()) - (textSize.getWidth() / 2), ((int) legendItem.anchor.getY()) + 10, textSize.getWidth(), textSize.getHeight());
                            }
                            // baseBounds has to be set and updateBounds called before bounds is
                            // read, because bounds is what gets clamped.
                            layer.getTextStyle().baseBounds = new IntRect(intRect.getLeft(), intRect.getTop(), intRect.getWidth(), intRect.getHeight());
                            layer.getTextStyle().updateBounds();
                            Bounds bounds = new Bounds(layer.getTextStyle().bounds.getLeft(), layer.getTextStyle().bounds.getTop(), layer.getTextStyle().bounds.getWidth(), layer.getTextStyle().bounds.getHeight());
                            Bounds[] boundsArr = {bounds};
                            // clampToBounds gets the bounds inside an array and the result is read
                            // back from element 0, so a replaced element is picked up as well as
                            // an adjusted one.
                            clampToBounds(boundsArr, legendItem.context);
                            Bounds placedBounds = boundsArr[0];
                            // After clamping, the label moves 4 px down.
                            placedBounds.offset(0.0f, 4.0f);
                            layer.getTextStyle().fill.drawInBounds(placedBounds);
                            layer.getTextStyle().line.addShape(placedBounds);
                            drawPlainLabel(chartSeries.getContext(), layer, IntRect.fromFloatRect(placedBounds), text, clientRect, layer.getTextStyle().getFont(), layer.getTextStyle().getColor(), layer.getHAlign(), layer.getVAlign());
                        }
                    } else {
                        ChartLayer layer = legendItem.label;
                        legendItem.context.getWidth();
                        legendItem.context.getHeight();
                        // Formula text is sized from the frame's own width and height, not
                        // from a measurement against the canvas.
                        int textWidth = layer.getTextStyle().getEffectiveWidth();
                        int textHeight = layer.getTextStyle().getEffectiveHeight();
                        IntRect intRect = new IntRect(((int) legendItem.anchor.getX()) - textWidth - 8, ((int) legendItem.anchor.getY()) - (textHeight / 2), textWidth, textHeight);
                        if (belowAnchor) {
                            intRect = new IntRect(((int) legendItem.anchor.getX()) - (textWidth / 2), ((int) legendItem.anchor.getY()) + 10, textWidth, textHeight);
                        }
                        layer.getTextStyle().baseBounds = new IntRect(intRect.getLeft(), intRect.getTop(), intRect.getWidth(), intRect.getHeight());
                        layer.getTextStyle().updateBounds();
                        renderLabel(new Bounds(layer.getTextStyle().bounds.getLeft(), layer.getTextStyle().bounds.getTop(), layer.getTextStyle().getEffectiveWidth(), layer.getTextStyle().bounds.getHeight()), abstractCanvas, layer);
                    }
                } else {
                    // Without text, the text is built from the coefficients. equationParts holds
                    // either one whole equation or alternating term and exponent pieces followed
                    // by plain pieces; rSquaredParts holds R, the exponent 2 and the value.
                    ArrayList equationParts = new ArrayList();
                    ArrayList rSquaredParts = new ArrayList();
                    if (legendItem.hasLabel()) {
                        double[] values = legendItem.getValues();
                        // formattedValues hold magnitudes only, so each piece below writes its own
                        // sign.
                        String[] formattedValues = formatValues(chartSeries.getContext(), legendItem.getValues(), legendItem);
                        // Form types 0, 1, 2, 4 and 5 give exponential text (e with an exponent
                        // piece), linear text, logarithmic text (Ln(x)), polynomial text and power
                        // text; any other type gives no equation pieces.
                        int formType = legendItem.getFormType();
                        // A coefficient of magnitude 1 is left out, so only the sign prefix is written.
                        if (formType != 0) {
                            if (formType != 1) {
                                if (formType != 2) {
                                    if (formType != 4) {
                                        if (formType == 5) {
                                            String term;
                                            if (values[1] < 0.0d) {
                                                term = "y =  -";
                                            } else {
                                                term = "y = ";
                                            }
                                            StringBuilder builder;
                                            if (Math.abs(values[1]) == 1.0d) {
                                                builder = new StringBuilder();
                                            } else {
                                                builder = android.support.v4.media.b_2.i(term);
                                                term = formattedValues[1];
                                            }
                                            AxisLayout.addAndGetIndex(builder.append(term).append("x").toString(), equationParts);
                                            AxisLayout.addAndGetIndex(android.support.v4.media.b_2.i(values[0] < 0.0d ? " -" : "")
                                                    .append(formattedValues[0]).toString(), equationParts);
                                        }
                                    } else {
                                        String separatorBase = null;
                                        boolean firstTerm = true;
                                        // Polynomial: values hold the highest power first. Each
                                        // non-zero coefficient of power 2 or more adds a term
                                        // piece and its power as an exponent piece, and zero
                                        // coefficients add nothing. {3, 0, -2, 5} gives a pair for
                                        // power 3, then a linear piece carrying " - " and a
                                        // constant piece carrying " + ".
                                        for (int index = 0; index < values.length - 2; index++) {
                                            double coefficient = values[index];
                                            if (coefficient != 0.0d) {
                                                String term;
                                                if (firstTerm) {
                                                    if (coefficient < 0.0d) {
                                                        term = "y =  -";
                                                    } else {
                                                        term = "y = ";
                                                    }
                                                } else {
                                                    term = (coefficient < 0.0d ? androidx.recyclerview.widget.n_2.f(separatorBase, " - ")
                                                            : androidx.recyclerview.widget.n_2.f(separatorBase, " + ")).toString();
                                                }
                                                StringBuilder builder;
                                                if (Math.abs(values[index]) == 1.0d) {
                                                    builder = new StringBuilder();
                                                } else {
                                                    builder = android.support.v4.media.b_2.i(term);
                                                    term = formattedValues[index];
                                                }
                                                AxisLayout.addAndGetIndex(builder.append(term).append("x").toString(), equationParts);
                                                AxisLayout.addAndGetIndex(AppUtils.intToString(values.length - index - 1), equationParts);
                                                firstTerm = false;
                                                separatorBase = "";
                                            }
                                        }
                                        if (values[values.length - 2] != 0.0d) {
                                            int index = values.length - 2;
                                            String term;
                                            if (firstTerm) {
                                                if (values[index] < 0.0d) {
                                                    term = "y =  -";
                                                } else {
                                                    term = "y = ";
                                                }
                                            } else if (values[index] < 0.0d) {
                                                term = " - ";
                                            } else {
                                                term = " + ";
                                            }
                                            StringBuilder builder;
                                            if (Math.abs(values[values.length - 2]) == 1.0d) {
                                                builder = new StringBuilder();
                                            } else {
                                                builder = android.support.v4.media.b_2.i(term);
                                                term = formattedValues[values.length - 2];
                                            }
                                            AxisLayout.addAndGetIndex(builder.append(term).append("x").toString(), equationParts);
                                        }
                                        if (values[values.length - 1] != 0.0d) {
                                            String sign = "";
                                            if (values[values.length - 1] > 0.0d) {
                                                sign = " + ";
                                            } else if (values[values.length - 1] < 0.0d) {
                                                sign = " - ";
                                            }
                                            AxisLayout.addAndGetIndex(android.support.v4.media.b_2.i(sign).append(formattedValues[values.length - 1]).toString(), equationParts);
                                        }
                                    }
                                } else {
                                    String prefix = "y = ";
                                    if (values[0] < 0.0d) {
                                        prefix = "y =  -";
                                    }
                                    StringBuilder builder;
                                    if (Math.abs(values[0]) == 1.0d) {
                                        builder = androidx.recyclerview.widget.n_2.f(prefix, "x");
                                    } else {
                                        builder = android.support.v4.media.b_2.i(prefix);
                                        builder.append(formattedValues[0]);
                                        builder.append("Ln(x)");
                                    }
                                    String equation = builder.toString();
                                    if (values[1] != 0.0d) {
                                        if (values[1] > 0.0d) {
                                            equation = androidx.recyclerview.widget.n_2.f(equation, " + ").toString();
                                        } else if (values[1] < 0.0d) {
                                            equation = androidx.recyclerview.widget.n_2.f(equation, " - ").toString();
                                        }
                                        AxisLayout.addAndGetIndex(android.support.v4.media.b_2.i(equation).append(formattedValues[1]).toString(), equationParts);
                                    }
                                }
                            } else {
                                String equation;
                                // Linear: two coefficients that are both 0 give y = 0, and with
                                // exactly two values and a zero slope only the intercept is shown.
                                if (values.length >= 2 && values[0] == 0.0d && values[1] == 0.0d) {
                                    equation = "y = 0";
                                } else {
                                    String prefix = "y =  -";
                                    if (!(values[0] < 0.0d)) {
                                        prefix = "y = ";
                                    }
                                    StringBuilder builder;
                                    if (Math.abs(values[0]) == 1.0d) {
                                        builder = android.support.v4.media.b_2.i(prefix);
                                    } else {
                                        builder = android.support.v4.media.b_2.i(prefix);
                                        builder.append(formattedValues[0]);
                                    }
                                    equation = builder.append("x").toString();
                                    if (values[1] != 0.0d) {
                                        if (values[1] > 0.0d) {
                                            equation = android.support.v4.media.a_2.d(equation, " + ");
                                        } else if (values[1] < 0.0d) {
                                            equation = android.support.v4.media.a_2.d(equation, " - ");
                                        }
                                        equation = android.support.v4.media.b_2.i(equation).append(formattedValues[1]).toString();
                                    }
                                }
                                if (values.length == 2 && values[0] == 0.0d) {
                                    equation = android.support.v4.media.b_2.i("y = ").append(formattedValues[1]).toString();
                                }
                                AxisLayout.addAndGetIndex(equation, equationParts);
                            }
                        } else {
                            String term;
                            if (values[1] < 0.0d) {
                                term = "y =  -";
                            } else {
                                term = "y = ";
                            }
                            StringBuilder builder;
                            if (Math.abs(values[1]) == 1.0d) {
                                builder = new StringBuilder();
                            } else {
                                builder = android.support.v4.media.b_2.i(term);
                                term = formattedValues[1];
                            }
                            AxisLayout.addAndGetIndex(builder.append(term).append("e").toString(), equationParts);
                            String sign = "";
                            if (values[0] < 0.0d) {
                                sign = " -";
                            }
                            AxisLayout.addAndGetIndex(Math.abs(values[0]) == 1.0d ? android.support.v4.media.a_2.d(sign, "x")
                                    : android.support.v4.media.b_2.h(android.support.v4.media.b_2.i(sign), formattedValues[0], "x"),
                                    equationParts);
                        }
                    }
                    // R² reads #N/A when isZeroFunction holds. Otherwise it uses the label's
                    // format, with the same 0.0000 default and scientific fallback as
                    // formatValues.
                    if (legendItem.hasResult()) {
                        AxisLayout.addAndGetIndex("R", rSquaredParts);
                        AxisLayout.addAndGetIndex("2", rSquaredParts);
                        String rSquaredLabel;
                        if (isZeroFunction(legendItem)) {
                            rSquaredLabel = " = #N/A";
                        } else {
                            String format = legendItem.label.getFormat();
                            boolean useDefaultFormat = "".equals(format) || format.toLowerCase().equals("general");
                            if (useDefaultFormat) {
                                format = "0.0000";
                            }
                            String formatted = StreamCopier.format(chartSeries.getContext().attributes, legendItem.getValue(), format);
                            if (useDefaultFormat) {
                                // Values that round to zero in the default format are shown in scientific notation.
                                if (ArrayUtils.parse(formatted, chartSeries.getContext().attributes) == 0.0d) {
                                    formatted = NumberFormatter.formatPattern(legendItem.getValue(), "0.00E+00");
                                    String[] parts = app.util.StringUtil.splitOnChar('E', formatted);
                                    if (parts.length > 1) {
                                        formatted = trimTrailingZeros(parts[0]) + "E";
                                        for (int index = 1; index < parts.length; index++) {
                                            formatted = android.support.v4.media.b_2.i(formatted).append(parts[index]).toString();
                                        }
                                    }
                                } else {
                                    formatted = trimTrailingZeros(formatted);
                                }
                            }
                            rSquaredLabel = android.support.v4.media.a_2.d(" = ", formatted);
                        }
                        AxisLayout.addAndGetIndex(rSquaredLabel, rSquaredParts);
                    }
                    String equationText = "";
                    for (int index = 0; index < equationParts.size(); index++) {
                        equationText = android.support.v4.media.b_2.i(equationText).append((String) equationParts.get(index)).toString();
                    }
                    String rSquaredText = "";
                    for (int index = 0; index < rSquaredParts.size(); index++) {
                        rSquaredText = android.support.v4.media.b_2.i(rSquaredText).append((String) rSquaredParts.get(index)).toString();
                    }
                    ArrayList textItems = new ArrayList();
                    // Nothing is drawn when both texts are empty; otherwise the layer's text
                    // becomes the equation, a newline and the R² text.
                    if (!"".equals(equationText) || !"".equals(rSquaredText)) {
                        ChartLayer layer = legendItem.label;
                        layer.setText(equationText + "\n" + rSquaredText);
                        // Exponent pieces use 70 % of the label's font size.
                        app.geometry.SizedFont exponentFont = new app.geometry.SizedFont(layer.getTextStyle().getFont().fontInfo, layer.getTextStyle().getFont().getFontSize() * 0.7f);
                        float equationHeight;
                        float equationWidth;
                        if (equationParts.size() > 0) {
                            if (equationParts.size() == 1) {
                                IntSize textSize = app.draw.ChartDrawUtils.measureText(abstractCanvas, equationText, 0, layer.getTextStyle().getFont(), size, app.draw.ChartDrawUtils.toAlignment(7), app.draw.ChartDrawUtils.toAlignment(9));
                                equationWidth = textSize.getWidth();
                                equationHeight = textSize.getHeight();
                                AxisLayout.addAndGetIndex(new TextItem(equationText, layer.getTextStyle().getFont(), layer.getTextStyle().getColor(), layer.getTextStyle().getConditionState(), 2), textItems);
                            } else {
                                // Term and exponent pairs, wrapped to the available width.
                                int pairEnd = equationParts.size() - 2;
                                if (equationParts.size() == 2) {
                                    pairEnd++;
                                }
                                equationWidth = 0.0f;
                                float lineHeight = 0.0f;
                                float wrappedHeight = 0.0f;
                                float lineWidth = 0.0f;
                                for (int index = 0; index < pairEnd; index += 2) {
                                    Size pairSize = Size.zero();
                                    String term = (String) equationParts.get(index);
                                    Size termSize = abstractCanvas.measureText(term, layer.getTextStyle().getFont());
                                    pairSize.setWidth(termSize.getWidth());
                                    pairSize.setHeight(termSize.getHeight());
                                    if (termSize.getHeight() > lineHeight) {
                                        lineHeight = termSize.getHeight();
                                    }
                                    Size exponentSize = abstractCanvas.measureText((String) equationParts.get(index + 1), exponentFont);
                                    float termWidth = pairSize.getWidth();
                                    pairSize.setWidth(exponentSize.getWidth() + termWidth);
                                    // A pair that does not fit closes the row: the row's width
                                    // feeds equationWidth and its height adds to wrappedHeight.
                                    if (pairSize.getWidth() + lineWidth <= size.getWidth()) {
                                        lineWidth = pairSize.getWidth() + lineWidth;
                                    } else {
                                        if (lineWidth > equationWidth) {
                                            equationWidth = lineWidth;
                                        }
                                        wrappedHeight += lineHeight;
                                        lineHeight = 0.0f;
                                        lineWidth = 0.0f;
                                    }
                                }
                                if (lineWidth > equationWidth) {
                                    equationWidth = lineWidth;
                                }
                                equationHeight = wrappedHeight + lineHeight;
                                if (equationParts.size() > 2) {
                                    float rowEnd;
                                    if (equationParts.size() % 2 == 0) {
                                        String term = (String) equationParts.get(2);
                                        Size termSize = abstractCanvas.measureText(term, layer.getTextStyle().getFont());
                                        if (!(termSize.getWidth() + equationWidth <= size.getWidth())) {
                                            equationHeight += termSize.getHeight();
                                            rowEnd = termSize.getWidth();
                                        } else {
                                            equationWidth += termSize.getWidth();
                                            rowEnd = equationWidth;
                                        }
                                    } else {
                                        rowEnd = equationWidth;
                                    }
                                    String term = (String) equationParts.get(1);
                                    Size termSize = abstractCanvas.measureText(term, layer.getTextStyle().getFont());
                                    if (termSize.getWidth() + rowEnd <= size.getWidth()) {
                                        if (termSize.getWidth() + rowEnd > equationWidth) {
                                            equationWidth = termSize.getWidth() + rowEnd;
                                        }
                                    } else {
                                        equationHeight += termSize.getHeight();
                                    }
                                }
                            }
                        } else {
                            equationHeight = 0.0f;
                            equationWidth = 0.0f;
                        }
                        float rSquaredHeight;
                        float rSquaredWidth;
                        if (rSquaredParts.size() > 0) {
                            String label = (String) rSquaredParts.get(0);
                            Size labelSize = abstractCanvas.measureText(label, layer.getTextStyle().getFont());
                            float labelWidth = labelSize.getWidth() + 0.0f;
                            rSquaredHeight = labelSize.getHeight() + 0.0f;
                            float exponentEnd = abstractCanvas.measureText((String) rSquaredParts.get(1), exponentFont).getWidth() + labelWidth;
                            String valueText = (String) rSquaredParts.get(2);
                            rSquaredWidth = abstractCanvas.measureText(valueText, layer.getTextStyle().getFont()).getWidth() + exponentEnd;
                        } else {
                            rSquaredHeight = 0.0f;
                            rSquaredWidth = 0.0f;
                        }
                        IntSize lineMeasure = app.draw.ChartDrawUtils.measureText(abstractCanvas, equationText, 0, layer.getTextStyle().getFont(), size, app.draw.ChartDrawUtils.toAlignment(7), app.draw.ChartDrawUtils.toAlignment(9));
                        // The gaps are a tenth of the one-line text height; when the equation has
                        // several pieces, one is added above the equation and one above R².
                        float equationGap = lineMeasure.getHeight() / 10.0f;
                        if (equationParts.size() > 1) {
                            equationHeight += equationGap;
                        }
                        float rSquaredGap = lineMeasure.getHeight() / 10.0f;
                        if (equationParts.size() > 1) {
                            rSquaredHeight += rSquaredGap;
                        }
                        float boxWidth;
                        // The box is as wide as the wider block and as tall as both blocks
                        // together.
                        if (equationWidth > rSquaredWidth) {
                            boxWidth = equationWidth;
                        } else {
                            boxWidth = rSquaredWidth;
                        }
                        float boxHeight = equationHeight + rSquaredHeight;
                        Bounds labelBounds = new Bounds(legendItem.anchor.getX() - boxWidth - 8.0f, legendItem.anchor.getY() - boxHeight / 2.0f, boxWidth, boxHeight);
                        if (belowAnchor) {
                            labelBounds = new Bounds(legendItem.anchor.getX() - boxWidth / 2.0f, legendItem.anchor.getY() + 10.0f, boxWidth, boxHeight);
                        }
                        double[] values = legendItem.getValues();
                        // For y = 0 the box sits entirely above the anchor, with its bottom on the
                        // anchor's y.
                        if (values.length >= 2 && values[0] == 0.0d && values[1] == 0.0d) {
                            labelBounds = new Bounds(legendItem.anchor.getX() - boxWidth - 8.0f, legendItem.anchor.getY() - boxHeight, boxWidth, boxHeight);
                        }
                        // The top is kept at least 8 px below the client top before clampToBounds
                        // runs.
                        if (labelBounds.getTop() < clientRect.getTop() + 8) {
                            labelBounds.setTop(clientRect.getTop() + 8);
                        }
                        // As above, the bounds are set and laid out before the client rect is read
                        // and handed to clampToBounds.
                        layer.getTextStyle().baseBounds = IntRect.fromFloatRect(labelBounds);
                        layer.getTextStyle().updateBounds();
                        Bounds[] boundsArr = {new Bounds(layer.getTextStyle().bounds.getLeft(), layer.getTextStyle().bounds.getTop(), layer.getTextStyle().bounds.getWidth(), layer.getTextStyle().bounds.getHeight())};
                        clampToBounds(boundsArr, legendItem.context);
                        Bounds placedBounds = boundsArr[0];
                        layer.getTextStyle().fill.drawInBounds(placedBounds);
                        layer.getTextStyle().line.addShape(placedBounds);
                        FloatPoint position = placedBounds.getPosition();
                        float equationIndent;
                        float rSquaredIndent;
                        // The narrower block is indented by half the width difference, so both
                        // blocks are centered on each other.
                        if (equationWidth > rSquaredWidth) {
                            rSquaredIndent = (equationWidth - rSquaredWidth) / 2.0f;
                            equationIndent = 0.0f;
                        } else {
                            equationIndent = (rSquaredWidth - equationWidth) / 2.0f;
                            rSquaredIndent = 0.0f;
                        }
                        if (equationParts.size() > 0) {
                            if (equationParts.size() == 1) {
                                abstractCanvas.drawTextAt(equationText, layer.getTextStyle().getFont(), new EmptyShader(layer.getTextStyle().getColor()), position);
                            } else {
                                // Equations of several pieces start one gap lower and shifted
                                // right by their indent.
                                position.setX(position.getX() + equationIndent);
                                position.setY(position.getY() + equationGap);
                                float lineStartX = position.getX();
                                Size firstExponentSize = Size.zero();
                                if (equationParts.size() > 2) {
                                    firstExponentSize = abstractCanvas.measureText((String) equationParts.get(1), exponentFont);
                                }
                                // Items of the current row, drawn centred once the row is complete.
                                ArrayList pendingItems = new ArrayList();
                                int pairEnd = equationParts.size() - 2;
                                if (equationParts.size() == 2) {
                                    pairEnd++;
                                }
                                float rowWidth = 0.0f;
                                float rowHeight = 0.0f;
                                for (int index = 0; index < pairEnd; index += 2) {
                                    // Each pair after the first starts after a gap as wide as the
                                    // first exponent's measured text.
                                    if (index != 0) {
                                        float currentX = position.getX();
                                        position.setX(firstExponentSize.getWidth() + currentX);
                                    }
                                    String term = (String) equationParts.get(index);
                                    TextItem termItem = new TextItem(term, layer.getTextStyle().getFont(), layer.getTextStyle().getColor(), new ConditionState(), 2);
                                    termItem.bounds.setLeft(position.getX());
                                    termItem.bounds.setTop(position.getY());
                                    Size termSize = abstractCanvas.measureText(term, layer.getTextStyle().getFont());
                                    if (termSize.getHeight() > rowHeight) {
                                        rowHeight = termSize.getHeight();
                                    }
                                    float termX = position.getX();
                                    position.setX(termSize.getWidth() + termX);
                                    String exponent = (String) equationParts.get(index + 1);
                                    Size exponentSize = abstractCanvas.measureText(exponent, exponentFont);
                                    TextItem exponentItem = new TextItem(exponent, exponentFont, layer.getTextStyle().getColor(), new ConditionState(), 2);
                                    exponentItem.bounds.setLeft(position.getX());
                                    exponentItem.bounds.setTop(position.getY());
                                    float termEnd = termSize.getWidth() + rowWidth;
                                    // A pair that fits joins the pending row. Otherwise the
                                    // pending row is drawn, each item shifted by (equationWidth -
                                    // rowWidth) / 2, and the pair starts a new row one row height
                                    // lower at the line start.
                                    if (exponentSize.getWidth() + termEnd <= equationWidth) {
                                        AxisLayout.addAndGetIndex(termItem, pendingItems);
                                        AxisLayout.addAndGetIndex(exponentItem, pendingItems);
                                        float termWidth = termSize.getWidth();
                                        rowWidth = exponentSize.getWidth() + termWidth + rowWidth;
                                    } else {
                                        float offset = (equationWidth - rowWidth) / 2.0f;
                                        for (int itemIndex = 0; itemIndex < pendingItems.size(); itemIndex++) {
                                            TextItem item = (TextItem) pendingItems.get(itemIndex);
                                            FloatPoint itemPosition = item.bounds.getPosition();
                                            itemPosition.setX(itemPosition.getX() + offset);
                                            abstractCanvas.drawTextAt(item.getTitle(), item.getSource(), new EmptyShader(item.getStyle()), itemPosition);
                                        }
                                        pendingItems.clear();
                                        position.setX(lineStartX);
                                        position.setY(position.getY() + rowHeight);
                                        termItem.bounds.setLeft(position.getX());
                                        termItem.bounds.setTop(position.getY());
                                        AxisLayout.addAndGetIndex(termItem, pendingItems);
                                        float wrappedX = position.getX();
                                        position.setX(termSize.getWidth() + wrappedX);
                                        exponentItem.bounds.setLeft(position.getX());
                                        exponentItem.bounds.setTop(position.getY());
                                        AxisLayout.addAndGetIndex(exponentItem, pendingItems);
                                        rowWidth = 0.0f;
                                        rowHeight = 0.0f;
                                    }
                                }
                                if (equationParts.size() > 2) {
                                    if (equationParts.size() % 2 == 0) {
                                        String term = (String) equationParts.get(2);
                                        Size termSize = abstractCanvas.measureText(term, layer.getTextStyle().getFont());
                                        TextItem termItem = new TextItem(term, layer.getTextStyle().getFont(), layer.getTextStyle().getColor(), new ConditionState(), 2);
                                        if (!(termSize.getWidth() + rowWidth <= equationWidth)) {
                                            float offset = (equationWidth - rowWidth) / 2.0f;
                                            for (int itemIndex = 0; itemIndex < pendingItems.size(); itemIndex++) {
                                                TextItem item = (TextItem) pendingItems.get(itemIndex);
                                                FloatPoint itemPosition = item.bounds.getPosition();
                                                itemPosition.setX(itemPosition.getX() + offset);
                                                abstractCanvas.drawTextAt(item.getTitle(), item.getSource(), new EmptyShader(item.getStyle()), itemPosition);
                                            }
                                            pendingItems.clear();
                                            float currentY = position.getY();
                                            position.setY(termSize.getHeight() + currentY);
                                            position.setX(lineStartX);
                                        }
                                        termItem.bounds.setLeft(position.getX());
                                        termItem.bounds.setTop(position.getY());
                                        AxisLayout.addAndGetIndex(termItem, pendingItems);
                                        float currentX = position.getX();
                                        position.setX(termSize.getWidth() + currentX);
                                        rowWidth += termSize.getWidth();
                                    }
                                    String term = (String) equationParts.get(1);
                                    Size termSize = abstractCanvas.measureText(term, layer.getTextStyle().getFont());
                                    TextItem termItem = new TextItem(term, layer.getTextStyle().getFont(), layer.getTextStyle().getColor(), new ConditionState(), 2);
                                    if (termSize.getWidth() + rowWidth <= equationWidth) {
                                        termItem.bounds.setLeft(position.getX());
                                        termItem.bounds.setTop(position.getY());
                                        AxisLayout.addAndGetIndex(termItem, pendingItems);
                                        float currentX = position.getX();
                                        position.setX(termSize.getWidth() + currentX);
                                        rowWidth += termSize.getWidth();
                                    } else {
                                        float offset = (equationWidth - rowWidth) / 2.0f;
                                        for (int itemIndex = 0; itemIndex < pendingItems.size(); itemIndex++) {
                                            TextItem item = (TextItem) pendingItems.get(itemIndex);
                                            FloatPoint itemPosition = item.bounds.getPosition();
                                            itemPosition.setX(itemPosition.getX() + offset);
                                            abstractCanvas.drawTextAt(item.getTitle(), item.getSource(), new EmptyShader(item.getStyle()), itemPosition);
                                        }
                                        pendingItems.clear();
                                        float currentY = position.getY();
                                        position.setY(termSize.getHeight() + currentY);
                                        position.setX(lineStartX);
                                        termItem.bounds.setLeft(position.getX());
                                        termItem.bounds.setTop(position.getY());
                                        AxisLayout.addAndGetIndex(termItem, pendingItems);
                                        float currentX = position.getX();
                                        position.setX(termSize.getWidth() + currentX);
                                        rowWidth = termSize.getWidth();
                                    }
                                }
                                // Whatever is still pending forms the last row and is drawn
                                // centered in the same way.
                                if (pendingItems.size() > 0) {
                                    float offset = (equationWidth - rowWidth) / 2.0f;
                                    for (int itemIndex = 0; itemIndex < pendingItems.size(); itemIndex++) {
                                        TextItem item = (TextItem) pendingItems.get(itemIndex);
                                        FloatPoint itemPosition = item.bounds.getPosition();
                                        itemPosition.setX(itemPosition.getX() + offset);
                                        abstractCanvas.drawTextAt(item.getTitle(), item.getSource(), new EmptyShader(item.getStyle()), itemPosition);
                                    }
                                    pendingItems.clear();
                                }
                            }
                        }
                        // R² line: R is drawn at the block's left plus its indent, below the
                        // equation; the 2 is raised by the gap, and the value is lowered back onto
                        // the line.
                        if (rSquaredParts.size() > 0) {
                            position.setX(placedBounds.getLeft());
                            position.setY(placedBounds.getTop() + equationHeight);
                            position.setX(position.getX() + rSquaredIndent);
                            position.setY(position.getY() + rSquaredGap);
                            String label = (String) rSquaredParts.get(0);
                            abstractCanvas.drawTextAt(label, layer.getTextStyle().getFont(), new EmptyShader(layer.getTextStyle().getColor()), position);
                            Size labelSize = abstractCanvas.measureText(label, layer.getTextStyle().getFont());
                            float labelX = position.getX();
                            position.setX(labelSize.getWidth() + labelX);
                            position.setY(position.getY() - rSquaredGap);
                            String exponent = (String) rSquaredParts.get(1);
                            abstractCanvas.drawTextAt(exponent, exponentFont, new EmptyShader(layer.getTextStyle().getColor()), position);
                            if (rSquaredParts.size() > 2) {
                                Size exponentSize = abstractCanvas.measureText(exponent, exponentFont);
                                float exponentX = position.getX();
                                position.setX(exponentSize.getWidth() + exponentX);
                                position.setY(position.getY() + rSquaredGap);
                                abstractCanvas.drawTextAt((String) rSquaredParts.get(2), layer.getTextStyle().getFont(), new EmptyShader(layer.getTextStyle().getColor()), position);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the area under each run of non-skipped points down to the base line
     * and adds the labels of the points.
     */
    public static void drawConnectors(AbstractCanvas g2d, ChartSeries2 gs,
                                      ArrayList<FloatPoint> points,
                                      ArrayList<Integer> pointCellIds,
                                      ArrayList<Integer> skipPoints, float baseValue, boolean addGridLines, ChartLineFormat gridFormat, ArrayList rv, app.render.ChartAxis axis, IntRect bounds) {
        Cell cell;
        // Every point is recorded on its cell first, even when fewer than two points follow.
        // defaultFormat becomes a zero-size box at the point, children receives the point, and
        // listeners receives its projection on the baseline.
        for (int i = 0; i < points.size(); i++) {
            FloatPoint point = points.get(i);
            cell = gs.children.getPoint(pointCellIds.get(i));
            if (cell != null) {
                cell.defaultFormat = new Bounds(point.xCoord, point.yCoord, 0, 0);
                //add the default position info
                cell.getChildren().add(new FloatPoint(point.xCoord, point.yCoord));
                ArrayList cellList = cell.getListeners();
                AxisLayout.addAndGetIndex(new FloatPoint(point.xCoord, baseValue), cellList);

            }
        }
        if (points.size() < 2) {
            return;
        }
        // The clip starts one pixel below bounds.top and is one pixel taller than bounds.
        IntRect clipBox = new IntRect(bounds.left, (bounds.top + 1), bounds.width, (bounds.height + 1));
        g2d.save();
        g2d.currentClipBounds();
        g2d.setClipRect(clipBox);
        // Unless the series has only plain points, each non-gap point with a non-error cell gets a
        // label entry halfway between the point and the baseline, and its format origin is set 2
        // px above the point. Gaps are checked by position j, which equals the cell index when
        // every index got a point, as in buildLinePoints.
        if (!gs.hasOnlyPlainPoints()) {
            for (int j = 0; j < points.size(); j++) {
                FloatPoint point = points.get(j);
                if (containsInt(j, skipPoints)) {
                    continue;
                }

                cell=gs.children.getPoint(pointCellIds.get(j));

                if(cell!=null && !cell.isErrorValue()){

                AxisLayout.addAndGetIndex(new Object[]{gs.getIndex(),
                        pointCellIds.get(j),
                        new FloatPoint(point.xCoord, (point.yCoord + baseValue) / 2),
                        axis}, rv);
                cell.initFormat();
                cell.format.origin = new FloatPoint(point.xCoord, point.yCoord - 2);

                }
            }
        }
        else{
            // Plain points get a single label for cell 0 at the middle of the points. For an even
            // count it averages the midpoints of the two middle points: y values 100, 120, 140 and
            // 160 over baseline 200 give (170 + 160) / 2 = 165.
            FloatPoint midPoint=FloatPoint.origin();
            if (points.size() % 2 == 0) {
                FloatPoint avgOfMiddleTwo1 = points.get(points.size() / 2);
                FloatPoint avgOfMiddleTwo2 = points.get(points.size() / 2 - 1);
                midPoint.xCoord = (avgOfMiddleTwo1.xCoord + avgOfMiddleTwo2.xCoord) / 2;
                float temp1 = (avgOfMiddleTwo1.yCoord + baseValue) / 2;
                float temp2 = (avgOfMiddleTwo2.yCoord + baseValue) / 2;
                midPoint.yCoord = (temp1 + temp2) / 2;
            } 
            else {
                FloatPoint middleVal = points.get(points.size() / 2);
                midPoint = new FloatPoint(middleVal.xCoord,
                        (middleVal.yCoord + baseValue) / 2);
            }
            int i = 0;

            cell= gs.children.getPoint(i);

            if(cell!=null && !cell.isErrorValue()){
            AxisLayout.addAndGetIndex(new Object[]{gs.getIndex(),
                            i, midPoint, axis},
                    rv);
            }
        }
        // Areas: consecutive non-gap points form a run, and a gap or the last point closes it;
        // runs of one point are not drawn. With five points and a gap at index 2, the runs are 0
        // to 1 and 3 to 4.
        ArrayList<FloatPoint> values = new ArrayList<>();
        for (int j = 0; j < points.size(); j++) {
            FloatPoint point = points.get(j);
            int id = pointCellIds.get(j);
            if (!containsInt(id, skipPoints) && j != (points.size() - 1)) {
                AxisLayout.addAndGetIndex(point, values);
                continue;
            }
            // a skipped or last point closes the current run
            if (!containsInt(id, skipPoints) && j == (points.size() - 1)) {
                AxisLayout.addAndGetIndex(point, values);
            }
            if (values.size() > 1) {
                // Each run's polygon goes along its points and back along their baseline
                // projections.
                FloatPoint[] valueArr = new FloatPoint[values.size() * 2];
                ArrayUtils.initPoints(valueArr);
                for (int i = 0; i < values.size(); i++) {
                    FloatPoint p = values.get(i);
                    valueArr[i] = p;
                    valueArr[valueArr.length - 1 - i] = new FloatPoint(p.xCoord, baseValue);
                }
                PathBuilder generalPath = androidx.appcompat.widget.e_2.polygonPath(valueArr);
                gs.labelLayout.draw(generalPath);
                gs.axisA.renderPath(generalPath);
                FloatPoint first = valueArr[0];
                // Each run gets a vertical line from its first point down to the baseline.
                gs.axisA.addLine(first.xCoord, first.yCoord, first.xCoord, baseValue);
            }
            values = new ArrayList<>();
        }

        // Grid lines drop from interior points only, skipping the first point, the last point and
        // the gaps.
        if (addGridLines) {
            for (int j = 1; j < (points.size() - 1); j++) {
                FloatPoint point = points.get(j);
                if (!containsInt(j, skipPoints)) {
                    gridFormat.addLine(point.xCoord, point.yCoord, point.xCoord,
                            baseValue);
                }
            }
        }
        g2d.restore();
    }

    /**
     * Draws the trend lines of the legend items of a {@link ChartSeries2}.
     *
     * @param g2d        canvas to draw on
     * @param gs         the series whose legend items are drawn
     * @param axisBounds pixel bounds of the plot area, also the clip rect
     * @param baseValue  the base line y-pixel
     * @param offset     the value drawn at the base line
     */
    public static void drawSeries2(AbstractCanvas g2d, ChartSeries2 gs, IntRect axisBounds, float baseValue, double offset) {
        if (axisBounds.isEmpty()) {
            return;
        }

        g2d.save();
        g2d.setClipRect(axisBounds);

        for (int i = 0; i < gs.legend.getCount(); i++) {
            LegendItem legendItem = gs.legend.getEntry(i);

            // Skip legend items whose line format is empty
            if (!legendItem.line.hasLine()) {
                continue;
            }

            switch (legendItem.type) {

                // a straight line between both ends of the item's range
                case 1: {
                    if (hasNoNaN(legendItem.coefficients)) {
                        if (legendItem.line.hasLine()) {
                            final Page pageLayer = gs.context;
                            app.render.ChartAxis vAxis, hAxis;
                            if (gs.getActiveFactor() == 1) {
                                hAxis = pageLayer.categoryAxis;
                                vAxis = pageLayer.valueAxis;
                            } else {
                                hAxis = pageLayer.secondCategoryAxis;
                                vAxis = pageLayer.secondValueAxis;
                            }
                            double[] range = {0.0};
                            double[] aS = {0.0};
                            // rangeMin and rangeMax receive the series' lowest and highest
                            // category values, widened by the item's offsets.
                            computeValueRange(gs, hAxis, legendItem, range, aS);
                            double rangeMin = range[0];
                            double rangeMax = aS[0];

                            // The value-axis bounds and offset are clamped on a logarithmic axis,
                            // so the y scale and the evaluated values share units.
                            double vMinVal = vAxis.logScale ?
                                    vAxis.clampToRange(vAxis.minRange) : vAxis.minRange;
                            double vMaxVal = vAxis.logScale ?
                                    vAxis.clampToRange(vAxis.maxRange) : vAxis.maxRange;
                            double baseValue2 = vAxis.logScale ?
                                    vAxis.clampToRange(offset) : offset;

                            // dataRange is one category step: axis.minimum, or on date axes the
                            // length of one date step.
                            double dataRange = hAxis.logScale ? hAxis.clampToRange(hAxis.minimum) : hAxis.minimum;
                            double hMaxVal = hAxis.logScale ? hAxis.clampToRange(hAxis.maxRange) : hAxis.maxRange;
                            double hMinVal = hAxis.logScale ? hAxis.clampToRange(hAxis.minRange) : hAxis.minRange;

                            if (hAxis.minorCount == 2) {
                                dataRange = DateUtils.addUnits(pageLayer.hidden, 1, hAxis.spacingMode, (int) hAxis.minimum, 0);
                            }

                            double hRange;
                            double startOffset;
                            double endOffset;
                            // When the axis crosses between categories (enabled) or the page
                            // flag is set, one extra category
                            // width pads the range, half before the first value and half after the
                            // last. For example, with min 0, max 4, dataRange 1 and width 500,
                            // hRange is 5, that is 100 px per unit, and value 0 lands at x 50.
                            if (hAxis.enabled || pageLayer.visible) {
                                hRange = hMaxVal - hMinVal + dataRange;
                                startOffset = rangeMin - hMinVal + dataRange /2;
                                endOffset = rangeMax - hMinVal + dataRange - dataRange / 2;
                            } else {
                                hRange = hMaxVal - hMinVal;
                                startOffset = rangeMin - hMinVal;
                                endOffset = rangeMax - hMinVal;
                            }

                            double hPixelPerVal = axisBounds.width / hRange;
                            double startX = startOffset * hPixelPerVal;
                            double xStart = hAxis.inverted
                                    ? axisBounds.left + axisBounds.width - startX
                                    : axisBounds.left + startX;
                            // A failed evaluation leaves the start on the baseline, and the end
                            // below is treated the same way.
                            double yStart = baseValue;
                            double[] yAxis = {0.0};
                            rangeMin = hAxis.logScale ? hAxis.logToValue(rangeMin) : rangeMin;
                            if (evaluateFunction(legendItem,
                                    rangeMin, yAxis)) {
                                double baseVal = yAxis[0];
                                if (vAxis.logScale) baseVal = vAxis.clampToRange(baseVal);
                                double yOffset = (baseVal - baseValue2) / (vMaxVal - vMinVal) * axisBounds.height;
                                yStart = !vAxis.inverted ? yStart - yOffset : yStart + yOffset;
                            } 
                            double endX = endOffset * hPixelPerVal;
                            double xEnd = hAxis.inverted
                                    ? axisBounds.left + axisBounds.width - endX
                                    : axisBounds.left + endX;
                            double yEnd = baseValue;
                            double[] yAxis2 = {0.0};
                            rangeMax = hAxis.logScale ? hAxis.logToValue(rangeMax) : rangeMax;
                            if (evaluateFunction(legendItem,
                                    rangeMax, yAxis2)) {
                                double baseVal = yAxis2[0];
                                if (vAxis.logScale) baseVal = vAxis.clampToRange(baseVal);
                                double yOffset = (baseVal - baseValue2) / (vMaxVal - vMinVal) * axisBounds.height;
                                yEnd = !vAxis.inverted ? yEnd - yOffset : yEnd + yOffset;
                            }
                            legendItem.line.addLine((float) xStart, (float) yStart, (float) xEnd, (float) yEnd);
                            // The end point becomes the anchor for the equation label and is kept
                            // at least 10 px below the secondary area's top.
                            legendItem.anchor = new FloatPoint((float) xEnd, (float) yEnd);
                            if (legendItem.anchor.yCoord < pageLayer.secondaryArea.bounds.top + 10) {
                                legendItem.anchor.yCoord = pageLayer.secondaryArea.bounds.top + 10;
                            }
                       }
                    }
                    break;
                }

                // one point for each cell from the item's period on
                case 3: {
                    if (legendItem.line.hasLine()) {
                        final Page pageLayer = gs.context;
                        app.render.ChartAxis vAxis, hAxis;
                        if (gs.getActiveFactor() == 1) {
                            hAxis = pageLayer.categoryAxis;
                            vAxis = pageLayer.valueAxis;
                        } else {
                            hAxis = pageLayer.secondCategoryAxis;
                            vAxis = pageLayer.secondValueAxis;
                        }
                        double vMinVal = vAxis.logScale ?
                                vAxis.clampToRange(vAxis.minRange) : vAxis.minRange;
                        double vMaxVal = vAxis.logScale ?
                                vAxis.clampToRange(vAxis.maxRange) : vAxis.maxRange;
                        double baseValue2 = vAxis.logScale
                                ? vAxis.clampToRange(offset) : offset;

                        // Moving averages need no coefficients, so this case is drawn without the
                        // NaN check that the other cases use.
                        computeValueRange(gs, hAxis, legendItem, new double[]{0.0}, new double[]{0.0});

                        double dataRange = hAxis.logScale ? hAxis.clampToRange(hAxis.minimum) : hAxis.minimum;
                        double hMaxVal = hAxis.logScale ? hAxis.clampToRange(hAxis.maxRange) : hAxis.maxRange;
                        double hMinVal = hAxis.logScale ? hAxis.clampToRange(hAxis.minRange) : hAxis.minRange;

                        if (hAxis.minorCount == 2) {
                            dataRange = DateUtils.addUnits(pageLayer.hidden, 1, hAxis.spacingMode, (int) hAxis.minimum, 0);
                        }

                        double hRange;
                        if (hAxis.enabled || pageLayer.visible) {
                            hRange = hMaxVal - hMinVal + dataRange;
                        } else {
                            hRange = hMaxVal - hMinVal;
                        }

                        double hPixelPerVal = axisBounds.width / hRange;

                        ArrayList<FloatPoint> curvePoints = new ArrayList<>();
                        ArrayList cells = gs.children.items;
                        // Points start at index period - 1, where the first full window ends; a
                        // window with no usable cell adds no point.
                        for (int j = legendItem.period - 1; j < cells.size(); j++) {
                            Cell cell = (Cell) cells.get(j);
                            double[] mean = {0.0};
                            boolean excluded = computeMeanExcluding(j, legendItem.period, cells, mean);
                            double meanValue = mean[0];
                            if (!excluded) {
                                double xPos;
                                xPos = hAxis.enabled || pageLayer.visible
                                        ? (dataRange / 2.0 + (cell.numericValue - hMinVal)) * hPixelPerVal
                                        : (cell.numericValue - hMinVal) * hPixelPerVal;
                                double x = hAxis.inverted
                                        ? axisBounds.left + axisBounds.width - xPos
                                        : axisBounds.left + xPos;

                                double yAxis = baseValue;
                                // y is the window mean measured from the baseline value and scaled
                                // by height / (max - min).
                                double yOffset = (meanValue - baseValue2) / (vMaxVal - vMinVal) * axisBounds.height;
                                yAxis = !vAxis.inverted ? yAxis - yOffset : yAxis + yOffset;
                                curvePoints.add(new FloatPoint((float) x, (float) yAxis));
                            }
                        }
                        addCurvePath(curvePoints, legendItem, false);
                    }
                    break;
                }

                // a curve sampled once per pixel across the item's range
                case 0:
                case 2:
                case 4:
                case 5: {
                    if (hasNoNaN(legendItem.coefficients)) {
                        if (legendItem.line.hasLine()) {
                            final Page pageLayer = gs.context;
                            app.render.ChartAxis vAxis, hAxis;
                            if (gs.getActiveFactor() == 1) {
                                hAxis = pageLayer.categoryAxis;
                                vAxis = pageLayer.valueAxis;
                            } else {
                                hAxis = pageLayer.secondCategoryAxis;
                                vAxis = pageLayer.secondValueAxis;
                            }
                            double vMinVal = vAxis.logScale ? vAxis.clampToRange(vAxis.minRange) : vAxis.minRange;
                            double vMaxVal = vAxis.logScale ? vAxis.clampToRange(vAxis.maxRange) : vAxis.maxRange;
                            double offset2 = vAxis.logScale ? vAxis.clampToRange(offset) : offset;

                            double[] range = {0.0};
                            double[] aS = {0.0};
                            computeValueRange(gs, hAxis, legendItem, range, aS);
                            double rangeStart = range[0];
                            double rangeEnd =aS[0];
                            double dataRange = hAxis.logScale ? hAxis.clampToRange(hAxis.minimum) : hAxis.minimum;
                            double hMaxVal = hAxis.logScale ? hAxis.clampToRange(hAxis.maxRange) : hAxis.maxRange;
                            double hMinVal = hAxis.logScale ? hAxis.clampToRange(hAxis.minRange) : hAxis.minRange;

                            if (hAxis.minorCount == 2) {
                                dataRange = DateUtils.addUnits(pageLayer.hidden, 1, hAxis.spacingMode, (int) hAxis.minimum, 0);
                            }

                            double timeRange;
                            if (hAxis.enabled || pageLayer.visible) {
                                timeRange = hMaxVal - hMinVal + dataRange;
                            } else {
                                timeRange = hMaxVal - hMinVal;
                            }
                            ArrayList<FloatPoint> curvePoints = new ArrayList<>();
                            // stepSize is axis units per pixel: 5 units across 500 px step by
                            // 0.01.
                            double stepSize = timeRange / axisBounds.width;

                            // Sampling is clamped to the axis range, so the curve stays within the
                            // axis.
                            if (rangeStart < hMinVal) {
                                rangeStart = hMinVal;
                            }
                            if (rangeEnd > hMaxVal) {
                                rangeEnd = hMaxVal;
                            }

                            for (double x2 = rangeStart; x2 <= rangeEnd; x2 += stepSize) {
                                double xPos;
                                xPos = hAxis.enabled || pageLayer.visible
                                        ? ((x2 - hMinVal + dataRange / 2) * (double) axisBounds.width) / timeRange
                                        : ((x2 - hMinVal) * (double) axisBounds.width) / timeRange;

                                double xCoord = hAxis.inverted
                                        ? axisBounds.left + axisBounds.width - xPos
                                        : axisBounds.left + xPos;

                                double yAxis = baseValue;
                                // On a logarithmic category axis the function is evaluated at
                                // logToValue(x2).
                                double x = hAxis.logScale ? hAxis.logToValue(x2) : x2;
                                double[] value = {0.0};
                                if (evaluateFunction(legendItem, x, value)) {
                                    double v = value[0];
                                    if (vAxis.logScale) {
                                        v = vAxis.clampToRange(v);
                                    }
                                    double yOffset = (v - offset2) / (vMaxVal - vMinVal) * axisBounds.height;
                                    yAxis = !vAxis.inverted
                                            ? yAxis - yOffset
                                            : yAxis + yOffset;
                                }
                                curvePoints.add(new FloatPoint((float) xCoord, (float) yAxis));
                            }
                            // The sampled curve becomes a spline, and its final point becomes the
                            // label anchor.
                            addCurvePath(curvePoints, legendItem, true);
                            if (curvePoints.size() > 0) {
                                FloatPoint anchorePoint = (FloatPoint) ListAccess.fromEnd(curvePoints, 1);
                                legendItem.anchor = anchorePoint;
                                if (legendItem.anchor.yCoord < pageLayer.secondaryArea.bounds.top + 10) {
                                    legendItem.anchor.yCoord = pageLayer.secondaryArea.bounds.top + 10;
                                }
                            }
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
        g2d.restore();
    }

    /**
     * Fills the area of the last series of a group down to the series before it,
     * or down to the base line, and adds the labels of its points.
     */
    public static void drawGroupedConnectors(AbstractCanvas g2d,
                                             ArrayList<ChartSeries2> graphGroup,
                                             ArrayList<ArrayList<FloatPoint>> pointsGroup,
                                             ArrayList<ArrayList<Integer>> pointCellIdsGroup,
                                             float baseValue, boolean addGridLines, ChartLineFormat gridFormat,
                                             ArrayList rv, app.render.ChartAxis axis, IntRect bounds) {
        Cell cell;
        // Only the last row, the series being drawn, is processed; earlier rows only serve as its
        // lower edge.
        for (int i = pointsGroup.size() - 1; i < pointsGroup.size(); i++) {
            ArrayList<FloatPoint> points = pointsGroup.get(i);
            ArrayList<Integer> pointCellIds = pointCellIdsGroup.get(i);
            ChartSeries2 gs = graphGroup.get(i);
            for (int j = 0; j < points.size(); j++) {
                FloatPoint point = points.get(j);
                cell = gs.children.getPoint(pointCellIds.get(j));
                if (cell != null) {
                    cell.defaultFormat = new Bounds(point.xCoord, point.yCoord, 0, 0);
                    //add the default position info
                    cell.getChildren().add(new FloatPoint(point.xCoord, point.yCoord));
                    ArrayList cellList = cell.getListeners();
                    AxisLayout.addAndGetIndex(new FloatPoint(point.xCoord, baseValue), cellList);

                }
            }

        }

        // The clip begins half a pixel below bounds.top and is one pixel taller than bounds.
        Bounds clipBox = new Bounds(bounds.left,
                (bounds.top + 0.5f),
                bounds.width,
                (bounds.height + 1));
        g2d.save();
        g2d.setClipBox(clipBox);

        for (int step = pointsGroup.size() - 1; step < pointsGroup.size(); step++) {
            ArrayList<FloatPoint> points = pointsGroup.get(step);
            ArrayList<Integer> pointCellIds = pointCellIdsGroup.get(step);
            ChartSeries2 mock = graphGroup.get(step);
            ArrayList<FloatPoint> frontSeries = null;

            // The previous row, when present, is the lower edge. It is read by position, so it
            // needs at least as many points as this row.
            if (step > 0) {
                frontSeries = pointsGroup.get(step - 1);
            }
            // A row with fewer than two points is skipped: no fill, no labels and no vertical
            // line.
            if (points.size() < 2) {
                continue;
            }
            FloatPoint point = points.get(0);
            mock.axisA.addLine(point.xCoord, point.yCoord,
                    point.xCoord, baseValue);
            // The polygon runs along this row and back along the lower edge, which is the baseline
            // projections when there is no previous row.
            FloatPoint[] valueArr = new FloatPoint[points.size() * 2];
            ArrayUtils.initPoints(valueArr);
            for (int j = 0; j < points.size(); j++) {
                FloatPoint point2 = points.get(j);
                valueArr[j] = point2;
                if (frontSeries == null) {
                    valueArr[valueArr.length - 1 - j] = new FloatPoint(point2.xCoord, baseValue);
                } else {
                    valueArr[valueArr.length - 1 - j] = frontSeries.get(j);
                }

            }

            // Label entries sit halfway between each point and the lower-edge point below it, for
            // each position whose cell is present.
            if(!mock.hasOnlyPlainPoints()){ 
                for (int j = 0; j < points.size(); j++) {
                    if (mock.children.getPoint(j) != null) {
                        FloatPoint point2 = points.get(j);
                        AxisLayout.addAndGetIndex(new Object[]{mock.getIndex(),
                                        pointCellIds.get(j),
                                        new FloatPoint(point2.xCoord, (point2.yCoord + valueArr[valueArr.length - 1 - j].yCoord) / 2),
                                        axis}, rv);
                        }
                }
            }
            else {
                // Plain points: one entry for cell 0 at the middle of the band, averaging the two
                // middle positions for an even count.
                FloatPoint avgPoint = FloatPoint.origin();
                if (points.size() % 2 == 0) {
                    FloatPoint avgOfMiddleTwo1 = points.get(points.size() / 2);
                    FloatPoint avgOfMiddleTwo2 = points.get(points.size() / 2 - 1);
                    if (frontSeries == null) {
                        avgPoint.xCoord = (avgOfMiddleTwo1.xCoord + avgOfMiddleTwo2.xCoord) / 2;
                        float temp1 = (avgOfMiddleTwo1.yCoord + baseValue) / 2;
                        float temp2 = (avgOfMiddleTwo2.yCoord + baseValue) / 2;
                        avgPoint.yCoord = (temp1 + temp2) / 2;
                    } else {
                        FloatPoint avgOfMiddleTwoFSeries1 = frontSeries.get(points.size() / 2);
                        FloatPoint avgOfMiddleTwoFSeries2 = frontSeries.get(points.size() / 2 - 1);
                        avgPoint.xCoord = (avgOfMiddleTwo1.xCoord + avgOfMiddleTwo2.xCoord) / 2;
                        float temp1 = (avgOfMiddleTwo1.yCoord + avgOfMiddleTwoFSeries1.yCoord) / 2;
                        float temp2 = (avgOfMiddleTwo2.yCoord + avgOfMiddleTwoFSeries2.yCoord) / 2;
                        avgPoint.yCoord = (temp1 + temp2) / 2;
                    }
                } else {
                    FloatPoint middleVal = points.get(points.size() / 2);
                    if (frontSeries == null) {
                        avgPoint = new FloatPoint(middleVal.xCoord, (middleVal.yCoord + baseValue) / 2);
                    } else {
                        FloatPoint middleValFSeries = frontSeries.get(points.size() / 2);
                        avgPoint = new FloatPoint(middleVal.xCoord, (middleVal.yCoord + middleValFSeries.yCoord) / 2);
                    }
                }

                if (mock.children.getPoint(0) != null) {
                    AxisLayout.addAndGetIndex(new Object[]{mock.getIndex(),
                                    0, avgPoint, axis},
                            rv);
                }
            }

            PathBuilder generalPath = androidx.appcompat.widget.e_2.polygonPath(valueArr);
            mock.labelLayout.draw(generalPath);
            mock.axisA.renderPath(generalPath);

        }
        // Grid lines drop to the baseline from the interior points of every row, the previous row
        // included.
        if (addGridLines) {
            for (int group = 0; group < pointsGroup.size(); group++) {
                ArrayList<FloatPoint> points = pointsGroup.get(group);
                for (int j = 1; j < (points.size() - 1); j++) {
                    FloatPoint point = points.get(j);
                    gridFormat.addLine(point.xCoord, point.yCoord, point.xCoord,
                            baseValue);
                }
            }
        }
        g2d.restore();
    }
    /**
     * Bundle.getIBinder found by reflection in getBinderFromBundle below SDK 18. It stays null
     * when the lookup fails, so a later call tries the lookup again.
     */
    public static Method getIBinderMethod;
    public static final GlyphIndexUtils SECOND_INSTANCE = new GlyphIndexUtils();

    /**
     * Fits every trend line of every series and stores its coefficients and R² on the LegendItem,
     * where drawing and label code read them later. Points come from the series cells. The
     * category axis is the secondary one for factor 2 and the primary one otherwise, and its
     * opposite axis decides whether category values are log-converted.
     */
    public static void fitTrendlines(Page page, ElementList seriesList) {
        for (int seriesIndex = 0; seriesIndex < seriesList.size(); ++seriesIndex) {
            app.render.ChartSeries2 series = seriesList.elementAt(seriesIndex);
            if (series.legend.count() != 0) {
                ChartAxis axis;
                if (series.getActiveFactor() == 2) {
                    axis = page.secondCategoryAxis;
                } else {
                    axis = page.categoryAxis;
                }

                for (int lineIndex = 0; lineIndex < series.legend.count(); ++lineIndex) {
                    double[][] categoryHolder = {null};
                    double[][] valueHolder = {null};
                    ChartAxis oppositeAxis = axis.getOppositeAxis();
                    // minValue is the lowest threshold among cells that are present, visible, not
                    // blank, not filtered and not errors.
                    double minValue = Integer.MAX_VALUE;

                    for (int cellIndex = 0; cellIndex < series.children.size(); ++cellIndex) {
                        Cell cell = series.children.getPoint(cellIndex);
                        if (cell != null && !cell.hidden && !cell.blank && !cell.filtered && !cell.isErrorValue()) {
                            double value = cell.threshold;
                            if (value < minValue) {
                                minValue = value;
                            }
                        }
                    }

                    int count = series.children.size();

                    // count starts at the cell total and loses each cell the filling loop will
                    // skip: null, hidden, blank, error, kind 3, filtered, or state 2 or 3. Both
                    // passes test the same conditions, so the arrays are filled exactly.
                    for (int cellIndex = 0; cellIndex < series.children.size(); ++cellIndex) {
                        Cell cell = series.children.getPoint(cellIndex);
                        if (cell == null || cell.hidden || cell.blank || cell.isErrorValue() || cell.kind == 3 || cell.filtered
                                || cell.state == 2 || cell.state == 3) {
                            --count;
                        }
                    }

                    // The arrays are rebuilt for each trend line, so the in-place log transforms
                    // of one fit do not carry into the next.
                    categoryHolder[0] = new double[count];
                    valueHolder[0] = new double[count];
                    int index = 0;

                    for (int cellIndex = 0; cellIndex < series.children.size(); ++cellIndex) {
                        Cell cell = series.children.getPoint(cellIndex);
                        if (cell == null || !cell.isErrorValue() && cell.kind != 3) {
                            if (cell != null) {
                                if (cell.filtered) {
                                    continue;
                                }

                                int state = cell.state;
                                if (state == 2 || state == 3) {
                                    continue;
                                }
                            }

                            if (cell != null && !cell.hidden && !cell.blank) {
                                categoryHolder[0][index] = cell.numericValue;
                                if (oppositeAxis.logScale) {
                                    categoryHolder[0][index] = oppositeAxis.logToValue(categoryHolder[0][index]);
                                }

                                if (cell.blank) {
                                    valueHolder[0][index] = minValue;
                                } else {
                                    valueHolder[0][index] = cell.threshold;
                                }

                                if (axis.logScale) {
                                    valueHolder[0][index] = axis.logToValue(valueHolder[0][index]);
                                }

                                ++index;
                            }
                        }
                    }

                    double[] categories = categoryHolder[0];
                    double[] values = valueHolder[0];
                    LegendItem trendline = series.legend.getEntry(lineIndex);
                    // Only status 0 with at least two points is fitted; other lines keep their
                    // earlier coefficients and R².
                    if (trendline.status == 0 && values.length >= 2 && categories.length >= 2) {
                        double rSquared;
                        switch (trendline.type) {
                            case 0:
                                // exponential
                                double[] exponentialFit = {0.0D};
                                // Exponential: the category values are logged, and afterwards
                                // coefficient 1 is exponentiated or replaced by the fixed
                                // intercept, because evaluateFunction multiplies by coefficient 1
                                // directly. A fixed intercept enters the fit as its logarithm.
                                boolean exponentialFixed = trendline.fixedIntercept;
                                double exponentialIntercept = trendline.intercept;

                                for (int i = 0; i < categories.length; ++i) {
                                    categories[i] = Math.log(categories[i]);
                                }

                                double[] exponentialCoefficients = fitLeastSquares(categories, values, exponentialFixed,
                                        exponentialFixed ? Math.log(exponentialIntercept) : 0.0D, exponentialFit);
                                if (exponentialFixed) {
                                    exponentialCoefficients[1] = exponentialIntercept;
                                } else {
                                    exponentialCoefficients[1] = Math.exp(exponentialCoefficients[1]);
                                }
                                trendline.coefficients = exponentialCoefficients;
                                rSquared = exponentialFit[0];
                                break;
                            case 1:
                                // linear
                                double[] linearFit = {0.0D};
                                trendline.coefficients = fitLeastSquares(categories, values, trendline.fixedIntercept, trendline.intercept, linearFit);
                                rSquared = linearFit[0];
                                break;
                            case 2:
                                // logarithmic
                                double[] logarithmicFit = {0.0D};

                                // Logarithmic: the values are logged in place before the fit.
                                for (int i = 0; i < categories.length; ++i) {
                                    values[i] = Math.log(values[i]);
                                }

                                trendline.coefficients = fitLeastSquares(categories, values, false, 0.0D, logarithmicFit);
                                rSquared = logarithmicFit[0];
                                break;
                            // Type 3 and unknown types store R² 0 and keep their coefficients.
                            case 3:
                            default:
                                rSquared = 0.0D;
                                break;
                            case 4:
                                // polynomial
                                int order = trendline.order;
                                boolean polynomialFixed = trendline.fixedIntercept;
                                double polynomialIntercept = trendline.intercept;
                                double[][] powers = new double[values.length][];
                                if (order > values.length - 1) {
                                    order = values.length - 1;
                                }

                                for (int row = 0; row < values.length; ++row) {
                                    powers[row] = new double[order];
                                    powers[row][0] = values[row];

                                    for (int power = 1; power < order; ++power) {
                                        powers[row][power] = values[row] * powers[row][power - 1];
                                    }
                                }

                                Object[][] result;
                                // A fixed intercept is subtracted from the categories, and the
                                // last coefficient is then replaced with it.
                                if (polynomialFixed) {
                                    for (int i = 0; i < categories.length; ++i) {
                                        categories[i] -= polynomialIntercept;
                                    }

                                    result = Regression.fitFixedIntercept(categories, powers);
                                } else {
                                    result = Regression.fit(categories, powers);
                                }

                                int length = result[0].length;
                                double[] polynomialCoefficients = new double[length];

                                for (int i = 0; i < length; ++i) {
                                    polynomialCoefficients[i] = (Double) result[0][i];
                                    if (i == length - 1 && polynomialFixed) {
                                        polynomialCoefficients[i] = polynomialIntercept;
                                    }
                                }

                                // Regression's result holds the coefficients in row 0 and R² at
                                // [2][0].
                                rSquared = (Double) result[2][0];
                                trendline.coefficients = polynomialCoefficients;
                                break;
                            case 5:
                                // power
                                double[] powerFit = {0.0D};

                                // Power: both arrays are logged and coefficient 1 is
                                // exponentiated, matching args[1] * x^args[0] in evaluateFunction.
                                // Inputs that are not positive give NaN or infinite logs, and
                                // drawing code checks coefficients with hasNoNaN before it draws.
                                for (int i = 0; i < categories.length; ++i) {
                                    categories[i] = Math.log(categories[i]);
                                    values[i] = Math.log(values[i]);
                                }

                                double[] powerCoefficients = fitLeastSquares(categories, values, false, 0.0D, powerFit);
                                powerCoefficients[1] = Math.exp(powerCoefficients[1]);
                                trendline.coefficients = powerCoefficients;
                                rSquared = powerFit[0];
                        }

                        trendline.rSquared = rSquared;
                    }
                }
            }
        }

    }

    /**
     * Works like buildBezierPath on pairs of corner arrays, where pointPairs[2i] and pointPairs[2i
     * + 1] belong to cells[i]. It records the corners on the cells, adds each segment through
     * addBezierSegment, and fills the band along either the first or the second corners of both
     * edges into cell.
     */
    public static void addAndGetIndex(Page page, Cell cell, ArrayList<FloatPoint[]> pointPairs, ArrayList<Cell> cells) {
        // Second-pair corners go to each cell's children and first-pair corners to its listeners;
        // null cells are skipped.
        for (int cellIndex = 0; cellIndex < cells.size(); ++cellIndex) {
            Cell target = cells.get(cellIndex);
            if (target != null) {
                int pairIndex = cellIndex * 2;
                FloatPoint[] secondPoints = pointPairs.get(pairIndex + 1);
                FloatPoint[] firstPoints = pointPairs.get(pairIndex);

                for (int pointIndex = 0; pointIndex < secondPoints.length; ++pointIndex) {
                    target.getChildren().add(secondPoints[pointIndex]);
                    ArrayList listeners = target.getListeners();
                    AxisLayout.addAndGetIndex(firstPoints[pointIndex], listeners);
                }
            }
        }

        // Faces need at least two categories, that is four pairs, and a cell to draw into.
        if (pointPairs.size() >= 4 && cell != null) {
            int count = pointPairs.size() / 2;
            FloatPoint[] frontFirst = new FloatPoint[count];
            FloatPoint[] frontSecond = new FloatPoint[count];
            FloatPoint[] backFirst = new FloatPoint[count];
            FloatPoint[] backSecond = new FloatPoint[count];
            app.render.ArrayUtils.initElements(frontFirst);
            app.render.ArrayUtils.initElements(frontSecond);
            app.render.ArrayUtils.initElements(backFirst);
            app.render.ArrayUtils.initElements(backSecond);

            for (int pairIndex = 0; pairIndex < pointPairs.size(); pairIndex += 2) {
                FloatPoint[] front = pointPairs.get(pairIndex);
                FloatPoint[] back = pointPairs.get(pairIndex + 1);
                int slot = pairIndex / 2;
                frontFirst[slot] = front[0];
                frontSecond[slot] = front[1];
                backFirst[slot] = back[0];
                backSecond[slot] = back[1];
            }

            for (int k = 1; k < count; ++k) {
                FloatPoint[] segment = new FloatPoint[8];
                app.render.ArrayUtils.initElements(segment);
                FloatPoint[] firstHit = {null};
                // When the first-corner edges cross, the segment is split at the crossings of both
                // edges. When only the first edges cross, nothing is added for that segment.
                boolean firstCrosses = intersectSegments(frontFirst[k - 1], frontFirst[k], backFirst[k - 1], backFirst[k], firstHit);
                FloatPoint firstCross = firstHit[0];
                if (firstCrosses) {
                    // Split the segment where the edges cross.
                    FloatPoint[] secondHit = {null};
                    boolean secondCrosses = intersectSegments(frontSecond[k - 1], frontSecond[k], backSecond[k - 1], backSecond[k], secondHit);
                    FloatPoint secondCross = secondHit[0];
                    if (secondCrosses) {
                        segment[0] = frontFirst[k - 1];
                        segment[1] = firstCross;
                        segment[2] = secondCross;
                        segment[3] = frontSecond[k - 1];
                        segment[4] = backFirst[k - 1];
                        segment[5] = firstCross;
                        segment[6] = secondCross;
                        segment[7] = backSecond[k - 1];
                        addBezierSegment(page, cell, segment);
                        segment[0] = firstCross;
                        segment[1] = frontFirst[k];
                        segment[2] = frontSecond[k];
                        segment[3] = secondCross;
                        segment[4] = firstCross;
                        segment[5] = backFirst[k];
                        segment[6] = backSecond[k];
                        segment[7] = secondCross;
                        addBezierSegment(page, cell, segment);
                    }
                } else {
                    segment[0] = frontFirst[k - 1];
                    segment[1] = frontFirst[k];
                    segment[2] = frontSecond[k];
                    segment[3] = frontSecond[k - 1];
                    segment[4] = backFirst[k - 1];
                    segment[5] = backFirst[k];
                    segment[6] = backSecond[k];
                    segment[7] = backSecond[k - 1];
                    addBezierSegment(page, cell, segment);
                }
            }

            cell.initDataSource();
            Fill fill = cell.dataSource;
            int angle = page.rotation;
            PathBuilder outline;
            // Rotations above 90 up to 270 use the second corners; rotations up to 90, 360, and
            // 271 to 359 use the first. Above 360 the method returns without the band.
            if (angle > 90 && angle != 360 && (angle <= 270 || angle >= 360)) {
                if ((angle <= 90 || angle > 180) && (angle <= 180 || angle > 270)) {
                    return;
                }

                int size = count * 2;
                FloatPoint[] outlinePoints = new FloatPoint[size];
                app.render.ArrayUtils.initElements(outlinePoints);

                for (int i = 0; i < count; ++i) {
                    outlinePoints[i] = frontSecond[i];
                    outlinePoints[size - 1 - i] = backSecond[i];
                }

                outline = androidx.appcompat.widget.e_2.polygonPath(outlinePoints);
            } else {
                int size = count * 2;
                FloatPoint[] outlinePoints = new FloatPoint[size];
                app.render.ArrayUtils.initElements(outlinePoints);

                for (int i = 0; i < count; ++i) {
                    outlinePoints[i] = frontFirst[i];
                    outlinePoints[size - 1 - i] = backFirst[i];
                }

                outline = androidx.appcompat.widget.e_2.polygonPath(outlinePoints);
            }

            // The band is filled with draw, without a shade factor, and then added to the cell's
            // shape.
            fill.draw(outline);
            cell.initShape();
            cell.shape.renderPath(outline);
        }
    }

    /**
     * Writes a four-byte field at offset: the value itself, or value - base when relative is set
     * and absolute is not. For a negative difference, byte 3 is cleared and byte 2 is cut to its
     * low four bits before the copy.
     */
    public static void writeIntWithFlag(byte[] data, int offset, int value, int base, boolean absolute, boolean relative) {
        if (!absolute && relative) {
            int difference = value - base;
            byte[] bytes = ByteUtil.intToBytes(difference);
            if (difference < 0) {
                bytes[3] = 0;
                bytes[2] &= 15;
            }

            System.arraycopy(bytes, 0, data, offset, 4);
        } else {
            System.arraycopy(ByteUtil.intToBytes(value), 0, data, offset, 4);
        }

    }

    /**
     * Linear scan; an empty list gives false.
     */
    public static boolean containsInt(int value, ArrayList<Integer> values) {
        for (int i = 0; i < values.size(); ++i) {
            int current = values.get(i).intValue();
            if (current == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * Up to 255 the whitespace set is space, 9 to 13, 160 and 133. Above 255 it is
     * Character.getType 12, 13 and 14, which are SPACE_SEPARATOR, LINE_SEPARATOR and
     * PARAGRAPH_SEPARATOR.
     */
    public static boolean isWhitespace(char c) {
        boolean result = false;
        if (c <= 255) {
            if (c != 32 && (c < 9 || c > 13) && c != 160 && c != 133) {
            } else {
                result = true;
            }
        } else {
            switch (Character.getType(c)) {
                case 12:
                case 13:
                case 14:
                    result = true;
                default:
            }
        }

        return result;
    }

    /**
     * null throws NullPointerException and an index at or past the end throws RuntimeException; a
     * negative index reaches charAt, which throws too.
     */
    public static boolean isWhitespaceAt(String s, int index) {
        if (s == null) {
            throw new NullPointerException("s");
        } else if (index >= s.length()) {
            throw new RuntimeException("index");
        } else {
            return isWhitespace(s.charAt(index));
        }
    }

    /**
     * null gives false, and an empty array gives true.
     */
    public static boolean hasNoNaN(double[] values) {
        if (values == null) {
            return false;
        }
        for (double value : values) {
            if (Double.isNaN(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fits a one-column linear model through Regression, returns its coefficients and writes R² to
     * rSquaredOut[0]. Each entry of predictors becomes one design row. With a fixed intercept, the
     * first array is shifted in place, so the caller's array changes, and the last coefficient is
     * set to that intercept.
     */
    public static double[] fitLeastSquares(double[] responses, double[] predictors, boolean fixedIntercept, double intercept, double[] rSquaredOut) {
        double[][] design = new double[responses.length][];

        for (int i = 0; i < responses.length; ++i) {
            design[i] = new double[]{predictors[i]};
        }

        Object[][] result;
        if (fixedIntercept) {
            for (int i = 0; i < responses.length; ++i) {
                responses[i] -= intercept;
            }

            result = Regression.fitFixedIntercept(responses, design);
        } else {
            result = Regression.fit(responses, design);
        }

        int length = result[0].length;
        double[] coefficients = new double[length];

        for (int i = 0; i < length; ++i) {
            coefficients[i] = (Double) result[0][i];
            if (i == length - 1 && fixedIntercept) {
                coefficients[i] = intercept;
            }
        }

        rSquaredOut[0] = (Double) result[2][0];
        return coefficients;
    }

    /**
     * The page-model twin of ChartUtils.drawRangeArea: points holds a base and an end corner pair
     * per cell. Each present cell records its end corners as children and its base corners as
     * listeners; then each segment is added as a box through addBezierSegment (split in two where
     * the front edges cross, skipped where only those cross), and the visible top (or, between
     * 90 and 270 degrees, back) band is filled and appended to the last cell's shape.
     */
    public static void buildBezierPath(Page page, Cell cell, ArrayList points, ArrayList cells) {
        // cells[i] takes its end corners as children and its base corners as listeners. Null cells
        // are skipped but still occupy their pair of slots.
        for (int i = 0; i < cells.size(); i++) {
            Cell c = (Cell) cells.get(i);
            if (c != null) {
                FloatPoint[] ends = (FloatPoint[]) points.get(i * 2 + 1);
                FloatPoint[] bases = (FloatPoint[]) points.get(i * 2);
                for (int j = 0; j < ends.length; j++) {
                    c.getChildren().add(ends[j]);
                    AxisLayout.addAndGetIndex(bases[j], c.getListeners());
                }
            }
        }
        // Faces need two categories, which is four entries, and a cell to draw into.
        if (points.size() < 4 || cell == null) {
            return;
        }
        int n = points.size() / 2;
        FloatPoint[] base0 = new FloatPoint[n];
        FloatPoint[] base1 = new FloatPoint[n];
        FloatPoint[] end0 = new FloatPoint[n];
        FloatPoint[] end1 = new FloatPoint[n];
        for (int k = 0; k < n; k++) {
            FloatPoint[] a = (FloatPoint[]) points.get(k * 2);
            FloatPoint[] b = (FloatPoint[]) points.get(k * 2 + 1);
            base0[k] = a[0];
            base1[k] = a[1];
            end0[k] = b[0];
            end1[k] = b[1];
        }
        for (int r = 1; r < n; r++) {
            FloatPoint[] cross1 = new FloatPoint[1];
            // A segment whose first-corner edges do not cross becomes one box. Crossing edges
            // split it at both crossings, and nothing is added when only the first pair crosses.
            if (!intersectSegments(base0[r - 1], base0[r], end0[r - 1], end0[r], cross1)) {
                addBezierSegment(page, cell, new FloatPoint[]{base0[r - 1], base0[r], base1[r], base1[r - 1],
                        end0[r - 1], end0[r], end1[r], end1[r - 1]});
            } else {
                FloatPoint[] cross2 = new FloatPoint[1];
                if (intersectSegments(base1[r - 1], base1[r], end1[r - 1], end1[r], cross2)) {
                    addBezierSegment(page, cell, new FloatPoint[]{base0[r - 1], cross1[0], cross2[0], base1[r - 1],
                            end0[r - 1], cross1[0], cross2[0], end1[r - 1]});
                    addBezierSegment(page, cell, new FloatPoint[]{cross1[0], base0[r], base1[r], cross2[0],
                            cross1[0], end0[r], end1[r], cross2[0]});
                }
            }
        }
        // Rotation is reduced modulo 360 here, so 450 acts as 90; 91 to 270 selects the second
        // corners.
        int angle = page.rotation % 360;
        FloatPoint[] lower;
        FloatPoint[] upper;
        if (angle > 90 && angle <= 270) {
            lower = base1;
            upper = end1;
        } else {
            lower = base0;
            upper = end0;
        }
        // One edge forward and the other backward, so the band closes without crossing.
        FloatPoint[] band = new FloatPoint[n * 2];
        for (int t = 0; t < n; t++) {
            band[t] = lower[t];
            band[band.length - 1 - t] = upper[t];
        }
        PathBuilder path = new PathBuilder();
        path.addPolygon(band);
        cell.initDataSource();
        // The band is filled with the factor 1.0F and appended to the cell's shape.
        cell.dataSource.drawShape(path, 1.0F, path);
        cell.initShape();
        cell.shape.renderPath(path);
    }

    /**
     * Draws one box segment into cell: points 0 to 3 form one face, points 4 to 7 the other, and
     * points 1, 2, 6 and 5 the side joining them. The faces are filled with 0.6666667F and the
     * side with 0.5F, and each one is added to the cell's shape.
     */
    public static void addBezierSegment(Page page, Cell cell, FloatPoint[] points) {
        cell.initDataSource();
        Fill fill = cell.dataSource;
        new PathBuilder().addPolygon(points);
        // Which face is drawn first depends on the y sums and on whether page.elevation is positive.
        boolean firstFaceLower = points[0].yCoord + points[1].yCoord + points[2].yCoord + points[3].yCoord > points[4].yCoord + points[5].yCoord + points[6].yCoord + points[7].yCoord;
        PathBuilder lastFace;
        // With elevation above 0 the face with the larger y sum is drawn first. At 0 or below the
        // other face goes first, and lastFace is then drawn over it.
        if (page.elevation > 0) {
            PathBuilder firstFace;
            if (firstFaceLower) {
                firstFace = new PathBuilder();
                firstFace.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
                fill.drawShape(firstFace, 0.6666667F, firstFace);
                cell.initShape();
                cell.shape.renderPath(firstFace);
                lastFace = new PathBuilder();
                lastFace.addPolygon(new FloatPoint[]{points[4], points[5], points[6], points[7]});
            } else {
                firstFace = new PathBuilder();
                firstFace.addPolygon(new FloatPoint[]{points[4], points[5], points[6], points[7]});
                fill.drawShape(firstFace, 0.6666667F, firstFace);
                cell.initShape();
                cell.shape.renderPath(firstFace);
                lastFace = new PathBuilder();
                lastFace.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
            }
        } else {
            PathBuilder firstFace;
            if (firstFaceLower) {
                firstFace = new PathBuilder();
                firstFace.addPolygon(new FloatPoint[]{points[4], points[5], points[6], points[7]});
                fill.drawShape(firstFace, 0.6666667F, firstFace);
                cell.initShape();
                cell.shape.renderPath(firstFace);
                lastFace = new PathBuilder();
                lastFace.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
            } else {
                firstFace = new PathBuilder();
                firstFace.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
                fill.drawShape(firstFace, 0.6666667F, firstFace);
                cell.initShape();
                cell.shape.renderPath(firstFace);
                lastFace = new PathBuilder();
                lastFace.addPolygon(new FloatPoint[]{points[4], points[5], points[6], points[7]});
            }
        }

        fill.drawShape(lastFace, 0.6666667F, lastFace);
        cell.initShape();
        cell.shape.renderPath(lastFace);
        int angle = page.rotation;
        // This holds for every rotation up to 360, so the side is drawn unless the rotation
        // exceeds 360.
        if (angle <= 90 || angle == 360 || angle > 90 && angle <= 180 || angle > 180 && angle <= 270 || angle > 270 && angle < 360) {
            PathBuilder side = new PathBuilder();
            side.addPolygon(new FloatPoint[]{points[1], points[2], points[6], points[5]});
            fill.drawShape(side, 0.5F, side);
            cell.initShape();
            cell.shape.renderPath(side);
        }
    }

    /**
     * Maps pattern codes 1 to 18 to names; any other code, 0 included, gives an empty string.
     */
    public static String patternName(int pattern) {
        switch (pattern) {
            case 1:
                return "none";
            case 2:
                return "gray-50";
            case 3:
                return "gray-75";
            case 4:
                return "gray-25";
            case 5:
                return "horz-stripe";
            case 6:
                return "vert-stripe";
            case 7:
                return "reverse-diag-stripe";
            case 8:
                return "diag-stripe";
            case 9:
                return "diag-cross";
            case 10:
                return "thick-diag-cross";
            case 11:
                return "thin-horz-stripe";
            case 12:
                return "thin-vert-stripe";
            case 13:
                return "thin-reverse-diag-stripe";
            case 14:
                return "thin-diag-stripe";
            case 15:
                return "thin-horz-cross";
            case 16:
                return "thin-diag-cross";
            case 17:
                return "gray-125";
            case 18:
                return "gray-0625";
            default:
                return "";
        }
    }

    /**
     * Reads a 14-bit index. With bit 0x40 of flags set, the index is relative to base and wraps
     * past 16383: index 16380 with base 10 gives 16390, which wraps to 6.
     */
    public static int readRelativeIndex(byte[] data, int offset, int base, byte flags) {
        int index = ByteUtil.readShort(offset, data) & '\uffff' & 16383;
        if ((flags & 255 & 64) == 0) {
            return index;
        } else {
            int relative = index + base;
            return relative > 16383 ? relative - 16383 - 1 : relative;
        }
    }

    /**
     * Maps icon-set codes 0 to 19 to names; any other code gives an empty string.
     */
    public static String iconSetName(int iconSet) {
        switch (iconSet) {
            case 0:
                return "Arrows3";
            case 1:
                return "ArrowsGray3";
            case 2:
                return "Flags3";
            case 3:
                return "Signs3";
            case 4:
                return "Symbols3";
            case 5:
                return "Symbols32";
            case 6:
                return "TrafficLights31";
            case 7:
                return "TrafficLights32";
            case 8:
                return "Arrows4";
            case 9:
                return "ArrowsGray4";
            case 10:
                return "Rating4";
            case 11:
                return "RedToBlack4";
            case 12:
                return "TrafficLights4";
            case 13:
                return "Arrows5";
            case 14:
                return "ArrowsGray5";
            case 15:
                return "Quarters5";
            case 16:
                return "Rating5";
            case 17:
                return "Stars3";
            case 18:
                return "Boxes5";
            case 19:
                return "Triangles3";
            default:
                return "";
        }
    }

    /**
     * Writes a 14-bit field over two bytes. bytes[0] of the short goes to offset, and the next
     * byte keeps its top two bits while its low six bits come from bytes[1]. Relative mode stores
     * value - base, and the masking keeps only the low bits of a negative difference.
     */
    public static void writeShortField(byte[] data, int offset, int value, int base, boolean absolute, boolean relative) {
        if (!absolute && relative) {
            value -= base;
        }

        byte[] bytes = ByteUtil.shortToBytes((short) value);
        data[offset] = bytes[0];
        ++offset;
        data[offset] = (byte) (data[offset] & 255 & 192 | bytes[1] & 255 & 63);
    }

    /**
     * Returns the current runtime settings value; each call reads it again.
     */
    @Override
    public Object get() {
        List flags = FeatureFlags.ENTRIES;
        return RuntimeSettings.instance.get().value();
    }

    /**
     * Wraps a non-null throwable in Outcome.Failure, which rethrowCause later unwraps and throws.
     */
    public static final Outcome.Failure failureOf(Throwable exception) {
        NullChecks.checkParameter(exception, "exception");
        return new Outcome.Failure(exception);
    }

    /**
     * Selector for elements with the class and all their descendants: "hl" gives ".hl,.hl *".
     */
    public static String cssSelector(String name) {
        return "." + name + ",." + name + " *";
    }

    /**
     * Reads an IBinder from a Bundle: directly from SDK 18, and on earlier levels through a
     * reflected getIBinder cached in getIBinderMethod. Lookup and call failures are logged and
     * give null.
     */
    public static IBinder getBinderFromBundle(Bundle bundle, String key) {
        if (Build2.SDK >= 18) {
            return bundle.getBinder(key);
        } else {
            Method method = getIBinderMethod;
            IBinder binder = null;
            Exception error;
            String message;
            // The lookup happens only while no method is cached. A failed lookup returns null and
            // leaves the cache empty.
            if (method == null) {
                message = "Failed to retrieve getIBinder method";

                try {
                    getIBinderMethod = Bundle.class.getMethod("getIBinder", String.class);
                    getIBinderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    Logger2.error(message, e);
                    return binder;
                }

                method = getIBinderMethod;
            }

            try {
                return (IBinder) method.invoke(bundle, key);
            } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
                error = e;
                message = "Failed to invoke getIBinder via reflection";
            }

            Logger2.error(message, error);
            return binder;
        }
    }

    /**
     * Returns the class behind type, with primitives mapped to their wrappers, so int gives
     * Integer and void gives Void; non-primitive classes come back unchanged.
     */
    public static final Class boxedClass(ClassReference type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        Class realType = ((JavaClassHolder) type).getJavaClass();
        if (!realType.isPrimitive()) {
            return realType;
        }

        switch (realType.getName()) {
            case "boolean":
                return Boolean.class;
            case "byte":
                return Byte.class;
            case "char":
                return Character.class;
            case "short":
                return Short.class;
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            case "void":
                return Void.class;
            default:
                return realType;
        }
    }

    /**
     * Reports whether the app runs as an instant app, caching the answer per application context.
     * synchronized keeps the context and result fields consistent across threads.
     */
    public static synchronized boolean checkInstantApp(Context context) {
        Context appContext = context.getApplicationContext();

        // The cache is used only when the same application context was seen before and a result is
        // stored.
        if (GlyphIndexUtils.appContext != null && GlyphIndexUtils.cachedSupport != null && GlyphIndexUtils.appContext == appContext) {
            return GlyphIndexUtils.cachedSupport;
        } else {
            GlyphIndexUtils.cachedSupport = null;

            // From Oreo the package manager answers. On earlier levels, the presence of the
            // instant-apps runtime class is taken as the answer.
            if (SdkChecks.isAtLeastOreo()) {
                cachedSupport = appContext.getPackageManager().isInstantApp();
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedSupport = true;
                } catch (ClassNotFoundException e) {
                    cachedSupport = false;
                }
            }

            GlyphIndexUtils.appContext = appContext;

            return cachedSupport;
        }
    }
    /**
     * Returns the low 14 bits of the short at startIndex, a value from 0 to 16383.
     */
    public static int readUnsignedShort14(int startIndex, byte[] buff) {
        return ByteUtil.readShort(startIndex, buff) & 0xffff & 0x3fff;
    }

    /**
     * Plays the animators together, with a do-nothing ValueAnimator added first. Its duration is
     * the longest start delay plus duration among them, so the set lasts at least that long: (100
     * ms delay, 300 ms) and (0, 250 ms) give 400 ms. The caller's list is changed.
     */
    public static void playAllTogether(AnimatorSet animatorSet, ArrayList<Animator> animators) {
        int numAnimators = animators.size();

        // Search for the animation that will run the longest
        long longestDuration = 0;
        for (int i = 0; i < numAnimators; i++) {
            Animator animator = animators.get(i);
            long duration = animator.getStartDelay() + animator.getDuration();
            longestDuration = Math.max(longestDuration, duration);
        }
        Animator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(longestDuration);
        animators.add(0, animator);
        animatorSet.playTogether(animators);
    }

    /**
     * Puts an IBinder into a Bundle. Below API 18 the hidden putIBinder method is looked up
     * through reflection and cached.
     *
     * @param bundle Bundle to put the IBinder into
     * @param key    to store IBinder associated with
     * @param value  to insert into Bundle
     */
    public static void putBinderCompat(Bundle bundle, String key, BinderStub value) {
        if (Build2.SDK >= 18) {
            bundle.putBinder(key, value);
        } else {
            //Eliminating Method creation and allowing reuse of declared cached method
            try {
                // The reflected method is looked up on first use and reused afterwards. Each
                // failure is logged, and the value is then not stored.
                if (cachedMethodB == null) {
                    cachedMethodB = Bundle.class.getMethod("putIBinder", String.class, IBinder.class);
                    cachedMethodB.setAccessible(true);
                }
                //Attempting to call method
                cachedMethodB.invoke(bundle, key, value);
            } catch (NoSuchMethodException e) {
                Logger2.error("Failed to retrieve putIBinder method", e);
            } catch (InvocationTargetException e) {
                Logger2.error("Failed to invoke putIBinder via reflection", e);
            } catch (IllegalAccessException e) {
                Logger2.error("Failed to invoke putIBinder via reflection", e);
            } catch (IllegalArgumentException e) {
                Logger2.error("Failed to invoke putIBinder via reflection", e);
            }
        }
    }

    /**
     * Reads a value at {@code start}. When the high bit of {@code flags} is set, the value is
     * taken relative to {@code last} and wrapped into the range 0..1048575.
     */
    public static int decodeWrappedIndex(byte[] buff, int start, int last, byte flags) {
        int value = ByteUtil.readInt(start, buff);
        int msBitSet = (flags & 0xff) & 0x80;

        if (msBitSet == 0) {
            return value;
        }

        // Example: a stored 1048571 with last 10 gives 1048581, which is above 1048575 and wraps
        // to 5.
        value += last;

        if (value > 1048575) {
            /* discard carry */
            value = (value - 1048575 - 1);
        }

        return value;

    }

    /**
     * Throws the held exception when the given result is a failure.
     */
    public static final void rethrowCause(Object result) {
        // Any other result, successful values included, passes without effect.
        if (result instanceof Outcome.Failure) {
            throw sneakyThrow(((Outcome.Failure) result).exception);
        }
    }

    /**
     * Binary search over the first {@code size} entries of a sorted array; returns the index of
     * the value, or the bitwise complement of its insertion point.
     */
    public static int binarySearchInts(int[] array, int size, int value) {
        // Example: {1, 3, 5} with size 3 and value 4 ends with lo 2 and returns ~2, which is -3;
        // the caller recovers the insertion point with ~.
        int lo = 0;
        int hi = size + 0 - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >> 1;
            int midVal = array[mid];
            if (midVal == value) return mid;
            if (midVal < value) lo = mid + 1;
            else hi = mid - 1;
        }
        return ~lo;
    }

    /**
     * Converts the internal color representation to a CSS rgba() color string.
     */
    public static String colorToRgbaString(int color) {
        // The channels come from Android's Color helpers. Alpha 0 to 255 is scaled to 0 to 1 with
        // three decimals, so alpha 128 prints as 0.502.
        return media.Build2.formatInvariant("rgba(%d,%d,%d,%.3f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0);
    }

    /**
     * Builds a node holding a single arc computed for the given bounds.
     */
    public static ShapeNode2 buildStream(Bounds posnRel) {
        ShapeNode2 stream = new ShapeNode2();
        CompositeNode builder = new pdf.PathBuilder();
        stream.addNode(builder);
        // Passing the same point twice makes computeArc return a 360-degree sweep, so the node
        // holds a whole ellipse.
        ArcElement arc = computeArc(posnRel, FloatPoint.origin(), FloatPoint.origin());
        builder.addChild(arc);
        return stream;
    }

    /**
     * Returns the value stored under a key of a conditional user property bundle.
     *
     * @param bundle              Conditional user property bundle
     * @param key                 field that we want to retrieve data from
     * @param expectedClass       type the stored value has to be assignable to
     * @param defaultClassDefault returned when the key holds no value
     * @return fetched value of specified type from field
     * @throws IllegalStateException if the stored value has another type
     */
    public static Object getBundleValue(Bundle bundle, String key, Class<?> expectedClass, Object defaultClassDefault) {
        Object fetchValue = bundle.get(key);
        if (fetchValue == null) {
            return defaultClassDefault;
        }
        Class<?> fetchValueClass = fetchValue.getClass();
        if (!expectedClass.isAssignableFrom(fetchValueClass)) {
            throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, expectedClass.getCanonicalName(), fetchValueClass.getCanonicalName()));
        }

        //fetched value matches previously defined classType
        return fetchValue;
    }

    /**
     * Supplementary code points become a two-char surrogate pair, and an invalid code point makes
     * Character.toChars throw IllegalArgumentException.
     */
    public static String codePointToString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * Looks up an attribute of the current tag by name, ignoring namespaces.
     *
     * @param parser the parser
     * @param name   the attribute name, not namespace-aware
     * @return the attribute value if found, or {@code null} if not
     */
    public static String findAttribute(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            // The first match by name wins. A parser that is not on a start tag reports -1
            // attributes, so the loop does not run and null is returned.
            if (parser.getAttributeName(i).equals(name)) {
                return parser.getAttributeValue(i);
            }
        }

        return null;
    }

    /**
     * Calls the callback for each present element; stops when its result equals
     * {@code stopWhen} and, if {@code keepWhen} is given, keeps only results equal to it.
     */
    public static ArrayValue filterArray(ArrayValue thisArray, ExecutionContext executionContext, Invokable callback, Boolean stopWhen, Boolean keepWhen) {
        ArrayValue ret = new ArrayValue();
        Value element, result;
        Iterator indices = thisArray.indexIterator();
        while (indices.hasNext()) {
            Integer index = (Integer) indices.next();
            // Holes are skipped, and kept results keep their original index, so the result can be
            // sparse.
            if (thisArray.has(index)) {
                element = thisArray.get(index);
                List<Value> callbackArgs = Arrays.asList(element, new NumberValue(index.doubleValue()), thisArray);
                result = callback.invoke(executionContext, callbackArgs);
                // The stop test runs before the keep test, so the result that triggers the stop is
                // not stored.
                if (result.asBoolean().equals(stopWhen)) {
                    break;
                }
                if (keepWhen == null || result.asBoolean().equals(keepWhen)) {
                    ret.set(index, result);
                }
            }
        }

        return ret;
    }
    /**
     * Stores under the key "value": a Double or a Long keeps its type, and anything else is stored
     * as its toString text. A null value reaches toString and throws NullPointerException.
     */
    public static void putValueInBundle(Bundle conditionalUserProperty, Object valueToSet) {
        if (valueToSet instanceof Double) {
            conditionalUserProperty.putDouble("value", (Double) valueToSet);
        } else if (valueToSet instanceof Long) {
            conditionalUserProperty.putLong("value", (Long) valueToSet);
        } else {
            //an Object, save as String
            conditionalUserProperty.putString("value", valueToSet.toString());
        }
    }

    /**
     * Read Little Endian unsigned integer from byte array at offset.
     */
    public static long readUnsignedInt32(int startIndex, byte[] buff) {
        /* Read bytes from LSB */
        int lowBits = buff[startIndex] & 0xff;
        int lowMidBits = (buff[startIndex + 1] & 0xff) << 8;
        int highMidBits = (buff[startIndex + 2] & 0xff) << 16;
        int highBits = (buff[startIndex + 3] & 0xff) << 24;

        // Example: bytes 01 02 03 04 give 0x04030201; the final mask keeps a set top bit from
        // making the long negative.
        return ((lowBits | lowMidBits | highMidBits | highBits) & 0xffffffffL);

    }
    /**
     * Script reduce: folds the array with a callback that receives the accumulator, the element,
     * the index and the array, going left to right or right to left.
     */
    public static Value reduceArray(ArrayValue thisArray, ExecutionContext executionContext, ArrayList<Value> args, boolean leftToRight) {
        Value cbResult = null;
        ArgChecks.requireAtLeast("reduce", 1, args);
        ArgChecks.requireAtMost("reduce", 2, args);
        Value callback = executionContext.evaluate(args.get(0));
        if (callback instanceof MethodValue) {
            // A second argument is the initial value. Without it, the first visited element seeds
            // the fold, and an empty array is an error.
            if (args.size() == 2) {
                cbResult = executionContext.evaluate(args.get(1));
                if (cbResult instanceof ErrorValue) {
                    throw new IllegalArgumentException("Failed to parse initial value");
                }
            } else if (thisArray.length() == 0) {
                throw new IllegalStateException("Empty array with no initial value error");
            }

            MethodValue cb = (MethodValue) callback;
            int size = thisArray.length();
            int startPoint = leftToRight ? 0 : size - 1;
            int endPoint = leftToRight ? size - 1 : 0;
            int step = true == leftToRight ? 1 : -1;
            if (cbResult == null) {
                cbResult = thisArray.get(startPoint);
                startPoint += step;
            }

            // The loop runs while i has not passed endPoint in the step's direction. With size 3
            // left to right and no initial value, element 0 seeds the fold and the callback runs
            // for 1 and 2; right to left, element 2 seeds it and the callback runs for 1 and 0. An
            // empty array with an initial value returns that value untouched.
            for(int i = startPoint; (endPoint - i) * step >= 0; i += step) {
                if (thisArray.has(i)) {
                    Value elem = thisArray.get(i);
                    List<Value> callbackArgs = Arrays.asList(cbResult, elem, new NumberValue((double) i), thisArray);
                    cbResult = cb.call(executionContext, callbackArgs);
                    // An ErrorValue from the callback ends the fold with an IllegalStateException.
                    if (cbResult instanceof ErrorValue) {
                        throw new IllegalStateException("Reduce operation failed");
                    }
                }
            }

            return cbResult;
        } else {
            throw new IllegalArgumentException("tasks.Callback should be a method");
        }
    }

    /**
     * Helper method which tells whether or not the specified {@link XmlPullParser} is
     * at the start of a tag with the specified name.
     *
     * @param parser the parser with current position being examined
     * @param name   the name of the tag to check for
     * @return {@code true} if the parser is at the start of a tag with the provided name,
     * or {@code false} if not
     * @throws XmlPullParserException if the parser throws an exception
     */
    public static boolean isStartTag(XmlPullParser parser, String name) throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(name);
    }

    /**
     * Write integer to byte array at offset as little endian bytes.
     */
    public static void writeIntLittleEndian(int start, long data, byte[] buff) {
        // Only the low 32 bits of data are written; higher bits are shifted out and ignored.
        for (int i = 0; i < 4; i++) {
            buff[start + i] = (byte) (0xffL & data);
            data >>= 8;
        }
    }

    /**
     * Returns false on IOException, and logs the failure only when debug logging is enabled for
     * the ByteBufferEncoder tag.
     */
    @Override
    public boolean writeToFile(Object data, File file, EncodeOptions options) {
        ByteBuffer buffer = (ByteBuffer) data;
        boolean success = false;
        try {
            ByteBufferFiles.write(buffer, file);
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("ByteBufferEncoder", Log.DEBUG)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e);
            }
        }

        return success;
    }


    /**
     * Returns the shared default label style; a null default fails the check.
     */
    @Override
    public Object getSharedInstance() {
        LabelStyle instance = ShapeLabel.DEFAULT_STYLE;
        StringUtils.checkNotNull(instance);

        return instance;
    }

    @Override
    public Object nullMetadata(ComponentContext context) {
        return null;
    }

    /**
     * Each call returns new extractor instances, so no instance is shared between calls.
     */
    @Override
    public StreamExtractor[] createExtractors(Uri uri, Map headers) {
        int readerMode = ReaderOptions.mode;
        int defaultFlags = ExtractorDefaults.DEFAULT_FLAGS;
        return new StreamExtractor[] {
                new ContainerExtractor(),
                new CellAnchor()
        };
    }

    @Override
    public Object createEmptyList() {
        return new ArrayList<>();
    }

    /**
     * The descriptor must be KeyParameters or the cast throws ClassCastException; each call
     * returns a new KeyPrimitive.
     */
    @Override
    public Object createKey(KeyDescriptor param) throws GeneralSecurityException {
        KeyParameters keyTemplate = (KeyParameters) param;
        return new KeyPrimitive();
    }

    /**
     * param must be a ReleasableResource; its release is called directly.
     */
    @Override
    public void releaseResource(Object param) {
        ((ReleasableResource) param).release();
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it cannot fail, and the original throwable
        // propagates unchanged. The method never returns normally; its RuntimeException return
        // type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
