/*
 * Encodes a cell format's attributes as a binary record: a 6-byte header holding a flag word and a
 * 16-bit flag field, then optional blocks for number format, font, alignment, borders, fill and
 * protection. The constructors set length to the header size, computeFlags adds each block's size
 * and sets its flags, and serialize allocates exactly length bytes. serialize then writes the
 * blocks in the same order, so both methods must test the same attributes or offsets overrun. Only
 * extended records get alignment and protection blocks.
 */
package app.render;

import app.util.ByteUtil;
import app.util.StringUtil;

public final class ParagraphProperties extends SizedRecord {
	
	public CellFormat source;
	public int writeOffset;
	/**
	 * Set by computeFlags only for a non-empty format string; serialize uses it to pick the long
	 * form of the number block.
	 */
	public byte[] encodedName = null;
	
	public boolean extended;
	public long flags;
	public int flagBits;

    // The high bits of flags mark which blocks follow; the low bits start set and are cleared for each attribute the format defines.
    public final void computeFlags() {
        // Adds to length rather than setting it, so it must run once, after length holds the
        // 6-byte header size.
        boolean someexp = false;
        if (source != null) {
            // With only attributes 32 and 33 defined, flags goes from 0x003FFFFF to 0x203FFFFF,
            // then to 0x203EFFFF once bit 16 is cleared, and length grows from 6 to 10.
            flags = 0x003FFFFF;
            
            if (source.isAttributeSet(24)) {
                someexp = true;
            	
                flags = flags | (1<<25);
                flags &=~(1<<19);
               
                String s = source.numberFormat;
               
                if (!StringUtil.isEmpty(s)) {
                	flagBits |= 1;
                    encodedName = AttributeReader.encode(s);
                    // A non-empty format costs 5 bytes (block size, character count, flag byte)
                    // plus the encoded text; an empty one costs only the 2-byte format id.
                    length += (short)(5 + encodedName.length);
                } else
                	length += (short)2;
            }
            
            if (source.isAttributeSet(11)) {
                someexp = true;
            	
                flags = flags | (1<<26); length += (short)118;
            }
            
            if (extended && source.isAttributeSet(38)) {
            	someexp = true;
            	
            	int cs = source.styleFlags;
                flags = flags | (1<<27);
                if (source.isAttributeSet(25)) flags &= ~(1<<0);
                if (source.isAttributeSet(26)) flags &= ~(1<<1);
                if (source.isAttributeSet(29)) flags &= ~(1<<2);
                if (source.isAttributeSet(28)) flags &= ~(1<<3);
                if ((cs & 0x200) != 0) flags &= ~(1<<4);
                if (source.isAttributeSet(27)) flags &= ~(1<<5);
                if (source.isAttributeSet(30)) flags &= ~(1<<6);
                if ((cs & 0x800) != 0) flags &= ~(1<<7);
                // 1<<31 is a negative int, so its complement widened to long is 0x7FFFFFFF, which
                // clears bit 31 and keeps the low bits.
                if (source.isAttributeSet(31)) flags &= ~(1<<31);
                length += (short)8;
            }
            
            if (source.isAttributeSet(1)) {
            	someexp = true;
                flags = flags | (1<<28);
                if (source.isAttributeSet(2)) flags &= ~(1<<10);
                if (source.isAttributeSet(3)) flags &= ~(1<<11);
                if (source.isAttributeSet(4)) flags &= ~(1<<12);
                if (source.isAttributeSet(5)) flags &= ~(1<<13);
                length += (short)8;
            }
            
            if (source.isAttributeSet(32)) {
            	someexp = true;
                flags = flags | (1<<29);
                if (source.isAttributeSet(33)) flags &= ~(1<<16);
                if (source.isAttributeSet(34)) flags &= ~(1<<17);
                if (source.isAttributeSet(35)) flags &= ~(1<<18);
                length += (short)4;
            }
            
            if (extended && source.isAttributeSet(39)) {
            	someexp = true;
                flags = flags | (1<<30);
                if (source.isAttributeSet(36)) flags &= ~(1<<8);
                if (source.isAttributeSet(37)) flags &= ~(1<<9);
                length += (short)2;
            }
        }
        // A source with none of the six block attributes, or no source at all, gets a zero flag
        // word, which makes serialize stop after the header.
        if (!someexp) flags = 0;
    }

    // Writes the header and then every block marked in flags into data.
    public final void serialize() {
        // The header is written even without a source, so data is never shorter than 6 bytes.
        data = new byte[length];
        System.arraycopy(ByteUtil.fromLong(flags), 0, data, 0, 4);
        System.arraycopy(ByteUtil.fromInt(flagBits), 0, data, 4, 2);

        // Zero flags mean computeFlags added no block, so length is still 6 and nothing more fits.
        if ((source == null) || ((flags & 0xFFFFFFFFL) == 0)) return;

        writeOffset = 6;
        if (source.isAttributeSet(24)) {
        	if (encodedName != null) {
	            String s = source.numberFormat;
	            
	            // Long form: block size, character count, then a flag byte set to 1 when the
	            // encoded byte count differs from the character count; a 4-character format
	            // encoded in 4 bytes gives size 9 and flag 0.
	            System.arraycopy(ByteUtil.fromInt(5 + encodedName.length), 0, data, writeOffset, 2);
	            writeOffset += 2;
	            System.arraycopy(ByteUtil.fromInt(s.length()), 0, data, writeOffset, 2);
	            if (s.length() != encodedName.length) data[writeOffset + 2] = 1;
	            writeOffset += 3;
	            System.arraycopy(encodedName, 0, data, writeOffset, encodedName.length);
	            writeOffset += encodedName.length;
        	} else {
        		// Short form: byte 0 stays zero and byte 1 takes the low 8 bits of the format id,
        		// with -1 written as 0.
        		data[writeOffset + 1] = (byte)(source.numberFormatId == -1 ? 0 : source.numberFormatId);
        		writeOffset += 2;
        	}
        }
        
        if (source.isAttributeSet(11)) {
            // The 118-byte font block starts with 64 zero bytes, then the size in twentieths at
            // offset 64 (size 11 gives 220), or all 0xFF when no size is defined.
            for (int i = 0; i < 64; i++) data[writeOffset + i] = 0;
            if (source.isAttributeSet(12)) { 
            	System.arraycopy(ByteUtil.fromInt((int) (source.getExtStyle().getSize() * 20)), 0, data, writeOffset + 64, 4);
            } else { 
            	data[writeOffset + 64] = (byte)0xFF;
            	data[writeOffset + 65] = (byte)0xFF;
	        	data[writeOffset + 66] = (byte)0xFF;
	        	data[writeOffset + 67] = (byte)0xFF;
            }
            
            // Byte 68 collects italic (2) and strikeout (128); bytes 69 to 71 keep the zeros of
            // the fresh array.
            data[writeOffset + 68] |= (source.getExtStyle().isItalic() ? 2 : 0);
            data[writeOffset + 68] |= (source.getExtStyle().isStrikeout() ? 128 : 0);
            
            // Weight is 700 for bold and 400 otherwise when attribute 17 is defined, else 0xFFFF.
            if (source.isAttributeSet(17))
            	System.arraycopy(ByteUtil.fromShort((short)(source.getExtStyle().isBold() ? 700 : 400)), 0, data, writeOffset + 72, 2);
            else { data[writeOffset + 72] = (byte)0xFF; data[writeOffset + 73] = (byte)0xFF;}
            
            int i;
            if (source.isAttributeSet(23)) {
            	// Escapement is 2 for subscript, 1 for superscript, and -1 for neither or when
            	// attribute 23 is undefined; as a short, -1 fills both bytes with 0xFF.
            	i = source.getExtStyle().isSubscript() ? 2 : source.getExtStyle().isSuperscript() ? 1 : -1;
            } else i = -1;
            System.arraycopy(ByteUtil.fromShort((short)i), 0, data, writeOffset + 74, 2);
            
            if (source.isAttributeSet(19)) {
            	i = source.getExtStyle().getUnderline();
            	// Underline codes 1 and 2 pass through, 3 and 4 become 33 and 34; anything else,
            	// or an undefined underline, becomes -1, stored as byte 0xFF.
            	switch ((i)) {
            		case 1: i = 1; break;
            		case 2: i = 2; break;
            		case 3: i = 33; break;
            		case 4: i = 34; break;
            		default: i = -1; break;
            	}
            } else i = -1;
            data[writeOffset + 76] = (byte)i;
            
            for (i = 0; i < 3; i++) data[writeOffset + 77 + i] = 0;
            
            // The colour index is resolved with 0x7FFF as its fallback argument, or is -1 when no
            // colour is defined.
            i = source.isAttributeSet(16) ? source.resolveColorIndex(0x7FFF, source.getExtStyle().getColor()) : -1;
            System.arraycopy(ByteUtil.fromInt(i), 0, data, writeOffset + 80, 4);
            
            for (i = 0; i < 4; i++) data[writeOffset + 84 + i] = 0;
            
            // The word at 88 is 0x98 when weight or attribute 18 is defined, else 0x9A; attribute
            // 20 then clears bit 7, so 0x98 becomes 0x18.
            i = source.isAttributeSet(17) || source.isAttributeSet(18) ? 0x98 : 0x9A;
            if (source.isAttributeSet(20)) i &= ~(1 << 7);
            System.arraycopy(ByteUtil.fromInt(i), 0, data, writeOffset + 88, 4);
            
            // The words at 92 and 96 hold 0 when escapement or underline is defined and 1 when
            // not; the word at 100 follows the same rule for weight.
            i = source.isAttributeSet(23) ? 0 : 1;
            System.arraycopy(ByteUtil.fromInt(i), 0, data, writeOffset + 92, 4);
            i = source.isAttributeSet(19) ? 0 : 1;
            System.arraycopy(ByteUtil.fromInt(i), 0, data, writeOffset + 96, 4);
            
            if (!source.isAttributeSet(17)) {
            	data[writeOffset + 100] = 1; data[writeOffset + 101] = 0; data[writeOffset + 102] = 0; data[writeOffset + 103] = 0;
            } else {
            	data[writeOffset + 100] = 0; data[writeOffset + 101] = 0; data[writeOffset + 102] = 0; data[writeOffset + 103] = 0;
            }
            
            for (i = 0; i < 12; i++) data[writeOffset + 104 + i] = 0;
            
            // After twelve zero bytes the block ends with a 16-bit 1 at offset 116.
            System.arraycopy(ByteUtil.fromShort((short)1), 0, data, writeOffset + 116, 2);
            
            writeOffset += 118;
        }

        if ((source.isAttributeSet(38)) && extended) {
            // The 8-byte alignment block packs byte 0 as: mapped horizontal code in bits 0 to 2,
            // wrap in bit 3, vertical code in bits 4 to 6, and style bit 0x200 in bit 7.
            int i = 0;
            if (source.isAttributeSet(25)) {
            	switch (source.getHorizontalAlignment()) {
            		case 1: i = 2; break;
            		case 2: i = 6; break;
            		case 3: i = 7; break;
            		case 4: i = 4; break;
            		case 6: i = 5; break;
            		case 7: i = 1; break;
            		case 8: i = 3; break;
            		default: i = 0; break;
            	}
            }
            data[writeOffset] = (byte)i;
            if ( (source.isAttributeSet(29) ) && source.isWrapText())
            	data[writeOffset] |= 8;
            
            // The vertical code defaults to 2 when undefined; a vertical value of 1 maps to 1 and
            // sets 0x10 in byte 0.
            if (source.isAttributeSet(26)) {
            	switch (source.getVerticalAlignment()) {
            		case 0: i = 2; break;
            		case 1: i = 1; break;
            		case 3: i = 4; break;
            		case 6: i = 3; break;
            		case 9: i = 0; break;
            		default: i = 2; break;
            	}
            } else i = 2;
            data[writeOffset] |= (byte)(i << 4);
            if ((source.styleFlags & 0x200) != 0) data[writeOffset] |= 0x80;
            if (source.isAttributeSet(28)) {
            	int rot = source.rotation;
            	// Negative rotations are stored as 90 minus the angle, e.g. -45 becomes 135, as in
            	// the cell format records.
            	if (rot < 0) rot = 90 - rot;
            	data[writeOffset + 1] = (byte)rot;
            }
            // Byte 2 keeps the indent clamped to 15 in its low nibble, shrink-to-fit in bit 4,
            // style bit 0x800 in bit 5 and text direction in bits 6 and 7; an indent of 20 stores
            // 15 here but the full 20 in bytes 4 to 7.
            if (source.getIndent() <= 15) data[writeOffset + 2] = (byte)source.getIndent();
            else data[writeOffset + 2] = (byte)15;
            if (source.isShrinkToFit()) data[writeOffset + 2] |= 0x10;
            if ((source.styleFlags & 0x800) != 0) data[writeOffset + 2] |= 0x20;
            if (source.isAttributeSet(31)) {
            	switch (source.getTextDirection()) {
            		case 0: i = 0; break;
            		case 1: i = 1; break;
            		case 2: i = 2; break;
            		default: i = 0; break;
            	}
            	data[writeOffset + 2] |= (byte)(i << 6);
            }
            System.arraycopy(ByteUtil.fromInt(source.getIndent()), 0, data, writeOffset + 4, 4);
            
            writeOffset += 8;
        }

        if (source.isAttributeSet(1)) {
            // The 8-byte border block: i1 packs four 4-bit line states at shifts 0, 4, 8 and 12
            // for borders 1, 2, 4 and 8, and i2 packs their colour indices (fallback 0x40) at
            // shifts 0, 7, 16 and 23. State 2 on border 1 and state 1 on border 8 give i1 =
            // 0x1002.
            int i1 = 0;
            int i2 = 0;
            
            if (source.isAttributeSet(2)) {
                i1 = i1 | ((source.getBorders().getBorder(1).state) << 0);
                i2 = i2 | ((source.resolveColorIndex(0x40, source.getBorders().getBorder(1).pen)) << 0);
            }
            if (source.isAttributeSet(3)) {
                i1 = i1 | ((source.getBorders().getBorder(2).state) << 4);
                i2 = i2 | ((source.resolveColorIndex(0x40, source.getBorders().getBorder(2).pen)) << 7);
            }
            if (source.isAttributeSet(4)) {
                i1 = i1 | ((source.getBorders().getBorder(4).state) << 8);
                i2 = i2 | ((source.resolveColorIndex(0x40, source.getBorders().getBorder(4).pen)) << 16);
            }
            if (source.isAttributeSet(5)) {
                i1 = i1 | ((source.getBorders().getBorder(8).state) << 12);
                i2 = i2 | ((source.resolveColorIndex(0x40, source.getBorders().getBorder(8).pen)) << 23);
            }
            System.arraycopy(ByteUtil.fromShort((short)i1), 0, data, writeOffset, 2);
            System.arraycopy(ByteUtil.fromInt(i2), 0, data, writeOffset + 2, 4);
            data[writeOffset + 6] = 0;
            data[writeOffset + 7] = 0;
            
            writeOffset += 8;
        }
        
        if (source.isAttributeSet(32)) {
            int i = 0;
            
            // The pattern fills the top six bits of the first short: pattern 1 gives 0x0400, and
            // the mask drops anything above six bits.
            if (source.isAttributeSet(33)) i = ((source.fillPattern << 10) & 0xFC00) | i;
            System.arraycopy(ByteUtil.fromShort((short)i), 0, data, writeOffset, 2);
            
            // The background index (fallback 0x40) fills the low 7 bits and the foreground index
            // (fallback 0x41) the bits from 7 up; both are written whenever this block is.
            i = source.backgroundColor.findPaletteIndex(source.owner, 0x40, true, new boolean[] { false });
            i |= source.foregroundColor.findPaletteIndex(source.owner, 0x41, true, new boolean[] { false }) << 7;
            System.arraycopy(ByteUtil.fromShort((short)i), 0, data, writeOffset + 2, 2);
            
            writeOffset += 4;
        }

        if (extended && source.isAttributeSet(39)) {
            // Lock and hide bits go into the first byte of the block.
            if (source.isLocked()) data[writeOffset] |= 1;
            if (source.isHidden()) data[writeOffset] |= 2;
            // The block's second byte stays zero; the 2 matches the size computeFlags added.
            writeOffset += 2;
        }
    }

	/**
	 * Non-extended, so alignment and protection blocks are never produced, and flagBits holds at
	 * most the bit computeFlags sets for a number format text.
	 */
	public ParagraphProperties(CellFormat format) {
		source = format;
		length = (short)6;

		computeFlags();
		serialize();
	}
	
	/**
	 * Extended: flagBits is 2, or 6 when the boxed value is present. A null value leaves source
	 * null, so flags stay 0 and data is the bare 6-byte header.
	 */
	public ParagraphProperties(OptionalValue boxedValue) {
        extended = true;

        flagBits = 2;
        if (boxedValue.present) flagBits = 6;
        source = (CellFormat)boxedValue.value;

        length = (short)6;
        computeFlags();
        serialize();
    }

}
