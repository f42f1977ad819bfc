/*
 * Formats a double as digits interleaved with place-unit characters, or writes it unchanged when
 * no unit table applies. The constructor reads a mode and a code from the given parser. From these
 * it picks one of several fifteen-entry unit tables and sets the zero-padding and keep-ones rules,
 * and it takes the digit mapper from the parser's style. format then walks the integer digits from
 * the highest place down, writing mapped digits, units and zero markers, and copies any fraction
 * digits after a point.
 */
package app.render;

public final class ChineseNumberFormatter {
    /** True when the number is written unchanged, without unit characters. */
    public final boolean simpleMode;

    /** Whether a zero digit is written for a skipped run of zeros. */
    public final boolean padZeros;

    /**
     * When false, a digit 1 in the tens, hundreds or thousands place of a group of four is dropped
     * and only its unit is written.
     */
    public final boolean keepOnes;
    /**
     * Maps single digits and writes digit runs; it is null whenever simpleMode is true, so format
     * reaches it only in unit mode.
     */
    public final DbNumDigits suffix;
    /**
     * Entry i holds the unit for place 10^(i+1); entries 3, 7 and 11 are the group units for 10^4,
     * 10^8 and 10^12, and entry 14 is the highest place, 10^15.
     */
    public final char[] digitUnits;

    public ChineseNumberFormatter(ColorTagParser fmiSignPosition) {
        int mode = fmiSignPosition.getMode();
        boolean simple = true;
        boolean keepOne = true;
        boolean padZ = true;
        char[] units;
        // Mode 2 selects tables whose unit characters differ from those used for modes 1 and 3;
        // any other mode leaves the formatter in simple mode.
        if (mode == 2) {
            short code = fmiSignPosition.code;
            // Codes 4 and 2052 share one table and codes 1028, 3076, 4100, 5124 and 31748 another;
            // the two differ only in entries 3 and 7.
            if (code == 4 || code == 2052) {
                units =
                        new char[] {
                            '\u62fe', '\u4f70', '\u4edf', '\u4e07', '\u62fe', '\u4f70', '\u4edf',
                            '\u4ebf', '\u62fe', '\u4f70', '\u4edf', '\u5146', '\u62fe', '\u4f70',
                            '\u4edf'
                        };
            } else if (code == 1028
                    || code == 3076
                    || code == 4100
                    || code == 5124
                    || code == 31748) {
                units =
                        new char[] {
                            '\u62fe', '\u4f70', '\u4edf', '\u842c', '\u62fe', '\u4f70', '\u4edf',
                            '\u5104', '\u62fe', '\u4f70', '\u4edf', '\u5146', '\u62fe', '\u4f70',
                            '\u4edf'
                        };
            } else if (code == 17 || code == 18 || code == 1041 || code == 1042) {
                units =
                        new char[] {
                            '\u62fe', '\u767e', '\u9621', '\u842c', '\u62fe', '\u767e', '\u9621',
                            '\u5104', '\u62fe', '\u767e', '\u9621', '\u5146', '\u62fe', '\u767e',
                            '\u9621'
                        };
                // Codes 17, 18, 1041 and 1042 turn off the zero marker for skipped zero runs, in
                // both mode groups.
                padZ = false;
            } else {
                units = null;
            }
        } else if (mode == 1 || mode == 3) {
            short code = fmiSignPosition.code;
            if (code == 4 || code == 2052) {
                units =
                        new char[] {
                            '\u5341', '\u767e', '\u5343', '\u4e07', '\u5341', '\u767e', '\u5343',
                            '\u4ebf', '\u5341', '\u767e', '\u5343', '\u5146', '\u5341', '\u767e',
                            '\u5343'
                        };
            } else if (code == 1028
                    || code == 3076
                    || code == 4100
                    || code == 5124
                    || code == 31748) {
                units =
                        new char[] {
                            '\u5341', '\u767e', '\u5343', '\u842c', '\u5341', '\u767e', '\u5343',
                            '\u5104', '\u5341', '\u767e', '\u5343', '\u5146', '\u5341', '\u767e',
                            '\u5343'
                        };
            } else if (code == 17 || code == 18 || code == 1041 || code == 1042) {
                // keepOnes stays true only in mode 1 for a code whose low byte is 18: 18 and 1042
                // (0x412) qualify, while 17 and 1041 (0x411) drop the ones.
                keepOne = mode == 1 && (code & 0xff) == 18;
                units =
                        new char[] {
                            '\u5341', '\u767e', '\u5343', '\u4e07', '\u5341', '\u767e', '\u5343',
                            '\u5104', '\u5341', '\u767e', '\u5343', '\u5146', '\u5341', '\u767e',
                            '\u5343'
                        };
                padZ = false;
            } else {
                units = null;
            }
        } else {
            units = null;
        }

        this.digitUnits = units;

        // With no table, suffix stays null and simpleMode stays true, so format never touches
        // either.
        if (units == null) {
            this.suffix = null;
        } else {
            this.suffix = fmiSignPosition.getStyle();
            simple = false;
        }

        this.simpleMode = simple;
        this.padZeros = padZ;
        this.keepOnes = keepOne;
    }

    /**
     * Appends to sb, or to a new builder when sb is null, and returns the builder so results can
     * be chained.
     */
    public final StringBuilder format(double value, StringBuilder sb) {
        String numStr = DoubleFormatter.formatDouble(value);
        if (this.simpleMode) {
            if (sb != null) {
                sb.append(numStr);
            } else {
                sb = new StringBuilder(numStr);
            }
            return sb;
        }

        // In unit mode the new builder is sized at twice the digit count to leave room for the
        // units.
        char[] digits = numStr.toCharArray();
        if (sb == null) {
            sb = new StringBuilder(digits.length << 1);
        }

        int pointIndex;
        // pointIndex ends at the decimal point or, when there is none, at the string's length.
        for (pointIndex = 0; pointIndex < digits.length && digits[pointIndex] != '.'; pointIndex++) {}

        int fractionStart;
        // Two or more integer digits get units; a single integer digit is mapped alone.
        if (pointIndex > 1) {
            int lastIntIndex = pointIndex - 1;
            int lastNonZero;
            // lastNonZero is the last non-zero integer digit; zeros after it are not written,
            // their places being implied by the final unit.
            if (digits[lastIntIndex] == '0') {
                for (lastNonZero = lastIntIndex - 1;
                        lastNonZero > -1 && digits[lastNonZero] == '0';
                        lastNonZero--) {}
            } else {
                lastNonZero = lastIntIndex;
            }

            // Leading digits beyond the highest unit are written without units.
            int overflow = lastIntIndex - this.digitUnits.length;
            int pos;
            // Example: 18 integer digits give lastIntIndex 17 and overflow 2, so the first five
            // digits are copied plainly and unit lookup resumes at entry 11.
            if (overflow > 0) {
                pos = overflow + 3;
                suffix.appendDigits(0, pos, sb, digits);
            } else {
                pos = 0;
            }

            // unitBase - pos is the table entry for the digit at pos; for 10203, unitBase is 3, so
            // the leading 1 takes entry 3.
            int unitBase = lastIntIndex - 1;
            if (pos < lastNonZero) {
                boolean unitAllowed = true;
                boolean pendingZero = false;
                // The loop stops before lastNonZero, which is written afterwards; unitAllowed is
                // false once a group unit is written until a non-zero digit writes a lower unit,
                // and pendingZero records a skipped zero run.
                do {
                    if (digits[pos] == '0') {
                        if (unitAllowed) {
                            int unitIndex = unitBase - pos;
                            if (unitIndex % 4 == 3) {
                                // A group of four ends here; its large unit is still written.
                                sb.append(this.digitUnits[unitIndex]);
                                pendingZero = false;
                                unitAllowed = false;
                                continue;
                            }
                        }
                        pendingZero = true;
                    } else {
                        if (pendingZero) {
                            if (this.padZeros) {
                                sb.append(suffix.mapDigit('0'));
                            }
                            pendingZero = false;
                        }
                        // A digit whose place (lastIntIndex - pos) is divisible by 4, the ones of
                        // a group, always keeps its digit, even a 1.
                        if (this.keepOnes || (unitBase - pos + 1) % 4 == 0 || digits[pos] != '1') {
                            sb.append(suffix.mapDigit(digits[pos]));
                        }
                        int unitIndex = unitBase - pos;
                        sb.append(this.digitUnits[unitIndex]);
                        unitAllowed = unitIndex % 4 != 3;
                    }
                } while (++pos != lastNonZero);

                // Trace for 10203: the 0 before the 3 leaves pendingZero set after the loop, so
                // the marker is written here before the final 3.
                if (pendingZero && this.padZeros && digits[lastNonZero] != '0') {
                    sb.append(suffix.mapDigit('0'));
                }
            }

            // The final non-zero digit follows the same keep-ones rule as the loop.
            if (this.keepOnes || digits[pos] != '1' || (unitBase - pos + 1) % 4 == 0) {
                sb.append(suffix.mapDigit(digits[pos]));
            }

            int lastUnit = unitBase - pos;
            // A negative index means the final digit sits in the ones place and needs no unit.
            if (lastUnit > -1) {
                sb.append(this.digitUnits[lastUnit]);
                // For a number ending in zeros above the lowest group, the group's large unit is
                // added after the last digit's unit.
                if (lastUnit > 3) {
                    // Trace for 1000000: pos and lastNonZero are both 0, so the loop is skipped;
                    // the 1 gets entry 5, then inGroup 1 adds entry 3, the 10^4 group unit.
                    int inGroup = lastUnit % 4;
                    if (inGroup != 3) {
                        sb.append(this.digitUnits[lastUnit - inGroup - 1]);
                    }
                }
            }

            // unitBase + 3 equals pointIndex + 1, the first fraction digit.
            fractionStart = unitBase + 3;
        } else {
            sb.append(suffix.mapDigit(digits[0]));
            fractionStart = pointIndex + 1;
        }

        // Numbers without fraction digits end here with no point written.
        if (fractionStart < digits.length) {
            sb.append('.');
            suffix.appendDigits(fractionStart, digits.length, sb, digits);
        }

        return sb;
    }
}
