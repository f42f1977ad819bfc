package app.chart3;

import app.brush.AffineMatrix;
import app.brush.Counters;
import app.brush.Extent;
import app.brush.PathBuilder;
import common.NamedConstant;
import app.convert.ConversionUtils;
import draw.ChartDrawUtils;
import event.Callback;
import app.chart.ChartUtils;
import app.geometry.Color2;
import app.geometry.EmptyShader;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import layout.ItemLayout;
import locale.LocaleTag;
import pdf.Paint2;
import pdf.RangePair;
import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.DiagramNode;
import app.render.ExportHelper;
import sync.Counter;
import trig.TrigUtils;
import app.util.AppUtils;
import app.util.StringUtils;

/** Measures elements for layout and drawing */
public class AxisLayout
    implements ChartElement, Callback
{
  public static final NamedConstant REMOVED_TASK;
  public static final NamedConstant CLOSED_EMPTY;
  public static final NamedConstant NO_DECISION;
  
  static
  {
    REMOVED_TASK = new NamedConstant( 13, "REMOVED_TASK" );
    CLOSED_EMPTY = new NamedConstant( 13, "CLOSED_EMPTY" );
    NO_DECISION = new NamedConstant( 13, "NO_DECISION" );
    
   }
  
  public static volatile Counter counter = new Counter( 6, 0 );
  

   /**
    * This reserves a strip of the given size from rect[0] for the axis widget, writing the
    * widget's position into the axis and shrinking rect[0] in place. The widget always gets the
    * full width and height of size.
    */
   public static void shiftWidgetBounds(
       ChartAxis2 axis, 
       IntRect[] rect, 
       boolean axisWidth, 
       IntSize size )
   {
     int lAxisExtent = size.width;
     int lAxisHeight = size.height;

     // Place the axisSelectionWidgets in bounds
     if ((axis.axisType == 1 || axis.axisType == 3) ? !axisWidth : axisWidth)
     {
       // With autoScale the widget takes the left strip and the bounds move right. Otherwise it
       // takes the right strip and only the width shrinks.
       if (axis.autoScale)
       {
         axis.labels.sheet.widgetBounds.x = rect[0].x;
         rect[0].x += lAxisExtent;
         rect[0].width -= lAxisExtent;
       } else
       {
         axis.labels.sheet.widgetBounds.x = rect[0].x 
             + rect[0].width - lAxisExtent;
         rect[0].width -= lAxisExtent;
       }
     } else
     {
       // The vertical case mirrors this. With autoScale the widget takes the bottom strip,
       // otherwise the top strip with the bounds moving down.
       if (axis.autoScale)
       {
         axis.labels.sheet.widgetBounds.y = rect[0].y 
             + rect[0].height - lAxisHeight;
         rect[0].height -= lAxisHeight;
       } else
       {
         axis.labels.sheet.widgetBounds.y = rect[0].y;
         rect[0].y += lAxisHeight;
         rect[0].height -= lAxisHeight;
       }
     }
     axis.labels.sheet.widgetBounds.width = lAxisExtent;
     axis.labels.sheet.widgetBounds.height = lAxisHeight;
   }
   
   /**
    * This resolves all four node axes. Both x axes follow widthFlag and both y axes follow
    * heightFlag.
    */
   public static void applyChildOffsets( 
       DiagramNode node,
       boolean widthFlag,
       boolean heightFlag )
   {
     resolveOrientation( node.x, widthFlag );
     resolveOrientation( node.y, heightFlag );
     resolveOrientation( node.x2, widthFlag );
     resolveOrientation( node.y2, heightFlag );
   }
   
   /**
    * Project the axes end values in accordance with a
    * point's coordinates, and therefore 'spread' the axes
    * range across bounds.
    */
   public static void applyChainSpread( 
       ChartAxis2 axis, 
       IntRect[] rect, 
       boolean widthFlag,
       IntSize size,
       int margin )
   {
     int lAxisExtent = size.width;
     int lAxisHeight = size.height;
     
     int l2;
     int lBoundsWidth = widthFlag ? rect[0].width : rect[0].height;
     int lAxisLabelsHeight = lAxisExtent + margin;
     int lAxisLabelsWidth = lAxisHeight + margin;
     double l5 = axis.logScale 
       ?ArrayUtils.toLogScale( 
           axis.minimum )
       :axis.minimum;
       
     double l7 = axis.logScale 
           ?ArrayUtils.toLogScale( 
               axis.maxValue )
           :axis.maxValue;
     double lLinearStack = axis.logScale 
            ?ArrayUtils.toLogScale( 
                axis.crossAt )
            :axis.crossAt;

     // A labelPosition of 1 moves the cross value to the maximum. The clamps below then keep it
     // within [crossAt, max], so the fraction computed next stays between 0 and 1 when max is
     // above crossAt.
     if (axis.labelPosition == 1) {
       l5 = l7;
     }
     if (l5 > l7) {
       l5 = l7;
     }
     if (l5 < lLinearStack) {
       l5 = lLinearStack;
     }
     // This is the pixel distance from the crossing point to the clamped value. For example,
     // crossAt 0, value 25, max 100 and a bounds of 400 give 100 px. If max equals crossAt the
     // divisor is zero and the result is NaN or infinite.
     float fBoundsValue2 = (float)((l5 - lLinearStack) / (l7 - lLinearStack) * lBoundsWidth);

     // Each pass starts again from the original bounds, with the value rescaled to the shrunk extent
     IntRect source = rect[0];
     int origX = source.x;
     int origY = source.y;
     int origWidth = source.width;
     int origHeight = source.height;

     if (widthFlag)
     {
       // There are two passes. Shrinking the bounds rescales the pixel offset, which can change
       // how much label space is still needed, so the second pass reruns against the original
       // bounds with the rescaled offset.
       for (int i9 = 2; i9 > 0; i9--)
       {
         IntRect rect1 = new IntRect( 
             origX, 
             origY, 
             origWidth, 
             origHeight );
         rect[0] = rect1;
         // This is the label room still missing after the offset already available. Bounds shrink
         // only when it is positive, so an offset wider than the labels needs no space.
         l2 = (int)(lAxisLabelsHeight - fBoundsValue2);
         if (l2 > 0)
         {
           // When the axis is not crossed the left edge moves right as well, which keeps the right
           // edge fixed. When crossed, only the width shrinks.
           if (!axis.crossed) {
             rect1.x += l2;
           }
           rect1.width -= l2;
         }
         // The offset is rescaled to the shrunk width. For example, 100 px over an original 400
         // becomes 95 px once the width is 380.
         fBoundsValue2 = rect1.width * fBoundsValue2 / origWidth;
       }
     } else
     {
       for (int i8 = 2; i8 > 0; i8--)
       {
         IntRect rect1 = new IntRect( 
             origX, 
             origY, 
             origWidth, 
             origHeight );
         rect[0] = rect1;
         l2 = (int)(lAxisLabelsWidth - fBoundsValue2);
         if (l2 > 0)
         {
           // This is the reverse of the width case: the top edge moves only when the axis is
           // crossed.
           if (axis.crossed) {
             rect1.y += l2;
           }
           rect1.height -= l2;
         }
         fBoundsValue2 = rect1.height * fBoundsValue2 / origHeight;
       }
     }
   }
   
   /**
    * This shrinks bounds[0] for axis labels on surface charts, or for bar depth and size on bar
    * type 46 or 49. For other bar types the rects are only normalized.
    */
   public static void measureWidgetDimensions( 
       AbstractCanvas canvas,
        DiagramNode node, 
       ChartItem item1, 
       ChartItem item2, 
       IntRect[] bounds )
   {

     int type1 = item1.chartType;
     int type2 = item2.chartType;

     if (!item1.isBarType() && !item2.isBarType())
     {
       if (item1.isSurfaceOnly() || item2.isSurfaceOnly())
       {
         Size sizeHint = new Size( 
             node.getIndex() * 0.3F, 
             node.getSize() );
         boolean x1 = node.x.numberFormat == 3 ? false : true;
         boolean y1 = node.y.numberFormat == 3 ? false : true;
         
         if( node.rootLayer.locked )
         {
           // A locked root layer reserves a fixed 13 px on every side before the label measurement
           // below.
           bounds[0].inflate( -13, -13 );
         }
         
         

         int i7 = 0;
         int i8 = 0;
         
         if (node.rootLayer.locked)
         {
           int i9 = 0;
           int i10 = 0;
           
           if (item1.isSurfaceOnly() && x1)
           {
             IntSize size = ChartDrawUtils.measureText( 
                 node.x.tick.getNumberFormat(), 
                 canvas, 
                 "a" );
             // Half the width of one "a" is kept as a tick spacing and later added to the vertical
             // inset.
             i7 = size.width / 2;
             node.x.tick.count = i7;
             
             for (int i11 = 0; i11 < node.x.children.size(); i11++)
             {
               String str = StringUtils.toStr( node.x.children.get( i11 ) );
               Color2 color = node.x.tick.getNumberFormat();
               int offset = node.x.tick.getOffset();
               size = ChartDrawUtils.measureTextInBox( 
                   node.canvas, 
                   str, 
                   offset, 
                   color, 
                   sizeHint, 
                   1, 
                   1 );

               if (size.width > i9) {
                 i9 = size.width;
               }
               if (size.height > i10) {
                 i10 = size.height;
               }
             }
             node.x.marginLeft = sizeHint.width;
             node.x.marginTop = sizeHint.height;
           }
           
           if (item2.isSurfaceOnly() && y1)
           {
             IntSize size = ChartDrawUtils.measureText( 
                 node.y.tick.getNumberFormat(), 
                 canvas, 
                 "a" );
             i8 = size.width / 2;
             node.y.tick.count = i8;
             
             for (int i11 = 0; i11 < node.y.children.size(); i11++)
             {
               String str = StringUtils.toStr( node.y.children.get( i11 ) );
               Color2 color = node.y.tick.getNumberFormat();
               int offset = node.y.tick.getOffset();
               size = ChartDrawUtils.measureTextInBox( 
                   node.canvas, 
                   str, 
                   offset, 
                   color, 
                   sizeHint, 
                   1, 
                   1 );
               
               if (size.width > i9) {
                 i9 = size.width;
               }
               if (size.height > i10) {
                 i10 = size.height;
               }
             }
             node.y.marginLeft = sizeHint.width;
             node.y.marginTop = sizeHint.height;
           }
           
           // Extra height is added only when some label was measured, using the larger of the two
           // half-glyph widths.
           if (i10 > 0)
           {
             i10 += (i7 < i8) ? i8 : i7;
           }
           
           
           bounds[0].inflate( -i9, -i10 );
           
         } else
         {
           if (item1.isSurfaceOnly() && x1)
           {
             node.x.marginLeft = sizeHint.width;
             node.x.marginTop = sizeHint.height;
           }
           if (item2.isSurfaceOnly() && y1)
           {
             node.y.marginLeft = sizeHint.width;
             node.y.marginTop = sizeHint.height;
           }
         }

         
         ArrayUtils.normalizeRects( 
             bounds );
         IntRect rect = bounds[0];

         // Neither side is allowed to go below 15 px, even when the labels need more room than the
         // bounds have.
         if (rect.width < 15) {
           rect.width = 15;
         }
         if (rect.height < 15) {
           rect.height = 15;
         }
       }
     } else
     {
       double l6 = 75.0D;
       ItemLayout.adjustBounds( node, bounds, 
           item1 );
       ItemLayout.adjustBounds( node, bounds, 
           item2 );
       IntRect bounds1;
       int boundsHeight;
       int lUseWidth;
       int lCenter;
       if ((type1 == 46) || (type2 == 46))
       {
         double d3;
         // d3 stays 100 when only item2 is type 46. Values from item2 override item1's when both
         // are type 46.
         if (type1 == 46)
         {
           l6 = item1.sizePercent;
           d3 = item1.gapPercent;
         } else
         {
           d3 = 100.0D;
         }

         if (type2 == 46)
         {
           l6 = item2.sizePercent;
           d3 = item2.gapPercent;
         }
         bounds1 = bounds[0];
         int boundsWidth = bounds1.width;
         double boundsHeight1 = boundsWidth / (d3 / 100.0D 
             + ExportHelper.scaleAndOffset( 
                 l6, 
                 2.0D, 
                 100.0D, 
                 2.0D ));
         boundsHeight = bounds1.height;
         // When the size is over 100 percent, the computed size may grow to half the bounds
         // height. Otherwise it is capped at half the height. Either way the two edges of lCenter
         // fit vertically.
         if (l6 > 100.0D)
         {
           // This branch takes the larger of the two values, unlike the type 49 branch, which caps
           // at half the height.
           double l7 = boundsHeight1 * l6 / 100.0D;
           double l1 = boundsHeight / 2.0D;
           if (l7 > l1) {
             l1 = l7;
           }
           int defaultsize = ArrayUtils.defaultSize;
           lCenter = (int)(l1 + 0.5D);
           node.index = lCenter;
           boundsHeight1 = l1 * 100.0D / l6;
           node.depth = ((int)(boundsHeight1 + 0.5D));
           lUseWidth = boundsWidth - (lCenter * 2 
                 + node.depth * 2 
                 + (int)ExportHelper.scaleAndOffset( 
                     boundsHeight1, d3, 100.0D, 0.5D ));
         } else
         {
           double l7 = boundsHeight1;
           double l1 = boundsHeight / 2.0D;
           if (l7 > l1) {
             l7 = l1;
           }
           int defaultsize = ArrayUtils.defaultSize;
           lCenter = (int)(l7 + 0.5D);
           node.depth = lCenter;
           node.index = ((int)ExportHelper.scaleAndOffset( 
               l6, 
               l7, 
               100.0D, 
               0.5D ));
           lUseWidth = boundsWidth - (node.index * 2 
               + lCenter * 2 
               + (int)ExportHelper.scaleAndOffset( 
                   l7, d3, 100.0D, 0.5D ));
         }
       } else if ((type1 == 49) || (type2 == 49))
       {
         double d3;
         if (type1 == 49)
         {
           l6 = item1.sizePercent;
           d3 = item1.gapPercent / 2.0D;
         } else
         {
           d3 = 100.0D;
         }
         if (type2 == 49)
         {
           l6 = item2.sizePercent;
           d3 = item2.gapPercent / 2.0D;
         }
         bounds1 = bounds[0];
         int boundsWidth = bounds1.width;
         // For example, a width of 300, a gap of 50 (so d3 is 25) and a size of 100 give 300 /
         // (0.25 + 3) ≈ 92.3.
         double boundsHeight1 = boundsWidth / (d3 / 100.0D + (l6 / 100.0D + 2.0D));
         boundsHeight = bounds1.height;
         if (l6 > 100.0D)
         {
           double l7 = boundsHeight1 * l6 / 100.0D;
           double l1 = boundsHeight / 2.0D;
           if (l7 > l1) {
             l7 = l1;
           }
           int defaultsize = ArrayUtils.defaultSize;
           lCenter = (int)(l7 + 0.5D);
           node.index = lCenter;
           boundsHeight1 = l7 * 100.0D / l6;
           node.depth = ((int)(boundsHeight1 + 0.5D));
           lUseWidth = boundsWidth - (lCenter * 2 
               + node.depth * 2 
               + (int)ExportHelper.scaleAndOffset( 
                   boundsHeight1, d3, 100.0D, 0.5D ));
         } else
         {
           double l7 = boundsHeight1;
           double l1 = boundsHeight / 2.0D;
           if (l7 > l1) {
             l7 = l1;
           }
           int defaultsize = ArrayUtils.defaultSize;
           lCenter = (int)(l7 + 0.5D);
           node.depth = lCenter;
           node.index = ((int)ExportHelper.scaleAndOffset( 
               l6, 
               l7, 
               100.0D, 
               0.5D ));
           lUseWidth = boundsWidth - (lCenter * 2 
               + (int)ExportHelper.scaleAndOffset( 
                   l7, d3, 100.0D, 0.5D ) 
               + node.index);
         }
       } else
       {
          ArrayUtils.normalizeRects( 
              bounds );
          return;
       }
       // The bounds are inflated by negative halves, which centres the usable width and height.
       int lUseHeight = boundsHeight - lCenter * 2;
       bounds1.inflate( -lUseWidth / 2, -lUseHeight / 2 );
     }
   }

   /**
    * Steps a value down: halves it when its first significant
    * digit is 1 or 2, else multiplies it by 2/5. The sign is kept.
    */
   public static void roundToNiceValue( 
        double[] data )
   {
     char c2 = ConversionUtils.toChar( 
         LocaleTag.current.symbols.decimalSeparator );

     boolean bValIsPositive = (!(data[0]<0))?true:false;
     data[0] = Math.abs( 
         data[0] );
     
     //
     // First, get the 1st significant non-zero digit 
     // to the right of a decimal point.
     // 
     String localStr = null;
     int firstDigit = 1;
     // When the value is above 1, the first formatted character is the leading digit. When it is
     // exactly 1, firstDigit stays 1 and the value is halved.
     if (data[0] > 1.0D)
     {
       localStr = ChartUtils.formatDouble( 
           data[0] );
       firstDigit = AppUtils.parseIntLenient( 
           Character.toString( 
              localStr.charAt( 0 ) ) );
     } else if (data[0] == 0.0D)
     {
       data[0] = 0.0D;
       return;
     }
     if (data[0] < 1.0D)
     {
       localStr = ChartUtils.formatDouble( 
           data[0] );
       // Zeros and the locale decimal separator are skipped. This assumes formatDouble uses the
       // current locale's separator.
       for (int i = 0; i < localStr.length(); i++)
       {
         if (localStr.charAt( i ) != '0'
             && localStr.charAt( i ) != c2)
         {
           firstDigit = AppUtils.parseIntLenient(
               Character.toString( 
                  localStr.charAt( i ) ) );
           break;
         }
       }
     }
     // Possible '2', make '1'
     if (firstDigit == 1
         || firstDigit == 2)
     {
       data[0] /= 2.0D;
     }
     // Possible '5', make '2'
     else
     {
       data[0] = data[0] * 2.0D / 5.0D;
     }
     // So make it Negative
     if (!bValIsPositive) {
       data[0] = -data[0];
     }
   }

   public static void toPixels( 
       AbstractCanvas dc, 
        Paint2 paint, 
       PathBuilder path,
       PathBuilder markerPath,
       double angle, 
       Counters counters, 
       int error, 
      FloatPoint[] point,
       FloatPoint[] point1 )
   {
     FloatPoint point2 = point[0];
     // The angle is in radians and is converted to degrees for the rotate calls.
     double degrees = angle / 0.017453292519943295D;
     
     float f1;
     if (counters instanceof Extent)
     {
       Extent rect = (Extent)counters;
       f1 = rect.size + paint.stroke.width;
     } else if (counters instanceof RangePair)
     {
       f1 = paint.stroke.width;
     } else
     {
       f1 = 0.0F;
     }
     
     float f3 = paint.stroke.width;
     if (f3 <= 1.0F) {
       f3 = 1.0F;
     }
     if (path != null)
     {
       AffineMatrix transform1 = new AffineMatrix();
       // The path is scaled up 1000 times while the canvas is scaled down by the same amount. The
       // translate and scale are undone in reverse order afterwards, so the canvas returns to its
       // prior state.
       float f4 = f3 * 1000.0F;
       transform1.scale( f4, f4 );
       transform1.rotate( (float)(-90.0D + degrees) );
       path.transform( transform1 );
       dc.scale( 0.001F, 0.001F );
       dc.translate( point2.x * 1000.0F, point2.y * 1000.0F, 0 );
       
       //
       // draw with a unit stroke width, restored afterwards.
       float stroke = paint.stroke.width;
       paint.stroke.width = 1.0F;
       // The outline is drawn only at zero rotation. The fill is always drawn.
       if( degrees == 0 )
       {
         dc.drawPath( paint, path );
       }
       dc.fillPath( null, 
           new EmptyShader( paint.getColor() ), 
           path );
       paint.stroke.width = stroke;
       
       dc.translate( -point2.x * 1000.0F, -point2.y * 1000.0F, 0 );
       dc.scale( 1000.0F, 1000.0F );
     }
     
     if (markerPath != null)
     {
       AffineMatrix transform1 = new AffineMatrix();
       transform1.scale( f3, f3 );
       transform1.rotate( (float)(-90.0D + degrees) );
       markerPath.transform( transform1 );
       dc.translate( point2.x, point2.y, 0 );
       int nMarkerStyle = paint.stroke.first;
       int nMarkerRGB = paint.stroke.second;
       int nMarkerShape = paint.stroke.third;

       // The marker stroke fields are borrowed from counters for this one draw and then restored.
       if (counters != null)
       {
         paint.stroke.first = 
             counters.first;
         paint.stroke.second = 
             counters.second;
         paint.stroke.third = 
             counters.third;
       }
       dc.drawPath( paint, markerPath );
       paint.stroke.first = nMarkerStyle;
       paint.stroke.second = nMarkerRGB;
       paint.stroke.third = nMarkerShape;

       dc.translate( -point2.x, -point2.y, 0 );
     }
     // With error 1 only x is offset on point1, with error 2 only y, and both then replace
     // point[0]. Error 3 offsets both on point[0] and copies it into point1. Any other non-zero
     // value returns without changes.
     if (error != 0)
     {
       if (error == 1)
       {
         FloatPoint errorBarPoint = point1[0];
         errorBarPoint.x = ((float)(errorBarPoint.x 
               - f1 
               * Math.cos( angle )));
         point[0] = point1[0];
         return;
       } else if (error == 2)
       {
         FloatPoint errorBarPoint = point1[0];
         errorBarPoint.y = ((float)TrigUtils.computeOffset(angle,f1,errorBarPoint.y));
         point[0] = point1[0];
         return;
       } else if (error != 3)
       {
         return;
       }
     }
     FloatPoint errorBarPoint = point[0];
     errorBarPoint.x = ((float)(errorBarPoint.x 
             - f1 
             * Math.cos( angle )));
     
     errorBarPoint = point[0];
     errorBarPoint.y = ((float)TrigUtils.computeOffset(angle,f1,errorBarPoint.y));
     if (3 == error) {
       point1[0] = point[0];
     }
   }
}
