/*
 * Writes a number as text that fits a measured number of places and switches to exponent notation
 * when the plain digits would not fit. createIndexed first lets the base class handle the request.
 * Only when the base result has style 7 does it convert booleans, integers, doubles and control
 * points, sending the numeric ones to formatNumber. formatNumber formats the optional integer and
 * fraction parts, derives a digit budget from the target, builds the digit string by magnitude
 * range, then adds a minus sign and places the part texts around the digits. A value that cannot
 * fit calls buffer.setDefault instead.
 */
package app.render;

import app.config.FormatDefaults;
import app.util.StringUtils;

/**
 * Formats numbers into a limited number of characters, switching to
 * exponent notation when needed.
 */
public final class ExponentialNumberFormat extends FormulaTokenHelper {
  /**
   * Formatted from the absolute value through createIndexed with request 14; its text precedes the
   * digits and also goes into the string passed to measureText.
   */
  public FormulaTokenHelper integerPart;
  /**
   * Plays the same role as integerPart, but its text follows the digits.
   */
  public FormulaTokenHelper fractionPart;
  /**
   * Created only when the context's mode is positive; when present, formatNumber takes its output
   * as the digits and skips the width fitting.
   */
  public ChineseNumberFormatter exponentPart;
  /**
   * Read once from FormatDefaults.symbols in the constructor; it is written after the integer
   * digits and after the first mantissa digit.
   */
  public char decimalSeparator;
  /**
   * True when either part is present; only then are the parts formatted, measured and joined with
   * the digits.
   */
  public boolean hasParts;
  public boolean leftOptional;
  public boolean rightOptional;
  
  public final int getCount() {
    return 0;
  }
  public final int getFontSize() {
    return 0;
  }
  /**
   * Appends a zero, the decimal separator and <code>count - 1</code>
   * further zeroes to the <code>sb</code> string builder.
   *
   * @param count
   *   the number of zeroes after the decimal separator plus one.
   * @param sb
   *   the string builder whose content is rewritten.
   */
  public final void appendZeroPrefix(int count, StringBuilder sb) {
    // With '.' as the separator, count 3 yields "0.00" and count 1 only "0.".
    sb.append('0');
    sb.append(this.decimalSeparator);
    for (int n = 1; n < count; n++) {
      sb.append('0');
    }
  }
  /**
   * Inserts the decimal separator after the first digit and appends
   * the exponent with its sign and at least two digits.
   *
   * @param exp
   *   The exponent value.
   * @param sb
   *   the string builder whose content is rewritten
   */
  public final void appendExponent(int exp, StringBuilder sb) {
    // Only a mantissa of two or more digits gets a separator: "123" with exp 5 becomes "1.23E+05",
    // and "5" with exp -12 becomes "5E-12".
    if (sb.length() > 1) {
      sb.insert(1, this.decimalSeparator);
    }
    sb.append("E");
    if (exp >= 0) {
      sb.append('+');
    } else {
      sb.append('-');
      exp = -exp;
    }
    if (exp < 10) {
      sb.append('0');
    }
    sb.append(exp);
  }
  /**
   * Trims trailing zeroes from the end of <code>sb</code> string builder.
   *
   * @param leftLimit
   *   the index of the last character that is always kept.
   * @param sb
   *   the string builder whose trailing zeroes are trimmed.
   */
  public static void trimTrailingZeros(int leftLimit, StringBuilder sb) {
    int length = sb.length();
    while (--length > leftLimit && sb.charAt(length) == '0');
    sb.setLength(length + 1);
  }
  
  public ExponentialNumberFormat(ColorTagParser context,
      FormulaTokenHelper integerPart, FormulaTokenHelper fractionPart)
  {
    super(context);
    this.decimalSeparator = FormatDefaults.symbols.decimalSeparator;
    this.integerPart = integerPart;
    this.fractionPart = fractionPart;
    this.hasParts = false;
    this.leftOptional = false;
    this.rightOptional = false;
    if (integerPart != null) {
      this.hasParts = true;
      // A part whose getCount is 3 is cast to AbstractDatePattern, and its isNotSpecial result
      // sets the matching optional flag.
      if (integerPart.getCount() == 3 && ((AbstractDatePattern) integerPart).isNotSpecial()) {
        this.leftOptional = true;
      }
    }
    if (fractionPart != null) {
      this.hasParts = true;
      if (fractionPart.getCount() == 3 && ((AbstractDatePattern) fractionPart).isNotSpecial()) {
        this.rightOptional = true;
      }
    }
    if (context.getMode() > 0) {
      this.exponentPart = new ChineseNumberFormatter(context);
    }
  }
  
  /**
   * Rounding thresholds indexed by the digit count.
   */
  public static final double[] ROUNDING_THRESHOLDS = {
    0.95,
    9.5,
    99.5,
    999.5,
    9999.5,
    99999.5,
    999999.5,
    9999999.5,
    99999999.5,
    999999999.5,
    9999999999.5,
    99999999999.5,
    999999999999.5,
    9999999999999.5,
    99999999999999.5,
    999999999999999.5,
    10000000000000000.,
  };
  
  /**
   * Formats the value into the buffer, using exponent notation when
   * the digits do not fit.
   *
   * @param fb
   *   the binding that supplies the available width.
   * @param absNum
   *   the value to format.
   * @param buffer
   *   the buffer that receives the result.
   */
  public final void formatNumber(RenderBinding fb, double absNum, SpanBuffer buffer) {
    // The sign is split off so that all digit logic works on a non-negative value; sign is 0 or 1
    // and also serves as the extra length of the result.
    int sign = 0;
    if (absNum < 0.) {
      sign = 1;
      absNum = -absNum;
    }
    SpanBuffer prefix = null;
    SpanBuffer suffix = null;
    if (this.hasParts) {
      // A negative value with either optional part set is not written and falls back to
      // setDefault.
      if (sign != 0 && (this.leftOptional || this.rightOptional)) {
        buffer.setDefault();
        return;
      }
      if (this.integerPart != null) {
        // Both parts receive the absolute value under request 14, the Double case of
        // createIndexed; a dirty result aborts to setDefault.
        prefix = this.integerPart.createIndexed(fb, 14, absNum);
        if (prefix.dirty) {
          buffer.setDefault();
          return;
        }
      }
      if (this.fractionPart != null) {
        suffix = this.fractionPart.createIndexed(fb, 14, absNum);
        if (suffix.dirty) {
          buffer.setDefault();
          return;
        }
      }
    }
    char[] numberText;
    if (this.exponentPart != null) {
      String s = StringUtils.valueOf(
        this.exponentPart.format(absNum, null));
      numberText = s.toCharArray();
    } else {
      int desiredCount;
      // Without a target the digit budget is FormatDefaults.maxDigits; with a target it is
      // measureText of the part texts, minus one for a minus sign, capped at 11.
      if (fb.target == null) {
        desiredCount = FormatDefaults.maxDigits;
      } else {
        int totalChars = 0;
        StringBuilder fs = null;
        if (this.hasParts) {
          fs = new StringBuilder();
          if (prefix != null) {
            fs.append(prefix.toText(0, false));
          }
          if (suffix != null) {
            fs.append(suffix.toText(0, false));
          }
        }
        totalChars = fb.target.measureText(fs == null? null : StringUtils.valueOf(fs));
        if (sign != 0) {
          --totalChars;
        }
        if (totalChars > 11) {
          totalChars = 11;
        }
        desiredCount = totalChars;
      }
      // A budget below one leaves no room for any digit.
      if (desiredCount < 1) {
        buffer.setDefault();
        return;
      }
      String text = "0";
      if (!DoubleFormatter.isNearZero(absNum)) {
        StringBuilder sb = null;
        if (!DoubleFormatter.isNearZero(absNum)) {
          // Values from 9999.5 up need a budget of at least five, the length of a form such as
          // "1E+04"; smaller budgets give setDefault.
          if (absNum >= 9999.5) {
            if (desiredCount >= 5) {
              // leading is the number of integer digits minus one, for example 4 for 12345.678.
              int leading = (int) Math.log10(absNum);
              sb = new StringBuilder(desiredCount);
              // ROUNDING_THRESHOLDS[d] is 10^d - 0.5 for d from 1 to 15, the smallest value whose
              // rounded integer has d + 1 digits, so below it the integer digits fit the budget.
              // For 12345.678 with budget 8, excess is 2, the scaled value rounds to 1234568, and
              // a separator after five digits gives "12345.68".
              if (absNum < ROUNDING_THRESHOLDS[desiredCount]) {
                int excess = desiredCount - 2 - (int) Math.log10(absNum);
                if (excess > 0) {
                  absNum *= Math.pow(10, excess);
                }
                sb.append((long) (absNum + 0.5));
                // A rounding carry adds a digit: 99999.99 with budget 7 rounds to 1000000, leading
                // becomes 5, and trimming leaves "100000".
                if (sb.length() > ((desiredCount >= leading + 2)? desiredCount - 1 : desiredCount)) {
                  ++leading;
                }
                trimTrailingZeros(leading, sb);
                if (sb.length() > leading + 1) {
                  sb.insert(leading + 1, this.decimalSeparator);
                }
              } else {
                // Keeps restLeading + 1 mantissa digits and reserves six places for the first
                // digit, separator and "E+nn", or seven for a three-digit exponent; 1.234567e12
                // with budget 8 is divided by 10^10, rounds to 123 and becomes "1.23E+12".
                int restLeading = desiredCount - ((leading > 99)? 7 : 6);
                absNum /= Math.pow(10, (restLeading > 0)? (leading - restLeading) : leading);
                sb.append((long) (absNum + 0.5));
                // If rounding reached the next power of ten, the exponent goes up by one.
                if (sb.length() > ((restLeading > 0)? (restLeading + 1) : 1)) {
                  ++leading;
                }
                trimTrailingZeros(0, sb);
                appendExponent(leading, sb);
              }
              text = StringUtils.valueOf(sb);
            } else {
              text = null;
            }
          } else if (!(absNum < 1.0)) {
            int integerPartLength = 0;
            // Integer digits that would exceed the budget give setDefault.
            if (absNum >= ROUNDING_THRESHOLDS[desiredCount]) {
              // Number is too big to get formatted
              sb = null;
              text = null;
            } else {
              // integerPartLength counts the integer digits minus one.
              if (absNum >= 1000.0) {
                integerPartLength = 3;
              } else if (absNum >= 100.0) {
                integerPartLength = 2;
              } else if (absNum >= 10.0) {
                integerPartLength = 1;
              }
              double px = absNum;
              // Scaling leaves budget - 1 digits, because one place is kept for the separator:
              // 3.14159 with budget 5 becomes 3142, then "3.142".
              if (desiredCount > integerPartLength + 2) {
                px *= Math.pow(10, desiredCount - integerPartLength - 2);
              }
              sb = new StringBuilder(desiredCount);
              sb.append((long) (px + 0.5));
              // A carry, as when 9.9996 with budget 5 rounds to 10000, moves the separator one
              // place right, and trimming then gives "10".
              if (sb.length() > ((desiredCount >= integerPartLength + 2)? desiredCount - 1 : desiredCount)) {
                ++integerPartLength;
              }
              trimTrailingZeros(integerPartLength, sb);
              if (sb.length() > integerPartLength + 1) {
                sb.insert(integerPartLength + 1, this.decimalSeparator);
              }
              text = StringUtils.valueOf(sb);
            }
          } else {
            // ip is the place of the first significant digit after the separator: 2 for 0.0123 and
            // 7 for 1.234e-7.
            int ip = -(int) Math.floor(
              Math.log10(absNum));
            if (ip < desiredCount - 1) {
              sb = new StringBuilder(desiredCount);
              // Plain form with leading zeros: 0.0123 with budget 6 gives "0.0" followed by 123,
              // that is "0.0123".
              if (desiredCount < 5 || ip < 4 || desiredCount == 6) {
                appendZeroPrefix(ip, sb);
                int pointIdx = sb.length();
                sb.append((long) (absNum * Math.pow(10, desiredCount - 2) + 0.5));
                if (sb.length() - pointIdx > (desiredCount - 1) - ip) {
                  // Rounding carried into an extra digit, shorten the zero prefix
                  if (ip > 1) {
                    // For 0.0999999 with budget 6, the digits 1000 follow "0.0"; dropping the zero
                    // after the separator and trimming gives "0.1".
                    --pointIdx;
                    sb.delete(pointIdx, pointIdx + 1);
                    --pointIdx;
                  } else {
                    // When ip is 1, as when 0.99999 with budget 5 rounds to 1000, the "0." is
                    // dropped and trimming gives "1".
                    sb.delete(0, 2);
                    pointIdx = 0;
                  }
                }
                trimTrailingZeros(pointIdx, sb);
              } else if (ip == 4) {
                // The value is scaled to budget - 2 places: 0.00012345 with budget 7 gives 12,
                // which fits and is written as "0.00012".
                long offset = (long) (
                  Math.pow(10., (double) (desiredCount - 2)) * absNum + 0.5);
                String mantissa = Long.toString(offset);
                // A mantissa longer than the budget allows keeps only its first digit after
                // "0.00": 0.0006 with budget 5 gives "0.001".
                if (mantissa.length() > desiredCount - 5) {
                  appendZeroPrefix(3, sb);
                  sb.append(mantissa.charAt(0));
                } else {
                  sb.append(offset);
                  if (sb.length() > desiredCount - 5) {
                    trimTrailingZeros(0, sb);
                    --ip;
                    appendExponent(-ip, sb);
                  } else {
                    trimTrailingZeros(0, sb);
                    // Exponent form is used when the digits would not fit behind the "0." and its
                    // ip - 1 zeros.
                    if (sb.length() >= desiredCount - ip) {
                      appendExponent(-ip, sb);
                    } else {
                      text = StringUtils.valueOf(sb);
                      sb.setLength(0);
                      appendZeroPrefix(ip, sb);
                      sb.append(text);
                    }
                  }
                }
              } else {
                // For ip above 4 the value is scaled to keep budget - 5 digits: 1.234e-7 with
                // budget 9 gives 1234, which does not fit behind six zeros, so it becomes
                // "1.234E-07".
                long offset = (long) (
                  Math.pow(10., (desiredCount > 6)? (double) (desiredCount + ip - 6) : (double) ip) * absNum + 0.5);
                sb.append(offset);
                // An extra digit means rounding reached the next power of ten, so trimming leaves
                // one digit and the exponent moves one step toward zero: 9.9999e-6 with budget 8
                // gives "1E-05".
                if (sb.length() > desiredCount - 5) {
                  trimTrailingZeros(0, sb);
                  --ip;
                  appendExponent(-ip, sb);
                } else {
                  trimTrailingZeros(0, sb);
                  if (sb.length() >= desiredCount - ip) {
                    appendExponent(-ip, sb);
                  } else {
                    text = StringUtils.valueOf(sb);
                    sb.setLength(0);
                    appendZeroPrefix(ip, sb);
                    sb.append(text);
                  }
                }
              }
              text = StringUtils.valueOf(sb);
            } else if (desiredCount < 5) {
              // Budgets under five show at most one digit: ip 1 gives "0" or "1" split at 0.5, ip
              // 2 gives "0" or "0.1" split at 0.05, ip 3 gives "0" or "0.01" split at 0.005, and
              // anything smaller gives "0".
              if (ip == 1) {
                text = (absNum < 0.5)? "0" : "1";
              } else if (ip < desiredCount) {
                if (ip == 2) {
                  text = (absNum < 0.05)? "0" : "0.1";
                } else {
                  text = (absNum < 0.005)? "0" : "0.01";
                }
              } else {
                text = "0";
              }
            } else {
              sb = new StringBuilder(desiredCount);
              // Small values in exponent form: 1.5e-10 with budget 8 has ip 10, is scaled by 10^12
              // to 150 and is written as "1.5E-10"; a carry to an extra digit moves the exponent
              // one step toward zero.
              int restLeading = desiredCount - ((ip > 99)? 7 : 6);
              absNum *= Math.pow(10, (restLeading > 0)? (restLeading + ip) : ip);
              sb.append((long) (absNum + 0.5));
              if (sb.length() > ((restLeading > 0)? (restLeading + 1) : 1)) {
                --ip;
              }
              trimTrailingZeros(0, sb);
              appendExponent(-ip, sb);
              text = StringUtils.valueOf(sb);
            }
          }
        } else {
          text = "0";
        }
        // A null text marks a value that did not fit.
        if (text == null) {
          buffer.setDefault();
          return;
        }
      }
      numberText = text.toCharArray();
    }
    if (this.hasParts) {
      // Joins sign, prefix, digits and suffix into one array in that order; a part whose isEmpty
      // holds adds no characters.
      int totalLength = sign + numberText.length
        + ((prefix == null || prefix.isEmpty())? 0 : prefix.chars.length)
        + ((suffix == null || suffix.isEmpty())? 0 : suffix.chars.length);
      char[] result = new char[totalLength];
      int offset = 0;
      if (sign != 0) {
        result[offset++] = '-';
      }
      if (prefix != null) {
        // appendTokens gets the offset where the part's characters start in the joined text, so
        // the minus sign comes before the prefix.
        appendTokens(buffer, prefix, offset);
        if (!prefix.isEmpty()) {
          System.arraycopy(prefix.chars, 0, result, offset, prefix.chars.length);
          offset += prefix.chars.length;
        }
      }
      System.arraycopy(numberText, 0, result, offset, numberText.length);
      offset += numberText.length;
      if (suffix != null) {
        appendTokens(buffer, suffix, offset);
        if (!suffix.isEmpty()) {
          System.arraycopy(suffix.chars, 0, result, offset, suffix.chars.length);
        }
      }
      numberText = result;
    } else if (sign != 0) {
      char[] result = new char[numberText.length + 1];
      result[0] = '-';
      System.arraycopy(numberText, 0, result, 1, numberText.length);
      numberText = result;
    }
    // The joined characters replace the buffer content with style 2, whether or not parts were
    // present.
    buffer.style = 2;
    buffer.chars = numberText;
  }
  
  public SpanBuffer createIndexed(RenderBinding fb, int reqId, Object in) {
    // Only a base result with style 7 is converted here; every other base result is returned
    // unchanged.
    SpanBuffer buffer = super.createIndexed(fb, reqId, in);
    if (buffer.style != 7) {
      return buffer;
    }
    switch (reqId) {
      case 3: {
        Boolean v = (Boolean) in;
        FormulaTokenHelper.writeBoolean(fb, v, buffer);
        return buffer;
      }
      case 9: {
        Integer value = (Integer) in;
        double px = (double) value;
        this.formatNumber(fb, px, buffer);
        return buffer;
      }
      case 14: {
        Double v = (Double) in;
        double px = (double) v;
        this.formatNumber(fb, px, buffer);
        return buffer;
      }
      case 16: {
        // A ControlPoint is reduced to a number by getNumericValue before formatting.
        double v = getNumericValue((ControlPoint) in);
        this.formatNumber(fb, v, buffer);
        return buffer;
      }
      default: {
        // Any other request stores the input's string form with style 1.
        buffer.setText(StringUtils.valueOf(in), 1);
        return buffer;
      }
    }
  }
}
