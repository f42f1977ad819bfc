/*
 * Lazily builds and caches the formatting for one indexed element of a MapContext owner, seeding
 * each object from the owner's sources the first time it is needed. Most getters go through
 * getLayoutState, which creates one shared ElementState2 and seeds it. The "ensure" getters then
 * add a border, fill or text part to that state. getFillFormat, getShape, getDataLabelStyle,
 * getStyleIndex and isVisible check layoutState first, so they can answer without creating it. The
 * three point lists hold copies of the caller's points.
 */
package app.render;

import app.geometry.FloatPoint;
import java.util.ArrayList;
import app.style.StrokeFormat;
import app.util.ListUtil;

public final class ChartElementCache {

  public MapContext owner;
  public int index;
  public Object valueCache;
  public Object labelCache;
  /**
   * Each of the three point lists stays null until its update method first receives a non-empty
   * list.
   */
  public ArrayList handlePoints = null;
  public ArrayList leaderPoints = null;
  public ArrayList connectorPoints = null;
  public ElementState2 layoutState;
  public CellStyle textBody;
  public TextStyle dataLabel;

  public ChartElementCache(MapContext owner, int index)
   {
    super();
    this.owner = owner;
    this.index = index;
   }

  public ElementState2 getLayoutState()
   {
    // The state is created once, and owner must be non-null here. Seeding prefers the owner's
    // source layout, falls back to the group's series format, and keeps the defaults when neither
    // exists.
    if (layoutState == null)
     {
      layoutState = new ElementState2(this);
      CopyContext r = new CopyContext();
      if (owner.source != null)
       layoutState.copyFrom(owner.getSourceLayout(), null);
      else if (owner.group.seriesFormat != null)
       layoutState.copyFrom(owner.group.seriesFormat, null);
     }
    return layoutState;
   }

  public ElementState getPath()
  {
   // Calling this creates the layout state as a side effect, and ensureBorder adds the border part
   // if it is absent; getLineFormat does the same for the fill part.
   ElementState2 cs = getLayoutState();
   cs.ensureBorder();
   return cs.border;
  }

   public ParagraphProps getLineFormat()
   {
    ElementState2 cs =  getLayoutState();
    cs.ensureFill();
    return cs.fill;
   }

   public CellStyle getTextBody()
    {
    // Created once against owner.chain.parent, which must be a LayoutSystem, and seeded from the
    // owner's text body source when it has one.
    if (textBody == null)
     {
      textBody =
       new CellStyle(
        (LayoutSystem)owner
         .chain
           .parent,
        this);
      CopyContext r = new CopyContext();
      if (owner.getTextBodySource() != null)
       {
        // Setting dirty to false after the copy stops the seeded text body from counting as
        // changed.
        textBody.copyFrom(owner.getTextBodySource(), r);
        ((ItemState) textBody).dirty = false;
       }
     }
    return textBody;
   }

  public ParagraphProps getFillFormat()
   {
    // Returns null instead of creating the state, so callers can tell that no element formatting
    // exists yet; getShape follows the same rule.
    if (layoutState == null)
     return null;
    return getLayoutState().fill;
   }

  public ElementState getShape()
   {
    if (layoutState == null)
     return null;
    return getLayoutState().border;
   }

  public int getStyleIndex()
   {
    // Checking layoutState first keeps this read from creating the state. With no state or no
    // stroke, the owner's index is used, or 0 when there is no owner.
    if (layoutState == null || getLayoutState().stroke ==  null)
     {
      if (this.owner != null)
        return this.owner.getStyleIndex();
      else return 0;
     }
    return getLayoutState().getStroke().index;
   }

  public RenderState2 getStyleSheet()
   {
    ElementState2 cs;
    // getDataLabelStyle stays null until a text part exists, so the owner's text source is copied
    // only on the first call; later calls return the text already held.
    if (getDataLabelStyle() == null && owner != null && owner.getTextSource() != null)
     {
      cs = getLayoutState();
      cs.ensureText();
      cs.text.copyFrom(this.owner.getTextSource(), null);
     }
    cs = getLayoutState();
    cs.ensureText();
    return cs.text;
   }

  public boolean isVisible()
   {
    if (layoutState == null)
     {
        // Reads the owner's source layout directly, so a visibility check creates no cache; with
        // no source the element counts as not visible.
        return owner.source != null && owner.getSourceLayout().hasBorder;
     }
    return getLayoutState().hasBorder;
   }

  public RenderState2 getDataLabelStyle()
  {
   if (layoutState == null)
    return null;
   return getLayoutState().text;
  }

  public void setLevel(int level)
  {
   // This acts only when one of the two type checks on owner.group.type passes; otherwise nothing
   // changes. The stroke takes the level as its index, and its owning state is disabled.
   if (androidx.lifecycle.l0_2.isPie(owner.group.type) || androidx.lifecycle.l0_2.isDoughnut(owner.group.type))
    {
     StrokeFormat stroke = getLayoutState().getStroke();
     stroke.index = level;
     ((ElementState2) stroke.owner).enabled = false;
    }
  }

  public TextStyle getTextStyle()
   {
    if (dataLabel == null)
     dataLabel =
      new TextStyle((LayoutSystem)owner.chain.parent, this, 5);
    return dataLabel;
   }

 /**
  * A null or empty list leaves the current points in place. Otherwise the list is cleared and
  * refilled with new FloatPoint copies, so later edits to the caller's points do not reach the
  * cache. Every element must be a FloatPoint.
  */
 public void updateHandlePoints(ArrayList paramArrayList) {
 if (paramArrayList == null){
     return;
  }
 if (paramArrayList.size() == 0) {
     return;
  }
 if (handlePoints == null) {
     handlePoints = new ArrayList<>();
  }  else {
     handlePoints.clear();
  }
 for (int i = 0; i < paramArrayList.size(); i++)
     ListUtil.add(new FloatPoint(((FloatPoint) paramArrayList.get(i)).xCoord, ((FloatPoint) paramArrayList.get(i)).yCoord), handlePoints);
  }

/**
 * Uses the same replace-with-copies rule as updateHandlePoints, applied to leaderPoints.
 */
public void updateLeaderPoints(ArrayList paramArrayList) {
 if (paramArrayList == null){
     return;
  }
 if (paramArrayList.size() == 0) {
     return;
 }
 if (leaderPoints == null) {
     leaderPoints = new ArrayList<>();
 }  else {
     leaderPoints.clear();
 }
 for (int i = 0; i < paramArrayList.size(); i++) {
     ListUtil.add(new FloatPoint(((FloatPoint) paramArrayList.get(i)).xCoord, ((FloatPoint) paramArrayList.get(i)).yCoord), leaderPoints);
 }
  }

/**
 * Uses the same replace-with-copies rule as updateHandlePoints, applied to connectorPoints.
 */
public void updateConnectorPoints(ArrayList paramArrayList) {
 if (paramArrayList == null){
     return;
    }
 if (paramArrayList.size() == 0) {
     return;
  }
 if (connectorPoints == null) {
     connectorPoints = new ArrayList<>();
 }  else {
     connectorPoints.clear();
    }
 for (int i = 0; i < paramArrayList.size(); i++) {
     FloatPoint localm = (FloatPoint)paramArrayList.get(i);
     ListUtil.add(new FloatPoint(localm.xCoord, localm.yCoord), connectorPoints);
  }
  }

}
