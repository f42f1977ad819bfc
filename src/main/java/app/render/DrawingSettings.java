package app.render;

import java.util.ArrayList;
import java.util.Iterator;

public final class DrawingSettings implements ShapeSettings, app.chart.ChartBase {
   public TextBoxLayout primaryLayer;
   public DiagramNode context;
   public int priority;
   public boolean visible = true;
   public boolean enabled = true;
   public boolean disposed = false;
   public boolean dirty = false;
   public OrderedRowList primaryShapes;
   public OrderedRowList secondaryShapes;
   /** Set when the legend is measured: its entries stack in a column; a free legend runs wider than a row. */
   public boolean vertical;
   public boolean overflow;
   /** The chart layout's GridLayoutUtils.isSimpleLayout result. */
   public boolean simpleLayout;

   @Override
   public final void setPriority(int priority) {
      this.priority = priority;
   }

   @Override
   public final FormatLookup getShapeList() {
      return this.primaryShapes;
   }

   @Override
   public final void setVisible(boolean visible) {
      this.visible = visible;
   }

   public final int getHeightUnits() {
      // A null clip gives 0; otherwise 20% of the text height is rounded to the nearest unit, at
      // least 2.
      if (this.primaryLayer.getClip() != null) {
         float height = this.primaryLayer.getTextHeight();
         height *= 0.2F;
         int units;
         return (units = (int)((double)height + 0.5D)) < 2 ? 2 : units;
      } else {
         return 0;
      }
   }

   public final int computeLayoutCode() {
      // Returns 36 when any secondary shape is hidden with a usable layer or renderer whose line
      // is not solid (ShapeOptions.sampleCount, the dash type, is not 6), else 27.
      Iterator iterator = this.secondaryShapes.iterator();

      boolean found;
      while(true) {
         if (iterator.hasNext()) {
            RenderState shape = (RenderState)iterator.next();
            found = true;
            if (shape.slot == 1) {
               // Slot-1 shapes count only when they have a hidden surface-type layer; other slots
               // need a hidden renderer.
               if (shape.layer == null || shape.visible || !shape.layer.isSurfaceType() || ((ShapeOptions) shape.layer.barFormat.getCanvas()).sampleCount == 6) {
                  continue;
               }
            } else if (shape.renderer == null || shape.visible || ((ShapeOptions) shape.renderer.line.getCanvas()).sampleCount == 6) {
               continue;
            }
         } else {
            found = false;
         }

         if (found) {
            return 36;
         }

         return 27;
      }
   }

   @Override
   public final Canvas2 getLayout() {
      return this.primaryLayer;
   }

   public final int getWidthUnits() {
      // The rounded full text height, or 0 with no clip.
      if (this.primaryLayer.getClip() != null) {
         float height = this.primaryLayer.getTextHeight();
         return (int)((double)height + 0.5D);
      } else {
         return 0;
      }
   }

   public final float getShadowOffset() {
      float offset;
      // A null clip skips the font size here and returns 0 at the null check below.
      if (this.primaryLayer.getClip() == null || this.primaryLayer.getClip().getFontSize() <= 6.0F) {
         offset = 0.0F;
      } else {
         offset = this.primaryLayer.getClip().getFontSize();
         // Sizes above 6 scale linearly: size 10 gives 0.21 of the text height, and the result is
         // capped at 10 and negated.
         offset = offset * 0.02F + 0.01F;
      }

      if (this.primaryLayer.getClip() != null) {
         offset *= this.primaryLayer.getTextHeight();
         if (offset > 10.0F) {
            offset = 10.0F;
         }

         return -offset;
      } else {
         return 0.0F;
      }
   }

   @Override
   public final void onBeforeRender() {
      this.releaseResources(true);
   }

   @Override
   public final void finalize() {
      this.releaseResources(false);
   }

   @Override
   public final void setRecalculate(boolean recalculate) {
   }

   public final void releaseResources(boolean finishShapes) {
      // Runs only once; a later call does nothing, even with finishShapes true.
      if (!this.disposed) {
         if (finishShapes) {
            if (this.primaryLayer != null) {
               this.primaryLayer.finish(true);
            }

            Iterator iterator;
            RenderState shape;
            if (this.secondaryShapes != null) {
               iterator = this.secondaryShapes.iterator();

               while(iterator.hasNext()) {
                  shape = (RenderState)iterator.next();
                  shape.disposeOnce(true);
               }
            }

            if (this.primaryShapes != null) {
               iterator = this.primaryShapes.iterator();

               while(iterator.hasNext()) {
                  shape = (RenderState)iterator.next();
                  shape.disposeOnce(true);
               }
            }
         }

         this.disposed = true;
      }
   }

   public final int getMinWidth() {
      // 25% of the text height rounded, at least 3, or 0 with no clip.
      if (this.primaryLayer.getClip() != null) {
         float height = this.primaryLayer.getTextHeight();
         height *= 0.25F;
         int units;
         return (units = (int)((double)height + 0.5D)) < 3 ? 3 : units;
      } else {
         return 0;
      }
   }

   public DrawingSettings(DiagramNode context, Object source) {
      new ArrayList();
      this.primaryLayer = new TextBoxLayout(context, source, 10);
      this.context = context;
      // Priority starts at 4; both shape lists are created empty.
      this.priority = 4;
      this.primaryShapes = new OrderedRowList(1, context);
      this.secondaryShapes = new OrderedRowList(1, context);
   }

   public final int getZoomLevel() {
      float size = this.primaryLayer.ensureFont().getFontSize();
      // Font sizes up to 8 map to fixed levels 1 to 6; larger sizes use 46.5% of the text height,
      // at least 3.
      if (size <= 1.0F) {
         return 1;
      } else if (size <= 3.0F) {
         return 2;
      } else if (size <= 4.0F) {
         return 3;
      } else if (size <= 6.0F) {
         return 4;
      } else if (size <= 7.0F) {
         return 5;
      } else if (size <= 8.0F) {
         return 6;
      } else {
         float height = this.primaryLayer.getTextHeight();
         height *= 0.465F;
         int units;
         return (units = (int)((double)height + 0.5D)) < 3 ? 3 : units;
      }
   }
   /** Padding around the legend and between its symbols and the plot: getMinWidth. */
   public final int getPadding() {
      return this.getMinWidth();
   }

   /** Gap on each side of an entry's label: getHeightUnits. */
   public final int getLabelGap() {
      return this.getHeightUnits();
   }

   /** One text line's height, taken off the area height in single-row mode: getWidthUnits. */
   public final int getOffset() {
      return this.getWidthUnits();
   }

   /** Extra spacing between rows (negative, tighter than the text): getShadowOffset. */
   public final float getLineSpacing() {
      return this.getShadowOffset();
   }

   /** Side of a symbol box, from the font size: getZoomLevel. */
   public final float getSymbolSize() {
      return (float)this.getZoomLevel();
   }

   /** A line-and-marker symbol is drawn three symbol boxes wide. */
   public final float getLineSymbolWidth() {
      return this.getSymbolSize() * 3.0F;
   }

   /**
    * The gap above the plot of a chart with a surface item (ViewState2.getSpacingAbove):
    * computeLayoutCode, which looks at the hidden surface-type entries.
    */
   public final int getSurfaceSpacing() {
      return this.computeLayoutCode();
   }

   /** The gap above the plot of other charts: computeLayoutCode's value without hidden surface entries. */
   public final int getDefaultSpacing() {
      return 27;
   }
}
