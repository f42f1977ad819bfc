/*
 * Turns a number format pattern into java.text.DecimalFormat objects and formats doubles with them
 * into a SpanBuffer. The constructor scans and rewrites the pattern, records integerDigits and
 * hasDecimal, and builds format. For exponent patterns with more than one integer digit, it also
 * builds a one-integer-digit exponentFormat. formatNumber rounds the value by hand and picks one
 * of the two formats. It then patches the text: it restores a missing decimal separator, trims
 * zeros or sign according to spec flags, and rounds huge integers to 15 significant digits. Last,
 * it applies the colour's style.
 */
package app.render;

import android.support.v4.media.CueBundleReader;
import app.convert.ConversionUtils;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;

public final class DecimalPatternFormatter extends NumberFormatter {

    public boolean grouping = true;
    public char decimalSeparator = '.';

    public DecimalPatternFormatter(ColorTagParser parser, String fmt) {
        super(parser);
        String text = fmt == null ? parser.text : fmt;
        char[] ch =  text.toCharArray();
        StringBuilder pattern = new StringBuilder(ch.length);
        // parsePattern reports whether it rewrote the text. When it also left a non-empty pattern,
        // that text becomes ch and the builder is emptied, so it can collect the literals copied
        // during the scan below.
        boolean isChanged = parsePattern(ch.length, pattern,  ch);
        if (isChanged) {
            if (pattern.length() > 0) {
                ch = pattern.toString().toCharArray();
                pattern.setLength(0);
            }
        }
        // An exponent (spec.decimals, its digit count) turns every '#' before the decimal point or
        // exponent into '0', so the integer digits always print.
        boolean fixLen = this.spec.decimals > - 1;

        int exponentPos = -1;
        int decimalPos = 0;

        // Stays at -1 unless the pattern has an exponent; then it counts the integer digits.
        integerDigits = -1;

        hasDecimal = false;
        int i = 0;
        while (i < ch.length) {
            switch (ch[i]) {
                case '#':
                    if (fixLen && integerDigits < 0) {
                        ch[i] = '0';
                        isChanged = true;
                    }
                    break;
                case '.':
                    hasDecimal = true;
                    // Positions are shifted by the characters already copied to pattern minus
                    // decimalPos, so they count from the start of the final pattern. With
                    // spec.decimals set, the count of characters before '.' becomes integerDigits;
                    // for example "00.0" gives 2.
                    if (fixLen)
                        integerDigits = i + pattern.length() - decimalPos;
                    break;
                case 'E':
                case 'e':
                    // Only the first exponent letter counts. 'e' is upper-cased because
                    // DecimalFormat patterns mark the exponent only with 'E'.
                    if(exponentPos < 0) {
                        exponentPos = i + pattern.length() - decimalPos;
                        // Without a decimal point, the characters before the exponent count as
                        // integer digits; for example "00E+0" gives 2.
                        if (integerDigits < 0)
                            integerDigits = exponentPos;
                        if (ch[i] == 'e') {
                            ch[i] =  'E';
                            isChanged = true;
                        }
                    }
                    break;
                default:
                    // the scanner returns the next index, or -(index + 1) after copying a literal
                    i = this.scanLiteral(ch, i, ch.length, decimalPos, pattern);
                    if (i < 0) {
                        i = -i - 1;
                        // decimalPos marks where the untouched tail of ch begins, and pattern
                        // already holds everything before it.
                        decimalPos = i;
                    }
                    continue;
            }
            i++;
        }

        // When literals were copied, the final pattern is the builder plus the remaining tail of
        // ch. Otherwise the original string is reused if nothing changed.
        if (decimalPos > 0) {
            if (decimalPos < ch.length) {
                pattern.append(ch, decimalPos, ch.length - decimalPos);
            }
            this.pattern = pattern.toString();
        } else if (!isChanged) {
            this.pattern = text;
        } else {
            this.pattern = new String(ch);
        }

        if (integerDigits > -1) {
            this.spec.setFlag(1, false);
            // For "##0.00E+00" with spec.decimals set, the '#'s have become '0', integerDigits is
            // 3 and exponentPattern is "0.00E+00". formatNumber uses this one-integer-digit
            // variant when the order of magnitude is at most integerDigits.
            if (integerDigits > 1 ) {
                if (hasDecimal) {
                    this.exponentPattern = new StringBuilder("0").append(this.pattern.substring(this.pattern.indexOf('.'))).toString();
                } else {
                    this.exponentPattern = new StringBuilder("0").append(this.pattern.substring(this.pattern.indexOf('E'))).toString();
                }
            }
        }
        // Digit symbols come from the node's locale. The separator searched for in formatted text
        // comes from the locale pattern, and it is only taken when the pattern has a decimal
        // point.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(this.color.node.localeInfo.locale);
        LocaleDatePattern ldp = this.color.node.localePattern;
        this.format = new DecimalFormat(this.pattern, dfs);
        if (this.exponentPattern != null)
            this.exponentFormat = new DecimalFormat(this.exponentPattern, dfs);
        if (hasDecimal) {
            this.decimalSeparator = ldp.decimalSeparator;
        }
    }

    @Override
    public final void formatNumber(RenderBinding bind, double value, SpanBuffer sb) {
        String str = "";
        // Both zeros are formatted directly, which also keeps log10 below from receiving zero and
        // returning negative infinity.
        if (!(0.0 == value) && !(-0.0 == value)) {
            NumberFormat f;
            if (integerDigits > -1) {
                boolean neg = false;
                if (value < 0.0) {
                    neg = true;
                    value = -value;
                }
                // ord is the power of ten of the leading digit; for example 1234.5 gives 3 and
                // 0.05 gives -2.
                int ord = (int) Math.floor(Math.log10(value));
                // With integerDigits 3, 123 (ord 2) uses exponentFormat and 12345 (ord 4) uses
                // format. The integerDigits > 1 test guarantees that exponentFormat was built.
                if (integerDigits > 1 && Math.abs(ord) <= integerDigits) {
                    // Values under 1e-308 print as an unsigned zero.
                    if (ord < -308) {
                        value = 0.0;
                        neg = false;
                    } else if (this.grouping) {
                        // This keeps precision + 1 significant digits. With precision 2, 123.456
                        // gives exp 0, so the value becomes 123. The 1e-15 lifts scaled values
                        // that sit just below a half.
                        int exp = spec.precision - ord;
                        // The exp bounds keep Math.pow finite and non-zero.
                        if (exp > -308 && exp < 307) {
                            double v = Math.pow(10.0, (double) exp);
                            value = Math.round(value * v + 1.0E-15) / v;
                        }
                    }
                    if (neg && value != 0.0)
                        value = -value;
                    f =  this.exponentFormat;
                } else {
                    if (ord < -308) {
                        value = 0.0;
                        neg = false;
                    } else if (this.grouping) {
                        // This keeps precision + integerDigits significant digits. The added
                        // 10^(integerDigits-16), for example 1e-13 with 3 integer digits, lifts
                        // scaled values that fall a hair below a half.
                        int exp = spec.precision + integerDigits - ord - 1;
                        if (exp > -308 && exp < 307) {
                            double v = Math.pow(10.0, (double) exp);
                            value = Math.round(value * v +
                                    (integerDigits >= 16 ? 0.0 : Math.pow(10.0, (double) integerDigits - 16.0))) / v;
                        }
                    }
                    if (neg && value != 0.0)
                        value = -value;
                    f = this.format;
                }
                str = f.format(value);
            } else {
                // When grouping is true, ConversionUtils rounds to spec.precision. Otherwise the
                // value is cut to 15 significant digits below.
                if (this.grouping) {
                    value = ConversionUtils.roundToPrecision(value, spec.precision, (byte)0);
                } else if (value != 0.0) {
                    boolean neg = false;
                    if (value < 0.0) {
                        neg = true;
                        value = -value;
                    }
                    double log = Math.log10(value);
                    // For values of 1 or more, ord counts the digits before the point (1234.5
                    // gives 4). Below 1 it is the leading-digit power plus one (0.05 gives -1).
                    // The floor is needed there because the cast alone truncates toward zero.
                    int ord = (int) (value >= 1.0 ? log : Math.floor(log)) + 1;
                    if (ord < 339 && ord > -294) {
                        // Scaling by 10^(15-ord) puts 15 digits before the point; for example
                        // 1234.5 is multiplied by 1e11. Adding 0.51 before floor rounds up any
                        // scaled fraction of 0.49 or more.
                        if (ord > 15) {
                            double v = Math.pow(10.0, (double) (ord - 15));
                            value = Math.floor(0.51 + value / v) * v;
                        } else if (ord < 15) {
                            double v = Math.pow(10.0, (double) (15 - ord));
                            value = Math.floor(0.51 + value * v) / v;
                        } else
                            value = Math.floor(0.51 + value);
                    } else {
                        // Only very small values reach this branch. Splitting the factor into
                        // 10^(1-ord) and 1e14 keeps each power finite.
                        double v = Math.pow(10.0, (double) (1 - ord));
                        double d = Math.floor(0.51 + value * v * 1.0E14) / v / 1.0E14;
                        value = d;
                    }

                    if (neg)
                        value = -value;
                }
                // -0.0 == 0.0 holds, so this swaps a negative zero for positive zero and the
                // output carries no minus sign.
                if (value == 0.0)
                    value = 0.0;
                str = this.format.format(value);
                // drop the minus sign when no significant digit is left
                if (value < 0.0 && !str.equals("") && str.charAt(0) == 45) {
                    // For example, -0.0004 under "0.00" prints "-0.00", which becomes "0.00".
                    boolean isNil = true;
                    char[] ch = str.toCharArray();

                    for (char c1 : ch) {
                        if (c1 >= '1' && c1 <= '9') {
                            isNil = false;
                            break;
                        }
                    }

                    if (isNil) {
                        str = str.substring(1);
                    }
                }
            }
        } else {
            str = this.format.format(0.0D);
        }

        if (hasDecimal) {
            // When the formatted text lacks the separator, it is put back: before the 'E' for
            // exponent patterns, and at the end otherwise.
            int posDecimal = str.indexOf(decimalSeparator);
            if (posDecimal < 0) {
                StringBuilder sb2 = new StringBuilder(str.length() + 1);
                sb2.append(str);
                if (this.integerDigits > -1) {
                    sb2.insert(str.indexOf('E'), this.decimalSeparator);
                } else {
                    sb2.append(this.decimalSeparator);
                }
                str = sb2.toString();
            }
        }

        if (this.integerDigits > -1) {
                // With flag 2, a zero directly between the separator and 'E' is removed, so
                // "1.0E3" becomes "1.E3". The length test keeps both charAt reads in range.
                if (this.spec.hasFlag(2) && hasDecimal) {
                int posDecimalx = str.indexOf(this.decimalSeparator);
                if (posDecimalx < str.length() - 2 && str.charAt(posDecimalx + 1) == '0' && str.charAt(posDecimalx + 2) == 'E') {
                    StringBuilder sb3 = new StringBuilder(str);
                    sb3.deleteCharAt(posDecimalx + 1);
                    str = sb3.toString();
                }
            }
        } else if (this.spec.hasFlag(1)
                && value < 1.0 && value > -1.0) {
            // Flag 1 drops the zero before the separator for values between -1 and 1, so "0.50"
            // becomes ".50". "-0." loses both the zero and the sign, leaving ".". Without a
            // separator, a lone "0" becomes empty text.
            if (hasDecimal) {
                int posDecimalx = str.indexOf(this.decimalSeparator);
                if (posDecimalx > 0 && str.charAt(posDecimalx - 1) == '0') {
                    StringBuilder sb3 = new StringBuilder(str);
                    sb3.deleteCharAt(posDecimalx - 1);
                    if (posDecimalx == str.length() - 1 && str.charAt(0) == 45) {
                        sb3.deleteCharAt(0);
                    }
                    str = sb3.toString();
                }
            } else if (str.equals("0")) {
                str = "";
            }
        } else if (value >= 1.0E16 || value <= -1.0E16) {
            // integerFormat prints the whole integer part, so its digits can be found in str and
            // rounded as text to 15 significant digits. If str has grouping separators or the
            // digits occur twice, str stays as it is.
            String istr = this.integerFormat.format(Math.abs(value));
            int posi = str.indexOf(istr);
            if (posi > -1 && istr.length() > 15) {
                if (str.indexOf(istr, posi + 1) < 0) {
                    char[] ch = str.toCharArray();
                    int posIstr = posi + istr.length();
                    int posMax = posi + 15;
                    // posMax is the 16th digit. A digit below '4' there zeroes the tail with no
                    // carry.
                    if (ch[posMax] < '4') {
                        if (ch[posMax] == '0') {
                            for (int j = posMax; j < posIstr; ++j) {
                                char c = ch[j];
                                if (c != '0'){
                                    Arrays.fill(ch, posMax, posIstr, '0');
                                    break;
                                }
                            }
                        } else {
                            Arrays.fill(ch, posMax, posIstr, '0');
                        }
                        str = new String(ch);
                    } else {
                        boolean increase = false;
                        // A '5' or more rounds up. A '4' rounds up only when the first later digit
                        // that is not '4' exceeds '4': digits 4,6 round up, while 4,4,3 do not.
                        if (ch[posMax] > '4') {
                            increase = true;
                            Arrays.fill(ch, posMax, posIstr, '0');
                        } else {
                            boolean largest = false;
                            for(int ii = posMax + 1; ii < posIstr; ++ii) {
                                if (ch[ii] != '4') {
                                    if (ch[ii] > '4') {
                                        largest = true;
                                    } else
                                        largest = false;
                                    break;
                                }
                            }
                            if (largest) {
                                increase = true;
                            }
                            Arrays.fill(ch, posMax, posIstr, '0');
                        }
                        // The carry starts at the 15th digit and moves left past each '9'. If it
                        // passes the first digit, a '1' is prepended, so 15 nines followed by "50"
                        // become 1 followed by 17 zeros.
                        int pos = posi + 14;
                        if (increase) {
                            do {
                                if (ch[pos] < '9') {
                                    increase = false;
                                    ++ch[pos];
                                } else {
                                    increase = true;
                                    ch[pos] = '0';
                                    --pos;
                                }
                            } while (increase && pos >= posi);
                        }
                        if (increase) {
                            char[] nch = new char[ch.length + 1];
                            System.arraycopy(ch, 0, nch, 0, posi);
                            nch[posi] = '1';
                            System.arraycopy(ch, posi, nch, posi + 1, ch.length - posi);
                            ch = nch;
                        }
                        str = new String(ch);
                    }
                }
            }
        }
        DbNumDigits holder = this.color.getStyle();
        sb.setText(holder != null ? holder.decorate(str) : str, 2);
    }

    /**
     * Set when spec.decimals is non-negative and the pattern has a point or an exponent; otherwise
     * it is -1. Any value above -1 routes formatNumber through its exponent branch.
     */
    public int integerDigits;

    public String pattern;
    public DecimalFormat format;

    public boolean hasDecimal;
    /**
     * Prints the integer part with no fraction, used to locate the digits of very large values in
     * the formatted text.
     */
    public final DecimalFormat integerFormat = new DecimalFormat("0");
    /**
     * Null unless integerDigits exceeds 1, and so is exponentFormat.
     */
    public String exponentPattern;
    public DecimalFormat exponentFormat;
}
