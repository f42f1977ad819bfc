/*
 * Positions a text box inside its DiagramNode host. Offsets and sizes are held in relative units:
 * getScale gives 4000, 1000 or 0 by kind and the position flag, and they are converted to pixels
 * against the host's area less 10 or against pageWidth and pageHeight. applyConstraints rebuilds
 * bounds from baseBounds on each call and then moves them by the explicit offsets, by rules that
 * depend on kind, the chart's type code and axis settings, keeping a 5 px margin inside the host.
 * isEmpty, computeBounds and clearBounds all run it first. computeBounds and computeBaseBounds
 * convert pixels back to relative units. finish runs the painter at most once, from flush or
 * finalize.
 */
package app.render;

import app.geometry.IntRect;

/** Positions a text box: offsets and sizes in relative units are mapped onto the host's pixel area. */

public final class TextBoxLayout implements Canvas2 {

  public int kind;
  public Object content = null;
  public Color2 appearance;
  public app.geometry.SizedFont font;
  public IntRect bounds = IntRect.empty();
  public boolean position = false;
  public DiagramNode host;
  /**
   * Offsets and size in relative units; pageWidth and pageHeight are the pixel area used when the
   * box is not measured against the host.
   */
  public int offsetX, offsetY, width, height, pageWidth, pageHeight;
  /**
   * autoX and autoY turn false when an offset is set explicitly, autoSize when a width or height
   * is; isVisible reports autoX.
   */
  public boolean autoX=true, autoY=true, autoSize=true;
  public Line renderer;
  /**
   * Set once finish has run, so painter.finish is called at most once.
   */
  public boolean drawary = false;
  public SectionState painter;
  // Whether the legend box is stretched to its area across / down (GridLayoutUtils skips the
  // centring of an auto-sized box then).
  public boolean stretchX = false;
  public boolean stretchY = false;
  public ConditionState style;

  public TextBoxLayout(DiagramNode host, Object content, int kind) {

    this.host = host;
    offsetX = 0;
    offsetY = 0;
    width = 0;
    height = 0;
    painter = new SectionState(host);
    renderer = new Line(host);
    appearance = Color2.black();
    bounds = IntRect.empty();
    baseBounds = IntRect.empty();
    this.content = content;
    this.kind = kind;
    style = new ConditionState();
  }

  public final boolean isAutoSize() {
    return autoSize;
  }

  /**
   * Recomputes bounds first, so the answer reflects the current offsets and size.
   */
  public final boolean isEmpty() {

    // Overwrites bounds as a side effect.
    applyConstraints();

    return bounds.width <= 0 || bounds.height <= 0;
  }

  @Override
  public final boolean isVisible() {
    return autoX;
  }

  public final IntRect computeBounds() {
    applyConstraints();

    IntRect outline = new IntRect(bounds.left, bounds.top, bounds.width, bounds.height);

    // The 5 px margin is removed only when the edge lies beyond it.
    if (outline.left > 5) {
      outline.left -= 5;
    }
    if (outline.top > 5) {
      outline.top -= 5;
    }

    // The host's getSize serves as height and getIndex as width, each less the 10 px of margins.
    int h = host.getSize() - 10;
    int w = host.getIndex() - 10;

    int pageWidth = 4000;
    int label = 14;
    // For kind 12 the chart's type code comes from the content, either a ChartItem or the chart of
    // a CellModel's sheet.
    if (kind == 12) {
      ChartItem item = (content instanceof ChartItem) ? (ChartItem) content : ((CellModel) content).sheet.chart;
      label = item.typeCode;
    }
    double num = (double) outline.left;
    num *= pageWidth;
    double den = (double) w;
    // Type code 6 swaps the axes: left is derived from the pixel top over the height, and top from
    // the pixel left over the width.
    if (kind == 12 && label == 6) {
      num = (double) outline.top;
      num *= pageWidth;
      den = h;
    }

    int leftPx = outline.left;
    // Pixels to units on a 4000 scale, rounded half up. Example: left 100 with w 400 gives
    // 100*4000/400 = 1000.
    outline.left = (int) (num / den + 0.5);
    num = (double) outline.top;
    num *= pageWidth;
    den = h;
    if (kind == 12 && label == 6) {
      num = (double) leftPx;
      num *= pageWidth;
      den = w;
    }

    outline.top = (int) (num / den + 0.5);
    num = (double) outline.width;
    num *= pageWidth;
    den = w;

    outline.width = (int) (num / den + 0.5);
    num = (double) outline.height;
    num *= pageWidth;
    den = h;

    outline.height = (int) (num / den + 0.5);

    return outline;
  }

  public final IntRect computeBaseBounds() {
    IntRect outline = new IntRect(baseBounds.left, baseBounds.top, baseBounds.width, baseBounds.height);

    if (outline.left > 5) {
      outline.left -= 5;
    }
    if (outline.top > 5) {
      outline.top -= 5;
    }

    // Uses the kind-dependent scale and available area instead of the fixed 4000 and host size
    // used by computeBounds.
    double num = (double) getScale();
    num *= outline.left;
    double den = getAvailableWidth();

    outline.left = (int) (num / den + 0.5);
    num = (double) getScale();
    num *= outline.top;
    den = getAvailableHeight();

    outline.top = (int) (num / den + 0.5);
    num = (double) getScale();
    num *= outline.width;
    den = getAvailableWidth();

    outline.width = (int) (num / den + 0.5);
    num = (double) getScale();
    num *= outline.height;
    den = getAvailableHeight();

    outline.height = (int) (num / den + 0.5);

    return outline;
  }

  public final float getTextHeight() {

    // The font size is scaled by the host canvas's font scaler and rounded up to a whole value.
    return ((int) Math.ceil(host.canvas.fontScaler.scale(ensureFont())));
  }

  public final IntRect toBounds() {
    return new IntRect(offsetX, offsetY, width, height);
  }

  public final int getOffsetX() {
    // Kinds 1 and 10 never use a negative offset; it is clamped to 0.
    return (kind == 1 || kind == 10) ? Math.max(offsetX, 0) : offsetX;
  }

  public final int getOffsetY() {
    return (kind == 1 || kind == 10) ? Math.max(offsetY, 0) : offsetY;
  }

  public final int computeLeftPx() {
    float num = (float) getOffsetX();
    num *= getAvailableWidth();
    float den = getScale();

    // Units to pixels, rounded half up. Example: offsetX 1000, available width 390 and scale 4000
    // give 97.5, then 98.
    return (int) ((double) (num / den) + 0.5);
  }

  public final int computeTopPx() {
    float num = (float) getOffsetY();
    num *= getAvailableHeight();
    float den = getScale();

    return (int) ((double) (num / den) + 0.5);
  }

  public final int computeWidthPx() {
    float num = (float) getMaxWidth();
    num *= getAvailableWidth();
    float den = getScale();

    return (int) ((double) (num / den) + 0.5);
  }

  public final int computeHeightPx() {
    float num = (float) getMaxHeight();
    num *= getAvailableHeight();
    float den = getScale();

    return (int) ((double) (num / den) + 0.5);
  }

  public final int getAvailableWidth() {

    // Kinds 1, 8 and 10, or any box with position set, measure against the host less 10; others
    // use pageWidth, which stays 0 unless assigned.
    return (kind == 1 || kind == 8 || kind == 10 || position) ? host.getIndex() - 10 : pageWidth;
  }

  public final int getAvailableHeight() {

    return (kind == 1 || kind == 8 || kind == 10 || position) ? host.getSize() - 10 : pageHeight;
  }

  public final int getScale() {

    // Kind 0 and unlisted kinds give 0; kinds 1, 8 and 10 give 4000; kinds 9, 12, 13 and 16 give
    // 1000, or 4000 when position is set.
    int clip = 0;
    switch (kind) {
      case 0: clip = 0; break;
      case 8:
      case 10: {
        clip = 4000;
        break;
      }
      case 1: {
        clip = 4000;
        break;
      }
      // Empty case: kind 9 falls through to kind 12's rule, as kind 13 does to kind 16's.
      case 9: {
      }
      case 12: {
        clip = !position ? 1000 : 4000;
        break;
      }
      case 13: {
      }
      case 16: {
        clip = !position ? 1000 : 4000;
        break;
      }
    }
    return clip;
  }

  public final int getMaxWidth() {

    // For kinds 1 and 10 with a fixed size, the width is cut so the box ends at 4000. Example:
    // offset 3500 and width 800 give 500.
    return (kind == 1 || kind == 10) && !autoSize
      && getOffsetX() + width > 4000 ? 4000 - getOffsetX() : width;
  }

  public final int getMaxHeight() {

    return (kind == 1 || kind == 10) && !autoSize
      && getOffsetY() + height > 4000 ? 4000 - getOffsetY() : height;
  }

  public final void finish(boolean run) {

    // Only the first call acts; with run false the painter is skipped but the box is still marked
    // finished.
    if (!drawary) {
      if (run) {
        if (painter != null) {
          painter.finish(true);
        }
      }
      drawary = true;
    }
  }

  @Override
  public final void finalize() {
    finish(false);
  }

  @Override
  public final Color2 getPath() {
    return appearance;
  }

  @Override
  public final void addPath(Color2 path) {
    appearance = path;
  }

  @Override
  public final void setClip(app.geometry.SizedFont font) {
    this.font = font;
  }

  @Override
  public final void setAlpha(int mode) {
    // Stores the horizontal offset and marks it explicit.
    offsetX = mode;
    autoX = false;
  }

  @Override
  public final void setStroked(boolean stroked) {
    this.position = stroked;
  }

  @Override
  public final void setStyle(int offsetY) {
    this.offsetY = offsetY;
    autoY = false;
  }

  @Override
  public final void setDashed(boolean autoY) {
    this.autoY = autoY;
  }

  @Override
  public final void setFilled(boolean fillet) {
  }

  /**
   * Rebuilds the bounds from the base bounds and offsets (the pie charts' reset of the plot layer;
   * StringUtils.clearState also drops the canvas clip for the other charts).
   */
  public final void clearBounds() {
    applyConstraints();
  }

  public final void applyConstraints() {

    // Each call starts again from the base bounds, so offsets never accumulate across calls.
    bounds.left = baseBounds.left;
    bounds.top = baseBounds.top;
    bounds.width = baseBounds.width;
    bounds.height = baseBounds.height;

    // shift the position by the explicitly set offsets

    int label = 14;
    if (kind == 12) {
      ChartItem item = (content instanceof ChartItem) ? (ChartItem) content : ((CellModel) content).sheet.chart;
      label = item.typeCode;
    }
    // Chart type codes 44 and 35 keep the base bounds unchanged.
    if (kind == 12 && (label == 44 || label == 35)) {
      return;
    }
    switch (kind) {
      case 10: {
        // Only kind 10 with a fixed size replaces the base size with the converted width and
        // height.
        if (!autoSize) {
          int w = computeWidthPx();
          int h = computeHeightPx();
          bounds.width = w;
          bounds.height = h;
        }
        break;
      }
      default: {
        break;
      }
    }
    if (!autoX) {
      // Chart kinds 12 and 16: for type codes 6, 7 and 8 the horizontal position subtracts the
      // vertical offset, swapped into offsetX for the call and restored after; otherwise offsetX
      // is added. The result is at least 5 and ends 5 px inside the host. Example: left 380, width
      // 50 and host width 400 give 435 > 400, so left becomes 345.
      if ((kind == 12 && !position) || (kind == 16 && !position)) {
        int left = bounds.left;
        int label2;
        if (label == 6 || label == 7 || label == 8) {
          // measure with the vertical offset
          int t = offsetX;
          offsetX = offsetY;
          label2 = left - computeLeftPx();
          offsetX = t;
        }
        else {
          label2 = left + computeLeftPx();
        }
        bounds.left = label2 <= 5 ? 5 : label2;
        if (bounds.left + bounds.width + 5 > host.getIndex()) {
          bounds.left = host.getIndex() - 5 - bounds.width;
        }
      }
      else if ((kind == 8 && !position) || (kind == 9 && !position) || (kind == 13 && !position)) {
        int left = bounds.left;
        int label2;
        // For axis content of kind 9, decimals 1 and 2 add or subtract the offset by autoScale,
        // while 0 and 3 add the vertical offset instead.
        if (content instanceof ChartAxis2 && kind == 9) {
          ChartAxis2 ca = (ChartAxis2) content;
          switch (ca.decimals) {
            case 1:
            case 2: {
              if (ca.autoScale) {
                label2 = left + computeLeftPx();
              } else {
                label2 = left - computeLeftPx();
              }
              break;
            }
            case 0:
            case 3: {
              int t = offsetX;
              offsetX = offsetY;
              label2 = left + computeLeftPx();
              offsetX = t;
              break;
            }
            default: {
              label2 = left + computeLeftPx();
              break;
            }
          }
        }
        else {
          label2 = left + computeLeftPx();
        }
        bounds.left = label2 <= 5 ? 5 : label2;
        if (bounds.left + bounds.width + 5 > host.getIndex()) {
          bounds.left = host.getIndex() - 5 - bounds.width;
        }
      }
      else if (kind == 1) { // do not change anything
      }
      else {
        // Other kinds place the box at the converted offset itself, with kind 10 inset by 5 px.
        bounds.left = kind == 10 ? computeLeftPx() + 5 : computeLeftPx();
      }
    }
    if (!autoY) {
      // Mirrors the horizontal rules, using the host height from getSize for the bottom clamp.
      if ((kind == 12 && !position) || (kind == 16 && !position)) {
        int top = bounds.top;
        int label2;
        if (label == 6 || label == 7 || label == 8) {
          // measure with the horizontal offset
          int t = offsetY;
          offsetY = offsetX;
          label2 = top - computeTopPx();
          offsetY = t;
        }
        else {
          label2 = top + computeTopPx();
        }
        bounds.top = label2 <= 5 ? 5 : label2;
        if (bounds.top + bounds.height + 5 > host.getSize()) {
          bounds.top = host.getSize() - 5 - bounds.height;
        }
      }
      else if ((kind == 8 && !position) || (kind == 9 && !position) || (kind == 13 && !position)) {
        int top = bounds.top;
        int label2;
        // For axis content of kind 9, decimals 1 and 2 always subtract, while 0 and 3 use the
        // horizontal offset, subtracted or added by autoScale.
        if (content instanceof ChartAxis2 && kind == 9) {
          ChartAxis2 ca = (ChartAxis2) content;
          switch (ca.decimals) {
            case 1:
            case 2: {
              label2 = top - computeTopPx();
              break;
            }
            case 0:
            case 3: {
              int t = offsetY;
              offsetY = offsetX;
              if (ca.autoScale) {
                label2 = top - computeTopPx();
              } else {
                label2 = top + computeTopPx();
              }
              offsetY = t;
              break;
            }
            default: {
              label2 = top + computeTopPx();
              break;
            }
          }
        }
        else {
          label2 = top + computeTopPx();
        }
        bounds.top = label2 <= 5 ? 5 : label2;
        if (bounds.top + bounds.height + 5 > host.getSize()) {
          bounds.top = host.getSize() - 5 - bounds.height;
        }
      }
      else if (kind == 1) { // do not change anything
      }
      else {
        bounds.top = kind == 10 ? computeTopPx() + 5 : computeTopPx();
      }
    }
  }

  @Override
  public final void setVisible(boolean visible) {
    // Sets autoSize.
    autoSize = visible;
  }

  @Override
  public final void setAntialias(boolean visible) {
    autoX = visible;
  }

  @Override
  public final void setMode(int mode) {
    // Sets the width and fixes the size; setWidth below sets the height.
    this.width = mode;
    autoSize = false;
  }

  @Override
  public final void setWidth(int width) {
    this.height = width;
    autoSize = false;
  }

  /**
   * Untransformed pixel bounds that applyConstraints copies into bounds before applying offsets.
   */
  public IntRect baseBounds = IntRect.empty();

  public final app.geometry.SizedFont ensureFont() {
    // The font is created lazily: kind 0 gets 10 pt Arial in black, and other kinds take the host
    // canvas layer's font and colour.
    if (this.font == null) {
      if (kind == 0) {
        this.font = new app.geometry.SizedFont(10f, 0, "Arial");
        appearance = Color2.black();
      }
      else {
        this.font = host.canvasLayer.ensureFont();
        appearance = host.canvasLayer.appearance;
      }
    }
    return font;
  }

  @Override
  public app.geometry.SizedFont getClip() {
    if (this.font == null) {
      if (kind == 0) {
        this.font = new app.geometry.SizedFont(10f, 0, "Arial");
        appearance = Color2.black();
      }
      else {
        this.font = host.canvasLayer.ensureFont();
        appearance = host.canvasLayer.appearance;
      }
    }
    else if (style.upActive || style.downActive) {
      // A superscript or subscript style (ConditionState up/down) shrinks the font to 70%. A
      // freshly created default font is returned without this reduction on the same call.
      return new app.geometry.SizedFont(font.fontInfo, font.getFontSize() * .7f, font.style, 3);
    }
    return font;
  }

  @Override
  public void flush() {
    // Runs the painter's finish once, unlike finalize.
    finish(true);
  }

  public final void release() {
    painter.refresh();
    renderer.release();
    // Keeps a copy of its colour of its own, as Line.release does.
    appearance = appearance.copy();
  }

  @Override
  public RenderTarget getPaint() {
    return painter;
  }

  @Override
  public RenderTarget3 getState() {
    return renderer;
  }

  @Override
  public ConditionState getBrush() {
    return style;
  }

  /** No background: no painter, or its mode is 0 (no fill). */
  public final boolean hasNoBackground() {
    return painter == null || painter.mode == 0;
  }
}
