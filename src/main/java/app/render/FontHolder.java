/*
 * Supplies font data to FontStrategy by running a FormulaParser. writeBytes turns the incoming
 * bytes into fontData, and supportsMode switches the parser's type for a mode code. getData and
 * getExtra hand back the result and the current parser.
 */
package app.render;

import fonts.FontStrategy;

public final class FontHolder extends FontStrategy {
    public byte[] fontBytes;
    public byte[] fontData;
    public FormulaParser fontFile;

    @Override
    public final boolean writeBytes(byte[] bytes, int off, int len) {
        String s = android.support.v4.media.FormulaBridge.getCachedText(bytes);

        // When cached text exists for the bytes, the parser is rebuilt from them and the text is
        // parsed. The rebuilt parser replaces fontFile for all later calls.
        boolean found = false;
        if(s != null) {
            FormulaParser fp = this.fontFile;
            this.fontFile = android.support.v4.media.FormulaBridge.parseTokens(bytes, fp);
            this.fontData = this.fontFile.parseFormula(s, false);
            found = this.fontData != null;
        }

        if(!found) {
            // The fallback is parsed once and cached in fontBytes, so a miss on a later call
            // reuses it.
            if(this.fontBytes == null) {
                byte[] fd = this.fontFile.parseFromNode(ErrorConstant.NAME, null, false);
                this.fontBytes = fd;
            }

            this.fontData = this.fontBytes;
        }

        // Reports success whichever branch filled fontData.
        return true;
    }

    public FontHolder(FormulaParser ff) {
        super(19);
        this.fontFile = ff;
    }

    @Override
    public final boolean supportsMode(int m) {
        boolean r = true;
        // Modes 4 and 5 set the parser mode directly and then reset it. Codes 0 and 7, negative
        // codes and codes above 13 are unsupported and return false.
        switch(m) {
            case 1:
                this.fontFile.setRecordType();
                break;
            case 2:
                this.fontFile.setRefType();
                break;
            case 3:
                this.fontFile.setNumberType();
                break;
            case 4:
                this.fontFile.mode = 4;
                this.fontFile.reset();
                break;
            case 5:
                this.fontFile.mode = 5;
                this.fontFile.reset();
                break;
            case 6:
                this.fontFile.setFormulaType();
                break;
            case 8:
                this.fontFile.setArrayType();
                break;
            case 9:
                this.fontFile.setNullType();
                break;
            case 10:
                this.fontFile.setErrorType();
                break;
            case 11:
                this.fontFile.setTableType();
                break;
            case 12:
                this.fontFile.setNameType();
                break;
            case 13:
                this.fontFile.setOtherType();
                break;
            default:
                r = false;
        }

        return r;
    }

    @Override
    public final byte[] getData() {
        return this.fontData;
    }

    @Override
    public final boolean isUnicode() {
        return true;
    }

    @Override
    public final FormulaValue getExtra() {
        return this.fontFile;
    }
}
