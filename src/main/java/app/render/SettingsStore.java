/*
 * Declares a chart settings contract on top of ChartBase, made of abstract accessors for flags,
 * numeric sizes and rendering parts that implementers must supply. The default methods at the end
 * add no state of their own. Each one forwards to one of those accessors or to clearChildren, so
 * their behavior follows entirely from the implementer's methods.
 */
package app.render;

import app.model.ChartBase;

public interface SettingsStore extends ChartBase {
   boolean isEnabled();

   boolean isVisible();

   double getScale();

   void setEnabled(boolean enabled);

   void setScale(double scale);

   void setVisible(boolean visible);

   void setRatio(double ratio);

   double getRatio();

   double getOpacity();

   void setOpacity(double opacity);

   TextTarget getTheme();

   boolean isLocked();

   void setLocked(boolean locked);

   int getPadding();

   void setPadding(int padding);

   int getSpacing();

   void setSpacing(int spacing);

   void setFrozen(boolean frozen);

   double getAlpha();

   void setAlpha(double alpha);

   Painter getBorder();

   SheetOptions2 getLayout();

   void setTimeout(int timeout);

   void setTitle(String title);

   double getDelay();

   void setDelay(double delay);

   void setReadOnly(boolean readOnly);

   void setMargin(int margin);

   int getRows();

   void setRows(int rows);

   void setWeight(double weight);

   void setLimit(int limit);

   void setWrapping(boolean wrapping);

   void setDepth(int depth);

   void setSelected(boolean selected);

   void setActive(boolean active);

   RenderTarget3 getHeader();

   RenderTarget3 getBody();

   RenderTarget3 getFooter();

   int getColumns();

   void setColumns(int columns);

   RenderTarget getStyle();

   void setSticky(boolean sticky);

   void setIndex(int index);

   void setExpanded(boolean expanded);

   void setChecked(boolean checked);

   void setRetries(int retries);

   int getIndex();

   // ChartAxis (DiagramNode model) and ChartAxis2 (Page model) name some members otherwise; paired
   // by signature and place.
   default int getRetries() {
      return getPadding();
   }

   default int getStepCount() {
      return getColumns();
   }

   default void disposeNow() {
      // clearChildren is not declared here, so it comes from ChartBase; release makes the same
      // call, and calling both runs it twice.
      clearChildren();
   }

   default void release() {
      clearChildren();
   }

   default void setAutoMin(boolean value) {
      setChecked(value);
   }

   default void setHasTitle(boolean value) {
      // setHasTitle and setRangeLocked both end in setFrozen, so whichever is called last decides
      // the value setFrozen received.
      setFrozen(value);
   }

   default void setRangeLocked(boolean value) {
      setFrozen(value);
   }

   default void setPendingUpdate(boolean value) {
      // The pending-update flag has no separate storage; it is passed to setSelected.
      setSelected(value);
   }

   default void setLabelText(String text) {
      setTitle(text);
   }

   default SheetOptions2 getDisplayOptions() {
      // This is whatever getLayout returns, so both names give the implementer's same result.
      return getLayout();
   }
}
