package app.render;

import app.geometry.Bounds;
import java.util.ArrayList;

/**
 * One data point of a chart series in the Page model (CellModel is its DiagramNode twin): its y
 * value (threshold) and x value (numericValue), its flags, and its data label, fill, border line and
 * marker, each created on first use.
 */
public final class Cell implements StyleProperties {
   public Page context;
   public SeriesPoints parentSheet;
   public double threshold;
   public double numericValue;
   public boolean expanded;
   public boolean hidden;
   public boolean blank;
   public boolean filtered;
   public boolean labelHidden;
   public boolean locked;
   public boolean skipped;
   public boolean selected;
   public int kind;
   public int state;
   public int rowHeightMode;
   public ChartLayer format;
   public Fill dataSource;
   public ChartLineFormat shape;
   public ShapeRenderer4 marker;
   public Bounds defaultFormat;
   public ArrayList children = new ArrayList<>();
   public ArrayList listeners = new ArrayList<>();
   public boolean hasError;
   public Object errorValue;
   public Object cellValue;
   public boolean valueSet;
   public String label;
   public String formatCode;
   public String textStyle;
   public double startX;
   public double endX;
   public double width;
   public int fontSize = 6;
   public int alignment = 6;
   public boolean visible;
   public boolean wrapText;
   public boolean frozen;
   public boolean merged;
   public boolean autoWidth = true;
   public float columnWidth;
   public boolean disposed;

   /**
    * Only the page is set here. parentSheet must be assigned before indexInSheet is called, and
    * before getOpacity is called while autoWidth is on.
    */
   public Cell(Page context) {
      this.context = context;
   }

   /**
    * The label is created once with kind 12 and then reused. getAlignment calls this, so merely
    * reading the label attaches one.
    */
   public final void initFormat() {
      if (this.format == null) {
         this.format = new ChartLayer(this.context, this, 12);
      }
   }

   // Kind 7 is the point fill (Fill.usesAltColor casts its target to Cell).
   public final void initDataSource() {
      if (this.dataSource == null) {
         this.dataSource = new Fill(this.context, this, 7);
      }
   }

   /**
    * The border line is created on first use, and getFill calls this, so reading it attaches one.
    */
   public final void initShape() {
      if (this.shape == null) {
         this.shape = new ChartLineFormat(this.context, 7);
      }
   }

   /**
    * getBorder creates the marker on first read, with this point as its owner.
    */
   public final void ensureMarker() {
      if (this.marker == null) {
         this.marker = new ShapeRenderer4(this.context, this);
      }
   }

   /** Whether the point's fill uses its alternate (invert-if-negative) colour: its value is below 0. */
   public final boolean isEnabled() {
      // A value of exactly 0, or NaN, does not switch to the alternate colour.
      return this.threshold < 0.0;
   }

   public final boolean isErrorValue() {
      return this.hasError;
   }

   public final boolean isBlank() {
      return this.blank;
   }

   /**
    * The live list is returned, not a copy, so changes made by callers show up here.
    */
   public final ArrayList getChildren() {
      return this.children;
   }

   public final ArrayList getListeners() {
      return this.listeners;
   }

   // -1 when the point is not in its series' point list.
   public final int indexInSheet() {
      // indexOf compares with equals, which Cell does not override, so this finds this exact
      // object.
      return this.parentSheet.items.indexOf(this);
   }

   // Runs once; the label and fill are released only when asked for explicitly.
   public final void release(boolean releaseParts) {
      // disposed is set even when releaseParts is false, so a later call with true releases
      // nothing. The border line and marker are never released here.
      if (!this.disposed) {
         if (releaseParts) {
            if (this.format != null) {
               this.format.release(true);
            }

            if (this.dataSource != null) {
               this.dataSource.detach(true);
            }
         }

         this.disposed = true;
      }
   }

   @Override
   public final boolean isBold() {
      return this.valueSet;
   }

   @Override
   public final String getFontName() {
      return this.label;
   }

   @Override
   public final double getFontSize() {
      return this.startX;
   }

   @Override
   public final int getFontFamily() {
      return this.fontSize;
   }

   @Override
   public final SheetViewSettings getAlignment() {
      this.initFormat();
      return this.format;
   }

   @Override
   public final void setBold(boolean value) {
      this.hasError = true;
   }

   @Override
   public final void setRowHeight(double value) {
      this.endX = value;
   }

   @Override
   public final void setItalic(boolean value) {
      this.visible = false;
   }

   @Override
   public final void setUnderline(boolean value) {
   }

   @Override
   public final void setStrikeout(boolean value) {
      this.wrapText = value;
   }

   @Override
   public final void setFontName(String value) {
      this.formatCode = value;
   }

   @Override
   public final void setWrapText(boolean value) {
      this.frozen = true;
   }

   @Override
   public final SheetView getBorder() {
      this.ensureMarker();
      return this.marker;
   }

   @Override
   public final boolean isShrinkToFit() {
      return this.frozen;
   }

   @Override
   public final void setShrinkToFit(boolean value) {
   }

   @Override
   public final double getScale() {
      return this.width;
   }

   @Override
   public final void setFontFamily(int value) {
      this.fontSize = value;
   }

   @Override
   public final boolean isVisible() {
      return this.hidden;
   }

   @Override
   public final void setScale(double value) {
      this.width = value;
   }

   @Override
   public final void setIndent(int value) {
      this.alignment = value;
   }

   @Override
   public final boolean isLocked() {
      return this.locked;
   }

   @Override
   public final RenderTarget3 getFill() {
      this.initShape();
      return this.shape;
   }

   @Override
   public final void setLocked(boolean value) {
      this.locked = true;
   }

   // While autoWidth is on, the series' width is used; setOpacityValue turns it off.
   @Override
   public final float getOpacity() {
      // parentSheet and its owner must be set while autoWidth is true. The series width is read on
      // every call, so later changes to it show through.
      return this.autoWidth ? this.parentSheet.owner.fixedWidth : this.columnWidth;
   }

   @Override
   public final void setHidden(boolean value) {
      this.hidden = value;
   }

   @Override
   public final boolean isSuperscript() {
      return this.hasError;
   }

   @Override
   public final void setNumberFormat(String value) {
      this.label = value;
   }

   @Override
   public final void setTag(Object value) {
      this.errorValue = value;
   }

   @Override
   public final void setOutline(boolean value) {
      this.merged = true;
   }

   @Override
   public final void setValue(Object value) {
      // valueSet stays true after any call, including one with a null value.
      this.cellValue = value;
      this.valueSet = true;
   }

   @Override
   public final void setComment(String value) {
      this.textStyle = value;
   }

   @Override
   public final void setMargin(double value) {
      this.startX = value;
   }

   @Override
   public final boolean isFrozen() {
      return this.visible;
   }

   @Override
   public final RenderTarget getPaint() {
      this.initDataSource();
      return this.dataSource;
   }

   @Override
   public final void setOpacityValue(float value) {
      this.columnWidth = value;
      this.autoWidth = false;
   }

   @Override
   public final void setSelected(boolean value) {
      this.selected = value;
   }
}
