/*
 * Parses the header, name INDEX and top DICT of a CFF font held in its own byte buffer, and
 * defines blocks used to lay out bytes for output. parse drives the reading: it locates each INDEX
 * with readIndexOffsets, reads the font names, then decodes DICT entries with readDictEntry until
 * each dict's end offset. The block classes rely on a fixed order of calls. First, advance assigns
 * each block its offset from a shared cursor. Next, resolve lets offset blocks fill operand values
 * from those offsets. Last, write copies each block into the output array at its offset.
 */
package pdf;

import app.chart3.AxisLayout;
import app.io.ByteStream;
import app.util.StringUtils;
import h3.AnnotationBuilder;
import app.util.ErrorCodes;
import java.util.ArrayList;

public class CffFont {
   /**
    * Absolute positions of the name INDEX entries plus one trailing value where the INDEX data
    * ends; parse uses that last value as the start of the top DICT INDEX.
    */
   public int[] nameOffsets;
   public FontDict[] topDicts;
   public FontStreamSource reader;
   /**
    * Same layout as nameOffsets: values i and i+1 bound top DICT i, and decoding stops once the
    * stream position reaches the next value.
    */
   public int[] topDictOffsets;
   /**
    * Third header byte; the name INDEX starts this many bytes from position 0.
    */
   public int headerSize;
   // DICT operator names; escaped operators (12 x) start at index 32
   public static String[] standardStrings = new String[]{"version", "Notice", "FullName", "FamilyName", "Weight", "FontBBox", "BlueValues", "OtherBlues", "FamilyBlues", "FamilyOtherBlues", "StdHW", "StdVW", "Undefined_12", "UniqueID", "XUID", "charset", "Encoding", "CharStrings", "Private", "Subrs", "defaultWidthX", "nominalWidthX", "Undefined_22", "Undefined_23", "Undefined_24", "Undefined_25", "Undefined_26", "Undefined_27", "Undefined_28", "Undefined_29", "Undefined_30", "Undefined_31", "Copyright", "isFixedPitch", "ItalicAngle", "UnderlinePosition", "UnderlineThickness", "PaintType", "CharstringType", "FontMatrix", "StrokeWidth", "BlueScale", "BlueShift", "BlueFuzz", "StemSnapH", "StemSnapV", "ForceBold", "Undefined_12_15", "Undefined_12_16", "LanguageGroup", "ExpansionFactor", "initialRandomSeed", "SyntheticBase", "PostScript", "BaseFontName", "BaseFontBlend", "Undefined_12_24", "Undefined_12_25", "Undefined_12_26", "Undefined_12_27", "Undefined_12_28", "Undefined_12_29", "ROS", "CIDFontVersion", "CIDFontRevision", "CIDFontType", "CIDCount", "UIDBase", "FDArray", "FDSelect", "FontName"};
   public int extraOffset;
   public int extraCount;

   /**
    * Copies length bytes starting at offset out of source, so every later seek and position in
    * this class counts from the first font byte, not from source.
    */
   public CffFont(AnnotationBuilder source, int offset, int length) {
      source.getListener().seek(offset);
      byte[] bytes = source.readBytes(length);
      ByteStream stream = new ByteStream(bytes, true);
      AnnotationBuilder holder = new AnnotationBuilder(stream);
      this.reader = new FontStreamSource(holder);
   }

   /**
    * Returns count+1 absolute offsets for the INDEX at start, or the single value -1 when the
    * INDEX is empty. Stored offsets are 1-based from the byte before the data, so each gets
    * dataStart added and 1 taken off. Example: start 4, count 1, offSize 1, stored offsets 1 and 5
    * give dataStart 4+3+2=9 and results 9 and 13, so the one entry spans bytes 9..12.
    */
   public final int[] readIndexOffsets(int start) {
      this.seek(start);
      int count = this.reader.readShort() & '\uffff';
      if (count == 0) {
         return new int[]{-1};
      } else {
         short offSize = (short)(this.reader.data.readByteValue() & 255 & '\uffff');
         int[] offsets = new int[count + 1];

         for(int i = 0; i < count + 1; ++i) {
            // dataStart skips the 2-byte count, the offSize byte and all count+1 offsets; it is
            // the same on every pass.
            int dataStart = start + 2 + 1 + (count + 1) * offSize;
            offsets[i] = dataStart + this.reader.readOffset(offSize) - 1;
         }

         return offsets;
      }
   }

   public final boolean parse() {
      this.seek(0);
      // Header layout: the major and minor version bytes are skipped, the third byte is the header
      // size and the fourth, the offset size, is skipped.
      this.reader.readUnsignedByte();
      this.reader.readUnsignedByte();
      this.headerSize = this.reader.readUnsignedByte();
      this.reader.readUnsignedByte();
      this.nameOffsets = this.readIndexOffsets(this.headerSize);
      // The top DICT INDEX begins where the name INDEX data ends, which is its last offset.
      this.topDictOffsets = this.readIndexOffsets(this.nameOffsets[this.nameOffsets.length - 1]);
      // The decode loop below reads topDictOffsets[index + 1], so the top DICT INDEX must hold at
      // least as many entries as there are names.
      this.topDicts = new FontDict[this.nameOffsets.length - 1];

      for(int i = 0; i < this.topDicts.length; ++i) {
         this.seek(this.nameOffsets[i]);
         this.topDicts[i] = new FontDict();
         StringBuilder builder = new StringBuilder();

         // Each name byte becomes one char of the same value 0..255, so names are read as
         // single-byte text.
         for(int position = this.nameOffsets[i]; position < this.nameOffsets[i + 1]; ++position) {
            short value = this.reader.readUnsignedByte();
            builder.append((char)value);
         }

         this.topDicts[i].name = StringUtils.asString(builder);
      }

      // With more than one name parse returns false, so the loop below only runs for index 0.
      if (this.topDicts.length != 1) {
         String fontName = this.topDicts[0].name;
         int logLevel = ErrorCodes.level;
         return false;
      } else {
         for(int index = 0; index < this.topDicts.length; ++index) {
            this.seek(this.topDictOffsets[index]);

            while(this.position() < this.topDictOffsets[index + 1]) {
               DictEntry entry = this.readDictEntry();
               if ("Encoding".equals(entry.operator)) {
                  // The operand is cast to Integer, so an Encoding given as a real operand, which
                  // arrives as a String, would throw here.
                  this.topDicts[index].encodingOffset = (Integer)entry.operands.get(0);
                  String fontName = this.topDicts[index].name;
                  Integer encoding = (Integer)entry.operands.get(0);
                  int logLevel = ErrorCodes.level;
               } else if ("CharstringType".equals(entry.operator)) {
                  // Only Type 2 charstrings are accepted; any other CharstringType value makes
                  // parse return false.
                  if ((Integer)entry.operands.get(0) != 2) {
                     String fontName = this.topDicts[index].name;
                     int logLevel = ErrorCodes.level;
                     return false;
                  }
               } else if ("ROS".equals(entry.operator)) {
                  // The ROS operands are ignored; the operator's presence alone sets isCIDFont.
                  this.topDicts[index].isCIDFont = true;
               }
            }
         }

         return true;
      }
   }

   // Reads operands until an operator byte (0..21) ends the entry; other unknown bytes are skipped
   public final DictEntry readDictEntry() {
      ArrayList operands = new ArrayList();
      boolean done = false;
      String operator = null;

      // Operands collect in order until the first operator byte, which comes after its operands
      // and ends the entry.
      while(!done) {
         int first = this.reader.readUnsignedByte();
         Object operand;
         // Bytes outside 0..21 are operands or reserved; the prefixes 28, 29 and 30 fall in this
         // branch too.
         if (first < 0 || first > 21) {
            if (first >= 32 && first <= 246) {
               // One-byte integer: 32..246 maps to -107..107, e.g. 139 gives 0.
               operand = first - 139;
            } else if (first >= 247 && first <= 250) {
               short second = this.reader.readUnsignedByte();
               // Two-byte positive integer in 108..1131: 247 0 gives 108 and 250 255 gives
               // 3*256+255+108=1131.
               operand = (first - 247) * 256 + second + 108;
            } else if (first >= 251 && first <= 254) {
               short second = this.reader.readUnsignedByte();
               // Negative mirror of the previous case: 251 0 gives -108 and 254 255 gives -1131.
               operand = -(first - 251) * 256 - second - 108;
            } else if (first == 28) {
               // 28 is followed by a signed 16-bit value, widened to int.
               operand = (int)this.reader.data.readShortValue();
            } else if (first == 29) {
               // 29 is followed by a 32-bit int.
               operand = this.reader.data.readIntValue();
            } else if (first == 30) {
               // Real number: packed nibbles until a 0xf nibble
               StringBuilder number = new StringBuilder();

               boolean end = false;
               while(!end) {
                  short packed = this.reader.readUnsignedByte();
                  // The high nibble is handled before the low nibble. Example: bytes e2 a2 5f give
                  // "-", "2", ".", "2", "5", then the f nibble ends the number, giving the string
                  // -2.25.
                  int[] nibbles = new int[]{(packed & 0xf0) >> 4, packed & 15};
                  int nibbleCount = nibbles.length;

                  for(int n = 0; n < nibbleCount; ++n) {
                     int nibble = nibbles[n];
                     switch(nibble) {
                     case 10:
                        number.append(".");
                        break;
                     case 11:
                        number.append("E");
                        break;
                     case 12:
                        number.append("E-");
                        break;
                     // Nibble 13 shares the default path and, not being a digit, ends the number.
                     case 13:
                     default:
                        if (nibble >= 0 && nibble <= 9) {
                           number.append(nibble);
                        } else {
                           int logLevel = ErrorCodes.level;
                           end = true;
                        }
                        break;
                     case 14:
                        number.append("-");
                        break;
                     case 15:
                        // end stops only the byte loop; the other nibble of the same byte is still
                        // processed.
                        end = true;
                     }
                  }
               }

               // Reals are kept as text, so operands can hold both Integer and String values.
               operand = StringUtils.asString(number);
            } else {
               // Reserved bytes 22..27, 31 and 255 are dropped and reading goes on.
               continue;
            }

            AxisLayout.addAndGetIndex(operand, operands);
            continue;
         }

         if (first == 12) {
            // Escaped operator: the second byte is shifted by 32 into standardStrings, e.g. 12 30
            // gives index 62, ROS, and 12 6 gives 38, CharstringType. A value past the table
            // leaves operator null.
            int escaped = this.reader.readUnsignedByte() + 32;
            if (escaped >= 0 && escaped < standardStrings.length) {
               operator = standardStrings[escaped];
            }
         } else {
            // One-byte operators index the table directly, e.g. 16 is Encoding; byte 12 never
            // reaches here.
            operator = standardStrings[first];
         }

         done = true;
      }

      // operator is null only for an escaped code past the table; parse calls equals on its
      // constants, so a null operator matches nothing there and does not throw.
      return new DictEntry(operator, operands);
   }

   public final void seek(int position) {
      this.reader.data.getListener().seek(position);
   }

   public final int position() {
      return (int)this.reader.data.getListener().getPosition();
   }

   /**
    * Returns the total byte length of the INDEX at start, not an absolute end: 2 for an empty
    * INDEX, else header, offset array and data. Example: count 2, offSize 1, stored offsets 1, 4,
    * 9 give 3*1+3+9-1=14, that is 2+1+3 bytes before the data plus 8 data bytes.
    */
   public final int indexEnd(int start) {
      this.seek(start);
      int count = this.reader.readShort() & '\uffff';
      if (count == 0) {
         return 2;
      } else {
         short offSize = this.reader.readUnsignedByte();
         // Jumps straight to the last of the count+1 offsets, whose value minus 1 is the data
         // length.
         this.seek(start + 2 + 1 + count * offSize);
         int lastOffset = this.reader.readOffset(offSize);
         return (count + 1) * offSize + 3 + lastOffset - 1;
      }
   }

   /**
    * Writes value as a 5-byte DICT integer: prefix 29, then the value big-endian, e.g. 1000
    * becomes 1d 00 00 03 e8.
    */
   public final class FixedIntOperand extends SizedBlock {
      public FixedIntOperand(int value) {
         this.value = value;
         this.size = 5;
      }

      @Override
      public final void write(byte[] out) {
         out[this.offset] = 29;
         out[this.offset + 1] = (byte)(this.value >> 24 & 255);
         out[this.offset + 2] = (byte)(this.value >> 16 & 255);
         out[this.offset + 3] = (byte)(this.value >> 8 & 255);
         out[this.offset + 4] = (byte)(this.value & 255);
      }
   }

   /**
    * Two bytes big-endian with no prefix; only the low 16 bits of value survive.
    */
   public final class Int16Operand extends SizedBlock {
      public Int16Operand(int value) {
         this.value = value;
         this.size = 2;
      }

      @Override
      public final void write(byte[] out) {
         out[this.offset] = (byte)(this.value >> 8 & 255);
         out[this.offset + 1] = (byte)(this.value & 255);
      }
   }

   /**
    * Like OffsetBlock but stores the distance plus 1, in line with the 1-based INDEX offsets; base
    * at 100 and this block at 112 store 13.
    */
   public final class AlignBlock extends OffsetBlock {
      public AlignBlock(VarIntBlock target, MarkerBlock base) {
         super(target, base);
      }

      @Override
      public final void resolve() {
         this.target.value = this.offset - this.base.offset + 1;
      }
   }

   /**
    * Takes no space, since advance only records offset. On resolve it stores its distance from
    * base into target, so both must have been advanced first.
    */
   public class OffsetBlock extends Block {
      public OperandBlock target;
      public MarkerBlock base;

      public OffsetBlock(OperandBlock target, MarkerBlock base) {
         this.target = target;
         this.base = base;
      }

      @Override
      public void resolve() {
         // If this block sits before base, the stored value is negative.
         this.target.value = this.offset - this.base.offset;
      }
   }

   /**
    * One byte; values outside 0..255 keep only their low 8 bits.
    */
   public final class Int8Operand extends SizedBlock {
      public Int8Operand(int value) {
         this.value = value;
         this.size = 1;
      }

      @Override
      public final void write(byte[] out) {
         out[this.offset] = (byte)(this.value & 255);
      }
   }

   /**
    * Copies length bytes from source at srcOffset; write moves the source stream's position, so
    * other readers of that stream must seek again afterwards.
    */
   public final class ReadBlock extends Block {
      public FontStreamSource source;
      public int srcOffset;
      public int length;

      public ReadBlock(FontStreamSource source, int srcOffset, int length) {
         this.source = source;
         this.srcOffset = srcOffset;
         this.length = length;
      }

      @Override
      public final void write(byte[] out) {
         this.source.data.getListener().seek(this.srcOffset);

         for(int i = 0; i < this.length; ++i) {
            out[this.offset + i] = this.source.data.readByteValue();
         }

      }

      @Override
      public final void advance(int[] position) {
         super.advance(position);
         position[0] += this.length;
      }
   }

   /**
    * Big-endian value in size bytes: with size 3, value 0x012345 writes 01 23 45; higher bytes are
    * dropped.
    */
   public final class VarIntBlock extends OperandBlock {
      public VarIntBlock(int size) {
         this.size = size;
      }

      @Override
      public final void write(byte[] out) {
         for(int i = 0; i < this.size; ++i) {
            out[this.offset + i] = (byte)(this.value >> (this.size - 1 - i) * 8 & 255);
         }

      }
   }

   /**
    * Zero-width block whose recorded offset is the base that an OffsetBlock measures from.
    */
   public final class MarkerBlock extends Block {
   }

   /**
    * Sized block whose value an OffsetBlock can set during resolve.
    */
   public abstract class OperandBlock extends SizedBlock {
   }

   /**
    * advance and write both use bytes.length, so the array must not be swapped between them.
    */
   public final class BytesBlock extends Block {
      public byte[] bytes;

      public BytesBlock(byte[] bytes) {
         this.bytes = bytes;
      }

      @Override
      public final void write(byte[] out) {
         for(int i = 0; i < this.bytes.length; ++i) {
            out[this.offset + i] = this.bytes[i];
         }

      }

      @Override
      public final void advance(int[] position) {
         super.advance(position);
         position[0] += this.bytes.length;
      }
   }

   /**
    * Same 29-prefixed 5-byte form as FixedIntOperand, but value stays 0 unless an OffsetBlock sets
    * it during resolve.
    */
   public final class IntOperand extends OperandBlock {
      public IntOperand() {
         this.size = 5;
      }

      @Override
      public final void write(byte[] out) {
         out[this.offset] = 29;
         out[this.offset + 1] = (byte)(this.value >> 24 & 255);
         out[this.offset + 2] = (byte)(this.value >> 16 & 255);
         out[this.offset + 3] = (byte)(this.value >> 8 & 255);
         out[this.offset + 4] = (byte)(this.value & 255);
      }
   }

   /**
    * Offsets default to -1 when absent, while charStringsOffset and privateSize default to 0.
    * parse sets only name, encodingOffset and isCIDFont.
    */
   public final class FontDict {
      public String name;
      public int encoding = -1;
      public int encodingOffset = -1;
      public int subrsOffset = -1;
      public int charStringsOffset;
      public boolean isCIDFont = false;
      public int fdSelectOffset = -1;
      public int charsetOffset = -1;
      public int fdArrayOffset = -1;
      public int privateSize;
   }

   public final class DictEntry {
      public final String operator;
      public final ArrayList operands;

      public DictEntry(String operator, ArrayList operands) {
         this.operator = operator;
         this.operands = operands;
      }
   }

   /**
    * The space taken is size, set in the constructor, so a value change made by resolve never
    * shifts other blocks.
    */
   public abstract class SizedBlock extends Block {
      public int value;
      public int size;

      @Override
      public final void advance(int[] position) {
         super.advance(position);
         position[0] += this.size;
      }
   }

   public abstract class Block {
      /**
       * Stays -1 until advance runs; write on an unadvanced block would index out of range.
       */
      public int offset = -1;

      public void write(byte[] out) {
      }

      /**
       * position is a one-element array used as a shared mutable cursor; subclasses call this
       * first, then add their own length.
       */
      public void advance(int[] position) {
         this.offset = position[0];
      }

      public void resolve() {
      }
   }
}
