package app.render;

import app.util.ByteUtil;

/**
 * Holds a 20-byte style record and, through writeHeader, fills it from a render state. Flag bits
 * go in byte 10. The text colour takes bytes 0-2 with its palette index at 12, and the fill colour
 * takes bytes 4-6 with its index at 14. A line code goes in byte 8 and a scaled size in bytes
 * 16-17. writeHeader casts source to ColorPalette when a colour must be resolved, so it relies on
 * the palette constructor.
 */
public final class PacketHeaderWriter extends SizedRecord {

    /**
     * The palette used to resolve explicit text and fill colours to an index.
     */
    public Object source;

    public PacketHeaderWriter(ColorPalette colorConverter) {
        source = colorConverter;
        type = (short) 4105;
        length = 20;
        data = new byte[20];
        // These are the defaults in place before writeHeader runs; writeHeader may overwrite bytes
        // 12 and 14, and always overwrites bytes 16-17.
        data[10] = 1;
        data[12] = 77;
        data[14] = 77;
        data[16] = 60;
    }

    public PacketHeaderWriter(int value) {
        type = (short) 176;
        source = null;
        throw null;
    }

    public final void writeHeader(RenderState2 renderState, int info) {
        // Both branches clear bit 0 of byte 10 before any other bits are set.
        if (renderState.mode == 0) {
            data[10] &= 0xFE;
        } else {
            data[10] &= 0xFE;
        }
        // Check text fill type.
        final int textFillType;
        // textFillType is 1 for mode code 2, 2 for mode code 1 without alignment, and 0 otherwise,
        // including when there is no text part.
        if (renderState.textPart != null) {
            int modeCode = renderState.textPart.getModeCode();
            switch (modeCode) {
                case 1:
                    if (!renderState.textPart.properties.getAlignment()) {
                        textFillType = 2;
                    } else {
                        textFillType = 0;
                    }
                    break;
                case 2:
                    textFillType = 1;
                    break;
                default:
                    textFillType = 0;
                    break;
            }
        } else {
            textFillType = 0;
        }
        switch (textFillType) {
            case 1:
                data[10] |= 0x20;
                break;
            case 2:
                // The palette is searched for an exact match first; on -1 it falls back to the
                // nearest entry by red, green and the low byte of argb. The raw components are
                // stored in bytes 0-2.
                if (!ByteUtil.isEmpty(renderState.getFont())) {
                    int fontCode = ((ColorPalette) source).findPaletteIndex(renderState.getFont());
                    Color2 fontColor = renderState.getFont();
                    if (fontCode == -1) {
                        fontCode = ((ColorPalette) source).nearestColorIndex(fontColor.getRed() & 0xFF,
                                fontColor.getGreen() & 0xFF,
                                (byte) (fontColor.argb & 0xFF) & 0xFF);
                    }
                    data[0] = fontColor.getRed();
                    data[1] = fontColor.getGreen();
                    data[2] = (byte) (fontColor.argb & 0xFF);
                    // Set font index.
                    data[12] = (byte) fontCode;
                }
                break;
            default:
                // The index is derived from info; for example, info 30 gives (30+32)%56 = 6, and
                // info -1 gives 31.
                data[12] = (byte) ((info + 32) % 56);
                break;
        }
        // Check fill type.
        switch (renderState.getImagePart().getKind()) {
            case 1:
                data[10] |= 0x10;
                break;
            case 2:
                if (!ByteUtil.isEmpty(renderState.getImagePart().getValue())) {
                    int fillCode = ((ColorPalette) source).findPaletteIndex(renderState.getImagePart().getValue());
                    Color2 fillColor = renderState.getImagePart().getValue();
                    if (fillCode == -1) {
                        fillCode = ((ColorPalette) source).nearestColorIndex(fillColor.getRed() & 0xFF,
                                fillColor.getGreen() & 0xFF,
                                (byte) (fillColor.argb & 0xFF) & 0xFF);
                    }
                    data[4] = fillColor.getRed();
                    data[5] = fillColor.getGreen();
                    data[6] = (byte) (fillColor.argb & 0xFF);
                    // Set fill index.
                    data[14] = (byte) fillCode;
                }
                break;
            case 0:
                data[14] = (byte) ((info + 32) % 56);
                break;
        }
        // In mode 0, info picks one of nine line types. For example, info 11 gives 11%9+2 = 4,
        // which is line type 9 and is stored as 3 in byte 8. info -1 fixes the type at 7. Other
        // negative values such as -3 give -3%9+2 = -1 and fall to the default type 5. Any other
        // mode uses the mode value itself.
        final int lineType;
        if (renderState.mode == 0) {
            if (info != -1) {
                switch (info % 9 + 2) {
                    case 2:
                        lineType = 3;
                        break;
                    case 3:
                        lineType = 7;
                        break;
                    case 4:
                        lineType = 9;
                        break;
                    case 5:
                        lineType = 10;
                        break;
                    case 6:
                        lineType = 8;
                        break;
                    case 7:
                        lineType = 1;
                        break;
                    case 8:
                        lineType = 6;
                        break;
                    case 9:
                        lineType = 4;
                        break;
                    case 10:
                        lineType = 2;
                        break;
                    default:
                        lineType = 5;
                        break;
                }
            } else {
                lineType = 7;
            }
        } else {
            lineType = renderState.mode;
        }
        // Line types outside 0-10 leave byte 8 as it was.
        switch (lineType) {
            case 0:
            case 3:
                data[8] = 2;
                break;
            case 1:
                data[8] = 8;
                break;
            case 2:
                data[8] = 7;
                break;
            case 4:
                data[8] = 6;
                break;
            case 5:
                data[8] = 0;
                break;
            case 6:
                data[8] = 9;
                break;
            case 7:
                data[8] = 1;
                break;
            case 8:
                data[8] = 5;
                break;
            case 9:
                data[8] = 3;
                break;
            case 10:
                data[8] = 4;
                break;
        }
        // The size is multiplied by 20 and stored as two bytes at offset 16; for example, size 10
        // stores 200.
        System.arraycopy(ByteUtil.shortToBytes(renderState.size * 20), 0, data, 16, 2);
    }

    @Override
    public final void writeTo(TaggedWrapper tagged) {
        super.writeTo(tagged);
    }

}
