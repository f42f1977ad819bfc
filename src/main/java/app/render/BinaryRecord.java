/*
 * Builds binary records from a numeric type code and a byte payload, kept in the inherited type,
 * length and data fields. One constructor picks the type code from a small kind number. The other
 * serializes a NameEntry into a 14-byte header followed by its name, the remaining blob bytes and
 * up to four optional texts. setContent replaces the payload later, either sharing or copying the
 * caller's array depending on the kind.
 */
package app.render;

import app.util.ByteUtil;

public final class BinaryRecord extends SizedRecord {
   /**
    * Kind number given at construction. The NameEntry constructor fixes it at 1, and setContent
    * reads it to decide whether to copy.
    */
   public final int recordKind;

   /**
    * Maps kind to a type code. Kinds other than 3, 4, 6, 7 and 8 fall back to type 27, and only
    * kind 8 sets length and data here.
    */
   public BinaryRecord(int kind) {
      this.recordKind = kind;
      switch(kind) {
      case 3:
         this.type = 2155;
         break;
      case 4:
         this.type = 2212;
         break;
      case 6:
         this.type = 178;
         break;
      case 7:
         this.type = 2213;
         break;
      case 8:
         this.type = 2172;
         // The kind 8 payload starts as 20 zero bytes.
         this.length = 20;
         this.data = new byte[this.length];
         break;
      default:
         this.type = 27;
      }
   }

   /**
    * Reads content.length, so content must be non-null, and stores it cut to a short. For kind 8
    * this replaces the preallocated 20 bytes.
    */
   public final void setContent(byte[] content) {
      switch(this.recordKind) {
      case 4:
         // kind 4 keeps the caller's array without copying
         this.length = (short)content.length;
         this.data = content;
         break;
      default:
         // Every kind except 4 copies, so later writes to the caller's array do not reach the
         // record.
         this.data = new byte[this.length = (short)content.length];
         System.arraycopy(content, 0, this.data, 0, content.length);
      }

   }

   public final void setData2(byte[] content) {
      this.setContent(content);
   }

   /**
    * The size is computed first and the array filled in a second pass, so the length rules here
    * must match the bytes written below. For example, a non-built-in single-byte name "Ab" with no
    * blob data and no texts gives 14 + 2 + 1 = 17 bytes, with the name at 15 and 16.
    */
   public BinaryRecord(NameEntry entry) {
      this.recordKind = 1;
      this.type = 24;
      this.length = 14;
      if(entry.blob.data != null) {
         // The first two blob bytes go into the header at 4 and 5, so only the rest is counted
         // here.
         this.length = (short)(this.length + (short)(entry.blob.data.length - 2));
      }

      // A built-in name (option bit 0x20) takes 2 bytes (built-in code slot), otherwise its encoded text plus
      // an option byte.
      this.length += (short)((entry.blob.length & 0x20) != 0?2:(AttributeReader.isSingleByte(entry.blob.name)?entry.blob.name.length():entry.blob.name.length() * 2) + 1);
      // Each optional text adds one option byte, plus one byte per character if single-byte or two
      // otherwise.
      if(entry.menuText != null) {
         this.length += (short)((AttributeReader.isSingleByte(entry.menuText)?entry.menuText.length():entry.menuText.length() * 2) + 1);
      }

      if(entry.description != null) {
         this.length += (short)((AttributeReader.isSingleByte(entry.description)?entry.description.length():entry.description.length() * 2) + 1);
      }

      if(entry.helpTopic != null) {
         this.length += (short)((AttributeReader.isSingleByte(entry.helpTopic)?entry.helpTopic.length():entry.helpTopic.length() * 2) + 1);
      }

      if(entry.statusText != null) {
         this.length += (short)((AttributeReader.isSingleByte(entry.statusText)?entry.statusText.length():entry.statusText.length() * 2) + 1);
      }

      this.data = new byte[this.length];
      // Header layout: bytes 0-1 hold entry.blob.length, whose bit 0x20 selects the built-in form;
      // 2 holds the shortcut key; 3 the name length, or 1 for a built-in; 8-9 blob.offset; 10-13
      // the character counts of the four optional texts, 0 when absent. Bytes 6 and 7 stay zero.
      System.arraycopy(ByteUtil.encode(entry.blob.length), 0, this.data, 0, 2);
      this.data[2] = entry.shortcutKey;
      if((entry.blob.length & 0x20) != 0) {
         this.data[3] = 1;
      } else {
         this.data[3] = (byte)entry.blob.name.length();
      }

      if(entry.blob.data != null) {
         System.arraycopy(entry.blob.data, 0, this.data, 4, 2);
      }

      System.arraycopy(ByteUtil.encode(entry.blob.offset), 0, this.data, 8, 2);
      this.data[10] = (byte)(entry.menuText != null?entry.menuText.length():0);
      this.data[11] = (byte)(entry.description != null?entry.description.length():0);
      this.data[12] = (byte)(entry.helpTopic != null?entry.helpTopic.length():0);
      this.data[13] = (byte)(entry.statusText != null?entry.statusText.length():0);
      int offset;
      byte[] encoded;
      if((entry.blob.length & 0x20) != 0) {
         this.data[15] = entry.builtInCode;
         offset = 16;
      } else {
         String nameText = entry.blob.name;
         // An empty name writes only option byte 0, matching the single byte counted for it.
         if(!"".equals(nameText)) {
            encoded = AttributeReader.encodeText(nameText);
            // 0 marks single-byte text, 1 double-byte text
            this.data[14] = (byte)(encoded.length == nameText.length()?0:1);
            System.arraycopy(encoded, 0, this.data, 15, encoded.length);
            offset = 15 + encoded.length;
         } else {
            this.data[14] = 0;
            offset = 15;
         }
      }

      if(entry.blob.data != null) {
         System.arraycopy(entry.blob.data, 2, this.data, offset, entry.blob.data.length - 2);
         offset += entry.blob.data.length - 2;
      }

      if(entry.menuText != null) {
         encoded = AttributeReader.encodeText(entry.menuText);
         this.data[offset++] = (byte)(encoded.length == entry.menuText.length()?0:1);
         System.arraycopy(encoded, 0, this.data, offset, encoded.length);
         offset += encoded.length;
      }

      if(entry.description != null) {
         encoded = AttributeReader.encodeText(entry.description);
         this.data[offset++] = (byte)(encoded.length == entry.description.length()?0:1);
         System.arraycopy(encoded, 0, this.data, offset, encoded.length);
         offset += encoded.length;
      }

      if(entry.helpTopic != null) {
         encoded = AttributeReader.encodeText(entry.helpTopic);
         this.data[offset++] = (byte)(encoded.length == entry.helpTopic.length()?0:1);
         System.arraycopy(encoded, 0, this.data, offset, encoded.length);
         offset += encoded.length;
      }

      // The status text is written last, so offset is not advanced after it.
      if(entry.statusText != null) {
         encoded = AttributeReader.encodeText(entry.statusText);
         this.data[offset++] = (byte)(encoded.length == entry.statusText.length()?0:1);
         System.arraycopy(encoded, 0, this.data, offset, encoded.length);
      }

   }
}
