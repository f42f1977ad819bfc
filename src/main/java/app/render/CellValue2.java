/*
 * A single cell entry holding its sheet list, row, style id, label and a boxed value, with
 * conversions of that value to dates, integers and display text. getValueType sorts the value into
 * codes 0 to 5, and toString switches on those codes to pick a formatting route. findSharedString
 * scans the sheet list for the entry paired with this one through a style-id marker bit.
 */
package app.render;

import ads.internal.FormatSettings;
import ads.internal.NumberFormatter;
import app.convert.ConversionUtils;
import app.locale.LocaleTag;
import app.stream.PlatformInfo;
import app.util.StringUtils;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class CellValue2 {
    public BaseList sheet;
    public int row;
    public int styleId;
    public String label;
    public Object value;
    public boolean dirty;

    public final ControlPoint asDate() {
        Object value = this.value;
        if (value instanceof ControlPoint) {
            return (ControlPoint) value;
        }
        // falls back to the current time
        int[] days = ControlPoint.daysToMonth;
        // ORs bit 0x4000000000000000 into the tick count taken from the current time before
        // storing it as the point's data.
        long data = ControlPoint.ticksFromMillis(System.currentTimeMillis()) | 0x4000000000000000L;
        ControlPoint now = new ControlPoint();
        now.data = data;
        return now;
    }

    public final String findSharedString() {
        for (int i = 0; i < this.sheet.count(); i++) {
            CellValue2 n = (CellValue2) this.sheet.items.get(i);
            // A match has bit 0x1000000 set and equals this styleId once that bit is cleared; with
            // styleId 5, an entry with 0x1000005 matches and its value is returned.
            if ((n.styleId & 0x1000000) != 0 && (n.styleId & 0xfeffffff) == this.styleId) {
                return (String) n.value;
            }
        }
        return null;
    }

    /** The value as a date; ControlPoint.EPOCH (unset) when it holds no date. */
    public final ControlPoint toDateTime() {
        return this.value instanceof ControlPoint ? (ControlPoint) this.value : ControlPoint.EPOCH;
    }

    /** The value as a whole number; 0 when it holds no number. */
    public final int toInt() {
        return this.value instanceof Number ? ((Number) this.value).intValue() : 0;
    }

    /**
     * A Long is narrowed through ConversionUtils.toInt; any other value is cast to Integer
     * directly.
     */
    public final int getInt() {
        if (this.value instanceof Long) {
            return ConversionUtils.toInt(this.value);
        }
        return ((Integer) this.value).intValue();
    }

    @Override
    public final String toString() {
        switch (getValueType()) {
            case 0:
                return ((Boolean) this.value).booleanValue() ? "Y" : "N";
            case 1:
                ControlPoint value = (ControlPoint) this.value;
                int mode = FormatSettings.mode;
                String text;
                // A US default locale formats as MM/dd/yyyy and returns empty text for a null
                // value. Other locales use the platform's default date style in GMT.
                if (PlatformInfo.defaultLocale.equals(Locale.US)) {
                    String[] strArr = NumberFormatter.formats;
                    text = value == null ? "" : NumberFormatter.dateFormat(LocaleTag.US, "MM/dd/yyyy").format(value.toDate());
                } else {
                    DateFormat dateInstance = DateFormat.getDateInstance();
                    dateInstance.setTimeZone(TimeZone.getTimeZone("GMT"));
                    text = dateInstance.format(value.toDate());
                }
                return text;
            case 2:
                return NumberFormatter.formatNumber((Double) this.value);
            case 3:
                return StringUtils.stringOf(this.value);
            case 4:
                return (String) this.value;
            case 5:
                return StringUtils.stringOf(this.value);
            default:
                return StringUtils.stringOf(this.value);
        }
    }

    public CellValue2(BaseList sheet, int row, int styleId, String label, Object value) {
        this.sheet = sheet;
        this.row = row;
        this.styleId = styleId;
        this.label = label;
        this.value = value;
        this.dirty = false;
    }

    /**
     * Codes: 4 String, 0 Boolean, 1 ControlPoint, 3 Integer or Long, 2 Double, 5 byte[]; any other
     * type, and null, also gives 4.
     */
    public final int getValueType() {
        if (this.value instanceof String) {
            return 4;
        }
        if (this.value instanceof Boolean) {
            return 0;
        }
        if (this.value instanceof ControlPoint) {
            return 1;
        }
        if ((this.value instanceof Integer) || (this.value instanceof Long)) {
            return 3;
        }
        if (this.value instanceof Double) {
            return 2;
        }
        return this.value instanceof byte[] ? 5 : 4;
    }

    public final void setValue(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.value = value;
    }
}
