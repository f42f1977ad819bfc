/*
 * Holds the state of one cell or chart data point: flags, sizes, a value with an optional error
 * value, and four helper objects that the constructor creates from the DiagramNode. It implements
 * StyleProperties by mapping its getters and setters onto these fields. Some reads go through
 * sheet, which the constructor does not set, so it must be assigned before getIndex is called, or
 * before getOpacity while autoWidth is still true. Disposal runs at most once, whether it starts
 * from clearChildren or from finalize.
 */
package app.render;

import app.geometry.Bounds;
import app.util.StringUtils;
import java.util.ArrayList;

public final class CellModel implements StyleProperties {
   public boolean selected = false;
   public boolean hasError = false;
   public boolean locked = false;
   public boolean hidden = false;
   public boolean merged = false;
   public boolean frozen = false;
   public int fontSize = 6;
   public boolean valueSet = false;
   public int alignment = 6;
   public float rowHeight = 0.0F;
   public float columnWidth = 0.0F;
   /**
    * While true, getOpacity reads the chart's default width; setOpacityValue stores an explicit
    * width and clears this flag.
    */
   public boolean autoWidth = true;
   public boolean wrapText = false;
   public Bounds bounds = Bounds.empty();
   public ArrayList listeners = new ArrayList<>();
   public ArrayList dependents = new ArrayList<>();
   public ArrayList precedents = new ArrayList<>();
   public Object cellValue;
   public Object errorValue;
   public String label;
   public String format;
   public SliceList sheet;
   public String textStyle;
   public SectionState paint;
   public Line layout;
   public DiagramNode context;
   public LabelStyle cellStyle;
   public AxisLabel borderStyle;
   /**
    * Set by the first release call and never cleared, so any later release call does nothing.
    */
   public boolean disposed = false;
   public double startX;
   public double endX;
   public double width;
   public boolean visible;
   public double height;
   /** The point's second value: a bubble chart's bubble size (shown by the size data labels); no reader fills it, so 0. */
   public double secondaryValue;

   /**
    * True only when hasError is set and errorValue, read as a string, equals "#N/A"; it is false
    * for a null errorValue.
    */
   public final boolean isNotAvailable() {
      return this.hasError ? this.errorValue != null && "#N/A".equals(StringUtils.asString(this.errorValue)) : false;
   }

   /**
    * True for a blank data point (no value to plot): the mark setLocked leaves, which the pie
    * layout and TrackList.countVisible also skip.
    */
   public final boolean isEmpty() {
      return this.locked;
   }

   // Runs only once; the owned parts are released only when asked for explicitly.
   public final void release(boolean releaseParts) {
      if (!this.disposed) {
         if (releaseParts) {
            if (this.borderStyle != null) {
               this.borderStyle.flush(true);
            }

            if (this.paint != null) {
               this.paint.finish(true);
            }

            if (this.cellStyle != null) {
               this.cellStyle.dispose(true);
            }
         }

         this.disposed = true;
      }
   }

   @Override
   public final float getOpacity() {
      // The explicit columnWidth is used only after setOpacityValue; until then the value comes
      // from the sheet's chart and needs sheet to be set.
      return this.autoWidth ? this.sheet.chart.defaultWidth() : this.columnWidth;
   }

   public final int getIndex() {
      // The position of this cell in its sheet's items, as that list's indexOf reports it.
      return this.sheet.items.indexOf(this);
   }

   /**
    * Every helper is bound to the same context, and cellStyle and borderStyle also get this cell
    * as their owner.
    */
   public CellModel(DiagramNode context) {
      this.context = context;
      this.paint = new SectionState(context);
      this.layout = new Line(context);
      this.cellStyle = new LabelStyle(context, this);
      this.borderStyle = new AxisLabel(context, this, 12);
   }

   @Override
   public final void clearChildren() {
      // Releases the owned parts unless an earlier release call has already marked this cell
      // disposed.
      this.release(true);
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
      return this.borderStyle;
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
      this.format = value;
   }

   @Override
   public final void setWrapText(boolean value) {
      this.frozen = true;
   }

   @Override
   public final SheetView getBorder() {
      return this.cellStyle;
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

   public final SectionState getPaint2() {
      return this.paint;
   }

   @Override
   public final void setFontFamily(int value) {
      this.fontSize = value;
   }

   public final Line getLayout() {
      return this.layout;
   }

   public final AxisLabel getBorderStyleRef() {
      return this.borderStyle;
   }

   @Override
   public final void finalize() {
      // Marks the cell disposed without releasing the owned parts.
      this.release(false);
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
      return this.layout;
   }

   @Override
   public final void setLocked(boolean value) {
      this.locked = true;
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
      // Sets valueSet along with the value, even for null, so isBold reports whether a value was
      // ever assigned.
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
      return this.paint;
   }

   @Override
   public final void setOpacityValue(float value) {
      // Clears autoWidth, so from now on getOpacity returns this value instead of the chart
      // default.
      this.columnWidth = value;
      this.autoWidth = false;
   }

   @Override
   public final void setSelected(boolean value) {
      this.selected = value;
   }
}
