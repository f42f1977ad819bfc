/*
 * Holds the formatting state of one chart element: scalar flags and numbers, plus border, fill and
 * text sub-states that are created only when first needed. The source object, a MapContext,
 * ChartElementCache or ChartNode, supplies the element's type code and owning LayoutSystem.
 * classify turns that type code into a small class value unless fixed is set. When a sub-state is
 * created for an element whose source is a MapContext, it starts as a copy of the matching
 * sub-state of its group's seriesFormat, so series defaults show through. copyFrom relies on those
 * ensure methods to build a full copy of another element's state.
 */
package app.render;

import app.style.StrokeFormat;
import java.util.ArrayList;

public final class ElementState2 {
   /**
    * Value classify returns when fixed is set, or when the source type code falls in none of its
    * ranges.
    */
   public int baseValue;
   public boolean fixed;
   public int weight = 0;
   public boolean hasBorder = false;
   /**
    * Raw list; copyFrom replaces it with a new list only when the other element has at least one
    * entry, and otherwise keeps the current list.
    */
   public ArrayList entries;
   /**
    * fill, border and text start null and are built by ensureFill, ensureBorder and ensureText;
    * code reading these fields directly must allow for null.
    */
   public ParagraphProps fill;
   public ElementState border;
   public RenderState2 text;
   /**
    * Set by getStroke on demand or by copyFrom, which carries over only the index of the other
    * element's stroke.
    */
   public StrokeFormat stroke;
   public boolean strikethrough = false;
   public boolean bold = false;
   public boolean italic = false;
   public boolean enabled = true;
   /**
    * copyFrom assigns the other element's array reference, so both elements then share one byte
    * array.
    */
   public byte[] data;
   /**
    * Only a MapContext, ChartElementCache or ChartNode contributes a type code or a layout; any
    * other object, or null, yields neither.
    */
   public Object source;
   /** The fUnknown bit of the element's DATAFORMAT record (RecordWriter.writeRegion); false unless read so. */
   public boolean flags;

   /**
    * Reads the type code through whichever object source is: a MapContext's group, the group of a
    * ChartElementCache's owner, or a ChartNode's getTypeCode. Any other object or null falls
    * through both instanceof tests to 14.
    */
   public final int getSourceType() {
      Object source = this.source;
      if (source instanceof MapContext) {
         return ((MapContext) source).group.type;
      } else if (source instanceof ChartElementCache) {
         return ((ChartElementCache) source).owner.group.type;
      } else {
         return source instanceof ChartNode ? ((ChartNode) source).getTypeCode() : 14;
      }
   }

   public final int classify() {
      // A fixed element skips the type lookup entirely, so baseValue wins even for types that
      // would otherwise map to a constant.
      if (this.fixed) {
         return this.baseValue;
      } else {
         int type = this.getSourceType();
         // Codes 9 to 11 and 17 to 20 give 0, 21 to 27 give 4, 28 to 34 give 3 and 50 to 56 give
         // 1; every other code, such as the 14 of an unrecognised source, returns baseValue.
         // Example: a ChartNode with type code 30 and fixed false yields 3.
         switch(type) {
         case 9:
         case 10:
         case 11:
            return 0;
         default:
            switch(type) {
            case 17:
            case 18:
            case 19:
            case 20:
               return 0;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
               return 4;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
               return 3;
            default:
               switch(type) {
               case 50:
               case 51:
               case 52:
               case 53:
               case 54:
               case 55:
               case 56:
                  return 1;
               default:
                  return this.baseValue;
               }
            }
         }
      }
   }

   /**
    * Returns the parent of the chain of a ChartElementCache's owner or of a MapContext, cast to
    * LayoutSystem, or a ChartNode's owner; a null or other source gives null. A chain parent of
    * another type would throw ClassCastException.
    */
   public final LayoutSystem getSourceSpec() {
      Object source = this.source;
      if (source != null) {
         if (source instanceof ChartElementCache) {
            return (LayoutSystem) ((ChartElementCache) source).owner.chain.parent;
         } else if (source instanceof MapContext) {
            return (LayoutSystem) ((MapContext) source).chain.parent;
         } else {
            return source instanceof ChartNode ? ((ChartNode) source).owner : null;
         }
      } else {
         return null;
      }
   }

   /**
    * Builds the border only once; later calls leave an existing border, with any changes made to
    * it, untouched. The new border is built from getSourceSpec() and this element, then, for a
    * MapContext source, copies the group seriesFormat's border with null bounds if every link in
    * that chain is present.
    */
   public final void ensureBorder() {
      if (this.border == null) {
         this.border = new ElementState(this.getSourceSpec(), this);
         Object source = this.source;
         if (source != null) {
            MapContext context = MapContext.class.isInstance(source) ? (MapContext) source : null;
            if (context != null) {
               ChartGroup node = context.group;
               if (node != null) {
                  ElementState2 layout = node.seriesFormat;
                  if (layout != null) {
                     ElementState inherited = layout.border;
                     if (inherited != null) {
                        this.border.copyFrom(inherited, null);
                     }
                  }
               }
            }
         }
      }

   }

   public final void ensureFill() {
      if (this.fill == null) {
         // Same lazy pattern as ensureBorder, but the series fill is copied with the
         // single-argument copyFrom.
         this.fill = new ParagraphProps(this.getSourceSpec(), this);
         Object source = this.source;
         if (source != null) {
            MapContext context = MapContext.class.isInstance(source) ? (MapContext) source : null;
            if (context != null) {
               ChartGroup node = context.group;
               if (node != null) {
                  ElementState2 layout = node.seriesFormat;
                  if (layout != null) {
                     ParagraphProps inherited = layout.fill;
                     if (inherited != null) {
                        this.fill.copyFrom(inherited);
                     }
                  }
               }
            }
         }
      }

   }

   public final void ensureText() {
      if (this.text == null) {
         // Unlike the border and fill, the text state is built from the raw source object rather
         // than from getSourceSpec().
         this.text = new RenderState2(this.source, this);
         Object source = this.source;
         if (source != null) {
            MapContext context = MapContext.class.isInstance(source) ? (MapContext) source : null;
            if (context != null) {
               ChartGroup node = context.group;
               if (node != null) {
                  ElementState2 layout = node.seriesFormat;
                  if (layout != null) {
                     RenderState2 inherited = layout.text;
                     if (inherited != null) {
                        this.text.copyFrom(inherited, null);
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Copies every scalar field, then for each of border, fill and text that other has, makes sure
    * this element has one and overwrites it from other's; bounds is passed to the border and text
    * copies only. Sub-states that other lacks are left as they are here, not cleared.
    */
   public final void copyFrom(ElementState2 other, Bounds bounds) {
      this.weight = other.weight;
      this.bold = other.bold;
      this.strikethrough = other.strikethrough;
      this.hasBorder = other.hasBorder;
      this.baseValue = other.baseValue;
      this.fixed = other.fixed;
      this.enabled = other.enabled;
      this.italic = other.italic;
      this.flags = other.flags;
      if (other.border != null) {
         // ensureBorder may first seed a new border from series defaults; the copy right after
         // overwrites it with other's border.
         this.ensureBorder();
         this.border.copyFrom(other.border, bounds);
      }

      if (other.fill != null) {
         this.ensureFill();
         this.fill.copyFrom(other.fill);
      }

      if (other.text != null) {
         this.ensureText();
         this.text.copyFrom(other.text, bounds);
      }

      if (other.stroke != null) {
         // A new StrokeFormat replaces any existing one, and only index is carried over.
         this.stroke = new StrokeFormat(this);
         this.stroke.index = other.stroke.index;
      }

      this.data = other.data;
      ArrayList otherEntries = other.entries;
      // Null or empty entries on other leave this.entries unchanged; otherwise a new list is
      // filled by passing each of other's entries, in order, to AxisLayout.addAndGetIndex.
      if (otherEntries != null && otherEntries.size() > 0) {
         this.entries = new ArrayList();

         for(int index = 0; index < other.entries.size(); ++index) {
            ArrayList target = this.entries;
            app.chart3.AxisLayout.addAndGetIndex(other.entries.get(index), target);
         }
      }

   }

   /** The line format (fill), made on first use: the LINEFORMAT a data format block writes. */
   public final ParagraphProps getLineFormat() {
      this.ensureFill();
      return this.fill;
   }

   /** The area format (border), made on first use: the AREAFORMAT a data format block writes. */
   public final ElementState getOrCreateNode() {
      this.ensureBorder();
      return this.border;
   }

   public final StrokeFormat getStroke() {
      // Made on first call and reused after, so callers always get a non-null stroke.
      if (this.stroke == null) {
         this.stroke = new StrokeFormat(this);
      }

      return this.stroke;
   }

   /**
    * Only source is set; the sub-states stay null until an ensure method, getStroke or copyFrom
    * creates them.
    */
   public ElementState2(Object source) {
      this.source = source;
   }
}
