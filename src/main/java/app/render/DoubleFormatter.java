/*
 * Static helpers turn a double into a digit string without an exponent and test strings for
 * numeric form. toPlainString scales the absolute value to one leading digit, formats it with
 * NumberFormatter, and rebuilds the characters around the decimal exponent. isDecimalString
 * follows the current locale's decimal and grouping separators, while isValidFloatFormat accepts
 * only '.' and ',' and checks comma groups by position. The hex helpers classify and convert
 * single characters, and no state is kept between calls.
 */
package app.render;

import ads.internal.NumberFormatter;
import java.util.Arrays;
import locale.LocaleTag;
import regex.RegexPattern;
import app.util.StringUtil;

/**
 * Formats double values as plain digit strings and checks whether strings
 * hold numbers, including exponents and locale-specific separators.
 */
public final class DoubleFormatter {

    static {
        // Pattern for unsigned integers; the instance is not kept
        new RegexPattern("^\\d+$", 32);
    }

    public static String toPlainString(double value) {
        // Anything smaller in size than Double.MIN_NORMAL, subnormals and -0.0 included, prints as
        // "0". This also keeps log10 away from zero.
        if (isNearZero(value)) {
            return "0";
        }
        boolean negative = false;
        if (value < 0) {
            negative = true;
            value = -value;
        }

        // floor(log10) gives the power of ten of the leading digit, and multiplying by
        // 10^-exponent leaves one digit before the point. 123.45 has exponent 2 and becomes
        // 1.2345; 0.0123 has exponent -2 and becomes 1.23.
        int exponent = (int) Math.floor(Math.log10(value));
        value *= Math.pow(10, -exponent);

        String digits = NumberFormatter.format(value);
        // The branches below read digitChars as a leading digit at index 0, a separator at index 1
        // and fraction digits from index 2 on, and never copy index 1.
        char[] digitChars = digits.toCharArray();
        char[] result;
        // offset is the count of zeros between "0." and the first digit for negative exponents.
        // decimalPoint, exponent + 2, is compared with the digit array length: smaller means
        // digits remain after the point, equal means the digits end on the units place, and larger
        // means zeros must be appended.
        int offset = -exponent - 1;
        int decimalPoint = exponent + 2;

        if (exponent < 0) {
            int i;
            if (negative) {
                result = new char[(digitChars.length > 1 ? (digitChars.length + 2) : 4) + offset];
                result[0] = '-';
                i = 1;
            } else {
                result = new char[(digitChars.length > 1 ? digitChars.length + 1 : 3) + offset];
                i = 0;
            }

            // For 0.0123 with digits "1.23", this writes "0.", then offset 1 zero, then the 1 and
            // the fraction digits 23, giving "0.0123". A one-character digit string leaves room
            // only for its digit.
            result[i++] = '0';
            result[i++] = '.';
            int zeroEnd = i + offset;
            Arrays.fill(result, i, zeroEnd, '0');
            i = zeroEnd;
            result[i++] = digitChars[0];
            if (digitChars.length > 2) {
                System.arraycopy(digitChars, 2, result, i, digitChars.length - 2);
            }
        } else if (decimalPoint < digitChars.length) {
            if (negative) {
                result = new char[digitChars.length + 1];
                result[0] = '-';
                result[1] = digitChars[0];
                // The signed path builds a new array one longer than the digits: '-', the leading
                // digit, the integer digits, '.', then the rest, so -123.45 becomes "-123.45".
                System.arraycopy(digitChars, 2, result, 2, decimalPoint - 2);
                result[decimalPoint] = '.';
                System.arraycopy(digitChars, decimalPoint, result, decimalPoint + 1, digitChars.length - decimalPoint);
            } else {
                // Unsigned 123.45 with digits "1.2345" shifts 2 and 3 left over the separator,
                // then puts the point at index 3, giving "123.45" in the same array.
                System.arraycopy(digitChars, 2, digitChars, 1, decimalPoint - 2);
                digitChars[decimalPoint - 1] = '.';
                return new String(digitChars);
            }
        } else {
            // Digits that end on the units place need no point: 123 with digits "1.23" drops the
            // separator to give "123". The signed form reuses the separator slot for the leading
            // digit after the '-', giving "-123".
            if (decimalPoint == digitChars.length) {
                if (negative) {
                    digitChars[1] = digitChars[0];
                    digitChars[0] = '-';
                    return new String(digitChars);
                } else {
                    System.arraycopy(digitChars, 2, digitChars, 1, digitChars.length - 2);
                    return new String(digitChars, 0, digitChars.length - 1);
                }
            }
            // Here the integer part has more places than there are digits, so zeros pad the tail:
            // 1200 with digits "1.2" becomes "1200", or "-1200" when negative.
            if (negative) {
                result = new char[decimalPoint];
                result[0] = '-';
                result[1] = digitChars[0];
                if (digitChars.length > 2) {
                    System.arraycopy(digitChars, 2, result, 2, digitChars.length - 2);
                    Arrays.fill(result, digitChars.length, decimalPoint, '0');
                } else {
                    Arrays.fill(result, 2, decimalPoint, '0');
                }
            } else {
                result = new char[decimalPoint - 1];
                result[0] = digitChars[0];
                if (digitChars.length > 2) {
                    System.arraycopy(digitChars, 2, result, 1, digitChars.length - 2);
                    Arrays.fill(result, digitChars.length - 1, result.length, '0');
                } else {
                    Arrays.fill(result, 1, result.length, '0');
                }
            }
        }

        return new String(result);
    }

    /**
     * 判断Str是否为full number
     */
    public static boolean isDecimalString(String s) {
        // Strings StringUtil.isEmpty rejects fail first; the trimmed string is checked again so
        // whitespace alone also fails.
        if (StringUtil.isEmpty(s)) {
            return false;
        }

        s = s.trim();
        if (s.length() == 0) {
            return false;
        }

        // result turns true only when a digit is seen, so strings made only of signs, points or
        // separators fail: "+." returns false.
        boolean result = false;
        int pointCount = 0;
        int expToken = 0;
        // 当前默认小数点为localdecimalSeparator的第一个字符
        char decimalSeparator = LocaleTag.current.numberSymbols.decimalSeparator.charAt(0);
        for (int i = 0; i < s.length(); i++) {
            // 先匹配数字 '[0-9]'
            if (s.charAt(i) >= '0' && s.charAt(i) <= '9') {
                result = true;
                continue;
            }

            // 再匹配小数点
            if (s.charAt(i) == decimalSeparator || s.charAt(i) == '.') {
                pointCount++;
                // 已经有过小数点了
                if (pointCount > 1 || s.length() == 1) {
                    return false;
                }
                continue;
            }

            switch (s.charAt(i)) {
                case '+' :
                case '-' :
                    // 如果在字符串中间或尾部还有+-符则无效
                    if (i != 0 || s.length() == 1) {
                        return false;
                    }
                    continue;

                case 'E' :
                case 'e' : {

                    // 多个E标记
                    if (expToken++ > 0) {
                        return false;
                    }

                    // E标记符只出现在被科学计数法格式化后的数字中间，开始或结束
                    // 属于非法
                    if (s.length() == 1 || i == 0) {
                        return false;
                    }

                    // The character after E must be a digit, or a sign followed by a digit: "1e5"
                    // and "1e-5" pass, while "1e" and "1e+" fail.
                    int cursor = i + 1;
                    if (cursor >= s.length()) {
                        return false;
                    }

                    // 匹配指数符号
                    char c = s.charAt(cursor);
                    switch (c) {
                        case '+' :
                        case '-' :
                            if (cursor + 1 >= s.length() || !Character.isDigit(s.charAt(cursor + 1))) {
                                return false;
                            }
                            break;

                        case '0' :
                        case '1' :
                        case '2' :
                        case '3' :
                        case '4' :
                        case '5' :
                        case '6' :
                        case '7' :
                        case '8' :
                        case '9' :
                            break;

                        default :
                            return false;
                    }
                    // 跳过E之后的一个字符
                    i = cursor;
                    continue;
                }

                default : {
                    // 小数点之后不能再出现分组符
                    if (pointCount != 0) {
                        return false;
                    }

                    // 分组符
                    if (s.charAt(i) != LocaleTag.current.numberSymbols.groupingSeparator.charAt(0)) {
                        return false;
                    }

                    // [0-9]{3}
                    if (i + 3 >= s.length()) {
                        return false;
                    } else {
                        for (int j = 0; j < 3; j++) {
                            if (!Character.isDigit(s.charAt(i + 1 + j))) {
                                return false;
                            }
                        }
                    }
                    i += 3;
                }
            }
        }

        return result;
    }

    /**
     * 从一个double类型的数值创建纯数字字符串
     *
     * @param fpVal 被转换的double类型变量
     * @return 转换后的字符串
     * @see NumberFormatter
     */
    public static String formatDouble(double fpVal) {
        return toPlainString(fpVal);
    }

    public static boolean isNearZero(double x) {
        return (x < Double.MIN_NORMAL && x > -Double.MIN_NORMAL);
    }

    /**
     * 判断某字符是否属十六进制字符
     *
     * @param ch 判断的目标字符
     * @return 如果属于，则返回true，否则false
     */
    public static boolean isHexDigit(char ch) {
        switch (ch) {
            case '0' :
            case '1' :
            case '2' :
            case '3' :
            case '4' :
            case '5' :
            case '6' :
            case '7' :
            case '8' :
            case '9' :
            case 'A' :
            case 'B' :
            case 'C' :
            case 'D' :
            case 'E' :
            case 'F' :
            case 'a' :
            case 'b' :
            case 'c' :
            case 'd' :
            case 'e' :
            case 'f' : {
                return true;
            }

        }
        return false;
    }

    public static boolean isValidFloatFormat(String value) {
        if (StringUtil.isEmpty(value)) {
            return false;
        }
        // last holds the index of the latest comma, or -1. Consecutive commas, and a point or
        // exponent after the last one, must sit exactly four positions apart, leaving three
        // characters between.
        int last = -1;
        int pointCount = 0;
        int expToken = 0;
        boolean tailChecked = false;

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            switch (c) {
                case 'E' :
                case 'e' :
                    if (expToken > 0) {
                        return false;
                    }
                    expToken++;

                    // tailChecked records that a point or exponent has already closed the comma
                    // group, so the final length check after the loop is skipped. "1,234e5" is
                    // checked here at the E.
                    if (last != -1 && !tailChecked) {
                        if ((i - last) != 4) {
                            return false;
                        }
                        tailChecked = true;
                    }

                    if (i == 0) {
                        return false;
                    }

                    // 如果e/E为最后一个字符
                    i = i + 1;
                    if (i == value.length()) {
                        return false;
                    }

                    if (i < value.length()) {
                        c = value.charAt(i);
                        if (c == 43 || c == 45) {

                        } else {
                            i -= 1;
                        }
                    }
                    continue;
                case '.' :
                    pointCount++;
                    if (pointCount > 1) {
                        return false;
                    }

                    // A lone '.' fails, and a point after commas must also sit four positions past
                    // the last comma, as in "1,234.5".
                    if (value.length() == 1) {
                        return false;
                    }
                    if (last != -1) {
                        if ((i - last) != 4) {
                            return false;
                        }
                        tailChecked = true;
                    }
                    break;

                case ',' :
                    // Each comma must sit four after the previous one, so "1,234,567" passes and
                    // "1,23,4" fails at the second comma.
                    if (last != -1) {
                        if ((i - last) != 4) {
                            return false;
                        }
                    }
                    last = i;
                    break;

                case '0' :
                case '1' :
                case '2' :
                case '3' :
                case '4' :
                case '5' :
                case '6' :
                case '7' :
                case '8' :
                case '9' :
                case '-' :
                case '+' :
                    // Digits pass anywhere; a sign passes only at index 0 of a string longer than
                    // one character.
                    if (c == '+' || c == '-') {
                        if (i != 0 || value.length() == 1) {
                            return false;
                        }
                    }

                    break;

                default :
                    return false;
            }

        }

        // For "12,34" the end check gives 5 - 2 = 3 and fails, while "1,234" gives 4 and passes.
        if (last != -1 && !tailChecked) {
            // A last comma with no point or exponent after it must be followed by exactly three more chars.
            if ((value.length() - last) != 4) {
                return false;
            }
        }

        return true;
    }

    public static int hexDigitValue(char ch) {
        switch (ch) {
            case '0' :
                return '0' - '0';

            case '1' :
                return '1' - '0';

            case '2' :
                return '2' - '0';

            case '3' :
                return '3' - '0';

            case '4' :
                return '4' - '0';

            case '5' :
                return '5' - '0';

            case '6' :
                return '6' - '0';

            case '7' :
                return '7' - '0';

            case '8' :
                return '8' - '0';

            case '9' :
                return '9' - '0';

            case 'A' :
            case 'B' :
            case 'C' :
            case 'D' :
            case 'E' :
            case 'F' :
                // OR-ing with 0x20 turns an upper-case hex letter into its lower-case form, so 'C'
                // and 'c' both give 10 + 2 = 12.
                return 10 + (ch | 0x20) - 'a'; // A small trick

            case 'a' :
            case 'b' :
            case 'c' :
            case 'd' :
            case 'e' :
            case 'f' :
                return 10 + (ch | 0x20) - 'a'; // A small trick

            default :
                // -1 marks every character isHexDigit rejects, so callers can test the result
                // instead of calling both.
                return -1;
        }
    }
}
