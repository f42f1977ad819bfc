package app.render;

import app.chart3.ChartElement;

/**
 * A drawable element whose fill, line, opacity, effects and visibility can be set.
 */
public interface RenderTarget extends ChartElement {
   void setFillColor(Color2 color);

   void setLineColor(Color2 color);

   void setOpacity(int opacity);

   void setShadow(ColorValue shadow);

   void setGlow(ColorValue glow);

   Effects getSettings();

   void setVisible(boolean visible);

   void setLocked(boolean locked);

   void setHidden(boolean hidden);

   int getCount();

   /**
    * Enables the target's effects once it is set up: SectionState names it flush, Fill onAttached
    * (each calls its own finish/detach with true); nothing calls it through this interface.
    */
   default void flush() {
      onAttached();
   }

   default void onAttached() {
   }
}
