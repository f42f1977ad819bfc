package app.render;

import java.util.Calendar;

/**
 * A date and time counted in ticks of 100 nanoseconds from 1 January of year 1; the top two bits
 * of dateData carry the kind (local time sets the highest bit).
 */
public final class DateTime {
    /**
     * The low 62 bits hold the ticks; the top two bits hold the kind.
     */
    private static final long TICKS_MASK = 0x3fffffffffffffffL;
    private static final long LOCAL_KIND = 0x8000000000000000L;
    private static final long TICKS_PER_MILLISECOND = 10000L;
    private static final long TICKS_PER_DAY = 864000000000L;
    /**
     * Days before each month; entry 12 is the year's length, which stops the month search in
     * field.
     */
    private static final int[] DAYS_TO_MONTH_365 = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};
    private static final int[] DAYS_TO_MONTH_366 = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366};

    /** The earliest date, which stands for an unset or invalid date. */
    public static final DateTime EMPTY = new DateTime();
    /**
     * The same instance as EMPTY: tick 0, midnight on 1 January of year 1.
     */
    public static final DateTime EPOCH = EMPTY;
    /** The last tick of 31 December 9999. */
    public static final DateTime base = ticks(3652059L * TICKS_PER_DAY - 1L);

    /**
     * Ticks run from 0 (EMPTY) to 3652059 days less one tick (base), which covers years 1 to 9999.
     */
    public long dateData;

    public DateTime() {
    }

    public DateTime(int year, int month, int day, int hour, int minute, int second) {
        int[] days = isLeapYear(year) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
        int y = year - 1;
        // month must be 1 to 12. For year 2001, y = 2000 gives 730000 + 500 - 20 + 5 = 730485 days
        // before the year.
        long dayNumber = y * 365L + y / 4 - y / 100 + y / 400 + days[month - 1] + day - 1;
        this.dateData = dayNumber * TICKS_PER_DAY + ((hour * 60L + minute) * 60L + second) * 1000L * TICKS_PER_MILLISECOND;
    }

    private static DateTime ticks(long dateData) {
        DateTime result = new DateTime();
        result.dateData = dateData;
        return result;
    }

    /** The current local date and time. */
    public static DateTime now() {
        Calendar c = Calendar.getInstance();
        DateTime result = new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        // The constructor takes whole seconds, so milliseconds are added here; the top bit then
        // marks local time.
        result.dateData = (result.dateData + c.get(Calendar.MILLISECOND) * TICKS_PER_MILLISECOND) | LOCAL_KIND;
        return result;
    }

    public static boolean isLeapYear(int year) {
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    public final long getTicks() {
        return this.dateData & TICKS_MASK;
    }

    /**
     * Part 0 is the year, 1 the day of the year, 2 the month and 3 the day of the month.
     */
    public final int field(int part) {
        // The day number is split into 400-, 100-, 4- and 1-year cycles.
        int n = (int) (getTicks() / TICKS_PER_DAY);
        int y400 = n / 146097;
        n -= y400 * 146097;
        int y100 = n / 36524;
        // The last day of a 400-year cycle would give 4; it belongs to the fourth century, 3.
        if (y100 == 4) {
            y100 = 3;
        }
        n -= y100 * 36524;
        int y4 = n / 1461;
        n -= y4 * 1461;
        int y1 = n / 365;
        // 31 December of a leap year gives 4; it stays in the cycle's last year, 3.
        if (y1 == 4) {
            y1 = 3;
        }
        if (part == 0) {
            return y400 * 400 + y100 * 100 + y4 * 4 + y1 + 1;
        }
        n -= y1 * 365;
        if (part == 1) {
            return n + 1;
        }
        // The year is leap when it is last in its 4-year cycle, except a century year (y4 24)
        // outside the fourth century.
        int[] days = y1 == 3 && (y4 != 24 || y100 == 3) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
        // This start never overshoots. Day index 59 gives 2, then steps to 3 (1 March) in a common
        // year.
        int m = (n >> 5) + 1;
        while (n >= days[m]) {
            m++;
        }
        return part == 2 ? m : n - days[m - 1] + 1;
    }

    public final int getHour() {
        // 36000000000 ticks make an hour, and 600000000 make a minute.
        return (int) (getTicks() / 36000000000L % 24L);
    }

    public final int getMinute() {
        return (int) (getTicks() / 600000000L % 60L);
    }

    public final int compareTo(DateTime other) {
        // Only ticks are compared; the kind bits are ignored.
        return Long.compare(getTicks(), other.getTicks());
    }

    /**
     * Adds value units of scale milliseconds each, rounded to the nearest millisecond, keeping
     * the kind.
     */
    public final DateTime plus(double value, int scale) {
        // Rounds half away from zero: 1.5 at scale 1 gives 2 ms, and -1.5 gives -2.
        long millis = (long) (value * scale + (value >= 0.0 ? 0.5 : -0.5));
        return ticks((getTicks() + millis * TICKS_PER_MILLISECOND) | (this.dateData & ~TICKS_MASK));
    }
}
