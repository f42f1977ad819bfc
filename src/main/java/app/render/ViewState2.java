package app.render;

import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import java.util.ArrayList;

/**
 * Rendering state of a diagram node: lazily created graphics, font colour,
 * enable flags and the helpers released when rendering is done.
 */
public final class ViewState2 implements RenderTarget2, app.chart.ChartBase {
  /** The node being rendered. */
  public DiagramNode owner;
  /** The owner's sized font (a copy), created on first use. */
  public app.geometry.SizedFont font;
  public Color2 fontInfo;
  public Line sink;
  /** Helpers disposed when the resources are released. */
  public OrderedRowList layoutBuffer;
  public boolean textEnabled;
  public boolean inputEnabled;
  public boolean drawEnabled;
  public boolean outputEnabled;
  public IntRect paintMode;
  public IntSize clipState;
  public int depth;
  public int pageIndex;
  /** Set once the resources have been released. */
  public boolean finished;

  public ViewState2(DiagramNode owner) {
    this.clipState = IntSize.empty();
    this.depth = 0;
    this.pageIndex = 0;
    this.finished = false;
    this.owner = owner;
    fontInfo = Color2.black();
    sink = new Line(owner);
    textEnabled = true;
    inputEnabled = true;
    drawEnabled = true;
    outputEnabled = true;
    paintMode = IntRect.empty();
    layoutBuffer = new OrderedRowList(1, owner);
  }

  @Override
  public void setPaintInfo(app.geometry.SizedFont font) {
    this.font = font;
  }

  @Override
  public void onRelease() {
    releaseResources(true);
  }

  /**
   * Helpers are disposed only when restore is true, and a second call does nothing because
   * finished is already set.
   */
  public void releaseResources(boolean restore) {
    if (!finished) {
      if (restore) {
        if (layoutBuffer != null) {
          for (Object helper : layoutBuffer)
            ((RenderState) helper).disposeOnce(true);
        }
      }
      finished = true;
    }
  }

  @Override
  public void setSelected(boolean select) {
    drawEnabled = select;
  }

  @Override
  public void setLocked(boolean lock) {
    inputEnabled = lock;
  }

  @Override
  public void setEnabled(boolean enable) {
    outputEnabled = enable;
  }

  @Override
  public void setVisible(boolean visible) {
    textEnabled = visible;
  }


  @Override
  public void setBrush(Color2 brush) {
    fontInfo = brush;
  }


  /**
   * Returns the font, copying it from the owner on first use.
   */
  public app.geometry.SizedFont getGraphics() {
    if (font == null) {
      app.geometry.SizedFont ownerFont = owner.getGraphicsContext();
      app.geometry.SizedFont copy = ArrayUtils.toSize(ownerFont);
      font = copy;
      // The font colour is reset to the owner's text colour whenever the graphics are first
      // created.
      fontInfo = owner.canvasLayer.appearance;
    }
    return font;
  }

  /**
   * Line height in pixels, at least 3.
   */
  public int getLineHeight() {
    // A font size above 6 uses the smaller factor; for example a pixel width of 20 gives 12 at low zoom
    // and 9 above it.
    float factor = getGraphics().getFontSize() <= 6.0f ? 0.6f : 0.465f;
    // getGraphics has already been dereferenced one line up, so this null check does not guard the
    // size read.
    if (getGraphics() != null) {
      int result = (int) (getPixelWidth() * factor + 0.5);
      if (result < 3) {
        return 3;
      } else
        return result;
    } else {
      return 0;
    }
  }

  public void setDepth(int newPage) {
    depth = newPage;
  }

  // Marks the state finished without disposing the helpers.
  @Override
  public void finalize() {
    releaseResources(false);
  }

  /**
   * Padding in pixels, a quarter of the pixel width and at least 4.
   */
  public int getPadding() {
    if (getGraphics() != null) {
      // For example a width of 20 gives 5, and any width below 14 gives the minimum of 4.
      int result = (int) (getPixelWidth() * 0.25f + 0.5);
      if (result < 4) {
        return 4;
      } else
        return result;
    } else {
      return 0;
    }
  }

  /** A fifth of the pixel width, rounded. */
  public int getMargin() {
    if (getGraphics() != null) {
      // For example a width of 12 gives (int)(2.4 + 0.5) = 2.
      return (int) (getPixelWidth() * 0.2f + 0.5);
    } else {
      return 0;
    }
  }

  /**
   * Returns the pixel width of the graphics, rounded up.
   */
  public float getPixelWidth() {
    final app.geometry.SizedFont font = getGraphics();
    final double width = owner.canvas.fontScaler.scale(font);
    // The value is rounded up to a whole number and then returned as a float.
    return (int) Math.ceil(width);
  }

  public void setClipState(IntSize size) {
    clipState = size;
  }

  public int getDepth() {
    return depth;
  }

  @Override
  public RenderTarget3 getStyle() {
    return sink;
  }

  public int getSpacingAbove() {
    boolean hasStyle = false;
    ArrayList<ChartItem> items = owner.children.items;
    if (items != null) {
      for (ChartItem item : items) {
        // The surface spacing applies if any child is a surface item, and the default spacing is
        // used otherwise.
        if (item.isSurfaceType()) {
          hasStyle = true;
          break;
        }
      }
    }
    return hasStyle ? owner.connections.getSurfaceSpacing() : owner.connections.getDefaultSpacing();
  }

}
