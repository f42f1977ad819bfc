package app.render;

import app.chart3.ChartElement;

/**
 * A drawable element whose fill, line, opacity, effects and visibility can be set.
 */
public interface RenderTarget extends ChartElement {
   void setFillColor(Color2 color);

   void setLineColor(Color2 color);

   void setOpacity(int opacity);

   void setShadow(Attributes shadow);

   void setGlow(Attributes glow);

   Effects getSettings();

   void setVisible(boolean visible);

   void setLocked(boolean locked);

   void setHidden(boolean hidden);

   int getCount();
}
