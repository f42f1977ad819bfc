/*
 * Appends the fractional part of a time value: a decimal separator followed by a fixed number of
 * digits, mapped through the style's digit set when the style provides one.
 */
package app.render;

public final class FractionPart extends DatePatternElement {
    public final int digits;

    public FractionPart(int digits, ColorTagParser warnings) {
        super(warnings, null, null);
        this.digits = digits;
    }

    @Override
    public void appendContent(RenderBinding context, ControlPoint header, double state, StringBuilder builder) {
        // Dividing by 10000 and taking modulo 1000 keeps three digits, so ticks of 1234567890 give
        // 123456 and then 456. One digit divides that by 100 (4) and two digits by 10 (45); any
        // other count keeps all three.
        long ticks = (header.getTicks() / 10000) % 1000;
        int value = (int) ticks;
        switch (this.digits) {
            case 1:
                value = (int) (((float) value) / 100.0f);
                break;
            case 2:
                value = (int) (((float) value) / 10.0f);
                break;
        }
        // Zeros are padded on the left up to the requested width before the digits, so value 7
        // with three digits gives 007; with a style, the padding zero and the digits are both
        // mapped.
        builder.append(this.color.node.getSymbols().decimalSeparator);
        String digitsText = Integer.toString(value);
        DbNumDigits holder = this.color.getStyle();
        if (holder != null) {
            if (digitsText.length() < this.digits) {
                char zeroPiece = holder.mapDigit('0');
                for (int h = digitsText.length(); h < this.digits; h++) {
                    builder.append(zeroPiece);
                }
            }
            digitsText = holder.mapText(digitsText);
        } else {
            for (int i = digitsText.length(); i < this.digits; i++) {
                builder.append('0');
            }
        }
        builder.append(digitsText);
    }
}
