/*
 * Builds a 12-byte record body of type 4103 from ParagraphProps: fillHeader writes an RGB triple
 * and palette index from the resolved color, an alignment byte, a two-byte size field and flag
 * byte 8, restoring the constructor's defaults when the color is unspecified.
 */
package app.render;

import app.util.ByteUtil;

public final class LineFormatRecord extends SizedRecord
{
    public ParagraphProps props;

    public ColorPalette owner;

    public LineFormatRecord(ColorPalette owner) {
        super();
        this.owner = owner;
        this.type = 4103;
        this.length = 12;
        this.data = new byte[12];
        this.data[6] = -1;
        this.data[7] = -1;
        this.data[8] = 9;
        this.data[10] = 77;
    }

    public final void fillHeader(ParagraphProps props, boolean forced) {
        this.props = props;
        if (!ByteUtil.isUnspecified(this.props.resolve())) {
            Color2 color = this.props.resolve();
            int index;
            // An exact palette match is tried first and the nearest palette color second; when
            // neither gives an index, bytes 0-2, 8 and 10 keep their previous values.
            if ((index = this.owner.findPaletteIndex(color)) != -1) {
                this.data[0] = this.props.resolve().getRed();
                this.data[1] = this.props.resolve().getGreen();
                this.data[2] = (byte)(this.props.resolve().argb & 255);
                this.data[10] = (byte)index;
                // Masking with 7 turns the default 9 into 1, dropping bit 3 while bit 0 waits for
                // isAuto.
                this.data[8] &= 7;
                if (forced) {
                    this.data[8] = 4;
                }
            } else if ((index = this.owner.nearestColorIndex(color.getRed() & 255, color.getGreen() & 255, (byte)(color.argb & 255) & 255)) != -1) {
                this.data[0] = this.props.resolve().getRed();
                this.data[1] = this.props.resolve().getGreen();
                this.data[2] = (byte)(this.props.resolve().argb & 255);
                this.data[10] = (byte)index;
                this.data[8] &= 7;
                if (forced) {
                    this.data[8] = 4;
                }
            }
        } else {
            this.data[0] = 0;
            this.data[1] = 0;
            this.data[2] = 0;
            this.data[10] = 77;
            this.data[8] = 9;
        }

        this.data[4] = (byte)this.props.getAlignment();
        if (!this.props.isFlexible()) {
            this.data[4] = 5;
            if (forced) {
                this.data[8] = 4;
            }
        }

        if (this.data[4] != 0 && forced) {
            this.data[8] = 4;
        }

        if (this.props.getSizeCategory() == -1) {
            this.data[6] = -1;
            this.data[7] = -1;
        } else {
            this.data[6] = (byte)this.props.getSizeCategory();
            this.data[7] = 0;
        }

        // Bit 0 is applied last so the earlier assignments of 4 cannot clear it; forced and auto
        // together give 5.
        if (this.props.isAuto()) {
            this.data[8] = (byte)(this.data[8] | 1);
        } else {
            this.data[8] &= 254;
        }

    }
}
