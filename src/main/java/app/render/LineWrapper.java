/*
 * Splits the text in lines[0] into runs for a TextLayout. Each call to advance appends characters
 * to the layout's text, calls layoutLines when a run ends, leaves the unconsumed rest in lines[0]
 * and returns 1. When the loop reaches the end of the string, the pending run is flushed and
 * lines[0] is set to empty.
 */
package app.render;

import app.geometry.FloatPoint;
import base.Cache;
import pdf.FontSpec;
import pdf.TextFragment;

public final class LineWrapper extends Cache {

   public LineWrapper (TextLayout layout) {
      super(2);
      this.layout = layout;
   }

   @Override
   public final int advance (String[] lines) {
      int index = 0;

      while (index < lines[0].length()) {
         char ch = lines[0].charAt(index);
         switch (ch) {
            // Line feed, carriage return and '&' end the current run and reset fontHolder to
            // paintHelper, but the breaking character stays at the front of lines[0].
            case 10:
               ((TextLayout)this.layout).layoutLines();
               ((TextLayout)this.layout).fontHolder = ((TextLayout)this.layout).paintHelper;
               lines[0] = lines[0].substring(index);
               return 1;
            case 13:
               ((TextLayout)this.layout).layoutLines();
               ((TextLayout)this.layout).fontHolder = ((TextLayout)this.layout).paintHelper;
               lines[0] = lines[0].substring(index);
               return 1;
            case 38:
               ((TextLayout)this.layout).layoutLines();
               ((TextLayout)this.layout).fontHolder = ((TextLayout)this.layout).paintHelper;
               lines[0] = lines[0].substring(index);
               return 1;
            default:
               boolean wide;
               // While needsRelayout is set, characters accumulate and the text so far is measured
               // at each hyphen or space; the run ends only when it is wider than indentWidth.
               if (((TextLayout)this.layout).needsRelayout) {
                  TextLayout target = (TextLayout)this.layout;
                  target.text += lines[0].charAt(index);
                  if (lines[0].charAt(index) == 45 || lines[0].charAt(index) == 32) {
                     TextLayout current = (TextLayout)this.layout;
                     String line = ((TextLayout)this.layout).text;
                     CellName font = current.layoutContext;
                     float spacing = current.lineSpacing;
                     float scale = LabelUtil.scale;
                     float size = Math
                             .max(0.1F, ListUtil.BorderPainter.measure(font.getSize(), spacing));
                     // Style bits are strikeout 8, underline 4 and bold 1, with italic adding 2,
                     // so bold italic gives 3; the font size is at least 0.1.
                     int style = (font.isStrikeout()?8:0) | (font.getUnderlineStyle() != 0?4:0) | (
                             font.isBold()?1:0);
                     if (font.isItalic()) {
                        style |= 2;
                     }

                     FontSpec spec = new FontSpec(size, style, font.family);
                     float lineWidth = (new TextFragment(spec, Color2.black(), new FloatPoint(0.0F, 0.0F), line,
                             font.isSuperscript(), font.isSubscript())).getTextBounds().width;
                     if (lineWidth > ((TextLayout)this.layout).indentWidth) {
                        ((TextLayout)this.layout).layoutLines();
                        target = (TextLayout)this.layout;
                        target.fontHolder = ((TextLayout)this.layout).paintHelper;
                        // The hyphen or space that caused the break is dropped and replaced by a
                        // line feed, so the next call starts by handling that line feed.
                        lines[0] = android.support.v4.media.b_2.i("\n").append(lines[0].substring(index + 1)).toString();
                        return 1;
                     }
                  }
               } else if (lines[0].charAt(index) == 45 || lines[0].charAt(index) == 32) {
                  ((TextLayout)this.layout).layoutLines();
                  ((TextLayout)this.layout).text = Character.toString(lines[0].charAt(index));
                  ((TextLayout)this.layout).layoutLines();
                  lines[0] = lines[0].substring(index + 1);
                  return 1;
               } else {
                  char next = lines[0].charAt(index);
                  // CJK and full-width characters each form their own run
                  if (next < 11904 || next > '鿿') {
                     wide = 63744 <= next && next <= 64255 || '＀' <= next && next <= '￯';
                  } else {
                     wide = true;
                  }

                  // A wide character gets the same treatment as a hyphen or space: it becomes its
                  // own run between two flushes.
                  if (wide) {
                     ((TextLayout)this.layout).layoutLines();
                     ((TextLayout)this.layout).text = Character.toString(lines[0].charAt(index));
                     ((TextLayout)this.layout).layoutLines();
                     lines[0] = lines[0].substring(index + 1);
                     return 1;
                  }

                  TextLayout target = (TextLayout)this.layout;
                  target.text += lines[0].charAt(index);
               }

               ++index;
         }
      }

      ((TextLayout)this.layout).layoutLines();
      lines[0] = "";
      return 1;
   }
}
