/*
 * Base for style sources that render a value into one reused SpanBuffer and that scan
 * number-format pattern text. The static scanners walk a char array and treat three things as
 * units: a double-quoted literal, a bracketed section, and '*', '_' or '\' together with the
 * character that follows. Where a scanner returns a negative value r, the pending literal text
 * data[token..) has already been flushed to buf, and the next scan position is -r - 1. A positive
 * return is the next position, with nothing written. appendToken applies these same rules while
 * copying text out, and hands bracket sections to the color tag parser.
 */
package app.render;

import ads.internal.EscapeWriter;
import app.util.ByteUtil;
import app.util.StringUtils;

public abstract class FormulaTokenHelper implements StyleSource {
   /**
    * One buffer is shared by every call: createIndexed resets it and returns it, so a returned
    * buffer stays valid only until the next call.
    */
   public SpanBuffer buffer = new SpanBuffer();
   public ColorTagParser color;

   public final double getNumericValue(ControlPoint dateTime) {
      // color and its node must be non-null, or this call throws NullPointerException before the
      // serial number is computed.
      color.node.getClass();
      return StreamCopier.toSerial(dateTime);
   }

	@Override
	public final ColorTagParser getFont() {
		return color;
	}

	@Override
	public final SpanBuffer create(RenderBinding binding, Object obj) {
		// The kind code comes from the value's runtime class, so a null value throws
		// NullPointerException.
		return createIndexed(binding, AttributeReader.getTypeCode(obj.getClass()), obj);
	}

	@Override
	public abstract int getCount();

	@Override
	public SpanBuffer createIndexed(RenderBinding target, int kind, Object value) {
      this.buffer.reset();
      // Only kind 18 carrying a string that AccessFlags treats as an error value writes text;
      // every other input returns the just-reset buffer.
      if (kind == 18 && AccessFlags.isErrorValue((String)value)) {
         ByteUtil renderer = target.renderer;
         String text;
         if (renderer == null) {
            text = StringUtils.asString(value);
         } else {
            text = StringUtils.asString(value);
            renderer.getClass();
         }

         this.buffer.setText(text, 1);
         return this.buffer;
      } else {
         if (!ByteUtil.isSpecified(this.color.color)) {
            this.buffer.getClass();
         }

         return this.buffer;
      }
	}

   public static void writeBoolean(RenderBinding binding, boolean flag, SpanBuffer span) {
      // Writes "TRUE" for true and "FALSE" for false, using the same flag 1 as error text.
      span.setText((binding.renderer == null ? !flag : !flag) ? "FALSE" : "TRUE", 1);
   }

   /**
    * Appends source's spans after target's in a new array, then rewrites each appended entry as
    * the source span length plus offset. For example, 2 target spans, 3 source spans and offset 10
    * give 5 entries, with entries 2..4 set to the source lengths + 10. An empty source leaves
    * target unchanged.
    */
   public static void appendTokens(SpanBuffer target, SpanBuffer source, int offset) {
      int srcCount = source.length();
      if (srcCount > 0) {
         int destCount = target.length();
         int newSize = destCount + srcCount;
         int[] spans = new int[newSize];
         if (destCount > 0) {
            System.arraycopy(target.spans, 0, spans, 0, destCount);
         }

         target.spans = spans;
         System.arraycopy(source.spans, 0, spans, destCount, srcCount);

         for(int i = 0; i < srcCount; ++i) {
            target.setSpanValue(destCount + i, source.getSpanLength(i) + offset);
         }
      }

   }

   public FormulaTokenHelper(ColorTagParser color) {
      this.color = color;
   }

   /**
    * Replaces, in place, each from character that is outside quotes and not escaped. For example,
    * 0"x,y",0 with ',' to ';' becomes 0"x,y";0. An unclosed quote protects the rest of the text.
    */
   public static boolean replaceDelimiter(char[] data, int length, char from, char to) {
      boolean changed = false;
      int pos = 0;

      while(pos < length) {
         char ch = data[pos];
         switch(ch) {
         case '"':
            for(++pos; pos < length && data[pos] != '"'; ++pos) {
            }
            break;
         case '*':
         case '\\':
         case '_':
            ++pos;
            break;
         default:
            if (ch == from) {
               data[pos] = to;
               changed = true;
            }
         }

         ++pos;
      }

      return changed;
   }

   public static int skipToken(char[] data, int index, int length) {
      // Returns the index just after one unit. An unclosed quote or bracket returns length + 1.
      switch(data[index]) {
      case '"':
         for(++index; index < length && data[index] != '"'; ++index) {
         }

         ++index;
         break;
      case '[':
         ++index;

         while(index < length && data[index] != ']') {
            ++index;
         }

         ++index;
         break;
      case '*':
      case '_':
      case '\\':
         ++index;
         // An escape character in the last position stops at length; otherwise it falls through
         // and the shared increment also consumes the escaped character.
         if (index >= length) {
            break;
         }
      default:
         ++index;
      }

      return index;
   }

   public static int readQuoted(char[] data, int index, int length, int token, StringBuilder buf) {
      switch(data[index]) {
      case '"':
         int next = index + 1;
         // A lone quote at the end flushes the pending text and decodes to length.
         if (next == length) {
            if (token < index) {
               buf.append(data, token, index - token);
            }

            return -next - 1;
         } else if (data[next] == '"') {
            if (token < index) {
               buf.append(data, token, index - token);
            }

            return -next - 2;
         } else {
            // An ordinary quoted literal is skipped without writing and returns the index after
            // the closing quote, or length if no closing quote exists.
            while(++next < length) {
               if (data[next] == '"') {
                  return next + 1;
               }
            }

            return next;
         }
      case '[':
         while(index < length) {
            if (data[index++] == ']') {
               return index;
            }
         }

         return length;
      case '*':
      case '_':
         // Escapes skip two characters, so an escape in the last position returns length + 1.
         index += 2;
         return index;
      case '\\':
         return index + 2;
      default:
         ++index;
         return index;
      }
   }

   /** The same scan as appendToken; the date elements override it (AbstractDatePattern). */
   public int appendSegment(char[] data, int index, int length, int token, StringBuilder buf) {
      return appendToken(data, index, length, token, buf);
   }

   public int appendToken(char[] data, int index, int length, int token, StringBuilder buf) {
      // Each case first flushes data[token..index) and then writes the token itself. For example,
      // 0.0"kg" with token 0 and index 3 flushes "0.0", writes the quoted kg from indexes 4..6,
      // and returns -8, which decodes to 7, the length.
      char ch = data[index];
      ++index;
      switch(ch) {
      case '"':
         if (token < index - 1) {
            buf.append(data, token, index - 1 - token);
         }

         for(int end = index; end < length; ++end) {
            if (data[end] == '"') {
               EscapeWriter.appendQuoted(index, end, buf, data);
               return -end - 2;
            }
         }

         EscapeWriter.appendQuoted(index, length, buf, data);
         return -length - 1;
      case '[':
         if (token < index - 1) {
            buf.append(data, token, index - 1 - token);
         }

         // The color parser reads the bracket section from the '[' position and returns the
         // position to continue from, which is encoded the same way.
         int tagEnd = this.color.parseTag(index - 1, length, buf, true, data);
         return -tagEnd - 1;
      case '\\':
         if (token < index - 1) {
            buf.append(data, token, index - 1 - token);
         }

         // A trailing backslash writes nothing further and decodes to length.
         if (index == length) {
            return -length - 1;
         }

         EscapeWriter.appendChar(buf, data[index]);
         return -index - 2;
      default:
         if (token < index - 1) {
            buf.append(data, token, index - 1 - token);
         }

         EscapeWriter.appendChar(buf, data[index - 1]);
         return -(index - 1) - 2;
      }
   }
}
