package app.chart3;

import app.render.AbstractCanvas;
import app.render.CellItem;
import app.render.CellModel;
import app.render.CellFormat;
import app.render.CellValue;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.Checks;
import app.render.ColumnInfoTable;
import app.render.ControlPoint;
import app.render.DiagramNode;
import app.render.DigestAlgorithm;
import app.render.DrawingSettings;
import app.render.Transform2;
import app.render.ShapeBounds2;
import app.render.VarIntReader;
import app.render.ArrayUtils;
import app.render.PageSetup;
import app.render.RowCursor2;
import app.render.RowSet;
import app.render.SliceList;
import app.render.StreamCopier;
import app.render.TreeNode2;
import app.render.SheetShape;
import app.render.Worksheet;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.brush.AffineMatrix;
import app.brush.Counters;
import app.brush.Extent;
import app.brush.PathBuilder;
import app.chart.ChartUtils;
import app.convert.ConversionUtils;
import app.draw.ChartDrawUtils;
import ads.internal.DigestContext;
import app.math.Matrix3x3;
import pdf.Paint2;
import pdf.RangePair;
import app.symbols.NamedConstant;
import app.events.Callback;

import app.util.ListUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AxisLayout implements ChartElement, Callback
{
  public static final NamedConstant REMOVED_TASK = new NamedConstant(13, "REMOVED_TASK");
  public static final NamedConstant CLOSED_EMPTY = new NamedConstant(13, "CLOSED_EMPTY");
  public static final NamedConstant NO_DECISION = new NamedConstant(13, "NO_DECISION");
  public static final AxisLayout INSTANCE = new AxisLayout();

  // Returns the target width as a fraction (in 1/1024 units) of the column's pixel width, capped at 1024.
public static int scaleForWidth(final SheetShape anchor, final int col, double targetPixelWidth)
  {
    int result;
    // A zero or negative target always gives scale 0, and the column table is never read.
    if (targetPixelWidth <= 0.0D) {
      result = 0;
    }
    else {
      final ColumnInfoTable colTable = anchor.owner.view.sheet.columnInfo;
      Checks.checkColumn(col);
      final int run = colTable.indexOf(col);
      double value;
      if (run > -1) {
        final CellValue cv = colTable.getRun(run);
        value = cv.value;
        // A run that stores width zero and is hidden takes its width from valueAtOrDefault
        // instead, so hidden zero-width columns are measured by that width rather than by zero.
        if (value == 0.0D && cv.isHidden()) {
          value = colTable.valueAtOrDefault(col, true);
        }
      }
      else {
        value = colTable.valueAtOrDefault(col, true);
      }
      final boolean doubled = colTable.owner.isDoubleWidth();
      int pixelWidth = ChartDrawUtils.toPixels(value, colTable.owner.charWidth);
      // Double-width sheets double the pixel width, which halves the resulting scale.
      if (doubled) {
        pixelWidth <<= 1;
      }
      // Ratio in 1/1024 units, rounded half up, e.g. a 50-pixel target over a 100-pixel column
      // gives 512. A zero pixel width gives an infinite or NaN quotient, and the int cast then
      // yields Integer.MAX_VALUE or 0.
      final double scale = ((int)(1024.0 * (targetPixelWidth / pixelWidth) + 0.5D));
      result = (int)((scale > 1024.0D) ? 1024.0D : scale);
    }
    return result;
  }
  
  public static boolean fitBoundsToPath(final AbstractCanvas canvas, final PathBuilder pb, final float[] origin, final float[] output)
  {
    boolean result;
    // An empty path gives false and leaves output unchanged.
    if (pb.getPointCount() <= 0) {
      result = false;
    }
    else {
      final FloatPoint[] pts = pb.getPoints();
      float minX = pts[0].x;
      float maxX = pts[0].x;
      float minY = pts[0].y;
      float maxY = pts[0].y;
      for (int n = pts.length, i = 1; i < n; ++i) {
        if (pts[i].x < minX) {
          minX = pts[i].x;
        }
        if (pts[i].y < minY) {
          minY = pts[i].y;
        }
        if (pts[i].x > maxX) {
          maxX = pts[i].x;
        }
        if (pts[i].y > maxY) {
          maxY = pts[i].y;
        }
      }
      float extraW = 0.0f;
      float extraH = 0.0f;
      // Negative minimum coordinates are added back as extra width or height, so a path reaching
      // left of or above zero still counts its full extent.
      if (minX < 0.0f) {
        extraW = -minX;
      }
      if (minY < 0.0f) {
        extraH = -minY;
      }
      // origin[0] and output[0] are taken from the passed sizes before convertUnits receives the
      // arrays.
      result = convertUnits(canvas, extraW + maxX - origin[0], extraH + maxY - output[0], origin, output);
    }
    return result;
  }
  
  public static boolean hasTokenPair(final DiagramNode dn) {
    boolean has44 = false;
    boolean has35 = false;
    // The loop starts at index 1, so child 0 is never checked for either type.
    for (int i = 1; i < dn.children.count(); ++i) {
      if (dn.children.getItem(i).hasAnyType(new int[] { 44 })) {
        has44 = true;
      }
      if (dn.children.getItem(i).hasAnyType(new int[] { 35 })) {
        has35 = true;
      }
    }
    // True only when some child has type 44 and some child (possibly another) has type 35.
    return has44 && has35;
  }
  
  public static int countVisibleSpan(final SheetShape anchor, final int startIdx, final int startOff, final int endIdx, final int endOff)
  {
    int result;
    // A reversed range (start after end) spans zero pixels.
    if (startIdx > endIdx) {
      result = 0;
    }
    else {
      final Transform2 tres = anchor.owner.view.sheet.grid.metrics;
      final int cw0 = tres.sizeOf(startIdx);
      if (endIdx == startIdx) {
        // Within one cell the span is cut at the cell size; a start offset at or beyond the cell
        // size gives 0.
        if (startOff < cw0) {
          if (endOff > cw0) {
            return cw0 - startOff;
          }
          if (endOff > startOff) {
            return endOff - startOff;
          }
        }
        result = 0;
      }
      else {
        int pixels = 0;
        if (startOff < cw0) {
          pixels = cw0 - startOff;
        }
        int lastOff = endOff;
        final int cw2 = tres.sizeOf(endIdx);
        // The end offset is capped at the last cell's size, so an overrun never adds extra pixels.
        if (endOff > cw2) {
          lastOff = cw2;
        }
        if (startIdx + 1 == endIdx) {
          result = pixels + lastOff;
        }
        else {
          final boolean rotated = anchor.rotated;
          // Rotated anchors sum the inner cells in points and convert to pixels, while others sum
          // pixel sizes directly. The inner range is startIdx+1 through endIdx-1.
          final int total = rotated ? ((int)ArrayUtils.sizeToPixels(tres.sumSizesInPoints(startIdx + 1, endIdx - 1))) : tres.sumSizes(startIdx + 1, endIdx - 1);
          result = pixels + total + lastOff;
        }
      }
    }
    return result;
  }
  
  public static boolean canMergeTypes(final DiagramNode dn, final ArrayList a, final ArrayList b) {
    boolean hasTitle;
    // Either list empty means no merge.
    if (b.size() <= 0 || a.size() <= 0) {
      hasTitle = false;
    }
    else {
      final ChartAxis2 axisRight = dn.rightPort;
      final ChartAxis2 axisTop = dn.headerPort;
      final ChartItem ta = (ChartItem)a.get(0);
      final ChartItem tb = (ChartItem)b.get(0);
      final int tc1 = ta.typeCode;
      // Merging needs both leading items in the same family: {14,15,16,60}, {6,7,8}, or both 57.
      if (tc1 == 14 || tc1 == 15 || tc1 == 16 || tc1 == 60) {
        b2s8: {
          if (tb.typeCode != 14) {
            if (tb.typeCode != 15) {
              if (tb.typeCode != 16) {
                if (tb.typeCode != 60) {
                  hasTitle = false;
                  break b2s8;
                }
              }
            }
          }
          hasTitle = true;
        }
      }
      else if (tc1 == 6 || tc1 == 7 || tc1 == 8) {
        b2s1: {
          if (tb.typeCode != 6) {
            if (tb.typeCode != 7) {
              if (tb.typeCode != 8) {
                hasTitle = false;
                break b2s1;
              }
            }
          }
          hasTitle = true;
        }
      }
      else {
        hasTitle = (tc1 == 57 && tb.typeCode == 57);
      }
      // Even a compatible pair is refused when both the right and header ports have a title.
      hasTitle = (hasTitle && (!axisRight.hasTitle || !axisTop.hasTitle));
    }
    return hasTitle;
  }
  
  public static void clearAllSides(final DiagramNode dn) {
    computeOrientation(dn.leftPort);
    computeOrientation(dn.sidePort);
    computeOrientation(dn.rightPort);
    computeOrientation(dn.headerPort);
  }
  
  public static boolean canSlideInto(final DiagramNode dn, final IntRect target) {
    final DrawingSettings chart = dn.connections;
    boolean result;
    // These node types never slide, whatever their bounds are.
    if (dn.type == 44 || dn.type == 49 || dn.type == 46 || dn.type == 35 || dn.type == 36 || dn.type == 47) {
      result = false;
    }
    else if (!dn.movable) {
      result = false;
    }
    else if (chart.primaryLayer.autoSize) {
      result = false;
    }
    else if (chart.priority != 3) {
      result = false;
    }
    else if (chart.primaryLayer.baseBounds.top >= target.top + target.height + chart.getMinWidth()) {
      result = false;
    }
    else if (chart.primaryLayer.baseBounds.top + chart.primaryLayer.baseBounds.height < target.top + target.height + chart.getMinWidth()) {
      result = false;
    }
    else if (chart.primaryLayer.baseBounds.left > target.left + target.width / 2) {
      result = false;
    }
    else if (chart.primaryLayer.baseBounds.left + chart.primaryLayer.baseBounds.width < target.left + target.width / 2) {
      result = false;
    }
    else {
      result = true;
    }
    return result;
  }
  
  public static ChartAxis2 pickLeadingEdge(final DiagramNode dn) {
    final ChartAxis2 axisRight = dn.rightPort;
    final ChartAxis2 axisTop = dn.headerPort;
    // Right port unless only the header port has a title; pickTrailingEdge returns the other of
    // the pair.
    return (axisRight.hasTitle || !axisTop.hasTitle) ? axisRight : axisTop;
  }
  
  public static int classifySign(final ArrayList series, final ChartAxis2 axisGrp) {
    boolean hasNeg;
    boolean hasPos = hasNeg = false;
    for (int i = 0; i < series.size(); ++i) {
      final SliceList cl = ((ChartItem)series.get(i)).seriesList;
      for (int j = 0; j < cl.count(); ++j) {
        final CellModel cur = cl.itemAt(j);
        if (cur != null) {
          // Log-scale axes test height, others test width; zero and null cells count as neither
          // sign.
          final double mag = axisGrp.logScale ? cur.height : cur.width;
          if (mag > 0.0) {
            hasPos = true;
          }
          else {
            if (mag >= 0.0) {
              continue;
            }
            hasNeg = true;
          }
        }
      }
    }
    // 1 means all values are positive, 2 all negative, 3 mixed or no signed values at all.
    return (hasPos && !hasNeg) ? 1 : ((!hasPos && hasNeg) ? 2 : 3);
  }
  
  public static boolean tryExtractValue(final Object val, final boolean logScale, final int[] outVal) {
    boolean result;
    // -10000 stays in outVal when val is null.
    outVal[0] = -10000;
    if (val == null) {
      result = false;
    }
    else {
      final int typeId = StreamCopier.typeCodeOf(val.getClass());
      if (typeId == 3 || typeId == 9 || typeId == 14) {
        outVal[0] = ConversionUtils.toInt(val);
        result = true;
      }
      else if (typeId == 16) {
        outVal[0] = (int)ArrayUtils.toSerial((ControlPoint)val, logScale);
        // A serial value must be positive to count as extracted.
        result = (outVal[0] > 0);
      }
      else {
        result = ArrayUtils.tryParse(val, outVal);
      }
    }
    return result;
  }
  
  public static ChartAxis2 pickTrailingEdge(final DiagramNode dn) {
    final ChartAxis2 axisRight = dn.rightPort;
    final ChartAxis2 axisTop = dn.headerPort;
    return (axisRight.hasTitle || !axisTop.hasTitle) ? axisTop : axisRight;
  }
  
  public static int maxLevel(final List seriesGroups) {
    final ArrayList ids = new ArrayList();
    for (int i = 0; i < seriesGroups.size(); ++i) {
      addAndGetIndex(((ChartItem)seriesGroups.get(i)).seriesList.count(), ids);
    }
    Collections.sort(ids);
    // Sorted ascending, so the last element is the largest series count; an empty input gives 0.
    return (ids.size() == 0) ? 0 : (Integer)ListUtil.elementAt(ids, -1);
  }
  
  public static boolean computeBoundsPair(final ArrayList leftData, final ArrayList rightData, final double[] outLower, final double[] outUpper, final ChartAxis2 axisGrp) {
    final double[] mLow = { 0.0 };
    final double[] mHigh = { 0.0 };
    computeExtremes(leftData, mLow, mHigh, axisGrp);
    final double a1 = mLow[0];
    final double a2 = mHigh[0];
    // Both accumulators are cleared so the right-hand extremes are not seeded by the left ones.
    mLow[0] = (mHigh[0] = 0.0);
    computeExtremes(rightData, mLow, mHigh, axisGrp);
    final double b1 = mLow[0];
    final double b2 = mHigh[0];
    if (a1 < b1) {
      outLower[0] = a1;
    }
    else {
      outLower[0] = b1;
    }
    if (a2 < b2) {
      outUpper[0] = b2;
    }
    else {
      outUpper[0] = a2;
    }
    // Fixed minimum or maximum settings override the computed bounds, converted to log scale when
    // the axis is logarithmic.
    if (!axisGrp.autoCross) {
      outLower[0] = (axisGrp.logScale ? ArrayUtils.toLogScale(axisGrp.minValue) : axisGrp.minValue);
    }
    if (!axisGrp.autoMax) {
      outUpper[0] = (axisGrp.logScale ? ArrayUtils.toLogScale(axisGrp.maxValue) : axisGrp.maxValue);
    }
    return allSkipped(leftData) && allSkipped(rightData);
  }
  
  public static boolean isBreakOrEnd(final DiagramNode p) {
    boolean result;
    // Types 5 and 4 are excluded even if they are containers.
    if (p.type == 5 || p.type == 4) {
      result = false;
    }
    else if (p.isContainer()) {
      result = true;
    }
    else {
      result = (p.type == 57 || p.type == 59 || p.type == 58);
    }
    return result;
  }
  
  public static int computeTextWidth(final IntRect src, final ChartItem ctl, final ChartAxis2 grp, final boolean vertical) {
    int result;
    // Number format 3 means no labels are measured, so the width is 0.
    if (grp.numberFormat == 3) {
      result = 0;
    }
    else {
      final DiagramNode parentNode = grp.sheet;
      final int typeCode = ctl.typeCode;
      final PageSetup pxFont = grp.tick;
      String numFmt = ctl.seriesList.itemAt(0).format;
      final boolean useFormat = pxFont.enabled;
      String maxStr = "";
      for (int i = 0; i < grp.children.size(); ++i) {
        double v = ConversionUtils.toDouble(grp.children.get(i));
        if (grp.gridShown) {
          // Percent display divides each value by 100 and forces the "0%" format for this and
          // later labels.
          v /= 100.0;
          numFmt = "0%";
        }
        final double scaled = Math.pow(10.0, grp.titleObj.getExponent()) * v;
        String lblText;
        if (useFormat) {
          lblText = ChartUtils.formatValue(grp.sheet.graphics, scaled, numFmt, parentNode.active);
        }
        else {
          lblText = DateUtils.formatLabel(grp, scaled);
        }
        if (lblText.length() > maxStr.length()) {
          maxStr = lblText;
        }
      }
      final IntSize tsz = ChartDrawUtils.measureText(grp.sheet.canvas, maxStr, pxFont.getOffset(), pxFont.getCache(), new Size(src.width, src.height), 1, 1);
      // The widest label's size times (label count - 1), e.g. 5 labels 30 wide give 120. Types
      // 57-59 double it.
      float totalW = (vertical ? tsz.width : tsz.height) * (grp.children.size() - 1);
      if (typeCode == 57 || typeCode == 58 || typeCode == 59) {
        totalW *= 2.0f;
      }
      result = (int)(totalW + 0.5);
    }
    return result;
  }
  
  public static boolean computeAggregateBounds(final ArrayList allItems, final double[] outLower, final double[] outUpper, final ChartAxis2 axisGrp) {
    final ArrayList partNos = orderByGroups(allItems);
    outLower[0] = 0.0;
    outUpper[0] = 0.0;
    int firstValid = 0;
    for (int i = 0; i < partNos.size(); ++i) {
      final double[] lo = { 0.0 };
      final double[] hi = { 0.0 };
      final ArrayList rc = (ArrayList)partNos.get(i);
      final boolean skip = computeRange(rc, lo, hi, axisGrp);
      // While leading groups report not-skipped, firstValid moves past them without seeding the
      // bounds. The first skipped group seeds them, and later groups only widen them.
      if (i == firstValid && !skip) {
        ++firstValid;
      }
      else if (i == firstValid) {
        outLower[0] = lo[0];
        outUpper[0] = hi[0];
      }
      else {
        if (lo[0] < outLower[0]) {
          outLower[0] = lo[0];
        }
        if (hi[0] > outUpper[0]) {
          outUpper[0] = hi[0];
        }
      }
    }
    if (!axisGrp.autoCross) {
      outLower[0] = (axisGrp.logScale ? ArrayUtils.toLogScale(axisGrp.minValue) : axisGrp.minValue);
    }
    if (!axisGrp.autoMax) {
      outUpper[0] = (axisGrp.logScale ? ArrayUtils.toLogScale(axisGrp.maxValue) : axisGrp.maxValue);
    }
    return allSkipped(allItems);
  }
  
  public static void moveItemsBetweenLists(final DiagramNode wsDN) {
    // Staged items move to committed, and staged is cleared before incoming items are copied into
    // it. Reversing the order would drop the incoming items, and incoming itself is left
    // unchanged.
    for (int i = 0; i < wsDN.children.staged.size(); ++i) {
      final CellItem item2 = (CellItem)wsDN.children.staged.get(i);
      final TreeNode2 tn2 = new TreeNode2(null, item2.getValue());
      tn2.visible = item2.isEnabled();
      tn2.expanded = item2.isFlagged();
      tn2.selected = item2.isReady();
      tn2.text = item2.getName();
      addAndGetIndex(tn2, wsDN.children.committed);
    }
    wsDN.children.staged.clear();
    for (int i = 0; i < wsDN.children.incoming.size(); ++i) {
      final CellItem item2 = (CellItem)wsDN.children.incoming.get(i);
      final TreeNode2 tn2 = new TreeNode2(null, item2.getValue());
      tn2.visible = item2.isEnabled();
      tn2.expanded = item2.isFlagged();
      tn2.selected = item2.isReady();
      tn2.text = item2.getName();
      addAndGetIndex(tn2, wsDN.children.staged);
    }
  }
  
  public static CellFormat getCellAt(final Worksheet doc, final int row) {
    final RowSet lst = doc.cellAccess;
    final int pos = lst.cells.search(row);
    // A negative search result means the row has no entry, so null is returned.
    final int idx = (pos < 0) ? -1 : lst.cells.valueAt(pos);
    CellFormat result;
    if (idx == -1) {
      result = null;
    }
    else {
      final RowCursor2 rr = doc.cellAccess.createRow(idx);
      // A row without its flag also yields null.
      result = (rr.hasFlag() ? rr.getCurrentCell() : null);
    }
    return result;
  }
  
  public static double[] computeRangeOffset(final SheetShape anchor, int col, double posOffset, double range) {
    final Transform2 tres = anchor.owner.view.sheet.grid.metrics;
    // A nonzero in-cell offset is first resolved against the current cell. A negative range walks
    // back from the offset, and a positive one consumes the cell's remainder, e.g. cell 64, offset
    // 10, range 20 gives column col with offset 30.
    if (posOffset != 0.0) {
      final double cw = tres.sizeOf(col);
      if (range < 0.0) {
        if (posOffset >= cw) {
          posOffset = cw;
        }
        range += posOffset;
        if (range >= 0.0) {
          return new double[] { col, range };
        }
        --col;
        // Walking back past column 0 clamps to the sheet origin.
        if (col < 0) {
          return new double[] { 0.0, 0.0 };
        }
      }
      else {
        if (posOffset < cw) {
          final double rem = cw - posOffset;
          if (rem > range) {
            return new double[] { col, cw - rem + range };
          }
          range -= rem;
        }
        ++col;
      }
      posOffset = 0.0;
    }
    if (range == 0.0) {
      return new double[] { col, posOffset };
    }
    if (range < 0.0) {
      // The range is rounded away from zero to whole pixels, and the rounding excess (ck - range)
      // is later subtracted from the located offset.
      final int ck = -(int)Math.ceil(-range);
      // Rotated anchors locate in twentieths of a point, so pixels go to points times 20 and come
      // back divided by 20.
      final int[] loc = anchor.rotated ? new int[] { col, 0, (int)(ArrayUtils.pixelsToPoints(ck) * 20.0f) } : new int[] { col, 0, ck };
      if (anchor.rotated) {
        anchor.owner.view.sheet.grid.metrics.locateInPoints(loc);
        loc[1] = (int)ArrayUtils.pointsToPixels(loc[1] / 20.0f);
        loc[2] = (int)ArrayUtils.pointsToPixels(loc[2] / 20.0f);
      }
      else {
        anchor.owner.view.sheet.grid.metrics.locate(loc);
        // The column index is clamped to 1048575.
        if (loc[0] > 1048575) {
          loc[0] = 1048575;
        }
      }
      return new double[] { loc[0], loc[1] - (ck - range) };
    }
    final int ck = (int)Math.ceil(range);
    final int[] loc = anchor.rotated ? new int[] { col, 0, (int)(ArrayUtils.pixelsToPoints(ck) * 20.0f) } : new int[] { col, 0, ck };
    if (anchor.rotated) {
      anchor.owner.view.sheet.grid.metrics.locateInPoints(loc);
      loc[1] = (int)ArrayUtils.pointsToPixels(loc[1] / 20.0f);
      loc[2] = (int)ArrayUtils.pointsToPixels(loc[2] / 20.0f);
    }
    else {
      anchor.owner.view.sheet.grid.metrics.locate(loc);
      if (loc[0] > 1048575) {
        loc[0] = 1048575;
      }
    }
    // A positive range landing exactly on a boundary (remainder 0) is reported as the start of the
    // next column.
    return (range <= 0.0 || loc[2] != 0) ? new double[] { loc[0], loc[1] - (ck - range) } : new double[] { loc[0] + 1, 0.0 };
  }
  
  public static DigestContext createMd5Digest() {
    try {
      final DigestAlgorithm algId = DigestAlgorithm.rtl_Digest_AlgorithmMD5;
      final DigestContext s = new DigestContext(1);
      ((VarIntReader)s.reader).buffer = algId;
      ((VarIntReader)s.reader).index = 16;
      // standard MD5 initial chaining values
      ((ShapeBounds2)s.state).top = 1732584193;
      ((ShapeBounds2)s.state).right = -271733879;
      ((ShapeBounds2)s.state).bottom = -1732584194;
      ((ShapeBounds2)s.state).width = 271733878;
      return s;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }
  
  public static ArrayList collectValues(final ArrayList items, final boolean logScale) {
    final ArrayList result = new ArrayList();
    for (int i = 0; i < items.size(); ++i) {
      final int[] val = { 0 };
      tryExtractValue(((TreeNode2)items.get(i)).value, logScale, val);
      addAndGetIndex(val[0], result);
    }
    return result;
  }
  
  public static void copyLayoutState(final ChartAxis2 dest, final ChartAxis2 src) {
    // A destination with a title keeps its own settings.
    if (dest.hasTitle) {
      return;
    }
    dest.enabled = src.enabled;
    dest.minorTick = src.minorTick;
    dest.visible = src.visible;
    // Each explicit (non-auto) value is copied only when its auto flag is off.
    if (!src.visible) {
      dest.setTimeout(src.majorTick);
    }
    dest.baseUnit = src.baseUnit;
    dest.displayUnit = src.displayUnit;
    dest.crossed = src.crossed;
    dest.autoMin = src.autoMin;
    if (!src.autoMin) {
      dest.setOpacity(src.majorUnit);
    }
    dest.autoMajor = src.autoMajor;
    if (!src.autoMajor) {
      dest.setScale(src.axisValue);
    }
    dest.autoMax = src.autoMax;
    if (!src.autoMax) {
      dest.setAlpha(src.maxValue);
    }
    dest.autoCross = src.autoCross;
    if (!src.autoCross) {
      dest.setRatio(src.minValue);
    }
  }
  
  public static PathBuilder buildCustomLinePath(final Counters ctx, final Paint2 pen) {
    PathBuilder result = null;
    if (ctx == null) {
      result = null;
    }
    else if (ctx instanceof Extent) {
      final Extent mtc = (Extent)ctx;
      if (mtc.visible) {
        result = new PathBuilder();
        // Angle 0 draws a plain triangle with its tip at the origin. Otherwise the sides bend
        // toward a narrow 1-unit flat at the base.
        if (mtc.angle == 0.0f) {
          final FloatPoint[] triPts = { new FloatPoint(-mtc.width / 2.0f, -mtc.height), new FloatPoint(mtc.width / 2.0f, -mtc.height), new FloatPoint(0.0f, 0.0f) };
          result.addPolygon(triPts);
        }
        else {
          final double arcRad = Math.atan2(mtc.width / 2.0f, mtc.height);
          final double arcDist = (mtc.width / 2.0f - 0.5) / Math.tan(arcRad) * mtc.angle;
          final FloatPoint[] boxed = { new FloatPoint(-mtc.width / 2.0f, -mtc.height), new FloatPoint(-0.5f, (float)(-mtc.height + arcDist / mtc.height)), new FloatPoint(0.5f, (float)(-mtc.height + arcDist / mtc.height)), new FloatPoint(mtc.width / 2.0f, -mtc.height), new FloatPoint(0.0f, 0.0f) };
          result.addPolygon(boxed);
        }
        // Pens 1 unit wide or thinner get the cap doubled in size.
        if (pen.stroke.width <= 1.0f) {
          result.transformPath(new AffineMatrix(2.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f));
        }
      }
    }
    else {
      // Any other cap type is rejected with IllegalArgumentException.
      if (!(ctx instanceof RangePair)) {
        throw new IllegalArgumentException("You should use ApsCustomLineCap instead of CustomLineCap");
      }
      result = ((RangePair)ctx).startRange;
    }
    return result;
  }
  
  public static void resetDirtyFlags(final DiagramNode pDia) {
    for (final ChartItem cs : (Iterable<ChartItem>)pDia.children) {
      if (cs.typeCode != 60 && cs.typeCode != 12) {
        cs.getLineFormatLazy().style = 2;
      }
      if (cs.typeCode != 12) {
        // Types 35 and 44 clear titles, labels and gridlines on both axes of their group. Types 57
        // and 59 clear labels and only the primary gridlines. Line count 1 picks the left/right
        // pair, otherwise the side/header pair.
        if (cs.typeCode == 35 || cs.typeCode == 44) {
          if (cs.autoName) {
            cs.setCollapsed(true);
          }
          pDia.dragging = false;
          final ChartAxis2 pri = (cs.getLineCount() == 1) ? pDia.leftPort : pDia.sidePort;
          pri.hasTitle = false;
          pri.labels.text = "";
          ChartAxis2 sec;
          if (cs.getLineCount() == 1) {
            sec = pDia.rightPort;
            sec.hasTitle = false;
          }
          else {
            sec = pDia.headerPort;
            sec.hasTitle = false;
          }
          sec.labels.text = "";
          pri.majorLine.style = 0;
          pri.minorLine.style = 0;
          sec.majorLine.style = 0;
          sec.minorLine.style = 0;
        }
        else {
          if (cs.typeCode != 57 && cs.typeCode != 59) {
            continue;
          }
          pDia.dragging = false;
          final ChartAxis2 pri = (cs.getLineCount() == 1) ? pDia.leftPort : pDia.sidePort;
          pri.minorTick = 1;
          pri.labels.text = "";
          ChartAxis2 sec;
          if (cs.getLineCount() == 1) {
            sec = pDia.rightPort;
          }
          else {
            sec = pDia.headerPort;
          }
          sec.labels.text = "";
          pri.majorLine.style = 0;
          pri.minorLine.style = 0;
        }
      }
      else {
        // Type 12 only disables its primary axis.
        final ChartAxis2 axe = (cs.getLineCount() == 1) ? pDia.leftPort : pDia.sidePort;
        axe.enabled = false;
      }
    }
  }
  
  public static AffineMatrix buildRotationMatrix(double eleRad, double axeRad, double azRad, final FloatPoint center) {
    new Matrix3x3();
    // Angles arrive in degrees and are converted to radians here.
    eleRad = eleRad / 180.0 * 3.141592653589793;
    axeRad = axeRad / 180.0 * 3.141592653589793;
    azRad = azRad / 180.0 * 3.141592653589793;
    final Matrix3x3 trans1 = new Matrix3x3(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -center.x, -center.y);
    final Matrix3x3 rotr = new Matrix3x3((float)Math.cos(eleRad), 0.0f, (float)(-Math.sin(eleRad)), 0.0f, 1.0f, 0.0f, (float)Math.sin(eleRad), 0.0f, (float)Math.cos(eleRad), 0.0f, 0.0f);
    trans1.multiply(rotr);
    rotr.rotate(20.0);
    final Matrix3x3 rotx = new Matrix3x3(1.0f, 0.0f, 0.0f, 0.0f, (float)Math.cos(axeRad), (float)Math.sin(axeRad), 0.0f, (float)(-Math.sin(axeRad)), (float)Math.cos(axeRad), 0.0f, 0.0f);
    trans1.multiply(rotx);
    final Matrix3x3 rotz = new Matrix3x3(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    trans1.rotate(-azRad);
    trans1.multiply(rotz);
    final Matrix3x3 trans2 = new Matrix3x3(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, center.x, center.y);
    trans1.multiply(trans2);
    final float[][] m = (float[][])trans1.elements;
    // The affine result takes the linear part from rows 0-1 and the translation from row 3.
    return new AffineMatrix(m[0][0], m[0][1], m[1][0], m[1][1], m[3][0], m[3][1]);
  }
}
