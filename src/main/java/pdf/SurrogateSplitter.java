/*
 * Splits text into CodePoint entries, each holding a code point and its UTF-16 offset, and joins
 * the surrogate pairs found by a pattern that the constructor compiles. If compiling fails,
 * supported stays false and every char becomes its own entry. codePointToString and toChars turn a
 * code point back into one or two chars.
 */
package pdf;

import app.chart3.AxisLayout;
import app.util.StringUtils;

import java.util.ArrayList;

public final class SurrogateSplitter {
   public static final SurrogateSplitter INSTANCE = new SurrogateSplitter();
   public g4.d_2 pattern;
   public boolean supported = false;

   public SurrogateSplitter() {
      try {
         this.pattern = new g4.d_2("[\ud800\udc00-\udbff\udfff]");
         this.supported = true;
      } catch (Exception e) {
         this.supported = false;
      }
   }

   public static char[] toChars(int codePoint) {
      // Above U+FFFF, the value minus 65536 is split into ten-bit halves: 128512 gives 62976, so
      // 61 + U+D800 = U+D83D and 512 + U+DC00 = U+DE00.
      if (codePoint < 65536) {
         return new char[]{(char)codePoint};
      } else {
         codePoint -= 65536;
         return new char[]{(char)(codePoint / 1024 + '\ud800'), (char)(codePoint % 1024 + '\udc00')};
      }
   }

   public final CodePoint[] split(String text) {
      // Null or empty text yields an empty array.
      if (text == null || text.length() == 0) {
         return new CodePoint[0];
      }

      ArrayList result = new ArrayList();
      int position = 0;
      if (this.supported) {
         h4.b_2 compiled = this.pattern.a;
         ArrayList matches = new ArrayList();
         int length = text.length();
         int from = 0;

         // Collects every match from left to right. The loop stops when no further match is
         // reported, or when a match is empty, since an empty match would never advance.
         while(from < length) {
            h4.a_2 matcher = new h4.a_2(compiled, text);
            if (!matcher.a(from)) {
               break;
            }

            matches.add(new g4.b_2(matcher));
            from = matcher.end();
            if (from == matcher.start()) {
               break;
            }
         }

         for(Object item : matches) {
            g4.b_2 match = (g4.b_2)item;

            // Chars before the match's start offset become single entries.
            for(; position < match.c(); ++position) {
               AxisLayout.addAndGetIndex(new CodePoint(text.charAt(position), position), result);
            }

            // combine the surrogate pair into a single code point
            int low = match.a().charAt(1) - '\udc00';
            // For U+D83D U+DE00 this gives 61 * 1024 + 512 + 65536 = 128512. The entry keeps the
            // pair's offset, and position then skips both chars.
            int codePoint = (match.a().charAt(0) - '\ud800') * 1024 + low + 65536;
            AxisLayout.addAndGetIndex(new CodePoint(codePoint, match.c()), result);
            position = match.c() + 2;
         }
      }

      // Chars after the last pair, or all chars when matching is unsupported, each become their
      // own entry.
      while(position < text.length()) {
         AxisLayout.addAndGetIndex(new CodePoint(text.charAt(position), position), result);
         ++position;
      }

      CodePoint[] infos = new CodePoint[result.size()];

      for(int index = 0; index < result.size(); ++index) {
         infos[index] = (CodePoint)result.get(index);
      }

      return infos;
   }

   public static String codePointToString(int codePoint) {
      StringBuilder builder = new StringBuilder();
      char[] chars = toChars(codePoint);

      for(char c : chars) {
         builder.append(c);
      }

      return StringUtils.fromBuilder(builder);
   }
}
