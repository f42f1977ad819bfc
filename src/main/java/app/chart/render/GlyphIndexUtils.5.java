package app.chart.render;

import app.util.ReadableSource;

import text.Tokenizer;

import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.render.Cell;
import render.ChartAxis;
import app.render.ChartSeries2;
import app.render.ElementList;
import render.ListAccess;
import app.render.Page;
import app.render.SeriesPoints;
import app.render.StreamCopier;
import app.render.ComponentFactory;
import app.ads.di.ChartStateHolder;
import app.ads.di.Closeable;
import app.ads.di.Observer;
import java.util.ArrayList;

import lifecycle.Resettable;
import draw.Renderable;
import app.geometry.FloatPoint;
import drawing.ChartDrawUtils;
import output.ByteWriter;
import handlers.Handler;
import view.Binder;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class GlyphIndexUtils implements Handler, ReadableSource, Renderable, Tokenizer,
    ChartElement, Observer, ChartStateHolder, Closeable, Resettable, Binder
{
  // Returns one Object[] {series index, point index, label start, label end} per labelled point,
  // in drawing order. Fewer than two categories gives an empty list, and a depth outside 0 to 359
  // adds nothing.
  public static ArrayList computeLabelPoints(Page page, float offset, double val,
      int length)
  {
    ArrayList allPoints = new ArrayList();
    if (length < 2)
    {
      return allPoints;
    }
    ElementList P = page.children;
    P.prepare();
    ChartAxis Q = page.bottomHandle;
    ChartAxis R = page.topHandle;
    // Axis type 2 positions each point from its category value; other types space them evenly.
    if (R.type == 2)
    {
      P = page.children;
      P.prepare();
      Q = page.bottomHandle;
      R = page.topHandle;
      float r = page.minWidth / 100.0F;
      float mvA = page.margin / 100.0F;
      int i = R.unit;
      int c = (int) R.min;
      int last = (int) R.max;
      boolean select = R.visible;
      boolean deln = page.loaded;
      // When the axis is visible or the page is loaded, each point sits in the middle of its own
      // slot. Otherwise the points run edge to edge, so there is one slot fewer.
      int ret = (select) || (deln) ? 1 : 0;
      int from = ret;
      int num;
      if (from != 0)
      {
        // The slot count is the step span from the axis minimum to its maximum, so gaps in the
        // category values stay as empty slots.
        num = StreamCopier.stepsBetween(i, last, c, page.hidden) + 1;
      }
      else
      {
        num = StreamCopier.stepsBetween(i, last, c, page.hidden);
        // A span of zero would make the slot size infinite or fail, so at least one slot is used.
        if (num == 0)
        {
          num = 1;
        }
      }
      // With ret set, width 400 and five slots, size is 80 and points fall at left+40, left+120
      // and so on.
      float size = page.bounds.width / num;
      
      // The bar depth is the slot size scaled by both percentages. For example, minWidth 50,
      // margin 25 and size 80 give 0.5*80/1.25 = 32.
      float mv = r * size / (mvA + 1.0F);
      ArrayList cl = new ArrayList();
      
      ArrayList chartList = P.sortedCopy();
      
      ArrayList xList = ChartDrawUtils.collectValues(page.children.entries,
          page.hidden);
      
      int xLen = xList.size();
      int depth = page.depth;
      // Depths 0 to 89 and 180 to 269 share one series order. Depths 90 to 179 and 270 to 359 use
      // the other, handled below.
      if (((depth >= 0) && (depth < 90)) || ((depth >= 180) && (depth < 270)))
      {
        for (int i2 = 0; i2 < chartList.size(); i2++)
        {
          
          int r_dig = ComponentFactory.offsetSize(chartList, -1, i2);
          int depth_ = page.depth;
          if ((depth_ >= 180) && (depth_ < 270)) {
            r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
          }
          if (page.vScroll.reversed)
          {
            r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
          }
          ChartSeries2 series = (ChartSeries2) chartList.get(r_dig);
          
          int si = series.indexInParent();
          SeriesPoints points = series.points;
          
          ArrayList glyphL = new ArrayList();
          
          Cell prevP = null;
          
          int l = 0;
          int xIndex; for (; l < xLen; l++)
          {
            
            xIndex = l;
            
            int depth0 = page.depth;
            if ((depth0 >= 180) && (depth0 < 270)) {
              // In this quadrant the categories are walked from last to first: with xLen 4, xIndex
              // runs 3, 2, 1, 0.
              xIndex = xLen - 1 - l;
            }
            // The position is the category value's step distance from R.min, not its list index.
            float val2 = StreamCopier.stepsBetween(i, StreamCopier.toStep(i,
                ListAccess.get(xList, xIndex), page.hidden),
                (int) R.min, page.hidden);
            
            float startX = page.bounds.left + val2 * size;
            
            if (ret != 0) {
              startX += size / 2.0F;
            }
            int si2 = xIndex;
            if (R.reversed) {
              // A reversed category axis reads the points backwards while keeping the screen slot,
              // so slot 0 takes point xLen-1.
              si2 = xLen - 1 - xIndex;
            }
            Cell p = points.getPoint(si2);
            AxisLayout.addAndGetIndex(p, glyphL);
            
            double p_val;
            // A missing or expanded point is drawn at value 0 and never becomes prevP.
            if ((p == null) || (p.expanded))
            {
              p_val = 0.0D;
            }
            else {
              p_val = p.threshold;
              prevP = p;
            }
            // The height is the share of the value range between val and the point. For example,
            // val 100, point 40, range 0..200 and page height 300 give 60/200*300 = 90.
            float height = (float) ((val - p_val) / (Q.max - Q.min) * page.bounds.height);
            if (Q.reversed)
            {
              height = -height;
            }
            // Each category adds two points to cl, base first and then top. The base must come
            // before the top.
            AxisLayout.addAndGetIndex(
                ByteWriter.barPoint(page, offset, 0.0F, startX, mv,
                si + 1, chartList.size()), cl);
            
            AxisLayout.addAndGetIndex(
                ByteWriter.barPoint(page, offset, height, startX, mv, si + 1,
                chartList.size()), cl);
            
            // Labels go only on real, non-expanded points. Once the series is all resolved, only
            // point 0 is labelled.
            if ((p != null) && (!p.expanded) && ((
                
              (!series.isAllResolved()) || (si2 == 0)))) {
              // The label is a horizontal segment across the bar depth, from 0 to mv, at half the
              // bar height plus the offset.
              FloatPoint startPoint = ByteWriter.toPoint(page, startX, 0.0F, height / 2.0F + offset);
              FloatPoint endPoint = ByteWriter.toPoint(page, startX, mv, height / 2.0F + offset);
              AxisLayout.addAndGetIndex(
                  new Object[] { si, Integer.valueOf(si2), startPoint, endPoint },
                  allPoints);
            }
          }
          // buildBezierPath gets the last drawn point with both lists. They are cleared only after
          // the call, so it reads this series' data and cl starts empty for the next series.
          buildBezierPath(page, prevP, cl, glyphL);
          glyphL.clear();
          cl.clear();
        }
      }
      else {
        if (((depth >= 90) && (depth < 180)) || ((depth >= 270) && (depth < 360)))
        {
          for (int i2 = 0; i2 < chartList.size(); i2++)
          {
            
            int r_dig = i2;
            int depth_ = page.depth;
            if ((depth_ >= 270) && (depth_ < 360)) {
              r_dig = ComponentFactory.offsetSize(chartList, -1, i2);
            }
            if (page.vScroll.reversed)
            {
              r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
            }
            ChartSeries2 series = (ChartSeries2) chartList.get(r_dig);
            
            int si = series.indexInParent();
            SeriesPoints points = series.points;
            
            ArrayList glyphL = new ArrayList();
            
            Cell prevP = null;
            
            int l = 0;
            int xIndex; for (; l < xLen; l++)
            {
              
              xIndex = l;
              
              int depth0 = page.depth;
              if ((depth0 >= 270) && (depth0 < 360)) {
                xIndex = xLen - 1 - l;
              }
              float val2 = StreamCopier.stepsBetween(i, StreamCopier.toStep(i,
                  ListAccess.get(xList, xIndex), page.hidden),
                  (int) R.min, page.hidden);
              
              float startX = page.bounds.left + val2 * size;
              
              if (ret != 0) {
                startX += size / 2.0F;
              }
              int si2 = xIndex;
              if (R.reversed) {
                si2 = xLen - 1 - xIndex;
              }
              Cell p = points.getPoint(si2);
              
              AxisLayout.addAndGetIndex(p, glyphL);
              
              // In these quadrants the threshold is read even from an expanded point. Such a point
              // still does not become prevP.
              double p_val = p.threshold;
              if (!p.expanded) {
                prevP = p;
              }
              float height = (float) ((val - p_val) / (Q.max - Q.min) * page.bounds.height);
              if (Q.reversed)
              {
                height = -height;
              }
              AxisLayout.addAndGetIndex(
                  ByteWriter.barPoint(page, offset, 0.0F, startX, mv,
                  si + 1, chartList.size()), cl);
              
              AxisLayout.addAndGetIndex(
                  ByteWriter.barPoint(page, offset, height, startX, mv,
                  si + 1, chartList.size()), cl);
              
              if ((!p.expanded) && ((
                
                (!series.isAllResolved()) || (si2 == 0)))) {
                FloatPoint startPoint = ByteWriter.toPoint(page, startX, 0.0F, height / 2.0F + offset);
                FloatPoint endPoint = ByteWriter.toPoint(page, startX, mv, height / 2.0F + offset);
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
      float r = page.minWidth / 100.0F;
      float mvA = page.margin / 100.0F;
      // Slot count follows the same rule as the category branch. Since length is at least 2,
      // length-1 is never 0 here.
      int ret = (R.visible) || (page.loaded) ? 1 : 0;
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
      float size = page.bounds.width / num;
      float mv = r * size / (mvA + 1.0F);
      ArrayList cl = new ArrayList();
      
      ArrayList chartList = P.sortedCopy();
      
      int depth = page.depth;
      if (((depth >= 0) && (depth < 90)) || ((depth >= 180) && (depth < 270)))
      {
        for (int i = 0; i < chartList.size(); i++)
        {
          
          int r_dig = ComponentFactory.offsetSize(chartList, -1, i);
          int depth_ = page.depth;
          if ((depth_ >= 180) && (depth_ < 270)) {
            r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
          }
          if (page.vScroll.reversed)
          {
            r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
          }
          ChartSeries2 series = (ChartSeries2) chartList.get(r_dig);
          
          int si = series.indexInParent();
          SeriesPoints points = series.points;
          
          ArrayList glyphL = new ArrayList();
          
          Cell prevP = null;
          
          for (int l = 0; l < length; l++)
          {
            
            int xIndex = l;
            
            int depth0 = page.depth;
            if ((depth0 >= 180) && (depth0 < 270)) {
              xIndex = length - 1 - l;
            }
            // Categories are spaced evenly by index here, with no gaps for missing values.
            float startX = page.bounds.left + xIndex * size;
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
            float height = (float) ((val - p_val) / (Q.max - Q.min) * page.bounds.height);
            if (Q.reversed)
            {
              height = -height;
            }
            AxisLayout.addAndGetIndex(
                ByteWriter.barPoint(page, offset, 0.0F, startX, mv,
                si + 1, chartList.size()), cl);
            
            AxisLayout.addAndGetIndex(
                ByteWriter.barPoint(page, offset, height, startX, mv,
                si + 1, chartList.size()), cl);
            
            if ((p != null) && (!p.expanded) && ((
              
              (!series.isAllResolved()) || (si2 == 0)))) {
              FloatPoint startPoint = ByteWriter.toPoint(page, startX, 0.0F, height / 2.0F + offset);
              FloatPoint endPoint = ByteWriter.toPoint(page, startX, mv, height / 2.0F + offset);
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
            int depth_ = page.depth;
            if ((depth_ >= 270) && (depth_ < 360)) {
              r_dig = ComponentFactory.offsetSize(chartList, -1, i);
            }
            if (page.vScroll.reversed)
            {
              r_dig = ComponentFactory.offsetSize(chartList, -1, r_dig);
            }
            ChartSeries2 series = (ChartSeries2) chartList.get(r_dig);
            
            int si = series.indexInParent();
            SeriesPoints points = series.points;
            
            ArrayList glyphL = new ArrayList();
            
            Cell prevP = null;
            
            for (int l = 0; l < length; l++)
            {
              
              int xIndex = l;
              
              int depth0 = page.depth;
              if ((depth0 >= 270) && (depth0 < 360)) {
                xIndex = length - 1 - l;
              }
              float startX = page.bounds.left + xIndex * size;
              if (ret != 0) {
                startX += size / 2.0F;
              }
              int si2 = xIndex;
              if (R.reversed) {
                si2 = length - 1 - xIndex;
              }
              Cell p = points.getPoint(si2);
              
              AxisLayout.addAndGetIndex(p, glyphL);
              
              double p_val = p.threshold;
              if (!p.expanded) {
                prevP = p;
              }
              float height = (float) ((val - p_val) / (Q.max - Q.min) * page.bounds.height);
              if (Q.reversed)
              {
                height = -height;
              }
              AxisLayout.addAndGetIndex(
                  ByteWriter.barPoint(page, offset, 0.0F, startX, mv,
                  si + 1, chartList.size()), cl);
              
              AxisLayout.addAndGetIndex(
                  ByteWriter.barPoint(page, offset, height, startX, mv,
                  si + 1, chartList.size()), cl);
              
              if ((!p.expanded) && ((
                
                (!series.isAllResolved()) || (si2 == 0))))
              {
                FloatPoint startPoint = ByteWriter.toPoint(page, startX, 0.0F, height / 2.0F + offset);
                FloatPoint endPoint = ByteWriter.toPoint(page, startX, mv, height / 2.0F + offset);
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
}
