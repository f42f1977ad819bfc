/*
 * Stores display settings received through the SheetOptions2 and Lines setters. Some setters are
 * no-ops, and two are forwarded to others. getOffset reports the stored offset only after setRow
 * has cleared the defaulted flag. The font cache and colour are read lazily from the host's sheet
 * unless setBorder or setFontMetrics has supplied a font.
 */
package app.render;

import app.geometry.Size;

public final class PageSetup implements SheetOptions2, Lines {
  public ChartAxis2 host;
  public app.geometry.SizedFont cache;
  public Color2 style;

  /**
   * Changed only by setBold; setEnabled does not touch it.
   */
  public boolean enabled = true;
  public boolean defaulted = true;
  public int offset;
  public int limit;
  public int count = 0;
  public int minimum = 0;

  public boolean disposed = false;
  public String title;

  public final boolean isEnabled() {
    return enabled;
  }

  public final boolean isDefaulted() {
    return defaulted;
  }

  public final app.geometry.SizedFont getCache() {
    if (cache == null) {
      // The chart font and text colour are read from the host chart on first use only; later calls
      // reuse the cache until setBorder replaces it.
      cache = ArrayUtils.toSize(host.sheet.getGraphicsContext());
      style = host.sheet.canvasLayer.appearance;
    }
    return cache;
  }

  // the argument is not used
  public final void clearDefaulted(boolean reset) {
    defaulted = false;
  }

  /**
   * An offset assigned directly still reads as 0 while defaulted is true; setRow stores the value
   * and clears the flag together.
   */
  public final int getOffset() {
    return defaulted ? 0 : offset;
  }

  public final int getLimit() {
    return limit;
  }

  public final int getCount() {
    return count;
  }

  // The chart's text metrics (its RenderTarget2, as Page.getMetrics returns the page's): the
  // tick-label line height callers compare label room against.
  public final ViewState2 getMetrics() {
    return host.sheet.getLayoutPolicy();
  }

  /**
   * Starts with offset 0, limit 100, black colour and an empty title; defaulted stays true, so
   * getOffset returns 0.
   */
  public PageSetup(ChartAxis2 a) {
    host = a;
    style = Color2.black();
    title = "";
    offset = 0;
    limit = 100;
    return;
  }

  @Override
  public final String getLabel() {
    return title;
  }

  @Override
  public final void setItalic(boolean italic) {
    return;
  }

  @Override
  public final void setBold(boolean bold) {
    enabled = bold;
  }

  public final void setCount(int i) {
    count = i;
    return;
  }

  @Override
  public final void setRow(int row) {
    offset = row;
    clearDefaulted(false);
    return;
  }

  @Override
  public final void setColumn(int col) {
    limit = col;
    return;
  }

  @Override
  public final void setSize(int size) {
    minimum = size;
    return;
  }

  @Override
  public final void setWrap(boolean wrap) {
    return;
  }

  @Override
  public final void setFont(CellName f) {
    return;
  }

  @Override
  public final void setBorder(app.geometry.SizedFont font) {
    cache = font;
    return;
  }

  @Override
  public final void setBackground(Color2 color) {
    style = color;
    return;
  }

  @Override
  public final void setTitle(String a) {
    title = a;
    return;
  }

  /**
   * Forwards to setWrap, which does nothing, so this call leaves every field unchanged.
   */
  @Override
  public final void setEnabled(boolean enabled) {
    this.setWrap(enabled);
  }

  /**
   * Same as setBorder: replacing the cache means getCache no longer reads the host's font.
   */
  @Override
  public final void setFontMetrics(app.geometry.SizedFont font) {
    this.setBorder(font);
  }

  @Override
  public final void release() {
    this.close();
  }

  public final void close() {
    dispose(true);
    return;
  }

  /**
   * Only flips the disposed flag, once; the argument is ignored and no other field is cleared.
   */
  public final void dispose(boolean dispose) {
    if (!disposed) {
      disposed = true;
    }
  }

  /**
   * Runs the same flag-only dispose as close and release.
   */
  @Override
  public final void finalize() {
    dispose(false);
  }
}
