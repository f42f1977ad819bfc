package app.render;

import java.util.ArrayList;

/**
 * One ODF number style (number:number-style and its kin) that OdfNumberStyleWriter builds from a
 * section of an Excel number format: its id, style name, kind, style attributes (name, value
 * pairs) and child elements (Groups: index is the element kind, label the literal text, attributes
 * the element's name, value pairs).
 */
public final class NumberStyle {
    /** Style kinds: number, percentage, currency, date, time, text. */
    public static final int NUMBER = 1;
    public static final int PERCENTAGE = 2;
    public static final int CURRENCY = 3;
    public static final int DATE = 4;
    public static final int TIME = 5;
    public static final int TEXT = 6;

    /** Element kinds (Group.index); 4 and 5 are the ones OdfNumberStyleWriter makes itself. */
    public static final int TEXT_LITERAL = 0;
    public static final int TEXT_CONTENT = 1;
    public static final int SCIENTIFIC = 2;
    public static final int FRACTION = 3;
    public static final int NUMBER_ELEMENT = 4;
    public static final int MAP = 5;
    public static final int DATE_PART = 6;
    public static final int CURRENCY_SYMBOL = 7;

    public int id;
    public String name;
    public int kind = NUMBER;
    public boolean conditional;
    public String code;
    public ArrayList attributes = new ArrayList();
    public ArrayList elements = new ArrayList();

    /**
     * Sets the id and name and turns the format section into elements: quoted and escaped text,
     * '@', the digit run (integer and decimal digits, grouping, scientific or fraction form),
     * '%' and the date/time codes. Colour and condition brackets are skipped; a [$...] bracket gives
     * the currency symbol.
     */
    public final void set(int id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.elements.clear();
        if (code == null) {
            return;
        }
        StringBuilder literal = new StringBuilder();
        boolean hasDate = false;
        boolean hasTime = false;
        boolean afterHours = false;
        int length = code.length();
        int i = 0;
        while (i < length) {
            char c = code.charAt(i);
            if (c == '"') {
                int end = code.indexOf('"', i + 1);
                if (end < 0) {
                    end = length;
                }
                literal.append(code, i + 1, end);
                i = end + 1;
            } else if (c == '\\' && i + 1 < length) {
                literal.append(code.charAt(i + 1));
                i += 2;
            } else if (c == '_' || c == '*') {
                // '_x' leaves the width of x, '*x' repeats x: both give a space here.
                if (c == '_') {
                    literal.append(' ');
                }
                i += 2;
            } else if (c == '[') {
                int end = code.indexOf(']', i);
                if (end < 0) {
                    end = length - 1;
                }
                String bracket = code.substring(i + 1, end);
                if (bracket.startsWith("$")) {
                    flushLiteral(literal);
                    int dash = bracket.indexOf('-');
                    Group symbol = new Group(dash > 0 ? bracket.substring(1, dash) : bracket.substring(1), CURRENCY_SYMBOL);
                    this.elements.add(symbol);
                    this.kind = CURRENCY;
                } else if (bracket.length() > 0 && "hHmMsS".indexOf(bracket.charAt(0)) >= 0) {
                    // Elapsed time ([h], [mm], [ss]).
                    flushLiteral(literal);
                    addDatePart(timePart(bracket.charAt(0)), bracket.length() > 1);
                    hasTime = true;
                }
                i = end + 1;
            } else if (c == '@') {
                flushLiteral(literal);
                this.elements.add(new Group(null, TEXT_CONTENT));
                this.kind = TEXT;
                i++;
            } else if (c == '0' || c == '#' || c == '?' || c == '.' || c == ',') {
                flushLiteral(literal);
                i = readNumber(code, i);
            } else if (c == '%') {
                flushLiteral(literal);
                literal.append('%');
                this.kind = PERCENTAGE;
                i++;
            } else if ("yYdDmMhHsS".indexOf(c) >= 0) {
                flushLiteral(literal);
                int end = i;
                while (end < length && Character.toLowerCase(code.charAt(end)) == Character.toLowerCase(c)) {
                    end++;
                }
                int count = end - i;
                char lower = Character.toLowerCase(c);
                if (lower == 'm') {
                    // m after an hour or before a second is minutes, otherwise the month.
                    boolean minutes = hasTime && !hasDate || afterHours || nextIsSeconds(code, end);
                    if (minutes) {
                        addDatePart("number:minutes", count > 1);
                        hasTime = true;
                    } else {
                        addDatePart("number:month", count > 1);
                        if (count > 2) {
                            setLast("number:textual", "true");
                        }
                        hasDate = true;
                    }
                } else if (lower == 'y') {
                    addDatePart("number:year", count > 2);
                    hasDate = true;
                } else if (lower == 'd') {
                    addDatePart(count > 2 ? "number:day-of-week" : "number:day", count == 2 || count > 3);
                    hasDate = true;
                } else {
                    addDatePart(timePart(lower), count > 1);
                    hasTime = true;
                }
                afterHours = lower == 'h';
                i = end;
            } else if ((c == 'A' || c == 'a') && code.regionMatches(true, i, "AM/PM", 0, 5)) {
                flushLiteral(literal);
                this.elements.add(new Group("number:am-pm", DATE_PART));
                hasTime = true;
                i += 5;
            } else {
                literal.append(c);
                i++;
            }
        }
        flushLiteral(literal);
        if (hasDate) {
            this.kind = DATE;
        } else if (hasTime) {
            this.kind = TIME;
        }
    }

    private static String timePart(char c) {
        switch (Character.toLowerCase(c)) {
            case 'h':
                return "number:hours";
            case 'm':
                return "number:minutes";
            default:
                return "number:seconds";
        }
    }

    private static boolean nextIsSeconds(String code, int from) {
        for (int i = from; i < code.length(); i++) {
            char c = Character.toLowerCase(code.charAt(i));
            if (c == 's') {
                return true;
            }
            if (Character.isLetter(c) || c == '0' || c == '#') {
                return false;
            }
        }
        return false;
    }

    private void addDatePart(String element, boolean isLong) {
        Group part = new Group(element, DATE_PART);
        if (isLong) {
            part.attributes.add(new String[]{"number:style", "long"});
        }
        this.elements.add(part);
    }

    private void setLast(String attribute, String value) {
        ((Group) this.elements.get(this.elements.size() - 1)).attributes.add(new String[]{attribute, value});
    }

    private void flushLiteral(StringBuilder literal) {
        if (literal.length() > 0) {
            this.elements.add(new Group(literal.toString(), TEXT_LITERAL));
            literal.setLength(0);
        }
    }

    /**
     * Reads one digit run from start and adds its element: number (min-integer-digits,
     * decimal-places, grouping), scientific-number (with min-exponent-digits) or fraction. Returns
     * the position after the run.
     */
    private int readNumber(String code, int start) {
        int length = code.length();
        int integerDigits = 0;
        int decimals = 0;
        int exponentDigits = 0;
        int numeratorDigits = 0;
        int denominatorDigits = 0;
        boolean grouping = false;
        boolean inDecimals = false;
        boolean scientific = false;
        boolean fraction = false;
        int i = start;
        while (i < length) {
            char c = code.charAt(i);
            if (c == '0' || c == '#' || c == '?') {
                if (fraction) {
                    denominatorDigits++;
                } else if (scientific) {
                    exponentDigits++;
                } else if (inDecimals) {
                    decimals++;
                } else if (c == '0') {
                    integerDigits++;
                }
            } else if (c == '.' && !inDecimals && !scientific && !fraction) {
                inDecimals = true;
            } else if (c == ',' && !inDecimals && !scientific) {
                grouping = true;
            } else if ((c == 'E' || c == 'e') && i + 1 < length && (code.charAt(i + 1) == '+' || code.charAt(i + 1) == '-')) {
                scientific = true;
                i++;
            } else if (c == '/' && !scientific) {
                fraction = true;
                numeratorDigits = integerDigits > 0 ? integerDigits : 1;
                integerDigits = 0;
            } else if (c == ' ' && i + 1 < length && "0#?".indexOf(code.charAt(i + 1)) >= 0 && code.indexOf('/', i) > 0) {
                // "# ?/?": the whole part before the space, the fraction after it.
                numeratorDigits = 0;
            } else {
                break;
            }
            i++;
        }
        Group element;
        if (fraction) {
            element = new Group(null, FRACTION);
            element.attributes.add(new String[]{"number:min-integer-digits", "0"});
            element.attributes.add(new String[]{"number:min-numerator-digits", String.valueOf(Math.max(1, numeratorDigits))});
            element.attributes.add(new String[]{"number:min-denominator-digits", String.valueOf(Math.max(1, denominatorDigits))});
        } else if (scientific) {
            element = new Group(null, SCIENTIFIC);
            element.attributes.add(new String[]{"number:decimal-places", String.valueOf(decimals)});
            element.attributes.add(new String[]{"number:min-integer-digits", String.valueOf(integerDigits)});
            element.attributes.add(new String[]{"number:min-exponent-digits", String.valueOf(Math.max(1, exponentDigits))});
        } else {
            element = new Group(null, NUMBER_ELEMENT);
            element.attributes.add(new String[]{"number:decimal-places", String.valueOf(decimals)});
            element.attributes.add(new String[]{"number:min-integer-digits", String.valueOf(integerDigits)});
            if (grouping) {
                element.attributes.add(new String[]{"number:grouping", "true"});
            }
        }
        this.elements.add(element);
        return i;
    }
}
