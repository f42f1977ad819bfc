package app.render;

import app.geometry.FloatPoint;
import app.geometry.IntSize;

/**
 * A label of the chart Page model (a data label of a series or point, a trendline label), the
 * twin of AxisLabel in the DiagramNode model: its text or number format, the display flags, and
 * the text frame (a ChartElementFrame of the same kind) it is laid out in.
 */
public final class ChartLayer implements SheetViewSettings {
   public Page context;
   public Object owner;
   public int kind;
   public ChartElementFrame textStyle;
   public DataFormat elements = new DataFormat(1);
   public String numberText = "";
   public String text;
   public boolean formula;
   public boolean showTitle;
   public boolean highlighted;
   public boolean multiLine;
   public boolean editable;
   public boolean clipped;
   public boolean wrapped;
   public int position;
   public int hAlign = 1;
   public int vAlign = 1;
   public int rotation;
   public FloatPoint origin;
   public IntSize labelSize = new IntSize(0, 0);
   public ItemState item;
   public CellStyle style;
   public FormulaStack paint;
   public boolean released;
   /** The point the label's callout tail or leader line points at (page coordinates); all zero until the layout sets it. */
   public FloatPoint labelPoint = new FloatPoint();
   /** The label's shape (CellStyle.mapFormatCode gives the geometry type it draws with); 0 a plain rectangle. */
   public int shapeType;
   /** The label shape's preset geometry and adjust values (CalloutShapeBuilder); made on first use. */
   public Geometry geometry;

   /** The label shape's geometry: its type code and its adjust values (1/100000 of the box side). */
   public static final class Geometry {
      public int type;
      public final java.util.ArrayList<Stamp> adjustments = new java.util.ArrayList<>();

      public final int getType() {
         return this.type;
      }

      /** The adjust value at index; 0 when the geometry has fewer values. */
      public final Stamp getAdjustment(int index) {
         return index < this.adjustments.size() ? this.adjustments.get(index) : new Stamp("", 0L);
      }
   }

   public final Geometry getGeometry() {
      if (this.geometry == null) {
         this.geometry = new Geometry();
      }

      return this.geometry;
   }

   // Kind 12 is a data label; its frame has no border line by default (line kind 12).
   public ChartLayer(Page context, Object owner, int kind) {
      this.context = context;
      this.owner = owner;
      this.kind = kind;
      this.textStyle = new ChartElementFrame(context, owner, kind, kind);
   }

   public final ChartElementFrame getTextStyle() {
      return this.textStyle;
   }

   public final String getText() {
      return this.text;
   }

   public final void setText(String text) {
      this.text = text;
   }

   /** Page's refresh before a repaint (needsRefresh): the label's frame and its text runs take fresh copies of their colours. */
   public final void reset() {
      if (this.textStyle != null) {
         this.textStyle.reset();
      }
      this.elements.flush();
   }

   public final boolean isFormula() {
      return this.formula;
   }

   public final String getFormat() {
      return this.numberText;
   }

   public final int getHAlign() {
      return this.hAlign;
   }

   public final int getVAlign() {
      return this.vAlign;
   }

   public final int getRotation() {
      return this.rotation;
   }

   /** True when the label has text or any of its display flags is set (AxisLabel.hasText). */
   public final boolean isEnabled() {
      if (this.text != null && this.text.length() > 0) {
         return true;
      }

      return this.highlighted || this.multiLine || this.wrapped || this.showTitle || this.clipped;
   }

   // Runs once; the frame is disposed only when asked for explicitly.
   public final void release(boolean all) {
      if (!this.released) {
         if (all && this.textStyle != null) {
            this.textStyle.dispose(true);
         }

         this.released = true;
      }
   }

   @Override
   public final void setRotation(int rotation) {
   }

   @Override
   public final void setNumberFormat(String format) {
      this.numberText = format;
   }

   // The stored position applies only when both frame axes are automatic; otherwise 9.
   @Override
   public final int getIndex() {
      if (this.textStyle.autoX && this.textStyle.autoY) {
         return this.position;
      }

      return 9;
   }

   @Override
   public final void setVisible(boolean clipped) {
      this.clipped = clipped;
   }

   @Override
   public final void setShrinkToFit(boolean shrinkToFit) {
   }

   @Override
   public final void setBorderStyle(CellName borderStyle) {
   }

   @Override
   public final void setItalic(boolean highlighted) {
      this.highlighted = highlighted;
   }

   @Override
   public final void setStrikethrough(boolean editable) {
      this.editable = editable;
   }

   @Override
   public final void setStyle(CellStyle style) {
      this.style = style;
   }

   // As AxisLabel.isFrozen; the highlighted flag counts for radial (radar) series only.
   @Override
   public final boolean isFrozen() {
      if (this.text != null && this.text.length() > 0 || this.showTitle || this.multiLine || this.clipped) {
         return true;
      }

      ChartSeries2 series = this.owner instanceof ChartSeries2 ? (ChartSeries2) this.owner
            : this.owner instanceof Cell ? ((Cell) this.owner).parentSheet.owner : null;
      return series != null && series.isRadialType() && this.highlighted;
   }

   @Override
   public final void setPrefix(String text) {
      this.text = text;
   }

   @Override
   public final void setMerged(boolean wrapped) {
      this.wrapped = wrapped;
   }

   @Override
   public final Canvas2 getFill() {
      return this.textStyle;
   }

   @Override
   public final void setFontSize(int hAlign) {
      this.hAlign = hAlign;
   }

   // The number format, with "E+" written "E" as the label shows it.
   @Override
   public final String getName() {
      if (this.numberText.indexOf("E+") > 0) {
         return this.numberText.replace("E+", "E");
      }

      return this.numberText.indexOf("e+") > 0 ? this.numberText.replace("e+", "e") : this.numberText;
   }

   @Override
   public final void setComment(String comment) {
   }

   @Override
   public final void setLocked(boolean locked) {
   }

   @Override
   public final void setIndent(int vAlign) {
      this.vAlign = vAlign;
   }

   @Override
   public final void setColor(int position) {
      this.position = position;
   }

   @Override
   public final DataFormat getFont() {
      return this.elements;
   }

   @Override
   public final void setPattern(int pattern) {
   }

   @Override
   public final void setWrapText(boolean wrap) {
   }

   @Override
   public final void setHidden(boolean hidden) {
   }

   @Override
   public final void setVerticalAlign(int rotation) {
      this.rotation = rotation;
   }

   @Override
   public final void setHorizontalAlign(int align) {
   }

   @Override
   public final void setBold(boolean showTitle) {
      this.showTitle = showTitle;
   }

   @Override
   public final FormulaStack getBorder() {
      if (this.paint == null) {
         this.paint = new FormulaStack(0);
      }

      return this.paint;
   }

   @Override
   public final void setUnderline(boolean multiLine) {
      this.multiLine = multiLine;
   }
}
