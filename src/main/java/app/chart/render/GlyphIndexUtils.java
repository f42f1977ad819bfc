package app.chart.render;

import app.text.ByteOps;
import app.text.StringUtil;

import app.util.ReadableSource;
import android.content.Context;

import app.parse.Tokenizer;

import app.chart3.ChartElement;
import app.chart3.Op;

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
import app.geometry.Color2;
import app.geometry.FloatPoint;

import app.brush.PathBuilder;

import app.ads.di.CacheHolder;
import app.ads.di.ChartStateHolder;
import app.ads.di.Closeable;
import app.ads.di.FixedValue;
import app.ads.di.Observer;

import app.state.Counter;

import app.event.ValueListener;
import app.lifecycle.Resettable;
import app.draw.Renderable;
import app.callback.Callback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class GlyphIndexUtils implements ValueListener, ReadableSource,
  Renderable, Tokenizer, ChartElement, Closeable, Observer, ChartStateHolder,
  Resettable, Callback {

  public static Context appContext;
  public static Boolean cachedFlag;
  public static Method primaryMethod;
  public static Method secondaryMethod;
  public static final FixedValue ZERO = new FixedValue(0);
  public static final GlyphIndexUtils INSTANCE = new GlyphIndexUtils();
  public static final GlyphIndexUtils secondaryInstance = new GlyphIndexUtils();
  public static final CacheHolder cacheHolder = new CacheHolder();
  public static volatile Counter defaultConfig = new Counter(4, 0);

  public static final GlyphIndexUtils EMPTY = new GlyphIndexUtils();
  public static final GlyphIndexUtils INSTANCE2 = new GlyphIndexUtils();

  public static void buildBoundaryPaths(Page page, ArrayList series, ArrayList pathLists, ArrayList[] pathArrays) {
    // Path j of group i takes child points from list i + 1 and indexed points from list 0.
    // pathLists therefore needs at least pathArrays.length + 1 entries with matching point counts.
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
          Op.addAndGetIndex(targetPt[k], idxPts);
        }
      }
    }

    // With fewer than two lists there is no band between paths to fill.
    if (pathLists.size() < 2) {
      return;
    }

    int polyIdx;
    List firstPath = (List) pathLists.get(0);
    // All crossing quads go to the last series.
    ChartSeries2 group = (ChartSeries2) ListAccess.getFromEnd(series, 1);
    Fill fill = group.axisB;
    if (pathLists.size() >= 2) {
      List secondPath = (List) pathLists.get(1);
      List lastPath = (List) ListAccess.getFromEnd(pathLists, 1);
      FloatPoint[] intersection = null;
      for (int i = 1; i < firstPath.size(); ++i) {
        boolean bFullyCross;
        // Intersections are only computed for a non-negative layer. With a negative layer, frozen
        // segments are skipped and only the unfrozen branch runs.
        if (page.layer < 0) {
          if (!page.bottomHandle.frozen) continue;
          bFullyCross = false;
        } else {
          FloatPoint[][] interAry = new FloatPoint[][]{intersection};
          FloatPoint pt1 = ((FloatPoint[]) lastPath.get(i - 1))[0];
          FloatPoint pt2 = ((FloatPoint[]) lastPath.get(i))[0];
          FloatPoint pt3 = ((FloatPoint[]) firstPath.get(i - 1))[0];
          FloatPoint pt4 = ((FloatPoint[]) firstPath.get(i))[0];
          interAry[0] = new FloatPoint[1];
          // Only the front-edge crossing decides whether the segment is split. The back-edge
          // result only supplies the second corner.
          bFullyCross = intersectSegments(pt1, pt2, pt3, pt4, interAry[0]);
          FloatPoint frontIntersect = interAry[0][0];

          FloatPoint pt5 = ((FloatPoint[]) lastPath.get(i - 1))[1];
          FloatPoint pt6 = ((FloatPoint[]) lastPath.get(i))[1];
          FloatPoint pt7 = ((FloatPoint[]) firstPath.get(i - 1))[1];
          FloatPoint pt8 = ((FloatPoint[]) firstPath.get(i))[1];
          interAry[0] = new FloatPoint[1];
          intersectSegments(pt5, pt6, pt7, pt8, interAry[0]);
          FloatPoint backIntersect = interAry[0][0];

          ArrayUtils.initArray(interAry[0] = new FloatPoint[2]);
          interAry[0][0] = frontIntersect;
          intersection = interAry[0];
          intersection[1] = backIntersect;
        }

        PathBuilder path;
        FloatPoint[] ptAry;
        if (!page.bottomHandle.frozen) {
          FloatPoint pt1 = ((FloatPoint[]) lastPath.get(i - 1))[0];
          FloatPoint pt2 = ((FloatPoint[]) lastPath.get(i))[0];
          FloatPoint pt3 = ((FloatPoint[]) firstPath.get(i - 1))[0];
          FloatPoint pt4 = ((FloatPoint[]) firstPath.get(i))[0];
          // A segment is filled only where the last path's front y is at or below the first path's
          // at both ends. It is never split at a crossing.
          bFullyCross = pt1.yCoord <= pt3.yCoord && pt2.yCoord <= pt4.yCoord;
          if (!bFullyCross) continue;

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
          fill.drawShape(path, 0.6666667f, path);
        } else {
          // The segment is split at the crossing into two quads, one from point i - 1 and one from
          // point i to the crossing edge. The first is added here and the second at the end of the
          // loop.
          if (!bFullyCross) continue;

          List areaPath = (List) pathLists.get(pathLists.size() - 1);
          ptAry = new FloatPoint[4];
          ArrayUtils.initArray(ptAry);
          FloatPoint[] boundaryA = (FloatPoint[]) areaPath.get(i - 1);
          // When the crossing lies at or beyond the last path's y here, the corner is taken from
          // the first path instead.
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
          group.axisA.add(path);

          FloatPoint[] boundaryB = (FloatPoint[]) areaPath.get(i);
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
        group.axisA.add(path);
      }

      // Adds one side cap per adjacent pair of lists. Series polyIdx - 1 owns the band between
      // lists polyIdx - 1 and polyIdx, so series needs at least pathLists.size() - 1 entries.
      for (polyIdx = 1; polyIdx < pathLists.size(); ++polyIdx) {
        group = (ChartSeries2) series.get(polyIdx - 1);
        fill = group.axisB;
        List topPath = (List) pathLists.get(polyIdx - 1);
        List bottomPath = (List) pathLists.get(polyIdx);
        FloatPoint[] trailPolyAry;
        FloatPoint[] leadPoints;
        // A depth above 180 caps the first point, otherwise the last.
        if (page.depth > 180) {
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
        fill.drawShape(trailPath, 0.5f, trailPath);
        group.axisA.add(trailPath);
      }

      for (polyIdx = 1; polyIdx < pathLists.size(); ++polyIdx) {
        group = (ChartSeries2) series.get(polyIdx - 1);
        fill = group.axisB;
        List topPath = (List) pathLists.get(polyIdx - 1);
        List bottomPath = (List) pathLists.get(polyIdx);
        // Top points fill the first half in order and bottom points the second half reversed, so
        // the outline runs along the top and back along the bottom. With three points, l = 0 fills
        // slots 0 and 5 and l = 2 fills slots 2 and 3. topPath must not be longer than bottomPath.
        FloatPoint[] eachPt = new FloatPoint[bottomPath.size() * 2];
        ArrayUtils.initArray(eachPt);

        for (int l = 0; l < topPath.size(); ++l) {
          FloatPoint[] topBound = (FloatPoint[]) topPath.get(l);
          FloatPoint[] bottomBound = (FloatPoint[]) bottomPath.get(l);
          // Uses the back point [1] when depth is in (90, 270] or above 360, and the front point
          // [0] otherwise; 180 takes [1], while 90, 300 and 360 take [0].
          if (page.depth > 90 && page.depth != 360
              && (page.depth <= 270 || page.depth >= 360)) {
            eachPt[l] = topBound[1];
            eachPt[eachPt.length - l - 1] = bottomBound[1];
          } else {
            eachPt[l] = topBound[0];
            eachPt[eachPt.length - l - 1] = bottomBound[0];
          }
        }

        PathBuilder eachPath = new PathBuilder();
        eachPath.addPolygon(eachPt);
        fill.draw(eachPath);
        group.axisA.add(eachPath);
      }
    }
  }

  /**
   * Splits the ranges at every start and end below totalLength and rebuilds the list as
   * consecutive segments from 0 to totalLength, in start order. For example, totalLength 10 with
   * ranges (2,3) and (4,4) gives boundaries 0, 2, 4, 5, 8, 10. Segment [4,5) is covered by both
   * ranges, and [0,2) and [8,10) by neither.
   */
  public static void mergeOverlappingRanges(ArrayList list, int totalLength, CellName style) {
    ArrayList boundaries = new ArrayList();
    Op.addAndGetIndex(0, (ArrayList) boundaries);
    if (totalLength != 0) {
      Op.addAndGetIndex(totalLength, boundaries);
    }

    for (int i = 0; i < list.size(); ++i) {
      CellNode range = (CellNode) list.get(i);
      if (!boundaries.contains(range.row) && range.row < totalLength) {
        Op.addAndGetIndex(range.row, boundaries);
      }

      int endRow = range.row + range.column;
      if (!boundaries.contains(endRow) && endRow < totalLength) {
        Op.addAndGetIndex(endRow, boundaries);
      }
    }

    Collections.sort(boundaries);
    HashMap styleMap = new HashMap();
    ArrayList mergedRanges = new ArrayList();

    // With totalLength 0 and an empty list only boundary 0 exists, so the list ends empty. With an
    // empty list and totalLength > 0 it becomes one styled range [0, totalLength).
    for (int idx = 0; idx < boundaries.size() - 1; ++idx) {
      int segStart = (Integer) boundaries.get(idx);
      int segEnd = (Integer) boundaries.get(idx + 1);
      if (segEnd > segStart + totalLength) continue;

      boolean overlapped = false;

      for (int j = 0; j < list.size(); ++j) {
        CellNode range = (CellNode) list.get(j);
        // The first range covering a segment defines it. Later covering ranges only overlay the
        // properties they have set, so the later range in the list wins per property.
        if (segStart >= range.row && segEnd <= range.row + range.column) {
          overlapped = true;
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

          // An exact match is kept as the same object. A partial cover gets a new range with a
          // merged copy of the style.
          if (segStart == range.row && segEnd == range.row + range.column) {
            Op.addAndGetIndex(range, (ArrayList) mergedRanges);
            styleMap.put(segStart, range);
            continue;
          }

          CellNode newRange = new CellNode(segStart, segEnd - segStart, range.sheet);
          if (range.style != null) {
            CellName newStyle = newRange.getOrCreateStyle();
            newStyle.merge(range.getOrCreateStyle(), null);
          }
          Op.addAndGetIndex(newRange, (ArrayList) mergedRanges);
          styleMap.put(segStart, newRange);
        }
      }

      if (!overlapped) {
        CellNode emptyRange = new CellNode(segStart, segEnd - segStart, style.sheet);
        emptyRange.style = style;
        Op.addAndGetIndex(emptyRange, (ArrayList) mergedRanges);
      }
    }

    list.clear();
    list.addAll(mergedRanges);
  }

  public static void addCurvePath(ArrayList orderedPoints, LegendItem legendItem, boolean curveType) {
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
    // Fewer than two points add no path.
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

  public static void renderLabel(Bounds bounds, AbstractCanvas canvas, ChartLayer label) {
    MinMaxPair numRange = new MinMaxPair();
    numRange.a = ByteOps.encode(label.minBound);
    numRange.b = ByteOps.encode(label.maxBound);
    DataFormat dataFmt = label.dataFormat;
    Color2 clr = label.series.getColor();
    String txt = label.getLabel();

    int flags = ArrayUtils.defaultFlags;

    // Text direction follows the label text.
    TextFlowLayout format = new TextFlowLayout(bounds, numRange, dataFmt, clr, StringUtil.isVerticalText(txt));
    format.draw(canvas, label.series.context.textOptions);
    return;
  }

  public static boolean computeMeanExcluding(int totalLength, int maxIdx, ArrayList idxList, double[] results) {
    double sum = 0.0;
    int validCount = 0;

    // Averages the maxIdx cells at indices totalLength - maxIdx + 1 through totalLength, skipping
    // null or expanded ones, which validCount counts. For example, totalLength 5 and maxIdx 3 read
    // cells 3, 4 and 5; if cell 4 is null the mean is the average of cells 3 and 5.
    for (int idx = totalLength - maxIdx + 1; idx <= totalLength; ++idx) {
      Cell cell = (Cell) idxList.get(idx);
      if (cell != null && !cell.expanded) sum += cell.threshold;
      else ++validCount;
    }

    // When every cell is skipped, including maxIdx 0, the result is 0 with true, which avoids a
    // division by zero.
    if (maxIdx == validCount) {
      results[0] = 0.0;
      return true;
    } else {
      results[0] = sum / (maxIdx - validCount);
      return false;
    }
  }

  public static boolean findMaxValues(ElementList col, double[] height, double[] maxX) {
    height[0] = 0.0;
    maxX[0] = 0.0;

    for (int i = 0; i < col.size(); ++i) {
      ChartSeries2 group = (ChartSeries2) col.elementAt(i);
      for (int j = 0; j < group.legend.size(); ++j) {
        LegendItem item = (LegendItem) group.legend.get(j);
        if (item.pathList.isNotEmpty()) {
          if (item.yMax > height[0]) {
            height[0] = item.yMax;
          }

          if (item.xMax > maxX[0]) {
            maxX[0] = item.xMax;
          }
        }
      }
    }

    // Only items with paths count. Maxima start at 0, so negative values never raise them, and
    // false means nothing positive was found.
    return height[0] > 0.0 || maxX[0] > 0.0;
  }

  public static boolean isZeroFunction(LegendItem obj) {
    double[] vals = obj.values;
    // With exactly two coefficients only the first must be zero. Longer arrays need both of the
    // first two to be zero, and shorter arrays never count.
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
    double[] args = call.values;
    switch (call.functionType) {
      case 0:
        bRet = args == null || args.length <= 1
                || Double.isNaN(args[1]) ? false
                : true;
        if (bRet) {
          values[0] = Math.pow(Math.E, args[0] * x) * args[1];
        }
        break;
      case 1:
        bRet = args == null || args.length <= 1 || Double.isNaN(args[0])
                || Double.isNaN(args[1]) ? false
                : true;
        if (bRet) {
          values[0] = args[0] * x + args[1];
        }
        break;
      case 2:
        bRet = args == null || args.length <= 1 || Double.isNaN(args[0])
                || Double.isNaN(args[1]) ? false
                : true;
        if (bRet) {
          // Math.log gives NaN for negative x and negative infinity at 0, and true is still
          // returned.
          values[0] = args[0] * Math.log(x) + args[1];
        }
        break;
      // Type 3 and unknown types return false with values[0] left at 0.
      case 3:
      default:
        break;
      case 4:
        bRet = args != null;
        if (bRet) {
          double plVal = 0.0;

          // Coefficients are highest power first, and NaN ones are skipped. For example, {2, 3, 1}
          // at x = 2 gives 2·4 + 3·2 + 1 = 15. An empty array returns true with 0.
          for (int i = 0; i < args.length; ++i) {
            if (!Double.isNaN(args[i])) {
              plVal += args[i] * Math.pow(x, args.length - i - 1);
            }
          }

          values[0] = plVal;
        }
        break;
      case 5:
        bRet = args != null && args.length > 1 && !Double.isNaN(args[1]) ? true
                : false;
        if (bRet) {
          values[0] = Math.pow(x, args[0]) * args[1];
        }
    }

    return bRet;
  }

  public static boolean needsSpecialHandling(ContentSource imgDict) {
    // True when a transform, resources or content is present, or when a ShapeNode2 has a shape.
    return hasTransform(imgDict) || imgDict.getResources() != null ||
            imgDict.hasContent() ||
            (imgDict instanceof ShapeNode2 && ((ShapeNode2) imgDict).shape != null);
  }

  // Stores the crossing of the two lines in intersection[0]; true only if it lies strictly inside both segments' x ranges.
  public static boolean intersectSegments(FloatPoint point1, FloatPoint point2, FloatPoint point3, FloatPoint point4, FloatPoint[] intersection) {
    intersection[0] = new FloatPoint(0.0F, 0.0F);
    // Vertical segments and equal slopes return false and leave intersection[0] at (0,0).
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
        float intersectX = (fL2Segment - fL1Segment) / (slope1 - slope2);
        intersection[0].xCoord = intersectX;
        intersection[0].yCoord = slope1 * intersectX + fL1Segment;
        // Both segments must run the same x direction with the crossing strictly between their
        // ends. Segments crossing while running opposite ways give false. For example, (0,0)-(2,2)
        // and (0,2)-(2,0) cross at (1,1) and give true.
        return point1.xCoord < intersectX && point2.xCoord > intersectX
                && point3.xCoord < intersectX && point4.xCoord > intersectX || point1.xCoord > intersectX
                && point2.xCoord < intersectX && point3.xCoord > intersectX
                && point4.xCoord < intersectX;
      }
    } else {
      return false;
    }
  }

  public static String[] formatValues(Page context, double[] values, LegendItem sf) {
    String format = "";
    boolean needAutoFormat = false;
    // An empty or General format code switches to automatic precision. It uses four decimals by
    // default and fewer as the magnitude passes 10, 100, 1000 and 10000.
    if ("".equals(sf.format.getFormatCode()) || sf.format.getFormatCode().toLowerCase().equals("general")) {
      format = "0.0000";
      needAutoFormat = true;
    } else {
      format = sf.format.getFormatCode();
    }

    String[] strValues = new String[values.length];

    for (int i = 0; i < values.length; ++i) {
      String screenFormat;
      if (needAutoFormat) {
        screenFormat = "";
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

      // Values are always formatted from their absolute value, so signs are dropped.
      strValues[i] = StreamCopier.formatWithPattern(context.attributes, Math.abs(values[i]), format);
      if (needAutoFormat) {
        double dVal = ArrayUtils.parseNumber(strValues[i], context.attributes);
        // An automatic result that parses back to 0 has lost its digits to rounding. It is
        // rewritten in 0.00E+00 form, with trailing zeros trimmed from the mantissa.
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
}
