/*
 * Holds a state code, a pen colour and a cap flag for an owning CellBorders, and pushes a line
 * width into the owner's outline whenever the state or paint changes. copyFrom transfers these
 * values from another instance, and isCompatible compares them.
 */
package app.render;

import app.util.ByteUtil;

public final class StrokeState
{
  public int state;
  public CellBorders owner;
  public ColorValue pen;
  public int cap;

  public StrokeState(CellBorders owner)
  {
    state = 0;
    this.owner = owner;
    pen = new ColorValue(false);
    pen.clearType();
  }

  public StrokeState(CellBorders owner, int cap)
  {
    state = 0;
    this.owner = owner;
    pen = new ColorValue(false);
    pen.clearType();
    this.cap = cap;
  }

  public void setState(int state)
  {
    this.state = state;
    applyCap();
  }

  public void applyCap()
  {
    // The 0x20 dirty flag is set only while the outline is not locked, but the width is applied
    // either way. For example, cap 16 yields width 9.
    if(! owner.outline.isLocked())
    {
      owner.outline.dirtyFlags |= 0x20;
    }
    // each cap flag selects its own line width, anything else gets 6
    int lineWidth = 6;
    if             (cap == 1){lineWidth = 2;
    } else if      (cap == 2){lineWidth = 3;
    } else if      (cap == 4){lineWidth = 4;
    } else if      (cap == 8){lineWidth = 5;
    } else if     (cap == 16){lineWidth = 9;
    } else if     (cap == 32){lineWidth = 10;
    } else if     (cap == 64){lineWidth = 7;
    }
    owner.outline.setAttribute(lineWidth);
  }

  public void copyFrom(StrokeState state)
  {
    // detect color translation
    boolean differentWorkbook = (state.owner.outline.owner != owner.outline.owner);
    // Colour types 4 and 3 are resolved to RGB against the source owner's host and stored as type
    // 2 only when the outlines' owners differ. Otherwise the pen is assigned directly.
    boolean differentColor = differentWorkbook && (state.pen.getType() == 4 || state.pen.getType() == 3);
    if(differentColor)
    {
      pen.setColorValue(2, state.pen.getRgb(state.owner.outline.owner.host));
    }
    else
    {
      pen.assign(state.pen);
    }
    this.state = state.state;
  }

  public boolean isCompatible(StrokeState other,TextDocument thisDocument,TextDocument otherDocument)
  {
    if(state != other.state)
      return false;
    // With equal states of 0, pens are not compared.
    if(state == 0)
      return true;
    if(pen.isDifferentColor(other.pen, thisDocument, otherDocument))
      return false;
    return true;
  }

  public Color2 getPaint()
  {
    if(pen.isNone())
      return Color2.black();
    return pen.toColor(owner.outline.owner == null ? null : owner.outline.owner.host);
  }

  public void setPaint(final Color2 paint)
  {
    // An empty paint or the shared black instance clears the pen type; any other paint is stored
    // as type 2 with its argb. Effects are dropped either way before the width is reapplied.
    if(ByteUtil.isEmpty(paint) || paint == Color2.black())
    {
      pen.clearType();
    }
    else
    {
      pen.setColorValue(2, paint.argb);
    }
    pen.effects = null;
    applyCap();
  }
}
