/*
 * Builds the byte payload of a hyperlink record for a cell range, using one of three layouts
 * picked from path. The layouts are a drive-letter path such as "C:\x.xls", other non-UNC paths (a
 * relative file layout or a general layout), and UNC paths starting with "\\". Each layout first
 * works out this.length, then allocates data to exactly that size, then writes fields at fixed or
 * running offsets. A length formula and its writes must therefore change together. Bytes that are
 * not written stay zero, and the layouts depend on those zero bytes.
 */
package app.render;

import app.util.ByteUtil;

// HYPERLINK (01B8h)
public final class HyperlinkRecord extends SizedRecord {
    /**
     * Set only by the drive-letter layout, from info.context; the other layouts leave it null and
     * write area instead.
     */
    public CellArea target;

    /**
     * path must be non-null. info is read only in the drive-letter layout, and that layout takes
     * its range and display text from info rather than from area and subtext.
     */
    public HyperlinkRecord(CellArea area, String subtext, String path, HyperlinkInfo info) {
        String text;
        // The shown text is subtext unless it is null or empty, in which case it is path.
        if (subtext != null && !"".equals(subtext)) {
            text = subtext;
        } else {
            text = path;
        }
        this.type = 440;
        String str4 = null;
        String str5 = null;
        if (!path.startsWith("\\\\")) {
            // local path with a drive letter
            if (path.length() > 1 && path.charAt(1) == ':') {
                // 35 is '#'. Everything after the first '#' in info.target becomes the location
                // str5 and is cut from str.
                int index = info.target.indexOf(35);
                String str = info.target;
                String str2 = info.getDisplayText();
                boolean exist2 = !app.util.StringUtil.isEmpty(str2);
                if (index != -1) {
                    str5 = str.substring(index + 1);
                    str = str.substring(0, index + 0);
                }
                // Counts the zero bytes of the two-byte encoding. If every character gives exactly
                // one zero byte, then zero equals half the length and nullFlag stays false, so a
                // 4-character path gives 8 bytes, 4 zeros and no flag.
                byte[] unicode = ByteCodec.unicode().encode(str);
                boolean nullFlag = false;
                int zero = 0;
                for (byte b : unicode) {
                    if (b == 0) {
                        zero++;
                    }
                }
                if (zero != unicode.length / 2) {
                    nullFlag = true;
                }
                // unicode2 holds only the non-zero bytes, which is a one-byte-per-character copy
                // of the path when nullFlag is false.
                int len = unicode.length - zero;
                byte[] unicode2 = new byte[len];
                int j = 0;
                for (int i = 0; i < unicode.length; i++) {
                    byte b2 = unicode[i];
                    if (b2 != 0) {
                        unicode2[j] = b2;
                        j++;
                    }
                }
                this.type = 440;
                // Size trace for a path of len 10 with no display text and no location: f22 = 32,
                // f23 = 50, start3 = 15, f24 = 50 + 15 + 28 = 93.
                short start = 32;
                short f22 = start;
                if (exist2) {
                    f22 = (short) (start + app.geometry.BoundsMath.advance(str2, 2, 6));
                }
                short f23 = (short) (f22 + 18);
                short start3 = (short)((len + 1) + 4);
                short f24 = (short)((f23 + start3) + 28);
                this.length = f24;
                if (nullFlag) {
                    this.length = (short)(f24 + (short) app.offsets.OffsetMath.computeLength(str, 2, 6, 2));
                }
                if (str5 != null) {
                    this.length = (short)(this.length + (short) app.offsets.OffsetMath.computeLength(str5, 2, 4, 2));
                }
                // data is exactly this.length bytes, so every later write must stay within the sum
                // computed above.
                this.data = new byte[this.length];
                this.target = info.context;
                // Offsets 0-1 take the first row and 2-3 the last row, from the first two bytes of
                // intToBytes. Columns take a single byte at 4 and 6, so values above 255 are
                // truncated by the cast.
                byte[] bb = ByteUtil.intToBytes(this.target.startRow);
                System.arraycopy(bb, 0, this.data, 0, 2);
                byte[] bb2 = ByteUtil.intToBytes(this.target.endRow);
                System.arraycopy(bb2, 0, this.data, 2, 2);
                this.data[4] = (byte) this.target.startColumn;
                this.data[6] = (byte) this.target.endColumn;
                // This same fixed 20-byte block fills offsets 8-27 in all three layouts.
                byte[] empty = {-48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0};
                System.arraycopy(empty, 0, this.data, 8, 20);
                // The flag byte at 28 starts at 3. It gains 8 when there is a location and 20 when
                // there is display text, so with both it becomes 3 | 8 | 20 = 31.
                this.data[28] = 3;
                if (str5 != null) {
                    byte[] bArr2 = this.data;
                    bArr2[28] = (byte)(bArr2[28] | 8);
                }
                if (exist2) {
                    byte[] bArr3 = this.data;
                    bArr3[28] = (byte)(bArr3[28] | 20);
                    // Writes the character count plus one at 32 and the text at 36, then moves
                    // start past the text and its 2-byte zero terminator; 5 characters give start
                    // = 48.
                    byte[] bb3 = ByteUtil.intToBytes(str2.length() + 1);
                    System.arraycopy(bb3, 0, this.data, 32, 4);
                    System.arraycopy(ByteCodec.unicode().encode(str2), 0, this.data, 36, str2.length() * 2);
                    start = (short)((str2.length() * 2) + 2 + 36);
                }
                System.arraycopy(new byte[]{3, 3, 0, 0, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70}, 0, this.data, start, 16);
                // Two zero bytes follow the 16-byte block, then the count len + 1, then the
                // one-byte path. The +1 skip leaves a zero terminator after the path.
                int index2 = start + 18;
                System.arraycopy(ByteUtil.intToBytes(len + 1), 0, this.data, index2, 4);
                int index3 = index2 + 4;
                System.arraycopy(unicode2, 0, this.data, index3, len);
                int index4 = index3 + len + 1;
                System.arraycopy(new byte[]{-1, -1, -83, -34, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 0, this.data, index4, 24);
                int index5 = index4 + 24;
                // When the path does not fit one byte per character, it writes the full byte
                // length plus 6, the byte length, a byte 3 and a zero byte, and then the complete
                // two-byte path. Otherwise it writes a 4-byte zero count.
                if (nullFlag) {
                    byte[] lengthBytes3 = ByteUtil.intToBytes(unicode.length + 6);
                    System.arraycopy(lengthBytes3, 0, this.data, index5, 4);
                    index5 += 4;
                    byte[] bb4 = ByteUtil.intToBytes(unicode.length);
                    System.arraycopy(bb4, 0, this.data, index5, 4);
                    index5 += 4;
                    byte[] bArr4 = this.data;
                    bArr4[index5] = 3;
                    index5 = index5 + 1 + 1;
                    System.arraycopy(unicode, 0, bArr4, index5, unicode.length);
                    index5 += unicode.length;
                } else {
                    index5 += 4;
                }
                // The location is written as a count including the terminator and then its
                // characters; the terminator stays zero from the allocation.
                if (str5 != null) {
                    byte[] lengthBytes4 = ByteUtil.intToBytes(str5.length() + 1);
                    System.arraycopy(lengthBytes4, 0, this.data, index5, 4);
                    int index6 = index5 + 4;
                    System.arraycopy(ByteCodec.unicode().encode(str5), 0, this.data, index6, str5.length() * 2);
                    return;
                }
                return;
            }
            if (path.indexOf(".") != -1) {
                String beside = path.toLowerCase();
                boolean localFile;
                if (!beside.startsWith("http:") && !beside.startsWith("") && !beside.startsWith("https:") && !beside.startsWith("mailto:")) {
                    // A '!' with no '#' splits the path. It counts as a local file when the part
                    // after '!' is empty or is not a reference according to Checks.isReference.
                    if (path.indexOf("!") != -1 && path.lastIndexOf(35) == -1) {
                        String[] parts = app.util.StringUtil.split('!', path);
                        localFile = app.util.StringUtil.isEmpty(parts[1]) || !Checks.isReference(parts[1]);
                    } else {
                        localFile = true;
                    }
                } else {
                    localFile = false;
                }
                if (localFile) {
                    // each leading "..\" raises the parent directory level
                    int linkLevel = 0;
                    String src = path;
                    // Each "..\" prefix is 3 characters wide. For "..\..\a.xls", lastIndexOf gives
                    // 3, so linkLevel = 3 / 3 + 1 = 2 and src becomes "a.xls"; this assumes the
                    // prefixes are contiguous from the start.
                    int iPos = path.lastIndexOf("..\\");
                    if (iPos != -1) {
                        linkLevel = (iPos / 3) + 1;
                        src = src.substring(iPos + 3);
                    }
                    String subStr = null;
                    String main = null;
                    // Only the text before the first '#' and the part after it are used.
                    String[] addr = app.util.StringUtil.split('#', src);
                    main = addr[0];
                    if (addr.length > 1) {
                        subStr = addr[1];
                    }
                    byte[] mainb = ByteCodec.ansi().encode(main);
                    byte[] unicode3 = ByteCodec.unicode().encode(main);
                    // The main part counts as single-byte only when every two-byte character has a
                    // zero high byte and its low byte equals the matching ANSI byte. Otherwise the
                    // longer two-byte form is appended later.
                    boolean allAscii = true;
                    for (int b = 0; b < unicode3.length; b += 2) {
                        if (unicode3[b + 1] != 0 || unicode3[b] != mainb[b / 2]) {
                            allAscii = false;
                            break;
                        }
                    }
                    this.length = (short)(mainb.length + app.geometry.BoundsMath.advance(text, 2, 89));
                    if (!allAscii) {
                        this.length = (short)(this.length + unicode3.length + 6);
                    }
                    if (subStr != null) {
                        this.length = (short)(this.length + (short) app.offsets.OffsetMath.computeLength(subStr, 2, 4, 2));
                    }
                    this.data = new byte[this.length];
                    byte[] bb5 = ByteUtil.intToBytes(area.startRow);
                    System.arraycopy(bb5, 0, this.data, 0, 2);
                    byte[] bb6 = ByteUtil.intToBytes(area.endRow);
                    System.arraycopy(bb6, 0, this.data, 2, 2);
                    this.data[4] = (byte) area.startColumn;
                    this.data[6] = (byte) area.endColumn;
                    byte[] empty2 = {-48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0};
                    System.arraycopy(empty2, 0, this.data, 8, 20);
                    // This layout's flag byte starts at 21 and becomes 21 | 8 = 29 when a location
                    // follows '#'.
                    this.data[28] = 21;
                    if (subStr != null) {
                        byte[] bArr5 = this.data;
                        bArr5[28] = (byte)(bArr5[28] | 8);
                    }
                    byte[] lengthBytes6 = ByteUtil.intToBytes(text.length() + 1);
                    System.arraycopy(lengthBytes6, 0, this.data, 32, 4);
                    System.arraycopy(ByteCodec.unicode().encode(text), 0, this.data, 36, text.length() * 2);
                    int index7 = (text.length() * 2) + 36 + 2;
                    // Writes the same 16-byte block as the drive-letter layout, but sparsely: 3 at
                    // +0 and +1, -64 at +8 and 70 at +15, with zeros left by the allocation.
                    byte[] bArr6 = this.data;
                    bArr6[index7] = 3;
                    int index8 = index7 + 1;
                    bArr6[index8] = 3;
                    int index9 = index8 + 7;
                    bArr6[index9] = -64;
                    int index10 = index9 + 7;
                    bArr6[index10] = 70;
                    int index11 = index10 + 1;
                    // The parent-level count comes first, then the ANSI path with count
                    // mainb.length + 1, and the +1 skip leaves its zero terminator.
                    System.arraycopy(ByteUtil.shortToBytes((short) linkLevel), 0, this.data, index11, 2);
                    int pathLenPos = index11 + 2;
                    System.arraycopy(ByteUtil.intToBytes(mainb.length + 1), 0, this.data, pathLenPos, 4);
                    int index12 = pathLenPos + 4;
                    System.arraycopy(mainb, 0, this.data, index12, mainb.length);
                    int index13 = index12 + mainb.length + 1;
                    byte[] bArr7 = this.data;
                    // These four bytes match the start of the 24-byte block in the drive-letter
                    // layout, and the +20 skips its remaining zero bytes.
                    int index14 = index13 + 1;
                    bArr7[index13] = -1;
                    int index15 = index14 + 1;
                    bArr7[index14] = -1;
                    int index16 = index15 + 1;
                    bArr7[index15] = -83;
                    int index17 = index16 + 1;
                    bArr7[index16] = -34;
                    int index18 = index17 + 20;
                    // Uses the same extended two-byte path layout as nullFlag above, but it is
                    // chosen by allAscii.
                    if (!allAscii) {
                        byte[] lengthBytes7 = ByteUtil.intToBytes(unicode3.length + 6);
                        System.arraycopy(lengthBytes7, 0, this.data, index18, 4);
                        index18 += 4;
                        byte[] bb8 = ByteUtil.intToBytes(unicode3.length);
                        System.arraycopy(bb8, 0, this.data, index18, 4);
                        int index19 = index18 + 4;
                        byte[] bArr8 = this.data;
                        int index20 = index19 + 1;
                        bArr8[index19] = 3;
                        int index21 = index20 + 1;
                        bArr8[index20] = 0;
                        System.arraycopy(unicode3, 0, bArr8, index21, unicode3.length);
                        index18 = index21 + unicode3.length;
                    } else {
                        index18 += 4;
                    }
                    if (subStr != null) {
                        byte[] lengthBytes8 = ByteUtil.intToBytes(subStr.length() + 1);
                        System.arraycopy(lengthBytes8, 0, this.data, index18, 4);
                        int index22 = index18 + 4;
                        System.arraycopy(ByteCodec.unicode().encode(subStr), 0, this.data, index22, subStr.length() * 2);
                        return;
                    }
                    return;
                }
            }
            String lowerPath = path.toLowerCase();
            boolean invalid = !new regex.RegexPattern("", 66).pattern.matcher(lowerPath).find() && !lowerPath.startsWith("");
            // Both sizes give exactly 2 spare bytes for the path terminator. The header is 36
            // bytes plus 2 per text character plus 2, then a 4-byte count, and the 60 case also
            // holds an extra 16-byte block. For text "ab" and path "x.htm", the size is 14 + 60 =
            // 74.
            int byteCount = (text.length() + path.length()) * 2;
            if (invalid) {
                byteCount += 44;
            } else {
                byteCount += 60;
            }
            this.length = (short)byteCount;
            this.data = new byte[this.length];
            byte[] bb9 = ByteUtil.intToBytes(area.startRow);
            System.arraycopy(bb9, 0, this.data, 0, 2);
            byte[] bb10 = ByteUtil.intToBytes(area.endRow);
            System.arraycopy(bb10, 0, this.data, 2, 2);
            this.data[4] = (byte) area.startColumn;
            this.data[6] = (byte) area.endColumn;
            byte[] empty3 = {-48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0};
            System.arraycopy(empty3, 0, this.data, 8, 20);
            if (invalid) {
                this.data[28] = 28;
            } else {
                this.data[28] = 23;
            }
            byte[] lenb9 = ByteUtil.intToBytes(text.length() + 1);
            System.arraycopy(lenb9, 0, this.data, 32, 4);
            System.arraycopy(ByteCodec.unicode().encode(text), 0, this.data, 36, text.length() * 2);
            int index23 = (text.length() * 2) + 36 + 2;
            // The 16-byte block and the byte-length count are written only in the 60-byte-overhead
            // form. The other form writes a character count plus one instead.
            if (!invalid) {
                byte[] data4 = {-32, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11};
                System.arraycopy(data4, 0, this.data, index23, 16);
                index23 += 16;
            }
            if (!invalid) {
                byte[] bb_unicode = ByteUtil.intToBytes(path.length() * 2 + 2);
                System.arraycopy(bb_unicode, 0, this.data, index23, 4);
                index23 += 4;
            } else {
                byte[] bb_ansi = ByteUtil.intToBytes(path.length() + 1);
                System.arraycopy(bb_ansi, 0, this.data, index23, 4);
                index23 += 4;
            }
            System.arraycopy(ByteCodec.unicode().encode(path), 0, this.data, index23, path.length() * 2);
            return;
        }
        // UNC path
        int index24 = path.lastIndexOf(35);
        // The UNC form splits at the last '#' rather than the first. For text "Doc" and path
        // "\\srv\a" with no '#', the length is (3 + 7) * 2 + 44 = 64.
        if (index24 != -1) {
            str5 = path.substring(index24 + 1);
            str4 = path.substring(0, index24 + 0);
        } else {
            str4 = path;
        }
        int sl = (text.length() + str4.length()) * 2;
        this.length = (short)(sl + 44);
        if (str5 != null) {
            this.length = (short)(this.length + (short) app.offsets.OffsetMath.computeLength(str5, 2, 4, 2));
        }
        this.data = new byte[this.length];
        byte[] bb11 = ByteUtil.intToBytes(area.startRow);
        System.arraycopy(bb11, 0, this.data, 0, 2);
        byte[] bb12 = ByteUtil.intToBytes(area.endRow);
        System.arraycopy(bb12, 0, this.data, 2, 2);
        this.data[4] = (byte) area.startColumn;
        this.data[6] = (byte) area.endColumn;
        byte[] empty4 = {-48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0};
        System.arraycopy(empty4, 0, this.data, 8, 20);
        // The flag byte is 23, or 31 with a location, and byte 29 is set to 1 only in this layout.
        this.data[28] = 23;
        this.data[29] = 1;
        if (str5 != null) {
            this.data[28] = 31;
        }
        byte[] lenb10 = ByteUtil.intToBytes(text.length() + 1);
        System.arraycopy(lenb10, 0, this.data, 32, 4);
        System.arraycopy(ByteCodec.unicode().encode(text), 0, this.data, 36, text.length() * 2);
        int index26 = (text.length() * 2) + 36 + 2;
        byte[] bb_unicode2 = ByteUtil.intToBytes(str4.length() + 1);
        System.arraycopy(bb_unicode2, 0, this.data, index26, 4);
        int index27 = index26 + 4;
        System.arraycopy(ByteCodec.unicode().encode(str4), 0, this.data, index27, str4.length() * 2);
        // Skips the 2-byte terminator after the path, which is left zero, before the optional
        // location.
        int index28 = index27 + (str4.length() * 2) + 2;
        if (str5 != null) {
            byte[] nb = ByteUtil.intToBytes(str5.length() + 1);
            System.arraycopy(nb, 0, this.data, index28, 4);
            System.arraycopy(ByteCodec.unicode().encode(str5), 0, this.data, index28 + 4, str5.length() * 2);
        }
    }
}
