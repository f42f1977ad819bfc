/*
 * Applies one header/footer formatting code, found at the start of codes[0], to the TextLayout's
 * layout context. It then cuts the consumed characters from codes[0] so the caller can continue
 * with the rest. The code letter is the second character: most letters toggle a style, K sets a
 * colour, a quote sets the font name and styles, and any other letter followed by digits sets the
 * font size.
 */
package app.render;

import app.util.AppUtils;
import base.Cache;
import app.util.StringUtil;

public final class HeaderCodeHandler extends Cache {
   public HeaderCodeHandler(TextLayout layout) {
      super(2);
      this.layout = layout;
   }

   @Override
   public final int advance(String[] codes) {
      TextLayout textLayout = (TextLayout)this.layout;
      // codes[0] must have at least two characters, or charAt(1) throws
      // StringIndexOutOfBoundsException.
      char code = codes[0].charAt(1);
      // end holds the index of the last consumed character; the remaining text starts at end + 1.
      int end;
      if(code == 'I') {
         if(textLayout.layoutContext.isItalic()) {
            textLayout.layoutContext.setItalic(false);
         } else {
            textLayout.layoutContext.setItalic(true);
         }
         end = 1;
      } else if(code == 'X') {
         if(textLayout.layoutContext.isSuperscript()) {
            textLayout.layoutContext.setSuperscript(false);
         } else {
            textLayout.layoutContext.setSuperscript(true);
         }
         end = 1;
      } else if(code == 'Y') {
         if(textLayout.layoutContext.isSubscript()) {
            textLayout.layoutContext.setSubscript(false);
         } else {
            textLayout.layoutContext.setSubscript(true);
         }
         end = 1;
      } else if(code == 'K') {
         // A K code consumes indexes 0 to 7, so strings shorter than 8 characters are rejected
         // with WorkbookException.
         end = 7;
         if(7 >= codes[0].length()) {
            throw new WorkbookException("Invalid font color of the page header/footer", 6);
         }

         try {
            // A '+' or '-' at index 4 selects the indexed form: a two-character colour index, then
            // a four-character signed fade in hundredths, so "-025" gives -0.25. Any other
            // character there means three two-character RGB components.
            if(codes[0].charAt(4) != '+' && codes[0].charAt(4) != '-') {
               int red = AppUtils.parseNumberWithStyle(codes[0].substring(2, 4), 515);
               int green = AppUtils.parseNumberWithStyle(codes[0].substring(4, 6), 515);
               int blue = AppUtils.parseNumberWithStyle(codes[0].substring(6, 8), 515);
               textLayout.layoutContext.setColor(Color2.fromRgb(red, green, blue));
            } else {
               int colorIndex = AppUtils.parseIntLenient(codes[0].substring(2, 4));
               double fade = AppUtils.parseIntLenient(codes[0].substring(4, 8)) / 100.0F;
               ColorValue colorValue = new ColorValue(false);
               colorValue.setColorValue(4, colorIndex);
               colorValue.setFade(fade);
               textLayout.layoutContext.color = colorValue;
            }
         } catch (Exception e) {
            // Any parse failure in either form falls back to black instead of propagating.
            textLayout.layoutContext.setColor(Color2.fromRgb(0, 0, 0));
         }
      } else if(code == 'U') {
         // U and E share one underline field: U switches between 1 and 0, and E between 2 and 0. A
         // U on a double underline therefore switches it to single rather than off.
         if(textLayout.layoutContext.getUnderline() != 1) {
            textLayout.layoutContext.setUnderline(1);
         } else {
            textLayout.layoutContext.setUnderline(0);
         }
         end = 1;
      } else if(code == 'S') {
         if(textLayout.layoutContext.isStrikeout()) {
            textLayout.layoutContext.setStrikeout(false);
         } else {
            textLayout.layoutContext.setStrikeout(true);
         }
         end = 1;
      } else if(code == 'E') {
         if(textLayout.layoutContext.getUnderline() != 2) {
            textLayout.layoutContext.setUnderline(2);
         } else {
            textLayout.layoutContext.setUnderline(0);
         }
         end = 1;
      } else if(code == 'B') {
         if(textLayout.layoutContext.isBold()) {
            textLayout.layoutContext.setBold(false);
         } else {
            textLayout.layoutContext.setBold(true);
         }
         end = 1;
      } else if(code == '"') {
         // Scans to the closing quote; end stops on it, or at the string length if the quote is
         // missing.
         for(end = 2; end < codes[0].length() && codes[0].charAt(end) != '"'; ++end) {
         }

         if(end - 2 >= 0) {
            String font = codes[0].substring(2, end);
            int comma = font.indexOf(',');
            if(comma == -1) {
               textLayout.layoutContext.setFontName(font);
            } else {
               textLayout.layoutContext.setFontName(font.substring(0, comma));
               // a name starting with "+" is replaced by the default style's font name
               if(textLayout.layoutContext.getFontName().startsWith("+")) {
                  textLayout.layoutContext.setFontName(textLayout.frame.workbook.getDefaultFont().name);
               }

               // Text after the first comma is split on spaces, and each token is applied to the
               // context, so "Arial,Bold Italic" gives font Arial with the tokens Bold and Italic.
               String[] styles = StringUtil.split(' ', font.substring(comma + 1));
               for(int index = 0; index < styles.length; ++index) {
                  FontTokens.apply(textLayout.layoutContext, styles[index]);
               }
            }
         }
      } else {
         // Counts digits from index 1. For "x12ab" the scan stops at 3, end becomes 2, the size is
         // set to 12 and "ab" remains. With no digits, end stays 1 and the first two characters
         // are dropped with no change.
         for(end = 1; end < codes[0].length() && Character.isDigit(codes[0].charAt(end)); ++end) {
         }

         if(end > 1) {
            --end;
            textLayout.layoutContext.setFontSize(AppUtils.parseIntLenient(codes[0].substring(1, end + 1)));
         }
      }

      // Math.min keeps the substring in range when the code runs to the end of the string, for
      // example with an unterminated quote.
      codes[0] = codes[0].substring(Math.min(end + 1, codes[0].length()));
      // Every branch reaches this point, so fontHolder is reassigned from paintHelper after each
      // code, and 1 is returned whichever code was handled.
      textLayout.fontHolder = textLayout.paintHelper;
      return 1;
   }
}
