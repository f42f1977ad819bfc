package app.render;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date and time counted in 100-nanosecond ticks from 0001-01-01; the top two bits of data hold
 * the kind (1 UTC, 2 local). Date parts: 0 year, 1 day of the year, 2 month, 3 day.
 */
public final class ControlPoint implements Comparable<ControlPoint> {
    public static final long TICKS_PER_MILLI = 10000L;
    /**
     * 24 * 3600 seconds * 10,000,000 ticks per second = 864,000,000,000.
     */
    public static final long TICKS_PER_DAY = 864000000000L;
    /** Ticks at 1970-01-01. */
    public static final long EPOCH_TICKS = 621355968000000000L;
    /**
     * The low 62 bits hold the ticks; the top two hold the kind.
     */
    public static final long TICKS_MASK = 0x3FFFFFFFFFFFFFFFL;
    /**
     * Days before each month in a common year, ending with 365 for the whole year.
     */
    public static final int[] daysToMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};
    public static final ControlPoint EMPTY = new ControlPoint(0L, 0L);
    public static final ControlPoint DEFAULT_VALUE = EMPTY;
    /**
     * EPOCH is tick 0, the same as EMPTY, not EPOCH_TICKS.
     */
    public static final ControlPoint EPOCH = EMPTY;
    /** The last tick of 31 December 9999. */
    public static final ControlPoint base = new ControlPoint(3652059L * TICKS_PER_DAY - 1L, 0L);

    public long data;

    public ControlPoint(long ticks, long kind) {
        // Ticks must lie in 0 to 2^62 - 1. Larger or negative values spill into the kind bits.
        this.data = ticks | kind << 62;
    }

    public ControlPoint() {
    }

    public ControlPoint(int year, int month, int day) {
        this(year, month, day, 0, 0, 0);
    }

    public ControlPoint(int year, int month, int day, int hour, int minute, int second) {
        this(year, month, day, hour, minute, second, 0);
    }

    public ControlPoint(int year, int month, int day, int hour, int minute, int second, int millis) {
        // millis must be 0 to 999; LocalDateTime.of throws for fields out of range. The kind is 0.
        this(toTicks(LocalDateTime.of(year, month, day, hour, minute, second, millis * 1000000)), 0L);
    }

    public static long toTicks(LocalDateTime time) {
        // One second past 1970-01-01 gives EPOCH_TICKS + 10,000,000.
        return EPOCH_TICKS + time.toEpochSecond(ZoneOffset.UTC) * 1000L * TICKS_PER_MILLI
                + time.getNano() / 100;
    }

    public static long fromMillis(long millis) {
        return EPOCH_TICKS + millis * TICKS_PER_MILLI;
    }

    public static long ticksFromMillis(long millis) {
        return fromMillis(millis);
    }

    public static long fromEpochMillis(long millis) {
        return fromMillis(millis);
    }

    /** The local time now. */
    public static ControlPoint now() {
        long millis = System.currentTimeMillis();
        // The zone offset is added so the ticks read as local wall-clock time, kind 2.
        return new ControlPoint(fromMillis(millis + TimeZone.getDefault().getOffset(millis)), 2L);
    }

    public static ControlPoint current() {
        return now();
    }

    public static boolean isEqual(ControlPoint a, ControlPoint b) {
        // Compares ticks only; the kind is ignored.
        return a.getTicks() == b.getTicks();
    }

    public final long getTicks() {
        return this.data & TICKS_MASK;
    }

    public final long getSerialDate() {
        return getTicks();
    }

    public final LocalDateTime toLocal() {
        long ticks = getTicks() - EPOCH_TICKS;
        long seconds = Math.floorDiv(ticks, 10000000L);
        // floorDiv and floorMod keep times before 1970 right: ticks of -1 give second -1 and
        // 999,999,900 nanoseconds.
        return LocalDateTime.ofEpochSecond(seconds, (int) Math.floorMod(ticks, 10000000L) * 100, ZoneOffset.UTC);
    }

    public static int calendarField(int part, long ticks) {
        return new ControlPoint(ticks, 0L).getField(part);
    }

    public final int getField(int part) {
        LocalDateTime time = toLocal();
        switch (part) {
            case 0:
                return time.getYear();
            case 1:
                return time.getDayOfYear();
            case 2:
                return time.getMonthValue();
            default:
                return time.getDayOfMonth();
        }
    }

    public final int field(int part) {
        return getField(part);
    }

    public static boolean isLeapYear(int year) {
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    /**
     * Adds value units of scale milliseconds each, rounded to the nearest millisecond, keeping
     * the kind.
     */
    public final ControlPoint plus(double value, int scale) {
        // Rounds half away from zero: 1.5 ms becomes 2 and -1.5 becomes -2. plus(0.5, 86400000)
        // adds 12 hours.
        long millis = (long) (value * scale + (value >= 0.0 ? 0.5 : -0.5));
        return new ControlPoint(getTicks() + millis * TICKS_PER_MILLI, this.data >>> 62);
    }

    public final int get(int part) {
        return getField(part);
    }

    public final int getComponent(int part) {
        return getField(part);
    }

    public final int getPart(int part) {
        return getField(part);
    }

    public final int readValue(int part) {
        return getField(part);
    }

    public final int getValue(int part) {
        return getField(part);
    }

    /** The hour of the day. */
    public final int getValue() {
        return getHour();
    }

    public final int getHour() {
        return toLocal().getHour();
    }

    public final int getMinute() {
        return toLocal().getMinute();
    }

    public final int getSecond() {
        return toLocal().getSecond();
    }

    /** 0 for Sunday to 6 for Saturday. */
    public final int getDayOfWeek() {
        return toLocal().getDayOfWeek().getValue() % 7;
    }

    public final int getWeekday() {
        return getDayOfWeek();
    }

    public final ControlPoint plusDays(double days) {
        // The cast cuts toward zero, with no rounding as in plus.
        return new ControlPoint(getTicks() + (long) (days * TICKS_PER_DAY), this.data >>> 62);
    }

    /** The same moment the given number of years later (Feb 29 becomes Feb 28 in a common year). */
    public final ControlPoint step(int years) {
        return new ControlPoint(toTicks(toLocal().plusYears(years)), this.data >>> 62);
    }

    public final Date toDate() {
        // Integer division cuts toward zero, so a time before 1970 with a part millisecond moves
        // toward 1970.
        return new Date((getTicks() - EPOCH_TICKS) / TICKS_PER_MILLI);
    }

    @Override
    public final int compareTo(ControlPoint other) {
        // Ordered by ticks only, so equal moments of different kinds compare as 0.
        return Long.compare(getTicks(), other.getTicks());
    }
}
