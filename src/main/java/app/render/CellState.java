/*
 * Holds the sub-states of one target object (row, column, style and text) and creates each on
 * first use. When the target is a SheetShape, a new row or column state is registered with it
 * once, at creation. copyFrom rebuilds sub-states from another CellState field by field, then
 * makes the row and column types match. ensureStyle also spreads brush and shadow settings across
 * a group, and ensureText parses a pending XML key on demand.
 */
package app.render;

import java.util.Iterator;

public final class CellState {
   public TextDocument owner;
   public Object target;
   public FormatSettings colState;
   public String text;
   public CacheKey styleState;
   public ObjectState textState;
   public ShapeStateHolder rowState;

   public CellState(TextDocument owner, Object target) {
      this.owner = owner;
      this.target = target;
   }

   /**
    * A missing row state reads as 0, so asking for the count never creates one.
    */
   public final int rowCount() {
      return this.rowState == null ? 0 : this.rowState.getType();
   }

   /**
    * The row state is created only when the count changes, so setting 0 on a state without one
    * leaves rowState null.
    */
   public final void setRowCount(int count) {
      if(this.rowCount() != count) {
         this.ensureRowState().setType(count);
      }

   }

   /**
    * The argument is compared by identity with the row state; any other object, or a target that
    * is not an ElementState, leaves the flags alone.
    */
   public final void release(Object state) {
      Object target = this.target;
      if(state == this.rowState && target != null && target instanceof ElementState) {
         ((ElementState)target).clearFlags();
      }

   }

   public final ShapeStateHolder ensureRowState() {
      // Later calls return the same holder without touching the target again.
      if(this.rowState == null) {
         this.rowState = new ShapeStateHolder(this);
         Object target;
         if((target = this.target) instanceof SheetShape) {
            ArrayTools.ArrayUtils.registerRowState((SheetShape)target, this.rowState);
         }
      }

      return this.rowState;
   }

   public final FormatSettings ensureColState() {
      if(this.colState == null) {
         this.colState = new FormatSettings(this);
         Object target;
         if((target = this.target) instanceof SheetShape) {
            ArrayTools.ArrayUtils.registerColState((SheetShape)target, this.colState);
         }
      }

      return this.colState;
   }

   /** A copy under a chart's CopyContext: it carries no target fill, so theme colours are copied as they are. */
   public final void copyFrom(CellState source, CopyContext context) {
      copyFrom(source, (Bounds) null);
   }

   /**
    * A sub-state is replaced only when the source has one, and sub-states the source lacks stay as
    * they are here. The exception is the row and column types, which are always set to the
    * source's. bounds may be null.
    */
   public final void copyFrom(CellState source, Bounds bounds) {
      if(source.textState != null) {
         this.textState = new ObjectState(this);
         this.textState.copyFrom(source.textState, bounds);
      }

      if(source.styleState != null) {
         CacheKey copy = new CacheKey(this);
         this.styleState = copy;
         CacheKey original = source.styleState;
         // A non-null language is shared and the font, shadow, brush and effects are then skipped.
         // Otherwise font, shadow and brush are deep-copied, while effects is shared by reference.
         if((copy.language = original.language) == null) {
            if(original.font != null) {
               copy.font = new FontInfo();
               copy.font.copyFrom(original.font);
            }

            if(original.shadow != null) {
               ShadowInfo shadow = new ShadowInfo();
               copy.shadow = shadow;
               ShadowInfo from = original.shadow;
               shadow.size = from.size;
               shadow.offset = from.offset;
               shadow.color = from.color;
               shadow.alpha = from.alpha;
               shadow.angle = from.angle;
               shadow.setMask = from.setMask;
            }

            if(original.style != null) {
               (copy.style = new Brush()).copyFrom(original.style);
            }

            copy.effects = original.effects;
         }

         // Likewise a non-null title is shared in place of the paragraph fields; bullets and tabs
         // get new PropertyList copies.
         if((copy.title = original.title) == null) {
            copy.alignment = original.alignment;
            copy.indent = original.indent;
            copy.level = original.level;
            copy.margin = original.margin;
            if(original.bullets != null) {
               (copy.bullets = new PropertyList(true)).copyFrom(original.bullets);
            }

            if(original.tabs != null) {
               (copy.tabs = new PropertyList(true)).copyFrom(original.tabs);
            }

            copy.spacingBefore = original.spacingBefore;
            copy.spacingAfter = original.spacingAfter;
            copy.lineSpacing = original.lineSpacing;
            copy.direction = original.direction;
            copy.wrap = original.wrap;
            copy.anchor = original.anchor;
            copy.autoFit = original.autoFit;
         }
      }

      // The count is set first so that a row state exists before copying. If the source's row
      // state has type 0 and this state has none, nothing is created and nothing is copied.
      this.setRowCount(source.rowCount());
      if(source.rowState != null && this.rowState != null) {
         this.rowState.copyFrom(source.rowState, bounds);
      }

      if(source.colState != null) {
         FormatSettings copy = new FormatSettings(this);
         this.colState = copy;
         FormatSettings original = source.colState;
         copy.flags = original.flags;
         copy.widthEmu = original.widthEmu;
         // A null bounds copies the dirty mask; only a bounds with ignoreLinks set keeps it from
         // being copied.
         if(bounds == null || !bounds.ignoreLinks) {
            copy.dirtyMask = original.dirtyMask;
         }

         copy.copyFrom(original, bounds);
      }

      // The type is 0 when the source has no column state. A column state is created here only
      // when the types differ.
      int type = source.colState == null?0:source.colState.getType();
      if((this.colState != null?this.colState.getType():0) != type) {
         this.ensureColState().setType(type);
      }

   }

   /** The shape's 3-D scene (camera, light rig), made on first use (ShapeStyle). */
   public final CacheKey getCacheKey() {
      return this.ensureStyle();
   }

   public final CacheKey ensureStyle() {
      if(this.styleState == null) {
         this.styleState = new CacheKey(this);
      }

      // This step runs on every call while language or title is set, not only when the style is
      // first made.
      if(this.styleState.language != null || this.styleState.title != null) {
         ListUtil.BorderPainter.applyStyle(this.styleState);
         Object target;
         SheetShape anchor;
         Iterator members;
         if((target = this.target) instanceof SheetShape) {
            // A group root with a parent group walks that group's children and gives each a
            // CellState if it has none.
            if((anchor = (SheetShape)target).isGroupRoot() && anchor.getParentGroup() != null) {
               members = anchor.getParentGroup().children.iterator();

               while(members.hasNext()) {
                  SheetShape member;
                  if((member = (SheetShape)members.next()).props == null) {
                     member.props = new CellState(member.owner.sheet.host, member);
                  }

                  CacheKey memberStyle = member.props.ensureStyle();
                  // The angle comes from this shape's brush, or 0 when there is none. It is
                  // written to each member as angle times 60000, so 1.5 gives mode 90000.
                  double angle = this.styleState.style != null?DoubleCodec.ImageCodecs.toAngle(this.styleState.style.mode):0.0D;
                  if(memberStyle.style == null) {
                     Brush brush;
                     (brush = memberStyle.getStyle()).precision = 46;
                     brush.setFlag(1);
                  }

                  // Defaults are set only where the member lacks them: brush precision 46 with
                  // flag 1, and shadow size 25 and offset 5 with mask bits 1 and 2.
                  if(memberStyle.shadow == null) {
                     memberStyle.shadow = new ShadowInfo();
                     ShadowInfo shadow = memberStyle.shadow;
                     shadow.size = 25;
                     shadow.setMask |= 1;
                     shadow.offset = 5;
                     shadow.setMask |= 2;
                  }

                  Brush brush = memberStyle.getStyle();
                  brush.mode = (int)(angle * 60000.0D);
                  brush.setFlag(4);
               }
            } else if(anchor.isGroupMember()) {
               // A group member borrows the group layer's font, brush and shadow only when all
               // three are null here; the objects are shared, not copied.
               if(this.styleState.font == null && this.styleState.style == null && this.styleState.shadow == null) {
                  CacheKey groupStyle = anchor.getParentGroup().getLayer().getCacheKey();
                  this.styleState.font = groupStyle.font;
                  this.styleState.style = groupStyle.style;
                  this.styleState.shadow = groupStyle.shadow;
               }
            }
         }
      }

      return this.styleState;
   }

   public final ObjectState ensureText() {
      if(this.textState == null) {
         this.textState = new ObjectState(this);
      }

      ObjectState state;
      // A pending key is read once and then cleared, so later calls return the parsed state
      // without reading again.
      if((state = this.textState).key != null) {
         XmlNodeReader reader;
         (reader = new XmlNodeReader(state.key)).setPosition(0);
         reader.prepare();
         ListUtil.BorderPainter.readText(reader, state);
         state.key = null;
      }

      return this.textState;
   }
}
