/*
 * Works out how an OLE object on a sheet is stored: its format code, class id and progId, whether
 * it must be embedded, and where a linked object sits in the sheet's link tables. detectProgId
 * derives missing values from the file path, the class id or the progId. flags2 records which
 * values are settled, so repeated calls change nothing once all three are. needsConversion runs
 * that detection and may give an object without a path a generated package path. findEntryIndex
 * locates linked objects through bookLinks and externSheets and caches the result for
 * findItemIndex and buildPathName.
 */
package app.render;

import app.format.ArcMath;
import app.io.FilePaths;
import app.core.RandomSource;
import app.text.StringUtil;
import pdf.lookup.StringIndex;

import java.util.ArrayList;

/**
 * An OLE object shape on a sheet. flags2 bit 1 means formatCode is settled, bit 2 means classId is
 * settled and bit 4 means progId is settled. detectProgId fills in whichever of the three is still
 * unset.
 */
public final class OleObject extends SheetShape {
    /**
     * The order matters, because detectProgId checks for index 7 ("Acrobat Document") when it maps a
     * progId to format 13.
     */
    public static final StringIndex KNOWN_EXTENSIONS = new StringIndex(".wav", ".jpg", ".emf", ".wmf", ".bmp", ".png", ".gif", "Acrobat Document");
    /**
     * Bit 2 marks a linked object, as read by isLinked. The initial 1 leaves that bit clear.
     */
    public byte options = 1;
    public boolean visible;
    /**
     * 0xff is the code left when no extension, class id or progId yields a format. needsConversion
     * treats it like the listed codes and leaves the path alone.
     */
    public int formatCode = 0xff;
    public String filePath;
    public int shapeId;
    public String progId;
    public boolean embedded;
    /**
     * Stays -1 until findEntryIndex matches this shape in the link tables, and findItemIndex
     * returns -1 while it does.
     */
    public int cachedIndex = -1;
    public byte flags2 = 0;
    public boolean dirty = false;
    /**
     * NONE counts as unset. detectProgId replaces it with the class id for the current format
     * unless bit 2 of flags2 is already set.
     */
    public RandomSource classId = RandomSource.NONE;

    public OleObject(SheetShapeList parent) {
        super(parent, 24, parent);
        builder.getTable().putEntry(267, 0, 1);
    }

    public final BaseImageDecoder getStorageEntry() {

        // The builder table keeps a one-based index, so a stored 3 reads cache entry 2 and 0 means
        // there is no stored entry.
        if (getStorageIndex() > 0)
            return owner.sheet.getChartData().getResourceCache().getEntry(getStorageIndex() - 1);
        else
            return null;
    }

    public final int getStorageIndex() {
        return builder.getTable().getInt(16644, 0);
    }

    public final byte[] getPayloadBytes() {
        if (filePath != null && !"".equals(filePath)) {
            String fileName;
            if (StringUtil.isNullOrEmpty(null) && !StringUtil.isNullOrEmpty(filePath)) {
                fileName = FilePaths.getFileName(filePath);
            } else {
                fileName = null;
            }
            Charsets.getDefault().lookup(fileName);
            Charsets.getDefault().lookup(filePath);
            Charsets.getFallback().lookup(fileName);
            Charsets.getFallback().lookup(filePath);
            throw null;
        }
        // Without a file path the payload is an empty array rather than null.
        return new byte[0];
    }

    public final boolean needsConversion() {
        // An object already marked embedded needs conversion at once, and a linked one never does,
        // whatever its format.
        if (embedded)
            return true;
        if (isLinked())
            return false;
        // Only an object without a path can receive a generated one. An object with a path goes
        // straight to the final detection.
        if (filePath == null || "".equals(filePath)) {
            detectProgId();
            // Detection runs first so formatCode reflects the extension, class id or progId. The
            // listed codes and 0xff leave the object unchanged.
            switch (formatCode) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 13:
                case 16:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 31:
                case 32:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 52:
                case 0xff:
                    break;
                default:
                    // formats with a known file extension are stored as an embedded package
                    detectProgId();
                    // ".bin" also serves as the default, so a result equal to it means the format
                    // has no extension of its own and nothing is generated.
                    String ext = OleTypes.extensionFor(".bin", formatCode);
                    if (!".bin".equals(ext)) {
                        // The path is "oleObject", then shapeId, then the extension. Bits 4 and 2
                        // pin progId and classId so that detectProgId will not overwrite them later.
                        filePath = SerializerHelper.appendPair(android.support.v4.media.b_2.i("oleObject"), shapeId, ext);
                        embedded = true;
                        progId = "Package";
                        flags2 |= 4;
                        classId = FileFormat.PACKAGE;
                        flags2 |= 2;
                    }
                    break;
            }
        }

        // A last detection fills whatever is still unset. Code 35 marks the object embedded here
        // as well as in setFormatCode.
        detectProgId();
        if (formatCode == 35) {
            embedded = true;

            ".bin".equals(filePath);
        }
        return embedded;
    }

    public final int findEntryIndex() {
        // Searches only for linked objects with no cached index. A search that finds nothing
        // leaves -1 and runs again on the next call.
        if (isLinked() && cachedIndex == -1) {
            RowList ti = owner.sheet.bookLinks;
            for (int i = 0; i < ti.getCount(); i++) {
                RowCell srs2 = ti.getEntry(i);
                // Only link entries of type 4 are scanned, and a reference whose depth equals
                // shapeId belongs to this object.
                if (srs2.type == 4) {
                    ArrayList scr = srs2.refs;
                    if (scr != null && scr.size() >= 1) {
                        for (int j = 0; j < scr.size(); j++) {
                            TokenWriter scro = (TokenWriter) scr.get(j);
                            if (scro.depth == shapeId) {
                                // The loops do not stop at a match, so when several references
                                // match, the last one sets cachedIndex.
                                cachedIndex = owner.sheet.externSheets.findEntry(i, 0xfffe, 0xfffe, true);
                            }
                        }
                    }
                }
            }
        }

        return cachedIndex;
    }

    public final int findItemIndex() {
        // Relies on findEntryIndex having run, since it reads cachedIndex but never searches.
        if (cachedIndex == -1)
            return -1;

        // The first value of the externSheets entry is the bookLinks index. The result is the
        // position, within that entry, of the reference carrying this shapeId.
        int si = (owner.sheet.externSheets.getFirstValue(cachedIndex));
        RowCell srs = owner.sheet.bookLinks.getEntry(si);
        for (int i = 0; i < srs.refs.size(); i++) {
            TokenWriter scro = (TokenWriter) srs.refs.get(i);
            if (scro.depth == shapeId)
                return i;
        }
        return -1;
    }

    public final String buildPathName() {
        if (isLinked()) {
            int entryIndex = findEntryIndex();
            // row is the bookLinks index behind the cached externSheets entry, or -1 when the
            // search found none.
            int row = entryIndex != -1 ? owner.sheet.externSheets.getFirstValue(entryIndex) : -1;
            if (row == -1)
                return null;
            else
                return ArcMath.concat("[", row + (row < 0 ? 1 : 0), "]!''''");
        } else
            return null;
    }

    public final void detectProgId() {

        // All three bits set means every value is settled and there is nothing left to detect.
        if (flags2 == 0x7)
            return;
        if ((flags2 & 0xff & 1) == 0) {
            // guess the format from the file extension
            if (!StringUtil.isNullOrEmpty(filePath)) {
                String ext = FilePaths.getExtension(filePath);
                int progCode;
                if (ext != null)
                    switch (FormatModes.extensionIndex.indexOf(ext.toLowerCase())) {
                        case 0:
                            progCode = 1;
                            break;
                        case 1:
                            progCode = 11;
                            break;
                        case 2:
                        case 3:
                            progCode = 57;
                            break;
                        case 31:
                            progCode = 5;
                            break;
                        case 32:
                            progCode = 52;
                            break;
                        case 33:
                            progCode = 6;
                            break;
                        case 34:
                            progCode = 7;
                            break;
                        case 35:
                            progCode = 10;
                            break;
                        case 36:
                            progCode = 15;
                            break;
                        case 37:
                            progCode = 8;
                            break;
                        case 38:
                            progCode = 16;
                            break;
                        case 39:
                            progCode = 9;
                            break;
                        case 40:
                        case 41:
                            progCode = 12;
                            break;
                        case 42:
                        case 43:
                            progCode = 17;
                            break;
                        case 44:
                            progCode = 11;
                            break;
                        case 45:
                            progCode = 13;
                            break;
                        case 46:
                            progCode = 14;
                            break;
                        case 47:
                            progCode = 55;
                            break;
                        case 48:
                            progCode = 59;
                            break;
                        case 49:
                            progCode = 60;
                            break;
                        case 50:
                            progCode = 20;
                            break;
                        case 51:
                            progCode = 21;
                            break;
                        case 52:
                            progCode = 28;
                            break;
                        case 53:
                            progCode = 30;
                            break;
                        case 54:
                            progCode = 27;
                            break;
                        case 55:
                            progCode = 38;
                            break;
                        case 56:
                            progCode = 40;
                            break;
                        case 57:
                            progCode = 39;
                            break;
                        case 58:
                        case 64:
                            progCode = 26;
                            break;
                        case 59:
                        case 65:
                            progCode = 41;
                            break;
                        case 60:
                            progCode = 44;
                            break;
                        case 61:
                            progCode = 45;
                            break;
                        case 62:
                            progCode = 42;
                            break;
                        case 63:
                            progCode = 43;
                            break;
                        case 66:
                            progCode = 31;
                            break;
                        case 67:
                            progCode = 32;
                            break;
                        case 68:
                            progCode = 33;
                            break;
                        case 69:
                            progCode = 36;
                            break;
                        case 70:
                            progCode = 37;
                            break;
                        default:
                            progCode = 0xff;
                            break;
                    }
                else
                    progCode = 0xff;

                // setFormatCode sets bit 1 even for 0xff, so this extension lookup runs only once
                // per object.
                setFormatCode(progCode);
            } else
                setFormatCode(0xff);
            if (formatCode == 0xff)
                // fall back to the class id when one was set
                if ((flags2 & 0xff & 2) != 0) {
                    // The nested call sees bit 1 set and only applies the class id and progId
                    // defaults for the current code. With bit 4 still clear, that settles progId
                    // to "Package" before any format change below.
                    detectProgId();
                    // A class id equal to the one OleTypes gives for 13 maps back to 13. Otherwise
                    // one equal to the id for 54 maps to 54, and anything else leaves 0xff.
                    if (classId.equals(OleTypes.classIdFor(13)))
                        setFormatCode(13);
                    else {
                        detectProgId();
                        if (classId.equals(OleTypes.classIdFor(54)))
                            setFormatCode(54);
                    }
                }
            if (formatCode == 0xff && !StringUtil.isNullOrEmpty(progId) && KNOWN_EXTENSIONS.indexOf(progId) == 7) {
                setFormatCode(13);
            }
        }
        // default class id for the format
        if ((flags2 & 0xff & 2) == 0 && RandomSource.areEqual(classId, RandomSource.NONE)) {
            // The default follows whatever code detection produced, 0xff included. Bit 2 then
            // stops later calls from replacing it.
            classId = OleTypes.classIdFor(formatCode);
            flags2 |= 2;
        }
        // default prog id for the format
        if ((flags2 & 0xff & 4) == 0) {
            // Codes without a case, 0xff among them, get "Package", while 38, for example, gives
            // "Word.Document.12". Bit 4 is set right after, so a later format change leaves progId
            // as it is.
            switch (formatCode) {
                case 13:
                    progId = "Acrobat Document";
                    break;
                case 5:
                case 6:
                case 8:
                case 16:
                case 22:
                case 23:
                case 24:
                case 25:
                case 52:
                    progId = "Worksheet";
                    break;
                case 31:
                    progId = "Document";
                    break;
                case 26:
                case 32:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                    progId = "Presentation";
                    break;
                case 54:

                    progId = "Paint.Picture";
                    break;
                case 36:
                case 37:
                    progId = "Visio";
                    break;
                case 27:
                case 38:
                case 39:
                case 40:
                    progId = "Word.Document.12";
                    break;
                case 7:
                case 9:
                    progId = "Macro-Enabled Worksheet";
                    break;
                default:
                    progId = "Package";
                    break;
            }
            flags2 |= 4;
        }
    }

    public final void setFormatCode(int code) {
        // Bit 1 is set whatever the code, so 0xff also counts as settled and detectProgId will not
        // look at the extension again.
        formatCode = code;
        flags2 |= 1;

        if (code == 35)
            embedded = true;
    }

    public final byte[] getContentBytes() {
        // Returns null when the builder table holds no storage index, otherwise the data of that
        // cache entry.
        BaseImageDecoder en = getStorageEntry();
        if (en == null)
            return null;
        return en.getData();
    }

    public final boolean isLinked() {
        // The & 0xff widens the signed byte to 0..255 before bit 2 is tested.
        return (options & 0xff & 2) == 2;
    }
}
