package app.render;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import ads.internal.NumberFormatter;
import app.util.StringUtils;

/**
 * Holds one cell's value together with its style, index and type tag. The type decides how value
 * is read: 1 a Double (or a ControlPoint for dates and times), 2 a boolean constant, 3 a Byte
 * error code, 4 text, 5 a Cell2 wrapper and 6 an Integer in the packed encoding.
 */
public final class CellValue3 {
    public int index = -1;
    public Object value;
    public boolean cached = false;
    public int type = 0;
    public short style;

    /**
     * Bit 1 copies style, bit 2 copies index and bit 4 copies type, value and cached together.
     * Those three are never copied apart, so the type tag always matches its value. A mask of 7
     * takes the fast path that copies everything.
     */
    public final void copyFields(int mask, CellValue3 other) {
        if (mask == 7) {
            this.style = other.style;
            this.index = other.index;
            this.type = other.type;
            this.value = other.value;
            this.cached = other.cached;
            return;
        }
        if ((mask & 1) != 0) {
            this.style = other.style;
        }
        if ((mask & 2) != 0) {
            this.index = other.index;
        }
        if ((mask & 4) != 0) {
            this.type = other.type;
            this.value = other.value;
            this.cached = other.cached;
        }
    }

    /**
     * Stores a value under the type tag implied by typeId and returns the format flag. Ids 0 and
     * 2, and any other id not handled below, clear the cell to type 0 with a null value. The value
     * must already be of the class the id expects, or the cast throws ClassCastException.
     */
    public final boolean setValue(int typeId, Object value) {
        Object obj;
        boolean trackFormat = true;
        if (typeId != 0) {
            if (typeId != 2) {
                double d;
                switch (typeId) {
                    case 3:
                        this.type = 2;
                        // Booleans become one of two shared constants rather than a boxed Boolean.
                        obj = ((Boolean) value).booleanValue() ? WorkbookDefaults.trueValue : WorkbookDefaults.falseValue;
                        this.value = obj;
                        return true;
                    case 4:
                        this.type = 4;
                        // A char is stored as a one-character string and returns false, as text
                        // does.
                        this.value = Character.toString(((Character) value).charValue());
                        return false;
                    case 5:
                    case 6:
                        this.type = 1;
                        this.value = Double.valueOf((double) ((Byte) value).byteValue());
                        return true;
                    case 7:
                        this.type = 1;
                        this.value = Double.valueOf((double) ((Short) value).shortValue());
                        return true;
                    case 8:
                        this.type = 1;
                        this.value = Double.valueOf((double) ((Integer) value).intValue());
                        return true;
                    case 9:
                        this.type = 1;
                        // Only the int part is kept, so a fraction is dropped; for example 2.75 is
                        // stored as 2.0.
                        this.value = Double.valueOf((double) ((Number) value).intValue());
                        return true;
                    case 10:
                    case 11:
                    case 12:
                        this.type = 1;
                        // Longs beyond 2^53 lose precision in the conversion to double.
                        this.value = Double.valueOf((double) ((Long) value).longValue());
                        return true;
                    case 13:
                        this.type = 1;
                        this.value = Double.valueOf((double) ((Float) value).floatValue());
                        return true;
                    default:
                        switch (typeId) {
                            case 14:
                                d = ((Number) value).doubleValue();
                                if (!(Double.isNaN(d) || Double.isInfinite(d))) {
                                    // magnitudes below Double.MIN_NORMAL are stored as an encoded zero
                                    if (d < 2.2250738585072014E-308d && d > -2.2250738585072014E-308d) {
                                        this.type = 6;
                                        obj = 2;
                                    } else {
                                        this.type = 1;
                                        obj = d;
                                    }
                                } else {
                                    // NaN and infinity become error code 42
                                    this.type = 3;
                                    obj = (byte) 42;
                                }
                                this.value = obj;
                                return true;
                            case 16:
                                this.type = 1;
                                // A ControlPoint is stored under type 1 like a number, but it
                                // returns false.
                                this.value = (ControlPoint) value;
                                return false;
                            case 18:
                                // Text that parses as an error constant is stored as that error's
                                // code. Any other text is kept as a plain string.
                                ErrorConstant error2 = ErrorConstant.parse((String) value);
                                if (error2 == null) {
                                    this.type = 4;
                                    this.value = value;
                                    return false;
                                }
                                this.type = 3;
                                this.value = Byte.valueOf(error2.errorCode());
                                return true;
                            default:
                                // This map is read here but not used on any path below.
                                Hashtable<Integer, ?> map = EntryRegistry.cache;
                                boolean handled = true;
                                if (value instanceof Calendar) {
                                    this.type = 1;
                                    Calendar calendar = (Calendar) value;
                                    long timeInMillis = calendar.getTimeInMillis();
                                    // The zone offset at that instant is added before conversion,
                                    // so the stored point is local wall-clock time. For example,
                                    // 12:00 UTC in a +02:00 zone is stored as 14:00.
                                    obj = new ControlPoint(ControlPoint.fromEpochMillis(timeInMillis + calendar.getTimeZone().getOffset(timeInMillis)), 1L);
                                } else if (value instanceof Date) {
                                    this.type = 1;
                                    long timeInMilliseconds = ((Date) value).getTime();
                                    // A plain Date has no zone of its own, so the JVM default zone
                                    // is used.
                                    obj = new ControlPoint(ControlPoint.fromEpochMillis(timeInMilliseconds + TimeZone.getDefault().getOffset(timeInMilliseconds)), 1L);
                                } else if (value instanceof Number) {
                                    double numberValue = ((Number) value).doubleValue();
                                    // This is the same tiny-magnitude rule as id 14, but NaN and
                                    // infinity are not checked on this path.
                                    if (numberValue < 2.2250738585072014E-308d && numberValue > -2.2250738585072014E-308d) {
                                        this.type = 6;
                                        obj = 2;
                                    } else {
                                        this.type = 1;
                                        obj = Double.valueOf(numberValue);
                                    }
                                } else if (value instanceof BigDecimal) {
                                    this.type = 1;
                                    obj = Double.valueOf(((BigDecimal) value).doubleValue());
                                } else {
                                    // java.time values are read by reflection
                                    Class<?> cls = value.getClass();
                                    String name = cls.getName();
                                    obj = null;
                                    try {
                                        if (name.equals("java.time.LocalDate")) {
                                            // Reflection keeps this class free of a compile-time
                                            // dependency on java.time. Any reflective failure
                                            // marks the value as unhandled.
                                            obj = new ControlPoint(((Number) cls.getMethod("getYear").invoke(value)).intValue(), ((Number) cls.getMethod("getMonthValue").invoke(value)).intValue(), ((Number) cls.getMethod("getDayOfMonth").invoke(value)).intValue());
                                        } else if (name.equals("java.time.LocalTime") || name.equals("java.time.OffsetTime")) {
                                            // nanoseconds rounded to milliseconds; time-only values use the base date 1899-12-31
                                            int millis = (((Number) cls.getMethod("getNano").invoke(value)).intValue() + 500000) / 1000000;
                                            obj = new ControlPoint(1899, 12, 31, ((Number) cls.getMethod("getHour").invoke(value)).intValue(), ((Number) cls.getMethod("getMinute").invoke(value)).intValue(), ((Number) cls.getMethod("getSecond").invoke(value)).intValue(), millis);
                                        } else if (name.equals("java.time.LocalDateTime") || name.equals("java.time.ZonedDateTime") || name.equals("java.time.OffsetDateTime")) {
                                            obj = new ControlPoint(((Number) cls.getMethod("getYear").invoke(value)).intValue(), ((Number) cls.getMethod("getMonthValue").invoke(value)).intValue(), ((Number) cls.getMethod("getDayOfMonth").invoke(value)).intValue(), ((Number) cls.getMethod("getHour").invoke(value)).intValue(), ((Number) cls.getMethod("getMinute").invoke(value)).intValue(), ((Number) cls.getMethod("getSecond").invoke(value)).intValue(), (((Number) cls.getMethod("getNano").invoke(value)).intValue() + 500000) / 1000000);
                                        } else {
                                            handled = false;
                                        }
                                    } catch (Exception e) {
                                        handled = false;
                                    }
                                    if (handled) {
                                        this.type = 1;
                                    }
                                }
                                // The fallback recurses with id 18, so the text may still turn out
                                // to be an error constant.
                                if (!handled) {
                                    // anything else is stored through its text form
                                    return setValue(18, StringUtils.toText(value));
                                }
                                this.value = obj;
                                int resultType = this.type;
                                // Text and non-Double numbers such as ControlPoint return false.
                                // All others return true.
                                return resultType == 4 || resultType == 1 && !(this.value instanceof Double) ? false : trackFormat;
                        }
                }
            }
            this.type = 0;
            obj = null;
            this.value = obj;
            return true;
        }
        this.type = 0;
        obj = null;
        this.value = obj;
        return true;
    }

    /**
     * Reads the numeric value of a cell. Type 5 is unwrapped one level, and types 6 and 5/6 are
     * decoded through NumberFormatter. Every other type reads as 0.0.
     */
    public final double getNumber() {
        switch (this.type) {
            case 1:
                return this.value instanceof Double ? ((Double) this.value).doubleValue() : StreamCopier.toSerial((ControlPoint) this.value);
            case 5:
                Cell2 num = (Cell2) this.value;

                if (num.valueType == 1) {
                    return ((Double) num.value).doubleValue();
                } else if (num.valueType == 6) {
                    return (double) NumberFormatter.toDouble(((Integer) num.value).intValue());
                }else{
                    return 0.0d;
                }
            case 6:
                return (double) NumberFormatter.toDouble(((Integer) this.value).intValue());
            default:
                return 0.0d;
        }
    }

    /**
     * Returns a copy with wrappers removed: text is unwrapped to its string, and Cell2 is lifted
     * to its inner type. A packed Integer whose low two bits equal 2 stays type 6 with those bits
     * shifted off; any other packed value is decoded to a Double. Other types return this same
     * instance, not a copy.
     */
    public final CellValue3 normalized() {
        CellValue3 normalized;
        switch (this.type) {
            case 4:
                normalized = new CellValue3(this);
                normalized.value = ((SlotBase) this.value).text;
                return normalized;
            case 5:
                Cell2 num = (Cell2) this.value;
                normalized = new CellValue3(this);
                if (num.valueType == 6) {
                    int iValue = ((Integer) num.value).intValue();
                    // For example, 10 (binary 1010) has low bits 2, so it stays type 6 with value
                    // 2.
                    if ((iValue & 3) == 2) {
                        normalized.type = 6;
                        normalized.value = Integer.valueOf(iValue >> 2);
                        return normalized;
                    }
                    normalized.type = 1;
                    normalized.value = Double.valueOf(NumberFormatter.toDouble(iValue));
                    return normalized;
                }
                normalized.type = num.valueType;
                normalized.value = num.value;
                return normalized;
            case 6:
                normalized = new CellValue3(this);
                int intVal = ((Integer) this.value).intValue();
                if ((intVal & 3) == 2) {
                    normalized.type = 6;
                    normalized.value = Integer.valueOf(intVal >> 2);
                    return normalized;
                }
                normalized.type = 1;
                normalized.value = Double.valueOf(NumberFormatter.toDouble(intVal));
                return normalized;
            default:
                return this;
        }
    }

    /**
     * Maps the internal type to the external data type code. A null value counts as empty (3)
     * whatever the tag says.
     */
    public final int getDataType() {
        if (this.value == null) {
            return 3;
        }
        int theType = this.type;
        if (theType == 5) {
            theType = ((Cell2) this.value).valueType;
        }
        switch (theType) {
            case 0:
                return 3;
            case 1:
                return 4;
            case 2:
                return 0;
            case 3:
                return 2;
            case 4:
                return 5;
            default:
                return 6;
        }
    }

    public final boolean setObject(Object value) {
        if (value == null) {
            this.type = 0;
            this.value = null;
            return true;
        }
        // A null is cleared directly, because getTypeCode needs the value's class.
        return setValue(AttributeReader.getTypeCode(value.getClass()), value);
    }

    public final String getText(DocumentOptions rs2) {
        return valueToString(this.type, this.value, true, rs2);
    }

    public final String getErrorText() {
        // The value must be a Byte, or a Cell2 holding one, or the cast throws.
        return errorCodeToText(this.type == 5 ? ((Cell2) this.value).value : this.value);
    }

    public CellValue3() {
    }

    public CellValue3(int j2) {
        this.style = (short) j2;
    }

    public CellValue3(CellValue3 sc) {
        this.style = sc.style;
        this.index = sc.index;
        this.type = sc.type;
        this.value = sc.value;
        this.cached = sc.cached;
    }

    public static String errorCodeToText(Object value) {
        ErrorConstant c = ErrorConstant.ofCode((Byte) value);
        // Codes that are not recognised fall back to "#VALUE!".
        if (c == null) {
            return "#VALUE!";
        }
        return c.errorText();
    }

    /**
     * When format is false, type 4 is expected to hold a plain String instead of a SlotBase.
     * Unwrapping a Cell2 uses that form.
     */
    public static String valueToString(int type, Object value, boolean format, DocumentOptions rs2) {
        switch (type) {
            case 0:
                return "";
            case 1:
                double d2 = value instanceof Double ? ((Double) value).doubleValue() : StreamCopier.toSerial((ControlPoint) value);
                return Double.toString(d2);
            case 3:
                return errorCodeToText(value);
            case 4:
                if (format) {
                    return ((SlotBase) value).text;
                }
                return (String) value;
            case 5:
                Cell2 Cell2 = (Cell2) value;
                return valueToString(Cell2.valueType, Cell2.value, false, rs2);
            case 6:
                return NumberFormatter.format(((Integer) value).intValue());
            default:
                return StringUtils.toText(value);
        }
    }
}
