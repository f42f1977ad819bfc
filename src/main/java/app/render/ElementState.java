/*
 * Links a target object to a lazily built CellState and reads or changes its ShapeStateHolder.
 * That holder's type selects the data: 2 is a GlyphRun, 3 uses getMode3, 4 is ShapeProperties and
 * 5 is a PathStyle. getStateOrNull only looks at an existing row state. getCurrentState creates
 * one and also calls clearFlags, which resets a flag on the target, so most getters change the
 * target as a side effect.
 */
package app.render;

public class ElementState {

   /**
    * Created on demand by getState; copyFrom may reset it to null.
    */
   public CellState stateCache;
   /**
    * Returned by getBuffer while the state type is 0.
    */
   public Color2 valueBuffer = new Color2();
   public boolean modified = false;
   public LayoutSystem parent;
   public Object target;

   public ElementState(LayoutSystem par, Object tar) {
      parent = par;
      target = tar;
   }

   public final boolean isAllowedAt(int editLeft) {
      // editLeft is reduced mod 6. For type 2 the path's RGB bits must equal col + 4; for example,
      // editLeft 7 gives col 1 and requires 5.
      int col = editLeft % 6;
      ShapeStateHolder state = getStateOrNull();
      // Without a state, or for types other than 2 to 5, the answer is true; types 4 and 5 are
      // always refused.
      if (state != null) {
         switch (state.getType()) {
            case 2:
               return state.getMode2().pathData.getRgbBits() == (col + 4);
            case 3:
               return state.getMode3().matchesColorKind(col);
            case 4:
            case 5:
               return false;
            default:
               return true;
         }
      }
      return true;
   }

   public final boolean isSameAs(ElementState state) {
      // The modified flags must match first. Then both states must be present or both absent, and
      // two absent states count as equal.
      if (this.modified != state.modified) {
         return false;
      }

      // aThis holds the argument's state and that holds this object's state.
      final ShapeStateHolder aThis = state.getStateOrNull();
      final ShapeStateHolder that = getStateOrNull();

      if (aThis != null || that != null) {
         if (that == null || aThis == null) {
            return false;
         }

         boolean sameContent = false;

         if (that.getType() == aThis.getType()) {
            switch (that.getType()) {
               case 2: {
                  GlyphRun info = that.getMode2();
                  GlyphRun info2 = aThis.getMode2();
                  // pathData and strokeData each match when both are null, or when both are
                  // present and equal by colour.
                  sameContent = (info.pathData != null
                     ? info2.pathData != null && info.pathData.equalsColor(info2.pathData) : info2.pathData == null)
                     && (info.strokeData != null
                        ? info2.strokeData != null && info.strokeData.equalsColor(info2.strokeData) : info2.strokeData == null);
               } break;
               case 3:
                  sameContent = that.getMode3().isSameAs(aThis.getMode3());
                  break;
               case 4: {
                  ShapeProperties pr = that.getMode4();
                  ShapeProperties np = aThis.getMode4();
                  // A cachedStyleIndex of -1 on either side skips the style byte check; fontSize
                  // and lineWidth must always agree.
                  sameContent = (pr.cachedStyleIndex == -1 || np.cachedStyleIndex == -1
                     || pr.getStyleBytes() == np.getStyleBytes()) && pr.fontSize == np.fontSize && pr.lineWidth == np.lineWidth;
                  if (sameContent) {
                     // Extras match when both are null. They differ when only one is null or only
                     // one is a TileSettings. Otherwise every listed field of the TileSettings or
                     // ChartConfig is compared.
                     if (np.extra == null && pr.extra == null) {
                        break;
                     }
                     if (np.extra == null) {
                        sameContent = false;
                     } else if (pr.extra == null) {
                        sameContent = false;
                     } else if ((np.extra instanceof TileSettings) != (pr.extra instanceof TileSettings)) {
                        sameContent = false;
                     } else if (np.extra instanceof TileSettings) {
                        TileSettings s = (TileSettings)pr.extra;
                        TileSettings ss = np.getGraphicsExtra();
                        sameContent = s.offsetX == ss.offsetX && s.scaleX == ss.scaleX && s.offsetY == ss.offsetY && s.scaleY == ss.scaleY && s.flip == ss.flip
                           && s.alignment == ss.alignment;
                     } else {
                        ChartConfig t = (ChartConfig)pr.extra;
                        ChartConfig ct = np.getPathExtra();
                        sameContent = t.width == ct.width && t.height == ct.height && t.scale == ct.scale && t.fontSize == ct.fontSize
                           && t.left == ct.left && t.top == ct.top && t.bottom == ct.bottom && t.right == ct.right;
                     }
                  } else {
                     sameContent = false;
                  }
               } break;
               case 5: {
                  PathStyle info = that.getMode5();
                  PathStyle info2 = aThis.getMode5();
                  sameContent = info.mode == info2.mode && info.fontSet.equalsColor(info2.fontSet)
                     && info.fallbackSet.equalsColor(info2.fallbackSet);
               } break;
               default:
                  // Any other type matches on type alone; differing types leave sameContent false.
                  sameContent = true;
            }
         }
         if (!sameContent) {
            return false;
         }
      }

      return true;
   }

   public final void clearFlags() {
      // Resets enabled on an ElementState2 target or inherit on an ItemState target; null and
      // other targets are left as they are.
      if (target != null) {
         if (target instanceof ElementState2) {
            ((ElementState2)target).enabled = false;
         } else if (target instanceof ItemState) {
            ((ItemState)target).inherit = false;
            // Dereferences parent.groupCache, so it must not be null when the target is an
            // ItemState.
            parent.groupCache.getClass();
         }
      }
   }

   public final CellState getState() {
      if (stateCache == null) {
         // Built on first use from the root widget's host and reused on later calls.
         stateCache = new CellState(parent.rootWidget.host, this);
      }
      return stateCache;
   }

   public final Color2 getValue() {
      // Type 5 resolves its typeface colour, and type 2 colours the stroke with the glyph's style
      // sheet and typeface. Any other type gets a new default Color2.
      if (getCurrentState().getType() == 5) {
         return getCurrentState().getMode5().resolveTypeface();
      }
      if (getCurrentState().getType() == 2) {
         GlyphRun info = getCurrentState().getMode2();
         return info.strokeData.getColor(info.styleSheet, info.getTypeface());
      }
      return new Color2();
   }

   public final void setValue(Color2 wrap) {
      // setState(2) first promotes a type 0 or 1 state to 2, so the value lands in the path. A
      // type 5 state instead stores the ARGB in slot 2 of its fallback set and clears the flags of
      // an ElementState tagged on it.
      setState(2);
      if (getCurrentState().getType() == 2) {
         getCurrentState().getMode2().applyPath(wrap);
      } else if (getCurrentState().getType() == 5) {
         PathStyle pathInfo = getCurrentState().getMode5();
         pathInfo.fallbackSet.setColorValue(2, wrap.argb);
         if (pathInfo.getTag() instanceof ElementState) {
            ((ElementState)pathInfo.getTag()).clearFlags();
         }
      }
      clearFlags();
   }

   public final void copyFrom(ElementState oce, Bounds linePos) {
      // valueBuffer is shared by reference. A source without a state drops this object's cache;
      // otherwise both states are created if needed and the source is copied in with linePos.
      modified = oce.modified;
      valueBuffer = oce.valueBuffer;
      ShapeStateHolder styleCore = oce.getStateOrNull();
      if (styleCore == null) {
         stateCache = null;
      } else {
         getState().copyFrom(oce.getState(), linePos);
      }
   }

   public final boolean isActive() {
      ShapeStateHolder state = getStateOrNull();
      return state != null && (state.getType() == 5 || state.getType() == 4 || state.getType() == 3);
   }

   public final ColorValue getMin() {
      // Type 2 gives stroke data and type 5 its font set; getMax pairs these with path data and
      // fallback set. Other types give null.
      if (getCurrentState().getType() == 2) {
         return getCurrentState().getMode2().strokeData;
      }
      if (getCurrentState().getType() == 5) {
         return getCurrentState().getMode5().fontSet;
      }
      return null;
   }

   public final ColorValue getMax() {
      if (getCurrentState().getType() == 2) {
         return getCurrentState().getMode2().pathData;
      }
      if (getCurrentState().getType() == 5) {
         return getCurrentState().getMode5().fallbackSet;
      }
      return null;
   }

   public final ShapeStateHolder getCurrentState() {
      // Clears the target's flags and forces a row state to exist. Use getStateOrNull to read
      // without either effect.
      clearFlags();
      return getState().ensureRowState();
   }

   public final Color2 getBuffer() {
      if (getCurrentState().getType() == 0) {
         return this.valueBuffer;
      }
      if (getCurrentState().getType() == 2) {
         return getCurrentState().getMode2().createGlyph();
      }
      if (getCurrentState().getType() == 5) {
         return getCurrentState().getMode5().resolveFallback();
      }
      return new Color2();
   }

   /**
    * Maps type 0 to 0 and type 1 to 1; every other type, for example 3 or 5, maps to 2.
    */
   public final int getKind() {
      if (getCurrentState().getType() == 0) {
         return 0;
      }
      if (getCurrentState().getType() == 1) {
         return 1;
      }
      return 2;
   }

   /** The fill type as the chart writer reads it (0 none, 1 automatic, 2 other); = getKind(). */
   public final int getPattern() {
      return getKind();
   }

   public final int getDepth() {
      // Returns 100 without creating a state when none exists.
      return this.getStateOrNull() != null ? this.getState().ensureRowState().getOpacity() : 100;
   }

   public final ShapeStateHolder getStateOrNull() {
      // Returns null unless a row state already exists. Unlike getCurrentState it creates nothing
      // and leaves the target's flags alone.
      return stateCache != null && stateCache.rowState != null ? stateCache.ensureRowState() : null;
   }

   public final void setState(int type) {
      // Types 0 and 1 are set unconditionally. Type 2 only replaces type 0 or 1, so a type 3, 4 or
      // 5 state keeps its type. Other values change nothing but still clear the flags.
      if (type == 0) {
         getCurrentState().setType(0);
      } else if (type != 1) {
         if (type == 2
            && (getCurrentState().getType() == 0 || getCurrentState().getType() == 1)) {
            getCurrentState().setType(2);
         }
      } else {
         getCurrentState().setType(1);
      }
      clearFlags();
   }
}
