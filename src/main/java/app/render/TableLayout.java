/*
 * Lays out one header or footer string into positioned shapes. Each layoutHeaderFooter call builds
 * a fresh HeaderLayout in context and feeds the text through a TextLayout and its font holder. It
 * then trims trailing blank runs and places each line's items from top to bottom. The
 * constructor's inputs stay fixed, cache is one HashMap handed to every TextLayout, and context
 * keeps the result of the latest call.
 */
package app.render;

import java.util.HashMap;
import java.util.Iterator;
import app.geometry.FloatPoint;
import pdf.PathVisitor;
import pdf.ShapeNode;
import app.util.StringUtil;

public final class TableLayout {
   public Worksheet2 page;
   public PrintSetup doc;
   public TextDocument model;
   public double width;
   public double height;
   public PathVisitor fontMetrics;
   public DataSeries measure;
   public HeaderLayout context;
   public HashMap cache;
   public Paragraph paragraph;
   public boolean mirrored;

   /**
    * Mirrored layouts pass vertical code 9 instead of 0, which decides the starting y below.
    */
   public final void layoutHeaderFooter(String text, int horizontal, int start, int end, DrawState state) {
      byte vertical = 0;
      if(this.mirrored) {
         vertical = 9;
      }

      this.context = new HeaderLayout(this.paragraph, this.measure, this.doc, horizontal, vertical, this.width, this.height, this.fontMetrics);
      TextLayout layout = new TextLayout(this.context, this.model.book.getSheet(state.rowIndex), this.cache, start, end, this.width);
      // The one-element array lets advance consume text from remaining[0]. The loop runs while
      // text is left and advance returns 1.
      String[] remaining = new String[]{text};
      layout.needsRelayout = StringUtil.containsNewline(text);

      int status = 1;
      parse: {
         // Any exception ends parsing and skips layoutLines, but the -1 check below still sees the
         // last status.
         try {
            for(; remaining[0].length() > 0 && status == 1; status = layout.fontHolder.advance(remaining)) {
               ;
            }
         } catch (Exception ignored) {
            break parse;
         }

         if(layout.text.length() > 0) {
            layout.layoutLines();
         }
      }

      if(status == -1) {
         throw new WorkbookException("Such header or footer is not supported yet!", 20);
      }

      HeaderLayout layoutContext = this.context;
      // trailing blanks are trimmed only when the text ends with a space run
      boolean trimTrailing = false;
      // The candidate item is fetched with ListAccess.elementAt(..., 1), first from the line list
      // and then from that line's items. It must be a TextGlyphRun whose text is exactly one
      // space.
      if(layoutContext.lines != null && layoutContext.lines.size() != 0) {
         LineLayout lastLine = (LineLayout)ListAccess.elementAt(layoutContext.lines, 1);
         if(lastLine.items.size() > 0) {
            BoxModel lastItem = (BoxModel)ListAccess.elementAt(lastLine.items, 1);
            if(lastItem instanceof TextGlyphRun && ((TextGlyphRun)lastItem).textRun.text.equals(" ")) {
               trimTrailing = true;
               // For one line, trimming happens only if some run before the space belongs to a
               // different font.
               if(layoutContext.lines.size() <= 1) {
                  CellName reference = ((TextGlyphRun)lastItem).textRun.font;
                  trimTrailing = false;
                  scan:
                  for(int lineIndex = layoutContext.lines.size() - 1; lineIndex >= 0; --lineIndex) {
                     LineLayout line = (LineLayout)ListAccess.elementAt(layoutContext.lines, 1);
                     for(int itemIndex = line.items.size() - 1; itemIndex >= 0; --itemIndex) {
                        BoxModel item = (BoxModel)line.items.get(itemIndex);
                        if(!(item instanceof TextGlyphRun)) {
                           break scan;
                        }

                        CellName other = ((TextGlyphRun)item).textRun.font;
                        if(!other.sameAs(reference)) {
                           trimTrailing = true;
                           break scan;
                        }
                     }
                  }
               }
            }
         }
      }

      if(trimTrailing) {
         trim: {
            // Works backward through the lines, skipping zero-width ones. In each line, blank or
            // single-space glyph runs are removed from the end and their margin is taken off
            // totalWidth; a run with other text moves on to the previous line.
            int lineIndex = layoutContext.lines.size();
            while(--lineIndex >= 0) {
               LineLayout line = (LineLayout)layoutContext.lines.get(lineIndex);
               if(line.totalWidth == 0.0F) {
                  continue;
               }

               int itemIndex = line.items.size();
               while(--itemIndex >= 0) {
                  BoxModel item = (BoxModel)line.items.get(itemIndex);
                  if(!(item instanceof TextGlyphRun)) {
                     // A non-glyph item ends trimming at once and also skips the re-measure below.
                     break trim;
                  }

                  TextGlyphRun run = (TextGlyphRun)item;
                  String runText = run.textRun.text;
                  if(!StringUtil.isEmptyText(runText) && !runText.equals(" ")) {
                     break;
                  }

                  line.items.remove(itemIndex);
                  line.totalWidth -= run.margin;
               }
            }

            layoutContext.size = layoutContext.measure();
         }
      }

      float y;
      // Example for vertical 0: bounds.top 10, bounds.bottom 50 and size.yCoord 20 start y at 40.
      // Code 9 starts at bounds.top and any other code at 0.
      switch(layoutContext.vertical) {
      case 0:
         y = layoutContext.bounds.top + layoutContext.bounds.bottom - layoutContext.size.yCoord;
         break;
      case 9:
         y = layoutContext.bounds.top;
         break;
      default:
         y = 0.0F;
      }

      // an unknown alignment keeps the previous line's start
      float x = 0.0F;
      Iterator lines = layoutContext.lines.iterator();

      while(lines.hasNext()) {
         LineLayout line = (LineLayout)lines.next();
         // With bounds.left 5, bounds.right 100 and a 40-wide line, centering (1) gives 5 + 50 -
         // 20 = 35, code 7 gives 5, and code 8 gives 5 + 100 - 40 = 65.
         switch(layoutContext.horizontal) {
         case 1:
            x = layoutContext.bounds.right / 2.0F - line.totalWidth / 2.0F + layoutContext.bounds.left;
            break;
         case 7:
            x = layoutContext.bounds.left;
            break;
         case 8:
            x = layoutContext.bounds.left + layoutContext.bounds.right - line.totalWidth;
            break;
         }

         // The one-slot array lets each item's layout replace the shared shape, which is stored
         // back after the line.
         ShapeNode[] shape = new ShapeNode[]{layoutContext.shape};
         Iterator items = line.items.iterator();

         float itemX = x;
         while(items.hasNext()) {
            BoxModel item = (BoxModel)items.next();
            // Items sit at line.maxDescent + y and advance by their margin; after the line, y
            // grows by the line's maxAscent.
            item.layout(shape, new FloatPoint(itemX, line.maxDescent + y));
            itemX += item.margin;
         }

         layoutContext.shape = shape[0];
         y += line.maxAscent;
      }

   }

   /**
    * Keeps the inputs for later calls; context stays unset until the first layoutHeaderFooter
    * call.
    */
   public TableLayout(TextDocument model, Paragraph paragraph, double width, double height, PathVisitor fontMetrics, DataSeries measure, boolean mirrored) {
      this.fontMetrics = fontMetrics;
      this.measure = measure;
      this.model = model;
      this.cache = new HashMap();
      this.paragraph = paragraph;
      this.width = width;
      this.height = height;
      this.mirrored = mirrored;
   }
}
