package app.render;

import app.util.ByteUtil;
import app.bytes.ByteWriter;
import app.math.OffsetMath;
import app.text.StringUtil;

/**
 * Serializes a LoginInfo into one fixed-size record: a fixed part, a table of entryCount entries,
 * then the variable-length byte blocks and strings in a set order.
 */
public final class LoginPacket extends BinaryRecord2 {
    public LoginInfo source;

    public LoginPacket(LoginInfo data) {
        this.source = data;

        // Size of the fixed part
        int size = OffsetMath.computeOffset(source.entryCount, 2, 4, 37);

        // A null header block still reserves 8 bytes, which are left as zero; the writing pass
        // skips the same 8 bytes.
        size += (source.headerBytes == null ? 8 : source.headerBytes.length);
        // Each string costs twice its length plus 4 bytes, so a three-char name adds 10; null adds
        // just 4.
        size += encodedLength(source.userName);
        size += encodedLength(source.password);
        size += encodedLength(source.domain);
        size += encodedLength(source.host);
        // This slot is always empty, but it still reserves 4 bytes so the layout keeps its fixed
        // order.
        size += encodedLength((String) null);
        size += (source.trailerBytes == null ? 8 : source.trailerBytes.length);
        size += encodedLength(source.title);
        size += encodedLength(source.subject);
        size += encodedLength(source.comment);
        size += encodedLength(source.path);
        size += encodedLength((String) null);
        // The byte array is sized once here, so any field added to the writing pass must also be
        // added to this sum, in the same order.
        this.data = new byte[size];

        int keyFlag = data.secure ? 0x22 : 0x0a;
        int keyValue = data.version;
        int userFlag = data.autoLogin ? 0x01 : 0x00;

        if (data.readOnly) {
            userFlag |= 0x02;
        }

        // Bytes 0 to 15 hold fixed words: the constant 0xc2, version, key flag, user flag, -1 and
        // code.
        System.arraycopy(ByteUtil.toBytes(0xc2), 0, this.data, 0, 4);
        System.arraycopy(ByteUtil.toBytes(keyValue), 0, this.data, 4, 4);
        System.arraycopy(ByteUtil.toBytes(keyFlag), 0, this.data, 8, 2);
        System.arraycopy(ByteUtil.toBytes(userFlag), 0, this.data, 10, 2);
        System.arraycopy(ByteUtil.toBytes(-1), 0, this.data, 12, 2);
        System.arraycopy(ByteUtil.toBytes(source.code), 0, this.data, 14, 2);

        {
            int flags = 0x00;

            if (data.keepAlive) {
                flags |= 0x01;
            }
            if (data.debug) {
                flags |= 0x02;
            }

            this.data[16] = (byte) flags;
        }

        this.data[17] = 9;

        {
            int flag = 0x00;
            // The cast to byte keeps only the low 8 bits of mode shifted by 2, so the top two bits
            // of mode are dropped and values of 0x20 or more come out negative.
            int plen = (byte) ((source.mode & 0xff) << 2);
            int plen0 = (source.level & 0xff) << 8;

            // Bit 0 of this word is set when any string in this group is non-empty; bit 1 marks
            // unicode.
            plen0 |= plen;

            if (source.unicode) {
                plen0 |= 0x02;
            }
            if (source.cached) {
                flag |= 0x01;
            }
            if (!StringUtil.isEmpty(source.userName)) {
                flag |= 0x02;
                plen0 |= 0x01;
            }
            if (!StringUtil.isEmpty(source.password)) {
                flag |= 0x04;
                plen0 |= 0x01;
            }
            if (!StringUtil.isEmpty(source.domain)) {
                flag |= 0x08;
                plen0 |= 0x01;
            }
            if (!StringUtil.isEmpty(source.host)) {
                flag |= 0x10;
                plen0 |= 0x01;
            }
            // The null slot is never set, so bit 0x20 stays clear; it only keeps the bit positions
            // in line with the string order.
            if (!StringUtil.isEmpty(null)) {
                flag |= 0x20;
                plen0 |= 0x01;
            }

            System.arraycopy(ByteUtil.toBytes(plen0), 0, this.data, 19, 2);
            System.arraycopy(ByteUtil.toBytes(flag), 0, this.data, 21, 2);
        }
        {
            int plen0 = 0x00;
            int flag = 0x00;

            // This follows the same scheme as the first group, using kind, extra and encrypted,
            // with flag bits for title, subject, comment and path.
            plen0 = (byte) ((source.kind & 0xff) << 2);
            plen0 = plen0 | ((source.extra & 0xff) << 8);

            if (source.encrypted) {
                plen0 |= 0x02;
            }
            if (source.rememberMe) {
                flag |= 0x01;
            }
            if (!StringUtil.isEmpty(source.title)) {
                flag |= 0x02;
                plen0 |= 0x01;
            }
            if (!StringUtil.isEmpty(source.subject)) {
                flag |= 0x04;
                plen0 |= 0x01;
            }
            // Unlike the other strings, comment is checked directly for null or "" instead of
            // through StringUtil.isEmpty.
            if (source.comment != null && !"".equals(source.comment)) {
                flag |= 0x08;
                plen0 |= 0x01;
            }
            if (!StringUtil.isEmpty(source.path)) {
                flag |= 0x10;
                plen0 |= 0x01;
            }
            if (!StringUtil.isEmpty(null)) {
                flag |= 0x20;
                plen0 |= 0x01;
            }

            System.arraycopy(ByteUtil.toBytes(plen0), 0, this.data, 25, 2);
            System.arraycopy(ByteUtil.toBytes(flag), 0, this.data, 27, 2);
        }

        // The raw mode and kind bytes are also stored at offsets 29 and 33.
        this.data[29] = source.mode;
        this.data[33] = source.kind;

        ByteWriter.writeEntries(37, source.entryCount, this.data);

        // Start of the variable-length part
        int index = OffsetMath.computeOffset(source.entryCount, 2, 4, 37);

        if (source.headerBytes != null) {
            System.arraycopy(source.headerBytes, 0, this.data, index, source.headerBytes.length);
            index = index + source.headerBytes.length;
        } else {
            index += 8;
        }

        ByteWriter.writeString(index, source.userName, this.data);

        // Each advance must mirror encodedLength, or later fields are written at the wrong offset.
        if (source.userName == null) {
            index += 0 + 4;
        } else {
            index += source.userName.length() * 2 + 4;
        }

        ByteWriter.writeString(index, source.password, this.data);

        if (source.password == null) {
            index += 0 + 4;
        } else {
            index += source.password.length() * 2 + 4;
        }

        ByteWriter.writeString(index, source.domain, this.data);

        if (source.domain == null) {
            index += 0 + 4;
        } else {
            index += source.domain.length() * 2 + 4;
        }

        ByteWriter.writeString(index, source.host, this.data);

        if (source.host == null) {
            index += 0 + 4;
        } else {
            index += source.host.length() * 2 + 4;
        }

        ByteWriter.writeString(index, null, this.data);
        index += 0 + 4;

        if (source.trailerBytes != null) {
            System.arraycopy(source.trailerBytes, 0, this.data, index, source.trailerBytes.length);
            index = index + source.trailerBytes.length;
        } else {
            index += 8;
        }

        ByteWriter.writeString(index, source.title, this.data);

        if (source.title == null) {
            index += 0 + 4;
        } else {
            index += source.title.length() * 2 + 4;
        }

        ByteWriter.writeString(index, source.subject, this.data);

        if (source.subject == null) {
            index += 0 + 4;
        } else {
            index += source.subject.length() * 2 + 4;
        }

        ByteWriter.writeString(index, source.comment, this.data);

        if (source.comment == null) {
            index += 0 + 4;
        } else {
            index += source.comment.length() * 2 + 4;
        }

        ByteWriter.writeString(index, source.path, this.data);

        if (source.path == null) {
            index += 0 + 4;
        } else {
            index += source.path.length() * 2 + 4;
        }

        ByteWriter.writeString(index, null, this.data);
        index += 0 + 4;

        // The record type is set last, after the whole body is filled in.
        this.recordType = 0x019f;
    }

    /**
     * Gives the byte count of a string written as two bytes per char plus a 4-byte prefix; null
     * counts as 4.
     */
    public static int encodedLength(final String value) {
        int len = 0;

        len = (value == null ? 0 : value.length() * 2);
        len += 4;
        return len;
    }
}
