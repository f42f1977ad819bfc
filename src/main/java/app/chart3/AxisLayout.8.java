package app.chart3;

import app.convert.ConversionUtils;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.render.ArrayUtils;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.ChartSeries;
import app.render.ConditionState;
import app.render.ControlPoint;
import app.render.DiagramNode;
import app.render.DrawingSettings;
import app.render.OrderedRowList;
import app.render.RenderState;
import render.SeriesOrderComparator;
import app.render.SheetShape;
import app.render.SliceList;
import app.render.StreamCopier;
import app.render.TreeNode2;
import app.render.ValueTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import state.Counter;
import symbol.NamedConstant;
import event.Callback;

public class AxisLayout
   implements ChartElement, Callback
{
   public static final NamedConstant CLOSED_EMPTY = new NamedConstant(13, "CLOSED_EMPTY");
   public static volatile Counter theCtx = new Counter(6, 0);

   /**
    * Adds one secondary shape for each series slot that has no primary shape or whose primary
    * shape is hidden; the label is the 1-based column number unless a row entry supplies formatted
    * text.
    */
   public static void populateRows(DiagramNode node,
                                   ChartItem root)
   {
      DrawingSettings plot = node.connections;
      OrderedRowList primary = plot.primaryShapes;
      OrderedRowList secondary = plot.secondaryShapes;
      ArrayList rows;
      if(root.getLineCount()==1)
         rows = node.children.primaryRows;
      else
         rows = node.children.secondaryRows;
      for(int col = 0;col < root.seriesList.count();col++)
      {
         root.seriesList.get(col);
         RenderState sv = primary.findByIndex(col);
         String label = Integer.toString(col + 1);
         if(rows.size()>col)
         {
            TreeNode2 rowText = (TreeNode2)rows.get(col);
            boolean order = node.active;
            String format =
               rowText.text;
            // Expanded row entries are formatted as dates, and the rest as plain values, with the
            // row's format string.
            if(rowText.expanded)
            {
               ControlPoint date = ArrayUtils.toDateTime(ConversionUtils.toDouble(rowText.value), order);
               label = StreamCopier.formatDateLabel(node.graphics, date, format, order);
            }
            else
               label = StreamCopier.formatValueLabel(node.graphics, rowText.value, format);
         }
         if(sv == null)
         {
            RenderState ser = new RenderState(node, plot, col);
            ser.tag = label;
            ser.slot = 1;
            ser.layer = root;
            ConditionState.copyTo(plot.primaryLayer.barFormat,
                                  ser.state);
            secondary.insertItem(ser);
         }
         else if(!sv.visible)
         {
            RenderState ser = new RenderState(node, plot, col);
            ser.tag = label;
            ser.slot = 1;
            ser.layer = root;
            ser.cachedBox = sv.getScaledBox();
            ser.overrideBounds(sv.getBounds());
            ConditionState.copyTo(sv.state, ser.state);
            secondary.insertItem(ser);
         }
      }
   }

   /**
    * Fills min[0] and max[0] with the value range across chartItems and returns a flag for the
    * caller; the list is sorted in place by series order first, and it must hold at least one
    * item.
    */
   public static boolean computeRange(ArrayList chartItems, double[] min, double[] max,
                                      ChartAxis2 axis)
   {
      Collections.sort(chartItems, new SeriesOrderComparator(1));
      boolean ignoreSpecial = true;
      min[0] = 0;
      max[0] = 0;
      ChartItem chart = (ChartItem)chartItems.get(0);
      // Pie-type groups sum values per level across consecutive pie items; summing stops at the
      // first item of another type.
      if(chart.isPieType())
      {
         boolean stackChart = false;
         int type = chart.chartType;
         // Types 1, 4, 38 and 41 add values as running totals; the other pie types keep separate
         // negative and positive sums.
         if(type==1 ||
            type==4)
            stackChart = true;
         if(!stackChart && (type==38 ||
            type==41))
            stackChart = true;
         if(!stackChart)
         {
            int seriesOrientation = classifySign(chartItems, axis);
            List subChartItems = new ArrayList();
            int cnt = maxLevel(chartItems);
            for(int j=0;j<cnt;j++)
            {
               int posYes = 0, neg = 0;
               double negSum = 0, sum = 0;
               for(int i=0;i<chartItems.size();i++)
               {
                  chart = (ChartItem)chartItems.get(i);
                  if(!chart.isPieType())
                     break;
                  CellModel one =
                     chart.seriesList.get(j);
                  if(one != null)
                  {
                     double value;
                     if(axis.logScale==true)
                        value = one.height;
                     else
                        value = one.width;
                     if(i==0 && j==0)
                     {
                        // The first cell may set one end of the range on its own, depending on
                        // which sign classifySign reports for the whole set.
                        if(seriesOrientation==1)
                           min[0] = value;
                        else if(seriesOrientation==2)
                           max[0] = value;
                     }
                     else if(i==0)
                     {
                        if(seriesOrientation==1 && value<min[0])
                           min[0] = value;
                        else if(seriesOrientation==2 && value>max[0])
                           max[0] = value;
                     }
                     if(value<0)
                     {
                        negSum += value;
                        neg = 1;
                     }
                     if(value>0)
                     {
                        sum += value;
                        posYes = 1;
                     }
                  }
               }
               // A level whose cells are all negative sets the low end from their sum; a level
               // with positive cells sets the high end from theirs.
               if(neg!=0)
               {
                  if(negSum<min[0])
                     min[0] = negSum;
               }
               if(posYes!=0)
               {
                  if(sum>max[0])
                     max[0] = sum;
               }
            }
         }
         else
         {
            int latinSum = maxLevel(chartItems);
            for(int ord=0;ord<latinSum;ord++)
            {
               double sigmaSum = 0;
               for(int sequenceL=0;sequenceL<chartItems.size();sequenceL++)
               {
                  ChartItem item = (ChartItem)chartItems.get(sequenceL);
                  if(!item.isPieType())
                     break;
                  CellModel cellData = item.seriesList.get(ord);
                  if(cellData != null)
                  {
                     double value;
                     if(axis.logScale)
                        value = cellData.height;
                     else
                        value = cellData.width;
                     // Type 4 stacks absolute sizes, so its running total only grows.
                     if(chart.chartType==4)
                        value = Math.abs(value);
                     sigmaSum += value;
                     if(sequenceL==0 && ord==0)
                     {
                        min[0] = sigmaSum;
                        max[0] = sigmaSum;
                     }
                     else
                     {
                        if(sigmaSum<min[0])
                        {
                           min[0] = sigmaSum;
                        }
                        if(sigmaSum>max[0])
                        {
                           max[0] = sigmaSum;
                        }
                     }
                  }
               }
            }
         }
         // On a log axis both ends go through roundValue after the sums are taken, so the rounding
         // acts on totals and never on single cells.
         if(axis.logScale)
         {
            max[0] = ArrayUtils.roundValue(max[0]);
            min[0] = ArrayUtils.roundValue(min[0]);
         }
      }
      else if(chart.isLineType())
      {
         boolean stackChart = false;
         int type = chart.chartType;
         if(type==2 ||
            type==5)
            stackChart = true;
         if(stackChart)
         {
            // Types 2 and 5 give results in whole percent of the level's absolute total; for cells
            // 30, -10 and 60 the total is 100, the running sum ranges from 20 to 80, and the range
            // widens to cover 20..80.
            int latinSum = maxLevel(chartItems);
            for(int ord=0;ord<latinSum;ord++)
            {
               double denom = 0;
               double small = 0;
               double big = 0;
               double seriesSum = 0;
               for(int sequenceL=0;sequenceL<chartItems.size();sequenceL++)
               {
                  ChartItem item = (ChartItem)chartItems.get(sequenceL);
                  if(!item.isLineType())
                     break;
                  CellModel cell = item.seriesList.get(ord);
                  if(cell != null)
                  {
                     double cellvalue = cell.width;
                     if(chart.chartType==5)
                        cellvalue = Math.abs(cellvalue);
                     seriesSum += cellvalue;
                     denom += Math.abs(cellvalue);
                     if(seriesSum<small)
                        small = seriesSum;
                     if(seriesSum>big)
                     {
                        big = seriesSum;
                     }
                  }
               }
               // Levels whose cells are all zero or missing have a zero total and are skipped,
               // which also avoids dividing by zero.
               if(denom!=0)
               {
                  // The cast to int truncates toward zero, so -12.7 percent becomes -12.
                  double scaledSmall = (int)(100*small/denom);
                  if(scaledSmall<min[0])
                     min[0] = scaledSmall;
                  double scaledBig = (int)(100*big/denom);
                  if(scaledBig>max[0])
                     max[0] = scaledBig;
               }
            }
         }
         else
         {
            int latinSum = maxLevel(chartItems);
            for(int ord=0;ord<latinSum;ord++)
            {
               double denom = 0;
               double posTotal = 0;
               double negTotal = 0;
               for(int sequenceL=0;sequenceL<chartItems.size();sequenceL++)
               {
                  chart = (ChartItem)chartItems.get(sequenceL);
                  if(!chart.isLineType())
                     break;
                  CellModel cellData = chart.seriesList.get(ord);
                  if(cellData != null)
                  {
                     double cellValue = cellData.width;
                     denom += Math.abs(cellValue);
                     if(cellValue<0)
                        negTotal += cellValue;
                     if(cellValue>0)
                        posTotal += cellValue;
                  }
               }
               if(denom!=0)
               {
                  // Other line types take negative and positive parts apart against the same
                  // absolute total; cells 30 and -10 give -25 and 75.
                  double scaledneg = (int)(100*negTotal/denom);
                  if(scaledneg<min[0])
                     min[0] = scaledneg;
                  double scaledpos = (int)(100*posTotal/denom);
                  if(scaledpos>max[0])
                     max[0] = scaledpos;
               }
            }
         }
         // Line-type groups always return true; their range is in percent and begins at 0,0.
         ignoreSpecial = true;
      }
      else
      {
         ignoreSpecial = false;
         boolean first = true;
         for(int i=0;i<chartItems.size();i++)
         {
            chart = (ChartItem)chartItems.get(i);
            SliceList series = chart.seriesList;
            for(int j=0;j<series.count();j++)
            {
               // Locked cells are skipped entirely; cells with an error do not affect the range
               // but set the returned flag.
               if(series.valueAt(j)!=null && ((CellModel)series.valueAt(j)).locked)
                  continue;
               if(series.valueAt(j)!=null && ((CellModel)series.valueAt(j)).hasError)
                  ignoreSpecial = true;
               else
               {
                  double value;
                  // A missing slot counts as the value 0 and can pull the range toward zero.
                  if(series.valueAt(j)==null)
                     value = 0;
                  else
                     value = ((CellModel)series.valueAt(j)).width;
                  // The first real value sets both ends, replacing the default 0,0, so an
                  // all-positive series does not have to include zero.
                  if(first)
                  {
                     min[0] = value;
                     max[0] = value;
                     first = false;
                     ignoreSpecial = true;
                  }
                  else
                  {
                     if(value<min[0])
                        min[0] = value;
                     if(value>max[0])
                        max[0] = value;
                  }
               }
            }
         }
      }
      return ignoreSpecial;
   }

   /**
    * Shrinks the plot box in range[0] or grows the node so that there is room for a tick label of
    * size label plus a gap of subtotal; order chooses the horizontal layout over the vertical one.
    */
   public static void placeItem(DiagramNode node,
                                ChartAxis2 eq, IntSize label,
                                int subtotal, IntRect[] range, boolean order)
   {
      IntRect box = range[0];
      int left1 = box.left,
         top1 = box.top,
         width = box.width,
         height = box.height;
      if(order)
      {
         switch(eq.tickStyle)
         {
            case 1:
            {
               boolean move = node.rootLayer.locked;
               // When the root layer is locked or the node is not selected, the space comes out of
               // the plot box; otherwise the node's own edges grow, and the box keeps its size.
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  if(!node.dragging)
                  {
                     box.left = left1 + label.width + subtotal;
                     box.width = width - (label.width + subtotal);
                  }
                  else
                  {
                     // While dragging, only the part of the label space beyond the content width
                     // is taken; space up to that width is already allowed for.
                     IntSize initial = node.layoutPolicy.contentSize;
                     int limit = initial.width;
                     int m = label.width + subtotal;
                     if(m>limit)
                     {
                        box.left = left1 + label.width + subtotal - limit;
                        box.width = width - (m - limit);
                     }
                  }
               }
               else
               {
                  if(!node.dragging)
                  {
                     node.left -= label.width + subtotal;
                     node.right += label.width + subtotal;
                  }
                  else
                  {
                     IntSize initial = node.layoutPolicy.contentSize;
                     int limit = initial.width;
                     int m = label.width + subtotal;
                     if(m>limit)
                     {
                        node.left -= m - limit;
                        node.right += m - limit;
                     }
                  }
               }
               break;
            }
            case 2:
            {
               boolean move = node.rootLayer.locked;
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  box.width = width - (label.width + subtotal);
               }
               else
               {
                  node.right += label.width + subtotal;
               }
               break;
            }
            case 3:
            {
               applyChainSpread(DateUtils.resolveParentAxis(eq), range,
                                order, label, subtotal);
               break;
            }
         }
         box = range[0];
         // The plot box never drops below a quarter of its width at entry, however large the label
         // is.
         int minWidth = (int)(width*0.25f);
         if(box.width<minWidth)
            box.width = minWidth;
      }
      else
      {
         boolean move = node.dragging;
         // While dragging, unless minorTick is 2, the axis is reset to no tick style with no gap,
         // so the switch below makes no change.
         if(move && eq.minorTick != 2)
         {
            eq.tickStyle = 0;
            eq.tickLabelSkip = 2;
            eq.labelOffset = 2;
            subtotal = 0;
         }
         switch(eq.tickStyle)
         {
            case 1:
            {
               boolean locked = node.rootLayer.locked;
               if(locked ||
                  (!locked &&
                   !node.selected))
               {
                  box.height = height - (label.height + subtotal);
               }
               else
               {
                  node.bottom += label.height + subtotal;
                  node.layoutPolicy.contentRect.top += label.height + subtotal;
               }
               break;
            }
            case 2:
            {
               boolean locked = node.rootLayer.locked;
               if(locked ||
                  (!locked &&
                   !node.selected))
               {
                  box.top = top1 + label.height + subtotal;
                  // While dragging with minorTick 2, another 8 units are set aside beside the
                  // label area.
                  if(move && eq.minorTick==2)
                     box.height = height - (label.height + subtotal + 8);
                  else
                     box.height = height - (label.height + subtotal);
               }
               else
               {
                  node.top -= label.height + subtotal;
                  if(move && eq.minorTick==2)
                     node.bottom += label.height + subtotal + 8;
                  else
                     node.bottom += label.height + subtotal;
               }
               break;
            }
            case 3:
            {
               boolean locked = node.rootLayer.locked;
               if(locked ||
                  (!locked &&
                   !node.selected))
               {
                  if(move && eq.minorTick==2)
                     box.height = height - 8;
                  else
                     applyChainSpread(DateUtils.resolveParentAxis(eq), range,
                                      order, label, subtotal);
               }
               else
               {
                  if(move && eq.minorTick==2)
                     node.bottom += 8;
                  else
                     applyChainSpread(DateUtils.resolveParentAxis(eq), range,
                                      order, label, subtotal);
               }
               break;
            }
         }
         box = range[0];
         int minHeight = (int)(height*0.25f);
         if(box.height<minHeight)
            box.height = minHeight;
      }
      int baseIndex = ArrayUtils.baseIndex;
      box = range[0];
      // Earlier subtractions can make the box negative; both sizes are clamped to zero as the last
      // step.
      if(box.width<0)
         box.width = 0;
      if(box.height<0)
         box.height = 0;
   }

   /**
    * Turns a column index ii, an offset within it and a signed distance into {column, offset
    * within column}; columns are walked with the widths in the owning model's value table.
    */
   public static double[] locateCharOffset(SheetShape area, int ii, double offsetA, double offsetB)
   {
      ValueTable table = area.owner.context.model.values;
      double[] offset = new double[2];
      offset[0] = ii;
      offset[1] = 0;
      double colWidth = offsetA;
      double linePos = offsetB;
      if(colWidth!=0)
      {
         // Only when a starting offset inside column ii is given is that column's width consulted,
         // so the walk begins mid-column instead of at its edge.
         double _wCol = table.valueAt(ii);
         if(linePos<0)
         {
            // Moving backwards, the usable span is the smaller of the given offset and the column
            // width, so an offset wider than the column cannot reach past its start.
            linePos = colWidth<_wCol ? colWidth : _wCol;
            linePos += offsetB;
            if(linePos>=0)
            {
               offset[1] = linePos;
               return offset;
            }

            // The distance still runs left of this column, so the walk steps back one column;
            // before column 0 the result clamps to 0,0.
            ii--;
            if(ii<0)
            {
               offset[0] = 0;
               offset[1] = 0;
               return offset;
            }
         }
         else
         {
            if(colWidth<_wCol)
            {
               // rem is the width left in this column to the right of the given offset; a move
               // shorter than rem stays in the column.
               double rem = _wCol-colWidth;
               if(rem>linePos)
               {
                  linePos = linePos+(_wCol-rem);
                  offset[1] = linePos;
                  return offset;
               }

               // A move longer than rem uses up the rest of this column, and the leftover
               // continues from the start of the next one.
               linePos = linePos-rem;
            }
            ii++;
         }
         // After any step past a column edge the in-column offset is reset, so the code below
         // counts only whole-column moves from a column start.
         colWidth = 0;
      }
      if(linePos==0)
      {
         offset[0] = ii;
         offset[1] = colWidth;
         return offset;
      }
      else if(linePos<0)
      {
         int quot;
         // A negative distance is rounded away from zero, so quot is the whole-column step and
         // quot-linePos is the fractional overshoot; for linePos -2.5, quot is -3 and the
         // overshoot is 0.5.
         quot = -(int)Math.ceil(-linePos);
         int[] addr = new int[3];
         addr[0] = ii;
         addr[1] = 0;
         addr[2] = quot;
         area.owner.context.model.values.normalizeIndex(addr);
         offset[0] = addr[0];
         // The overshoot is subtracted from the normalized position, so the result lands inside
         // the column reached by the whole-column step.
         offset[1] = addr[1]-(quot-linePos);
      }
      else
      {
         int quot;
         // A positive distance is rounded up; for linePos 2.5, quot is 3 and 0.5 is taken back off
         // the normalized position.
         quot = (int)Math.ceil(linePos);
         int[] addr = new int[3];
         addr[0] = ii;
         addr[1] = 0;
         addr[2] = quot;
         area.owner.context.model.values.normalizeIndex(addr);
         if(addr[0]>16383)
         {
            // Column indexes are capped at 16383, so a positive offset never resolves past that
            // column even when normalization runs further.
            addr[0] = 16383;
         }
         // A positive offset that lands exactly on a column boundary (no remainder in addr[2])
         // moves to the start of the next column with offset 0, instead of reporting the full
         // width of the current one.
         if(addr[2]==0 && linePos==quot)
         {
            offset[0] = addr[0]+1;
            offset[1] = 0;
         }
         else
         {
            offset[0] = addr[0];
            offset[1] = addr[1]-(quot-linePos);
         }
      }
      return offset;
   }

   /**
    * Reserves room for the axis title (wit) and the labels in the same way as placeItem; when the
    * node itself grows, label room is added only if the label layout has no ticks or no steps.
    */
   public static void applyMargins(DiagramNode node, ChartAxis2 eq,
                                   IntSize wit, IntSize label,
                                   IntRect[] range, boolean order)
   {
      if(order)
      {
         switch(eq.tickStyle)
         {
            case 1:
            {
               boolean move = node.rootLayer.locked;
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  IntRect bound = range[0];
                  bound.height -= wit.height;
                  bound.height -= label.height;
               }
               else
               {
                  IntRect content = node.layoutPolicy.contentRect;
                  content.top += wit.height + label.height;
                  node.bottom += wit.height;
                  if(eq.labelPosition.layout.getTickCount()==0 || eq.labelPosition.layout.getStepCount()==0)
                  {
                     node.bottom += label.height;
                  }
               }
               break;
            }
            case 2:
            {
               boolean move = node.rootLayer.locked;
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  IntRect bound = range[0];
                  bound.top += wit.height+label.height;
                  bound.height -= wit.height+label.height;
               }
               else
               {
                  node.bottom += wit.height;
                  node.top -= wit.height+label.height;
                  if(eq.labelPosition.layout.getTickCount()==0 || eq.labelPosition.layout.getStepCount()==0)
                  {
                     node.bottom += label.height;
                  }
               }
               break;
            }
            case 3:
            {
               boolean move = node.rootLayer.locked;
               if((move ||
                  (!move &&
                   !node.selected)) && node.dragging)
               {
                  IntRect bound = range[0];
                  // For tick style 3 in the horizontal layout, the only change is a fixed 5-unit
                  // cut while dragging an unselected or locked node.
                  bound.height -= 5;
               }
               break;
            }
         }
      }
      else
      {
         switch(eq.tickStyle)
         {
            case 1:
            {
               boolean move = node.rootLayer.locked;
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  if(!node.dragging)
                  {
                     IntRect bound = range[0];
                     bound.left += wit.width + label.width;
                     bound.width -= wit.width + label.width;
                  }
                  else
                  {
                     IntSize initial = node.layoutPolicy.contentSize;
                     int limit = initial.width;
                     int m = wit.width + label.width;
                     if(m>limit)
                     {
                        IntRect bound = range[0];
                        bound.left += wit.width + label.width - limit;
                        bound.width -= m - limit;
                     }
                  }
               }
               else
               {
                  if(!node.dragging)
                  {
                     node.left -= wit.width;
                     node.right += wit.width;
                     if(eq.labelPosition.layout.getTickCount()==0 || eq.labelPosition.layout.getStepCount()==0)
                     {
                        node.left -= label.width;
                        node.right += label.width;
                     }
                  }
                  else
                  {
                     IntSize initial = node.layoutPolicy.contentSize;
                     int limit = initial.width;
                     int m = wit.width;
                     if(eq.labelPosition.layout.getTickCount()==0 || eq.labelPosition.layout.getStepCount()==0)
                     {
                        m += label.width;
                     }
                     if(m>limit)
                     {
                        node.left -= m-limit;
                        node.right += m-limit;
                     }
                  }
               }
               break;
            }
            case 2:
            {
               boolean move = node.rootLayer.locked;
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  IntRect bound = range[0];
                  bound.width -= wit.width;
                  bound.width -= label.width;
               }
               else
               {
                  node.right += wit.width;
                  if(eq.labelPosition.layout.getTickCount()==0 || eq.labelPosition.layout.getStepCount()==0)
                  {
                     node.right += label.width;
                  }
               }
               break;
            }
            case 3:
            {
               break;
            }
         }
      }
      int baseIndex = ArrayUtils.baseIndex;
      IntRect bound = range[0];
      if(bound.width<0)
         bound.width = 0;
      if(bound.height<0)
         bound.height = 0;
   }

   /**
    * Range from each visible cell's startX, widened by the largest offset and value among series
    * with visible labels; fixed axis bounds replace the computed ends.
    */
   public static boolean computeExtents(ArrayList chartItems, double[] min, double[] max,
                                        ChartAxis2 axis)
   {
      min[0] = 0;
      max[0] = 0;
      boolean first = true;
      for(int i=0;i<chartItems.size();i++)
      {
         ChartItem chart = (ChartItem)chartItems.get(i);
         SliceList series = chart.seriesList;
         double localMin = 0;
         double localMax = 0;
         boolean lmfirst = true;
         for(int j=0;j<series.count();j++)
         {
            if(series.valueAt(j)==null)
               continue;
            if(((CellModel)series.valueAt(j)).hidden)
               continue;
            double bwLow = ((CellModel)series.valueAt(j)).startX;
            if(lmfirst)
            {
               localMin = bwLow;
               localMax = bwLow;
               lmfirst = false;
            }
            if(bwLow<localMin)
               localMin = bwLow;
            if(bwLow>localMax)
               localMax = bwLow;
         }
         double belowTop = 0;
         double aboveBase = 0;
         for(int j=0;j<chart.plotArea.count();j++)
         {
            ChartSeries ser = chart.plotArea.get(j);
            if(!ser.labelSettings.isVisible())
               continue;
            if(ser.offset>belowTop)
               belowTop = ser.offset;
            if(ser.value>aboveBase)
               aboveBase = ser.value;
         }
         // aboveBase widens the low end and belowTop the high end, so visible labels fit inside
         // the range.
         localMin -= aboveBase;
         localMax += belowTop;
         if(first)
         {
            min[0] = localMin;
            max[0] = localMax;
            first = false;
         }
         if(localMin<min[0])
            min[0] = localMin;
         if(localMax>max[0])
            max[0] = localMax;
      }
      // A manual minimum or maximum overrides the data range, rounded on a log axis as in
      // computeRange.
      if(!axis.autoCross)
         min[0] = axis.logScale==true ?
            ArrayUtils.roundValue(axis.rawMinimum) : axis.rawMinimum;
      if(!axis.autoMax)
         max[0] = axis.logScale==true ?
            ArrayUtils.roundValue(axis.maxValue) : axis.maxValue;
      // true only while every series holds nothing but cells with font size 3
      first = true;
      // A chart with no cells leaves the flag unchanged, so an empty list returns true.
      for(Iterator dels = chartItems.iterator();
          dels.hasNext(); )
      {
         ChartItem chart = (ChartItem)dels.next();
         SliceList series = chart.seriesList;
         for(Iterator ser = series.iterator();
             ser.hasNext(); )
         {
            CellModel cn = (CellModel)ser.next();
            if(cn.fontSize==3)
               continue;
            first = false;
            break;
         }
      }
      return first;
   }
}
