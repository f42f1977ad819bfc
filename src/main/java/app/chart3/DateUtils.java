package app.chart3;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Date arithmetic of date axes. Values are serial day numbers; a unit is 0 for days, 1 for
 * months and 2 for years; date1904 picks the 1904 date system.
 */
public final class DateUtils {
    /** The system line separator, read once by the first class that needs it. */
    public static String lineSeparator;

    private static final LocalDate BASE = LocalDate.of(1899, 12, 30);
    private static final LocalDate BASE_1904 = LocalDate.of(1904, 1, 1);
    private static final LocalDate LEAP_BUG_END = LocalDate.of(1900, 3, 1);

    /**
     * The date of a serial day. In the 1900 system serial 1 is 1900-01-01 and serial 60 is the
     * 29 February 1900 that never was (taken as 1 March), so serials below 61 are one day later
     * than their count from 1899-12-30.
     */
    static LocalDate toDate(int serial, boolean date1904) {
        if (date1904) {
            return BASE_1904.plusDays(serial);
        }
        return serial < 61 ? BASE.plusDays(serial + 1) : BASE.plusDays(serial);
    }

    static int toSerial(LocalDate date, boolean date1904) {
        if (date1904) {
            return (int) ChronoUnit.DAYS.between(BASE_1904, date);
        }
        int days = (int) ChronoUnit.DAYS.between(BASE, date);
        return date.isBefore(LEAP_BUG_END) ? days - 1 : days;
    }

    /** The first day of the unit's period that holds date. */
    static LocalDate truncate(LocalDate date, int unit) {
        if (unit == 1) {
            return date.withDayOfMonth(1);
        }
        if (unit == 2) {
            return date.withDayOfYear(1);
        }
        return date;
    }

    /** Whole units from earlier to later (negative when later comes first). */
    public static int unitsBetween(int unit, double later, double earlier, boolean date1904) {
        if (unit != 1 && unit != 2) {
            return (int) later - (int) earlier;
        }
        LocalDate to = toDate((int) later, date1904);
        LocalDate from = toDate((int) earlier, date1904);
        if (unit == 1) {
            return (to.getYear() - from.getYear()) * 12 + to.getMonthValue() - from.getMonthValue();
        }
        return to.getYear() - from.getYear();
    }

    /** The serial of the first day of the unit's period holding the serial value (a Number). */
    public static int toUnitIndex(int unit, Object value, boolean date1904) {
        int serial = (int) Math.floor(((Number) value).doubleValue());
        return toSerial(truncate(toDate(serial, date1904), unit), date1904);
    }

    /**
     * count units added to serial; the result is moved to the start of baseUnit's period. A
     * month step from 31 January ends on the last day of February.
     */
    public static int addUnits(boolean date1904, int unit, int baseUnit, int count, int serial) {
        LocalDate date = toDate(serial, date1904);
        if (unit == 1) {
            date = date.plusMonths(count);
        } else if (unit == 2) {
            date = date.plusYears(count);
        } else {
            date = date.plusDays(count);
        }
        return toSerial(truncate(date, baseUnit), date1904);
    }

    /**
     * The tick label of a value in the axis's own number format (tick.title, e.g. "0.00%"), as
     * used when the labels are not linked to the source cells.
     */
    public static String formatLabel(app.render.ChartAxis2 axis, double value) {
        return app.chart.ChartUtils.formatValue(axis.sheet.graphicsContext, value, axis.tick.title, axis.sheet.active);
    }
}
