package app.render;

import app.chart.ChartUtils;

import pdf.EncodedBlock;

import app.util.StringUtils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

public abstract class OperandToken implements SegmentNode {
   public final int start;

   public OperandToken(int start) {
      this.start = start;
   }

   public abstract String extractSheetName(char[] chars);

   @Override
   public final boolean isComplete() {
      return false;
   }

   @Override
   public final boolean isEmpty() {
      return true;
   }

   public abstract long evaluateLong(char[] chars, FormulaParser parser);

   public abstract String getText(char[] chars);

   public abstract boolean isRange();

   public abstract int getLength();

   public abstract NumericConstant.IntegerValue toNumber(char[] chars);

   @Override
   public final boolean matches(SegmentNode child, FormulaParser parser) {
      parser.throwWith("Simple operand should not have child.");
      return false;
   }

   @Override
   public final SegmentNode parseWithOptions(char[] chars, FormulaParser parser, EncodedBlock block) {
      SegmentNode expr = this.parseFormula(null, chars, parser);
      return expr == null ? null : expr.parseWithOptions(chars, parser, block);
   }

   @Override
   public final int getIndex() {
      return 32;
   }

   @Override
   public final byte getCode() {
      return -1;
   }

   @Override
   public final Formattable lookup(char[] chars, FormulaParser parser) {
      SegmentNode expr = this.parseFormula(null, chars, parser);
      return expr == null ? null : expr.lookup(chars, parser);
   }

   @Override
   public final SegmentNode next(char[] chars, FormulaParser parser) {
      return this.parseFormula(null, chars, parser);
   }

   @Override
   public final SegmentNode parseNext(char[] chars, FormulaParser parser, EncodedBlock block) {
      SegmentNode expr = this.parseFormula(null, chars, parser);
      return expr == null ? null : expr.parseNext(chars, parser, block);
   }

   @Override
   public abstract void render(char[] chars, FormulaParser parser, StringBuilder builder);

   public abstract char charAt(int index, char[] chars);

   public abstract int writeSpan(char[] chars, ByteCodec codec, int offset, int count, byte[] target, int targetOffset);

   public abstract SegmentNode parseFormula(Reference reference, char[] chars, FormulaParser parser);

   public abstract String substringFrom(int index, char[] chars);

   public static NumericConstant.IntegerValue parseNumber(char[] chars, int from, int end) {
      char first = chars[from];
      boolean negative = true;
      long result = 0;
      if (first == '-') {
         ++from;
      } else {
         if (first == '+') {
            ++from;
         }

         negative = false;
      }

      for(; from < end; ++from) {
         int digit = chars[from];
         if (digit < 48 || digit > 57) {
            return null;
         }

         result = result * 10 + (digit - 48);
         if (result > (negative ? 2147483648L : Integer.MAX_VALUE)) {
            return null;
         }
      }

      return new NumericConstant.IntegerValue((int)(negative ? -result : result));
   }

   public static RangeOperand newRangeOperand(int start, int length) {
      return new RangeOperand(start, length);
   }

   public static final class TextOperand extends OperandToken {
      public final String text;

      public TextOperand(String text, int start) {
         super(start);
         this.text = text;
      }

      @Override
      public final int writeSpan(char[] chars, ByteCodec codec, int offset, int count, byte[] target, int targetOffset) {
         String source = this.text;
         ByteBuffer encoded = codec.getCharset().encode(CharBuffer.wrap(source, offset, offset + count));
         int remaining = encoded.remaining();
         encoded.get(target, targetOffset, remaining);
         return remaining;
      }

      @Override
      public final SegmentNode parseFormula(Reference reference, char[] chars, FormulaParser parser) {
         if (reference != null) {
            int size = reference.getSize(parser);
            if (size == 3 || size == 4) {
               String name = this.text;
               return new FormulaCodec.ExternName(reference, name);
            }
         }

         int skip = 1;
         if (parser.pushSpecialRef) {
            long ref = FormulaCodec.parseCellRef(parser, this.text.toCharArray(), parser.semicolonSeparators && this.text.charAt(0) == '.' ? 1 : 0, this.text.length());
            if (ref != 13510798882111488L) {
               return reference == null ? new FormulaCodec.RefPtg(ref) : new FormulaCodec.ExternSheetRef3d(reference, ref);
            }
         } else {
            long ref = FormulaCodec.parseColumnRef(this.text.toCharArray(), parser.semicolonSeparators && this.text.charAt(0) == '.' ? 1 : 0, this.text.length(), parser.maxRowIndex + 1, parser.maxColumnIndex + 1);
            if ((0x30000000000000L & ref) == 0L) {
               return reference == null ? new FormulaCodec.RefPtg(ref) : new FormulaCodec.ExternSheetRef3d(reference, ref);
            }
         }

         String name = this.text;
         if (parser.semicolonSeparators && name.charAt(0) == '$') {
            if (1 < name.length() && name.charAt(1) == '$') {
               // skip all leading '$' marks
               for(skip = 2; skip < name.length() && name.charAt(skip) == '$'; ++skip) {
               }
            }

            if (skip == name.length()) {
               parser.throwIfChecked(android.support.v4.media.b_2.i("Invalid name(text is empty): ").append(this.text));
               return null;
            }

            name = name.substring(skip);
         }

         int formulaType = parser.formulaType;
         if (formulaType != 11 && formulaType != 10) {
            return FormulaCodec.resolveName(reference, name, parser);
         }

         return FormulaCodec.resolveSpecialName(name, parser);
      }

      @Override
      public final String extractSheetName(char[] chars) {
         int position = this.start;
         if ((position <= 0 || chars[position - 1] != '\'') && this.text.length() >= 3) {
            int bar = this.text.indexOf(124, 1);
            if (bar > 0) {
               int quote = this.text.indexOf(39, 1);
               if (quote < 0 || quote > bar) {
                  return this.text.substring(0, bar + 0) + '\u0003' + this.text.substring(bar + 1);
               }
            }

            return null;
         } else {
            return null;
         }
      }

      @Override
      public final long evaluateLong(char[] chars, FormulaParser parser) {
         int position = this.start;
         if (position > 0 && chars[position - 1] == '\'') {
            return 13510798882111488L;
         } else if (parser.pushSpecialRef) {
            return FormulaCodec.parseCellRef(parser, this.text.toCharArray(), !parser.semicolonSeparators || this.text.charAt(0) != '.' ? 0 : 1, this.text.length());
         } else {
            return FormulaCodec.parseColumnRef(this.text.toCharArray(), parser.semicolonSeparators && this.text.charAt(0) == '.' ? 1 : 0, this.text.length(), parser.maxRowIndex + 1, parser.maxColumnIndex + 1);
         }
      }

      @Override
      public final String getText(char[] chars) {
         return this.text;
      }

      @Override
      public final boolean isRange() {
         return false;
      }

      @Override
      public final int getLength() {
         return this.text.length();
      }

      @Override
      public final NumericConstant.IntegerValue toNumber(char[] chars) {
         int position = this.start;
         if (position > 0 && chars[position - 1] == '\'') {
            return null;
         } else {
            return this.text.length() <= 10 ? OperandToken.parseNumber(this.text.toCharArray(), 0, this.text.length()) : null;
         }
      }

      @Override
      public final void appendTo(StringBuilder builder) {
         builder.append(this.text);
      }

      @Override
      public final void render(char[] chars, FormulaParser parser, StringBuilder builder) {
         builder.append(this.text);
      }

      @Override
      public final char charAt(int index, char[] chars) {
         return this.text.charAt(index);
      }

      @Override
      public final String toString() {
         return this.text;
      }

      @Override
      public final String substringFrom(int index, char[] chars) {
         return this.text.substring(index);
      }
   }

   public static final class RangeOperand extends OperandToken {
      public final int length;

      public RangeOperand(int start, int length) {
         super(start);
         this.length = length;
      }

      @Override
      public final SegmentNode parseFormula(Reference reference, char[] chars, FormulaParser parser) {
         if (reference != null) {
            int size = reference.getSize(parser);
            if (size == 3 || size == 4) {
               String name = new String(chars, this.start, this.length);
               return new FormulaCodec.ExternName(reference, name);
            }
         }

         int first;
         if (parser.pushSpecialRef) {
            if (parser.semicolonSeparators) {
               first = chars[this.start] == '.' ? this.start + 1 : this.start;
            } else {
               first = this.start;
            }

            long ref = FormulaCodec.parseCellRef(parser, chars, first, this.start + this.length);
            if (ref != 13510798882111488L) {
               return reference == null ? new FormulaCodec.RefPtg(ref) : new FormulaCodec.ExternSheetRef3d(reference, ref);
            }
         } else {
            if (parser.semicolonSeparators) {
               first = chars[this.start] == '.' ? this.start + 1 : this.start;
            } else {
               first = this.start;
            }

            long ref = FormulaCodec.parseColumnRef(chars, first, this.start + this.length, parser.maxRowIndex + 1, parser.maxColumnIndex + 1);
            if ((ref & 0x30000000000000L) == 0L) {
               return reference == null ? new FormulaCodec.RefPtg(ref) : new FormulaCodec.ExternSheetRef3d(reference, ref);
            }
         }

         if (parser.localized) {
            String name = new String(chars, this.start, this.length);
            if (ChartUtils.equalsCollated(name, "TRUE")) {
               return BooleanNode.TRUE;
            } else if (ChartUtils.equalsCollated(name, "FALSE")) {
               return BooleanNode.FALSE;
            } else {
               return FormulaCodec.resolveName(reference, name, parser);
            }
         } else {
            int count = this.length;
            // case-insensitive "true" / "false"
            if (count == 4) {
               if ((chars[this.start] | 32) == 116 && (chars[this.start + 1] | 32) == 114 && (chars[this.start + 2] | 32) == 117 && (chars[this.start + 3] | 32) == 101) {
                  return BooleanNode.TRUE;
               }
            } else if (count == 5 && (chars[this.start] | 32) == 102 && (chars[this.start + 1] | 32) == 97 && (chars[this.start + 2] | 32) == 108 && (chars[this.start + 3] | 32) == 115 && (chars[this.start + 4] | 32) == 101) {
               return BooleanNode.FALSE;
            }

            first = this.start;
            if (parser.semicolonSeparators && chars[first] == '$') {
               int position = first + 1;
               int end = first + count;
               if (position < end && chars[position] == '$') {
                  // skip all leading '$' marks
                  while(++position < end && chars[position] == '$') {
                  }
               }

               if (position == end) {
                  parser.throwIfChecked(android.support.v4.media.b_2.i("Invalid name(text is empty): ").append(chars, this.start, this.length));
                  return null;
               }

               first = position;
            }

            return FormulaCodec.resolveName(reference, new String(chars, first, this.start + this.length - first), parser);
         }
      }

      @Override
      public final String extractSheetName(char[] chars) {
         int position = this.start;
         if (position <= 0 || chars[position - 1] != '\'') {
            if (this.length >= 3) {
               int last = position + this.length - 1;
               ++position;

               while(position < last) {
                  if (chars[position] == '|') {
                     chars[position] = 3;
                     String name = new String(chars, this.start, this.length);
                     chars[position] = 124;
                     return name;
                  }

                  ++position;
               }

               return null;
            }
         }

         return null;
      }

      @Override
      public final long evaluateLong(char[] chars, FormulaParser parser) {
         int position = this.start;
         if (position > 0 && chars[position - 1] == '\'') {
            return 13510798882111488L;
         } else if (parser.pushSpecialRef) {
            return FormulaCodec.parseCellRef(parser, chars, parser.semicolonSeparators && chars[position] == '.' ? position + 1 : position, position + this.length);
         } else {
            return FormulaCodec.parseColumnRef(chars, parser.semicolonSeparators && chars[position] == '.' ? position + 1 : position, position + this.length, parser.maxRowIndex + 1, parser.maxColumnIndex + 1);
         }
      }

      @Override
      public final String getText(char[] chars) {
         return new String(chars, this.start, this.length);
      }

      @Override
      public final boolean isRange() {
         return true;
      }

      @Override
      public final int getLength() {
         return this.length;
      }

      @Override
      public final NumericConstant.IntegerValue toNumber(char[] chars) {
         int position = this.start;
         if ((position <= 0 || chars[position - 1] != '\'') && this.length <= 10) {
            return OperandToken.parseNumber(chars, position, this.length + position);
         } else {
            return null;
         }
      }

      @Override
      public final void appendTo(StringBuilder builder) {
         builder.append("L|");
         builder.append(this.start);
         builder.append('-');
         builder.append(this.start + this.length);
         builder.append('|');
      }

      @Override
      public final void render(char[] chars, FormulaParser parser, StringBuilder builder) {
         builder.append(chars, this.start, this.length);
      }

      @Override
      public final char charAt(int index, char[] chars) {
         return chars[this.start + index];
      }

      @Override
      public final int writeSpan(char[] chars, ByteCodec codec, int offset, int count, byte[] target, int targetOffset) {
         CharBuffer source = CharBuffer.wrap(chars, this.start + offset, count);
         ByteBuffer encoded = codec.getCharset().encode(source);
         int remaining = encoded.remaining();
         encoded.get(target, targetOffset, remaining);
         return remaining;
      }

      @Override
      public final String toString() {
         StringBuilder builder = new StringBuilder();
         this.appendTo(builder);
         return StringUtils.stringOf(builder);
      }

      @Override
      public final String substringFrom(int index, char[] chars) {
         return new String(chars, this.start + index, this.length - index);
      }
   }
}
