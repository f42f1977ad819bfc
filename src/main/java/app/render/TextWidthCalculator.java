/*
 * Measures text against an available width that subclasses supply, counting how many characters,
 * text copies or digit widths fit. When isBold() returns true the calculations use regularFont and
 * widthSum; otherwise they use boldFont, with widthSumAlt as the divisor. Fonts are created lazily
 * through initRegular and initBold. In fixed-width mode widths are compared directly. Otherwise
 * the available width is taken as a count of digit widths and converted with widthSum.
 */
package app.render;

import fonts.FontStrategy;
import app.util.StringUtil;

public abstract class TextWidthCalculator extends FontStrategy {
   /**
    * Digit width of regularFont at size 1, set by measureRegular; zero until then.
    */
   public double widthSum;
   /**
    * Digit width of boldFont at size 1, set by measureBold.
    */
   public double widthSumAlt;
   public FontMetrics regularFont;
   public FontMetrics boldFont;
   public final boolean fixedWidth;

   public final void measureRegular() {
      this.widthSum = this.regularFont.measureDigit(1.0D, false);
   }

   public final void measureBold() {
      this.widthSumAlt = this.boldFont.measureDigit(1.0D, false);
   }

   @Override
   public final int findCharIndex(char ch, String text) {
      boolean bold = this.isBold();
      double textWidth = 0.0D;
      if(bold) {
         if(this.regularFont == null) {
            this.initRegular();
         }

         double charWidth = this.regularFont.measureChar(ch, false, 1.0D);
         // A zero or negative character width returns 0 before it can be used as a divisor.
         if(charWidth <= 0.0D) {
            return 0;
         }

         if(this.fixedWidth) {
            return (int)((StringUtil.isNullOrEmpty(text) ? this.getAvailableWidth() : this.getAvailableWidth() - this.regularFont.measureText(text)) / charWidth);
         }

         // The room left after text is divided by the character width and truncated. For example,
         // available 10, widthSum 7, text width 20 and character width 5 give (70 - 20) / 5 = 10.
         return (int)((this.getAvailableWidth() * this.widthSum - (!StringUtil.isNullOrEmpty(text) ? this.regularFont.measureText(text) : textWidth)) / charWidth);
      }

      if(this.boldFont == null) {
         this.initBold();
      }

      double charWidth = this.boldFont.measureChar(ch, false, 1.0D);
      if(charWidth <= 0.0D) {
         return 0;
      }

      if(this.fixedWidth) {
         return (int)((StringUtil.isNullOrEmpty(text) ? this.getAvailableWidth() : this.getAvailableWidth() - this.boldFont.measureText(text)) / charWidth);
      }

      // widthSum is the regular font's digit width, so regularFont is set up before widthSum is
      // read, even on this path.
      if(this.regularFont == null) {
         this.initRegular();
      }

      return (int)((this.getAvailableWidth() * this.widthSum - (!StringUtil.isNullOrEmpty(text) ? this.boldFont.measureText(text) : textWidth)) / charWidth);
   }

   public TextWidthCalculator(boolean fixedWidth) {
      super(17);
      this.fixedWidth = fixedWidth;
   }

   @Override
   public final int lookupIndex(String text) {
      boolean bold = this.isBold();
      double textWidth = 0.0D;
      if(bold) {
         if(this.regularFont == null) {
            this.initRegular();
         }

         double width = this.regularFont.measureText(text);
         if(width <= 0.0D) {
            return 0;
         }

         if(this.fixedWidth) {
            // Because the preceding text is null, fixed mode gives the available width over the
            // text width, e.g. 30 / 7.5 = 4. Proportional mode gives the available width times
            // widthSum over the text width.
            return (int)((StringUtil.isNullOrEmpty(null) ? this.getAvailableWidth() : this.getAvailableWidth() - this.regularFont.measureText(null)) / width);
         }

         return (int)((this.getAvailableWidth() * this.widthSum - (!StringUtil.isNullOrEmpty(null) ? this.regularFont.measureText(null) : textWidth)) / width);
      }

      if(this.boldFont == null) {
         this.initBold();
      }

      double width = this.boldFont.measureText(text);
      if(width <= 0.0D) {
         return 0;
      }

      if(this.fixedWidth) {
         return (int)((StringUtil.isNullOrEmpty(null) ? this.getAvailableWidth() : this.getAvailableWidth() - this.boldFont.measureText(null)) / width);
      }

      if(this.regularFont == null) {
         this.initRegular();
      }

      return (int)((this.getAvailableWidth() * this.widthSum - (!StringUtil.isNullOrEmpty(null) ? this.boldFont.measureText(null) : textWidth)) / width);
   }

   public abstract void initBold();

   public abstract void initRegular();

   public abstract double getAvailableWidth();

   public abstract boolean isBold();

   @Override
   public int measureText(String text) {
      boolean bold = this.isBold();
      double textWidth = 0.0D;
      double result;
      double width;
      double scale;
      if(bold) {
         // Empty text in proportional mode returns the available width unchanged, without
         // measuring anything.
         if(StringUtil.isNullOrEmpty(text) && !this.fixedWidth) {
            result = this.getAvailableWidth();
         } else {
            if(this.regularFont == null) {
               this.initRegular();
            }

            // Returns 0 while the digit width is not positive, which also guards the divisions
            // below.
            if(this.widthSum <= 0.0D) {
               return 0;
            }

            if(!this.fixedWidth) {
               // Here only the text width is divided by widthSum: text 14 wide, widthSum 7 and
               // available 10 give 10 - 2 = 8.
               return (int)(StringUtil.isNullOrEmpty(text) ? this.getAvailableWidth() : this.getAvailableWidth() - this.regularFont.measureText(text) / this.widthSum);
            }

            width = StringUtil.isNullOrEmpty(text) ? this.getAvailableWidth() : this.getAvailableWidth() - this.regularFont.measureText(text);
            scale = this.widthSum;
            result = width / scale;
         }
      } else {
         if(this.boldFont == null) {
            this.initBold();
         }

         if(this.widthSumAlt <= 0.0D) {
            return 0;
         }

         double base;
         if(this.fixedWidth) {
            if(StringUtil.isNullOrEmpty(text)) {
               width = this.getAvailableWidth();
            } else {
               base = this.getAvailableWidth();
               textWidth = this.boldFont.measureText(text);
               width = base - textWidth;
            }
         } else {
            if(this.regularFont == null) {
               this.initRegular();
            }

            // Proportional mode converts the available width with the regular digit width but
            // divides by the bold one. Available 10, widthSum 7, text 20 and widthSumAlt 10 give
            // (70 - 20) / 10 = 5.
            base = this.getAvailableWidth() * this.widthSum;
            if(!StringUtil.isNullOrEmpty(text)) {
               textWidth = this.boldFont.measureText(text);
            }

            width = base - textWidth;
         }

         scale = this.widthSumAlt;
         result = width / scale;
      }

      return (int)result;
   }
}
