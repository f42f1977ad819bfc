/*
 * Resolves the colour used to paint one chart shape and turns it into a paint object. The mode
 * field decides the path. Mode 0 draws nothing. Mode 1 takes its colour from the page's theme
 * palette the first time createFill runs, and the dirty flag stops it being worked out again.
 * Modes 3, 4 and 5 hand painting and comparison to a lazily created Effects. All other modes paint
 * the stored colour directly. drawShape calls createFill, draws the path with the page's painter
 * and then releases the paint, while applyFill, copyFrom and the setters change the shared colour
 * state between draws.
 */
package app.render;

import app.brush.PathBuilder;
import app.draw.ChartDrawUtils;
import app.geometry.Bounds;
import app.geometry.EmptyShader;

public final class Fill implements RenderTarget {
  /**
   * Page whose priority, kind, palette, painter and listener drive every colour lookup and draw.
   */
  public Page context;

  /**
   * Picks the branch taken in resolveColor. Kind 7 also makes usesAltColor treat target as a Cell.
   */
  public int kind;

  /**
   * Read only by usesAltColor, which casts it to Cell when kind is 7.
   */
  public Object target;

  /**
   * 0 paints nothing, 1 resolves from the theme, and 3, 4 and 5 delegate to effects. The
   * constructor starts it at 1.
   */
  public int mode;

  /**
   * Main paint colour. In mode 1 resolveColor overwrites it while dirty is still true.
   */
  public Color2 fillColor;

  /**
   * Used by createFill instead of fillColor whenever usesAltColor returns true. It is set through
   * setFillColor.
   */
  public Color2 altColor;

  /**
   * Consulted by usesAltColor only after setVisible has turned useDefault off.
   */
  public boolean transparent;

  /**
   * While true, usesAltColor reads the owner's labelLayout.transparent instead of transparent.
   */
  public boolean useDefault;

  /**
   * Created on demand by getEffects or getSettings. createFill and drawShape read this field
   * directly in modes 3 to 5, so it must exist before those calls.
   */
  public Effects effects;

  public ColorValue parent;

  /**
   * True until resolveColor has run once in mode 1. applyThemeColor on its own never clears it.
   */
  public boolean dirty = true;

  /**
   * When set, applyFill changes colours only in mode 1.
   */
  public boolean locked = false;

  public boolean hidden = false;

  /**
   * Makes detach do its work at most once.
   */
  public boolean notified = false;

  /**
   * Mode 1 with dirty true means the first createFill pulls the colour from the theme.
   */
  public Fill(Page page, Object target, int kind) {
    this.context = page;
    this.target = target;
    this.kind = kind;
    this.fillColor = new Color2();
    this.altColor = new Color2();
    this.transparent = false;
    this.useDefault = true;
    this.mode = 1;
  }

  /**
   * True only for kind 7, and only when three things hold: the owner's shape type passes
   * isShapeTypeSupported, the chosen transparency flag is set and the cell is enabled. Which flag
   * is chosen depends on useDefault: when it is true, the owner's labelLayout.transparent is used,
   * otherwise this fill's own flag. For example, owner type 12 always gives false.
   */
  public final boolean usesAltColor() {
    int kind = this.kind;
    if (kind == 7) {
      Cell target = (Cell) this.target;
      if (this.useDefault) {
        int type = target.parentSheet.owner.type;
        return isShapeTypeSupported(type) && target.parentSheet.owner.labelLayout.transparent && target.isEnabled();
      }
      int type = target.parentSheet.owner.type;
      return isShapeTypeSupported(type) && this.transparent && target.isEnabled();
    }
    return false;
  }

  /**
   * Mode 0 returns a fresh Color2 and leaves fillColor as it is, so switching the mode back
   * restores the old colour.
   */
  public final Color2 getFillColor() {
    if (this.mode == 0) {
      return new Color2();
    }
    else {
      return this.fillColor;
    }
  }

  /**
   * Chooses by page priority band. At 32 or below the colour is bg1, but only when
   * includeBackground is true, otherwise nothing changes. At 33 or 34 it is dk1 tinted by 0.2.
   * From 35 to 40 it is an accent numbered priority minus 34, so 37 gives "accent3", tinted by
   * 0.2. Above 40 it is dk1 tinted by 0.95. Alpha is then forced to 255.
   */
  public final void applyThemeColor(boolean includeBackground) {
    if (this.context.priority <= 32) {
      if (!includeBackground) {
        return;
      }
    }
    if (this.context.priority <= 32) {
      this.fillColor = ((Palette) this.context.renderer.palette).getColor("bg1");
    }
    else if (this.context.priority <= 34) {
      this.fillColor = ((Palette) this.context.renderer.palette).getColor("dk1");
      this.fillColor = Theme.tint(this.fillColor, 0.2D);
    }
    else if (this.context.priority <= 40) {
      this.fillColor = ((Palette) this.context.renderer.palette).getColor("accent" + (this.context.priority - 34));
      this.fillColor = Theme.tint(this.fillColor, 0.2D);
    }
    else {
      this.fillColor = ((Palette) this.context.renderer.palette).getColor("dk1");
      this.fillColor = Theme.tint(this.fillColor, 0.95D);
    }

    this.fillColor = Color2.withAlpha(255, this.fillColor);
  }

  /**
   * Does nothing unless the mode is 1 and the fill is still dirty. The colour is therefore worked
   * out once, and later priority changes are ignored until dirty is set again.
   */
  public final void resolveColor() {
    if (this.mode != 1) {
      return;
    }

    if (!this.dirty) {
      return;
    }

    // Read once here because the kind 0, 14 and 15 branches reuse it.
    Color2 darkColor = ((Palette) this.context.renderer.palette).getColor("dk1");
    int kind = this.kind;
    // Kind 0 uses bg1 up to priority 32, lt1 up to 40 and dk1 above that, always fully opaque.
    if (kind == 0) {
      Page page = this.context;
      if (page.priority <= 32) {
        this.fillColor = ((Palette) page.renderer.palette).getColor("bg1");
      }
      else if (page.priority <= 40) {
        this.fillColor = ((Palette) page.renderer.palette).getColor("lt1");
      }
      else {
        this.fillColor = darkColor;
      }

      this.fillColor = Color2.withAlpha(255, this.fillColor);
    }
    else if (kind == 1) {
      Page page = this.context;
      // These page kinds, or a page that reports isSpecialKind, switch the fill to mode 0, so
      // drawShape paints nothing from then on.
      boolean isRadial = page.kind == 44 || page.kind == 45 || page.kind == 48 || page.kind == 49 || page.kind == 47 || page.kind == 46 || page.kind == 35 || page.kind == 36;
      if (page.isSpecialKind() || isRadial) {
        this.mode = 0;
      }
      else {
        applyThemeColor(true);
      }
    }
    else if (kind != 3 && kind != 4) {
      // Priorities 1, 9, 17, 25 and 41 give dark tinted by 0.25, while 2, 10, 18 and 26 give a
      // lighter 0.05 tint.
      if (kind == 14) {
        Page page = this.context;
        if (page.priority == 1 || page.priority == 9 || page.priority == 17 || page.priority == 25 || page.priority == 41) {
          this.fillColor = Theme.tint(darkColor, 0.25D);
          this.fillColor = Color2.withAlpha(255, this.fillColor);
        }
        else if (page.priority == 2 || page.priority == 10 || page.priority == 18 || page.priority == 26) {
          this.fillColor = Theme.tint(darkColor, 0.05D);
          this.fillColor = Color2.withAlpha(255, this.fillColor);
        }
        else {
          // Other priorities use bands of eight, with an accent index counted from two above each
          // band start. Priority 5 and priority 13 both give "accent3", tinted by 0.25. The range
          // 33 to 40 and priority 42 use lt1, and 43 to 48 use the accent numbered priority minus
          // 42. Above 48 the colour is left unchanged.
          int index;
          if (page.priority <= 8) {
            index = page.priority - 2;
            this.fillColor = ((Palette) page.renderer.palette).getColor("accent" + index + "");
            this.fillColor = Theme.tint(this.fillColor, 0.25D);
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority <= 16) {
            index = this.context.priority - 10;
            this.fillColor = ((Palette) this.context.renderer.palette).getColor("accent" + index + "");
            this.fillColor = Theme.tint(this.fillColor, 0.25D);
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority <= 24) {
            index = this.context.priority - 18;
            this.fillColor = ((Palette) this.context.renderer.palette).getColor("accent" + index + "");
            this.fillColor = Theme.tint(this.fillColor, 0.25D);
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority <= 32) {
            index = this.context.priority - 26;
            this.fillColor = ((Palette) this.context.renderer.palette).getColor("accent" + index + "");
            this.fillColor = Theme.tint(this.fillColor, 0.25D);
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority <= 40) {
            this.fillColor = ((Palette) this.context.renderer.palette).getColor("lt1");
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority == 42) {
            this.fillColor = ((Palette) this.context.renderer.palette).getColor("lt1");
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority <= 48) {
            index = this.context.priority - 42;
            this.fillColor = ((Palette) this.context.renderer.palette).getColor("accent" + index + "");
            this.fillColor = Theme.tint(this.fillColor, 0.25D);
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
        }
      }
      else if (kind == 15) {
        Page page = this.context;
        Color2 color;
        if (page.priority == 1 || page.priority == 9 || page.priority == 17 || page.priority == 25 || page.priority == 33 || page.priority == 41) {
          color = Theme.tint(darkColor, 0.85D);
          this.fillColor = color;
          this.fillColor = Color2.withAlpha(255, this.fillColor);
        }
        else if (page.priority == 2 || page.priority == 10 || page.priority == 18 || page.priority == 26 || page.priority == 34) {
          color = Theme.tint(darkColor, 0.95D);
          this.fillColor = color;
          this.fillColor = Color2.withAlpha(255, this.fillColor);
        }
        else {
          int index;
          if (page.priority <= 8) {
            index = page.priority - 2;
            this.fillColor = ((Palette) page.renderer.palette).getColor("accent" + index + "");
            color = Theme.shade(0.25D, this.fillColor);
            this.fillColor = color;
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority <= 16) {
            index = this.context.priority - 10;
            this.fillColor = ((Palette) this.context.renderer.palette).getColor("accent" + index + "");
            color = Theme.shade(0.25D, this.fillColor);
            this.fillColor = color;
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority <= 24) {
            index = this.context.priority - 18;
            this.fillColor = ((Palette) this.context.renderer.palette).getColor("accent" + index + "");
            color = Theme.shade(0.25D, this.fillColor);
            this.fillColor = color;
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority <= 32) {
            index = this.context.priority - 26;
            this.fillColor = ((Palette) this.context.renderer.palette).getColor("accent" + index + "");
            color = Theme.shade(0.25D, this.fillColor);
            this.fillColor = color;
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority <= 40) {
            // Only kind 15 gives accents to 35 to 40. For example, 36 gives "accent2" shaded by
            // 0.25.
            index = this.context.priority - 34;
            this.fillColor = ((Palette) this.context.renderer.palette).getColor("accent" + index + "");
            color = Theme.shade(0.25D, this.fillColor);
            this.fillColor = color;
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority == 42) {
            this.fillColor = darkColor;
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
          else if (this.context.priority <= 48) {
            index = this.context.priority - 42;
            this.fillColor = ((Palette) this.context.renderer.palette).getColor("accent" + index + "");
            color = Theme.shade(0.25D, this.fillColor);
            this.fillColor = color;
            this.fillColor = Color2.withAlpha(255, this.fillColor);
          }
        }
      }
    }
    else {
      // Kinds 3 and 4 pass false, so at priority 32 or below the existing fillColor is kept.
      applyThemeColor(false);
    }

    // Cleared on every branch, including the ones that changed nothing or switched to mode 0.
    this.dirty = false;
  }

  /**
   * Mode 2 swaps fillColor for a copy made by ChartDrawUtils.cloneValue. Modes other than 0 and 2
   * ask effects to adjust their colours, creating effects if needed.
   */
  public final void updateState() {
    int mode = this.mode;
    if (mode == 0) {
      return;
    }

    if (mode == 2) {
      Color2 color = this.getFillColor();
      this.fillColor = ChartDrawUtils.cloneValue(color);
    }
    else {
      this.getEffects().adjustColors();
    }

  }

  /**
   * The alpha argument reaches createFill as its brightness factor, so it scales the colour
   * channels. The paint is always released after drawing in the plain modes. In modes 3 to 5 it is
   * released only when effects reports a count of 3, 4 or 5.
   */
  public final void drawShape(PathBuilder path, float alpha, PathBuilder bounds) {
    if (this.mode == 0) {
      return;
    }

    if (path == null) {
      return;
    }

    if (bounds == null) {
      return;
    }

    app.geometry.Fill fill = createFill(bounds, alpha);
    this.context.painter.drawPath(null, fill, path);
    if (!this.isSpecialMode()) {
      fill.release();
    }
    else {
      Effects settings = this.effects;
      int count = settings.getCount();
      if (count == 3 || count == 4 || count == 5) {
        fill.release();
      }
    }

  }

  /**
   * Compares stored colours without resolving them first. When neither fill is in modes 3 to 5,
   * both modes must match, then both alternate colours and then both getFillColor results. A
   * mode-0 pair compares two fresh Color2 values. When only one fill is in those modes the result
   * is false. When both are, effects decide, and they are created if absent.
   */
  public final boolean sameAs(Fill other) {
    if (!this.isSpecialMode() && !other.isSpecialMode()) {
      if (this.mode != other.mode) {
        return false;
      }

      Color2 color;
      if (this.mode == 0) {
        color = new Color2();
      }
      else {
        color = this.altColor;
      }

      Color2 otherColor;
      if (other.mode == 0) {
        otherColor = new Color2();
      }
      else {
        otherColor = other.altColor;
      }

      if (!color.equals(otherColor)) {
        return false;
      }

      color = this.getFillColor();
      otherColor = other.getFillColor();
      if (!color.equals(otherColor)) {
        return false;
      }

      return true;
    }
    else if (this.isSpecialMode() != other.isSpecialMode()) {
      return false;
    }
    else {
      Effects settings = this.getEffects();
      Effects settings2 = other.getEffects();
      if (!settings.sameAs(settings2)) {
        return false;
      }

      return true;
    }
  }

  /**
   * The operation is taken modulo 19. A negative op leaves a negative remainder that matches no
   * case, so it only sets fillColor to black, as case 0 does after setting mode 2. Case 1 gives
   * mode 2 in white, so op 20 also gives white. Cases 2 to 18 set a black-on-white pattern on
   * effects and leave the mode unchanged.
   */
  public final void applyOperation(int op) {
    Color2 black = Color2.black();
    Color2 white = Color2.white();
    switch (op % 19) {
      case 0 -> this.mode = 2;
      case 1 -> {
        this.mode = 2;
        this.fillColor = white;
        return;
      }
      case 2 -> {
        this.getEffects().setPattern(12, black, white);
        return;
      }
      case 3 -> {
        this.getEffects().setPattern(15, black, white);
        return;
      }
      case 4 -> {
        this.getEffects().setPattern(9, black, white);
        return;
      }
      case 5 -> {
        this.getEffects().setPattern(8, black, white);
        return;
      }
      case 6 -> {
        this.getEffects().setPattern(29, black, white);
        return;
      }
      case 7 -> {
        this.getEffects().setPattern(28, black, white);
        return;
      }
      case 8 -> {
        this.getEffects().setPattern(20, black, white);
        return;
      }
      case 9 -> {
        this.getEffects().setPattern(21, black, white);
        return;
      }
      case 10 -> {
        this.getEffects().setPattern(49, black, white);
        return;
      }
      case 11 -> {
        this.getEffects().setPattern(46, black, white);
        return;
      }
      case 12 -> {
        this.getEffects().setPattern(25, black, white);
        return;
      }
      case 13 -> {
        this.getEffects().setPattern(24, black, white);
        return;
      }
      case 14 -> {
        this.getEffects().setPattern(18, black, white);
        return;
      }
      case 15 -> {
        this.getEffects().setPattern(19, black, white);
        return;
      }
      case 16 -> {
        this.getEffects().setPattern(48, black, white);
        return;
      }
      case 17 -> {
        this.getEffects().setPattern(5, black, white);
        return;
      }
      case 18 -> {
        this.getEffects().setPattern(6, black, white);
        return;
      }
    }

    this.fillColor = black;
  }

  /**
   * resolveColor runs first, so a mode-1 fill has its theme colour before painting. For a plain
   * colour of red 200, green 100 and blue 50 with brightness 0.5, the shader gets 100, 50 and 25.
   * The int casts truncate, so 201 times 0.5 gives 100.
   */
  public final app.geometry.Fill createFill(PathBuilder bounds, float brightness) {
    this.resolveColor();

    boolean useAlt = this.usesAltColor();

    if (isSpecialMode()) {
      return this.effects.createPaint(bounds, useAlt, brightness);
    }

    Color2 c = this.fillColor;

    // The alternate colour replaces the main one only for the plain-colour shader. In modes 3 to 5
    // the flag is passed to effects instead.
    if (useAlt) {
      c = this.altColor;
    }

    // scale each color channel by the brightness, keeping the alpha
    return new EmptyShader(Color2.fromArgb(c.getAlpha() & 0xff, (int) ((c.getRed() & 0xff) * brightness),
        (int) ((c.getGreen() & 0xff) * brightness), (int) (((byte) (c.argb & 0xff) & 0xff) * brightness)));
  }

  /**
   * Colours, target, parent and the effects sources are assigned as the same references. Gradients
   * are copied through the gradient's own copyFrom. Effects settings are copied only when the
   * source has effects. locked, hidden and notified keep this fill's values. dirty is copied, so a
   * source that was already resolved is not resolved again.
   */
  public final void copyFrom(Fill other) {
    this.context = other.context;
    this.kind = other.kind;
    this.altColor = other.altColor;
    if (other.effects != null) {
      Effects settings = this.getEffects();
      Effects source = other.effects;
      settings.fillData = source.fillData;
      settings.properties = source.properties;
      if (source.gradient != null) {
        settings.getGradient().copyFrom(source.gradient);
      }

      settings.foreColorSource = source.foreColorSource;
      settings.backColorSource = source.backColorSource;
    }

    this.fillColor = other.fillColor;
    this.mode = other.mode;
    this.transparent = other.transparent;
    this.useDefault = other.useDefault;
    this.target = other.target;
    this.parent = other.parent;
    this.dirty = other.dirty;
  }

  public final void applyFill(Color2 color) {
    // In mode 1 the new colour lasts only if dirty is already false. Otherwise the next createFill
    // lets resolveColor replace it.
    if (this.mode == 1) {
      this.fillColor = color;
    }
    else if (!this.locked) {
      // In mode 2 the colour is taken only when the colour source stored by setShadow is a system
      // colour.
      if (this.mode == 2 && this.parent != null && this.parent.isSystemColor()) {
        this.fillColor = color;
      }
      else {
        // Mode 5 resolves only the pattern sides whose source is a system colour, and calls
        // setPattern only if at least one side changed.
        if (this.mode == 5) {
          boolean changed = false;
          Color2 x = this.getEffects().fillData.pattern.foreColor;
          if (this.getEffects().foreColorSource != null && this.getEffects().foreColorSource.isSystemColor()) {
            changed = true;
            x = ChartDrawUtils.resolveSystemColor(this.context.listener, color, this.getEffects().foreColorSource);
          }

          Color2 y = this.getEffects().fillData.pattern.backColor;
          if (this.getEffects().backColorSource != null && this.getEffects().backColorSource.isSystemColor()) {
            changed = true;
            y = ChartDrawUtils.resolveSystemColor(this.context.listener, color, this.getEffects().backColorSource);
          }

          if (changed) {
            // setPattern is given fore then back, the same order they were read in.
            this.getEffects().setPattern(this.getEffects().fillData.pattern.type, x, y);
          }
        }
        else if (this.mode == 3) {
          // Mode 3 updates each gradient stop whose format is a system colour. Mode 4 and all
          // other modes are not handled.
          BaseList stops = this.getEffects().getGradient().getStops();

          for (int i = 0; i < stops.size(); ++i) {
            ChartElementState stop = (ChartElementState) stops.items.get(i);
            if (stop.format != null && stop.format.isSystemColor()) {
              stop.fillBrush = ChartDrawUtils.resolveSystemColor(this.context.listener, color, stop.format);
            }
          }
        }

      }
    }
  }

  /**
   * onAttached passes true and finalize passes false. Either call marks the fill as notified, so
   * any later call has no effect.
   */
  public final void detach(boolean notifyEffects) {
    if (!this.notified) {
      if (notifyEffects && this.effects != null) {
        this.effects.setVisible(true);
      }

      this.notified = true;
    }
  }

  @Override
  public final void onAttached() {
    this.detach(true);
  }

  /**
   * Stores into altColor, the colour createFill uses when usesAltColor is true.
   */
  @Override
  public final void setFillColor(Color2 color) {
    this.altColor = color;
  }

  /**
   * True for types 6 to 11, 14 to 34 and 50 to 56. For example, 12 gives false and 33 gives true.
   */
  public final boolean isShapeTypeSupported(int type) {
    switch (type) {
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        return true;
      default:
        switch (type) {
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
          case 25:
          case 26:
          case 27:
          case 28:
          case 29:
          case 30:
          case 31:
          case 32:
          case 33:
          case 34:
            return true;
          default:
            switch (type) {
              case 50:
              case 51:
              case 52:
              case 53:
              case 54:
              case 55:
              case 56:
                return true;
              default:
                return false;
            }
        }
    }
  }

  /**
   * Modes 3 to 5 always report false and mode 0 always reports true. Otherwise the check reads the
   * stored fillColor without resolving it, so alpha 250 gives true and 251 gives false.
   */
  public final boolean hasTransparency() {
    if (this.isSpecialMode()) {
      return false;
    }
    else if (this.mode == 0) {
      return true;
    }
    else {
      return (this.fillColor.getAlpha() & 0xff) <= 250;
    }
  }

  /**
   * Writes the main colour, the same field createFill paints with.
   */
  @Override
  public final void setLineColor(Color2 color) {
    this.fillColor = color;
  }

  public final boolean isSolid() {
    return this.mode == 1;
  }

  /**
   * The rectangle path serves as both the shape and the paint bounds. Brightness 1 leaves the
   * colour channels unscaled.
   */
  public final void drawInBounds(app.geometry.RectF bounds) {
    PathBuilder path = new PathBuilder();
    path.addRectangle(bounds);
    this.drawShape(path, 1.0F, path);
  }

  public final void draw(PathBuilder path) {
    this.drawShape(path, 1.0F, path);
  }

  /** Fills the path (the legend's marker box, AppUtils). */
  public final void fillPath(PathBuilder path) {
    this.draw(path);
  }

  /** Fills the rectangle (the legend's picture marker, AppUtils). */
  public final void fillRect(Bounds bounds) {
    this.drawInBounds(bounds);
  }

  /**
   * The value becomes the mode directly. For example, 0 stops all drawing and 3, 4 or 5 hand
   * painting to effects.
   */
  @Override
  public final void setOpacity(int mode) {
    this.mode = mode;
  }

  /**
   * Passes false, so effects are not made visible at this point.
   */
  @Override
  public final void finalize() {
    this.detach(false);
  }

  /**
   * Stored as parent, which applyFill checks in mode 2.
   */
  @Override
  public final void setShadow(ColorValue shadow) {
    this.parent = shadow;
  }

  public final app.geometry.Fill createFillFor(PathBuilder shape) {
    return this.createFill(shape, 1.0F);
  }

  @Override
  public final void setGlow(ColorValue glow) {
  }

  /**
   * Shares the lazily created field with getEffects, so both return the same object.
   */
  @Override
  public final Effects getSettings() {
    if (this.effects == null) {
      this.effects = new Effects(this);
    }

    return this.effects;
  }

  /**
   * Turning useDefault off makes usesAltColor use this flag from now on.
   */
  @Override
  public final void setVisible(boolean visible) {
    this.transparent = visible;
    this.useDefault = false;
  }

  @Override
  public final void setLocked(boolean locked) {
    this.locked = true;
  }

  @Override
  public final void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public final Effects getEffects() {
    if (this.effects == null) {
      this.effects = new Effects(this);
    }

    return this.effects;
  }

  /**
   * These modes route createFill, sameAs, applyFill and hasTransparency through effects.
   */
  public final boolean isSpecialMode() {
    return this.mode == 3 || this.mode == 5 || this.mode == 4;
  }

  /**
   * Reports the mode value.
   */
  @Override
  public final int getCount() {
    return this.mode;
  }

  /** The box of the shape this fill paints (ChartElementFrame.applyBounds). */
  public app.geometry.RectF bounds;

  /** Ends the fill once; with effects true its effects are made visible (as detach). */
  public final void dispose(boolean effects) {
    this.detach(effects);
  }

  /** Gives the fill its own copies of its colours (as updateState). */
  public final void refresh() {
    this.updateState();
  }

  public final void setBounds(app.geometry.RectF bounds) {
    this.bounds = bounds;
  }
}
