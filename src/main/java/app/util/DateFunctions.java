package app.util;

import app.render.CellRangeView;
import app.render.ControlPoint;
import app.render.ErrorConstant;
import app.render.Formattable;
import app.render.NumberValue;
import app.render.ScriptCursor;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.HashSet;
import java.util.Set;

/**
 * The date functions of the formula evaluator (FunctionCall), on serial day numbers as the
 * cursor converts them (ScriptCursor.toIndex / toNumber).
 */
public final class DateFunctions {

    /** DAY, MONTH, YEAR, HOUR, MINUTE, SECOND of a serial date-time. */
    public static Formattable datePart(int id, Formattable[] args, ScriptCursor c) {
        double[] x = new double[1];
        Formattable error = number(args, 0, c, 7, x);
        if (error != null) {
            return error;
        }
        // A negative serial date gives #NUM!.
        if (x[0] < 0) {
            return ErrorConstant.NUM;
        }
        // Ids 71 and up are time parts: 71 gives hours, 72 gives minutes, and anything higher
        // gives seconds.
        if (id >= 71) {
            // The day fraction is rounded to whole seconds, so 0.75 gives 64800 seconds, which is
            // hour 18. The % 86400 folds a fraction that rounds up to a full day back to 0.
            long seconds = Math.round((x[0] - Math.floor(x[0])) * 86400) % 86400;
            return new NumberValue(id == 71 ? seconds / 3600 : id == 72 ? seconds / 60 % 60 : seconds % 60);
        }
        // Day parts come from the whole day only, and the time of day is dropped.
        LocalDateTime d = c.toIndex(Math.floor(x[0])).toLocal();
        // 67 gives the day of the month, 68 the month, and any other id the year.
        return new NumberValue(id == 67 ? d.getDayOfMonth() : id == 68 ? d.getMonthValue() : d.getYear());
    }

    /**
     * WEEKDAY(date, type), EDATE(date, months), EOMONTH(date, months), WEEKNUM(date, type),
     * ISOWEEKNUM(date); the arguments read with the given conversion mode.
     */
    public static Formattable dateFunction(int id, Formattable[] args, ScriptCursor c, int mode) {
        // The second argument defaults to 1 for ids 70 and 465 and to 0 for the rest. It keeps
        // that default when absent.
        double[] x = {0, id == 70 || id == 465 ? 1 : 0};
        for (int i = 0; i < 2; i++) {
            // Unlike the other functions here, the conversion mode comes from the caller.
            Formattable error = number(args, i, c, mode, x);
            if (error != null) {
                return error;
            }
        }
        if (x[0] < 0) {
            return ErrorConstant.NUM;
        }
        LocalDate d = date(c, x[0]);
        // The type is truncated toward zero, so 2.9 reads as 2.
        int type = (int) x[1];
        int dow = d.getDayOfWeek().getValue(); // Monday 1 .. Sunday 7
        switch (id) {
            case 70:
                if (type == 1 || type == 17) {
                    // Sunday 1 .. Saturday 7. Sunday (7) gives 7 % 7 + 1 = 1.
                    return new NumberValue(dow % 7 + 1);
                }
                if (type == 2 || type == 11) {
                    return new NumberValue(dow);
                }
                if (type == 3) {
                    // Monday 0 .. Sunday 6.
                    return new NumberValue(dow - 1);
                }
                // For type 12, Tuesday (2) gives (2 - 2 + 7) % 7 + 1 = 1, and Monday gives 7.
                if (type >= 12 && type <= 16) {
                    // The week starts on Tuesday (12) .. Saturday (16).
                    return new NumberValue((dow - (type - 10) + 7) % 7 + 1);
                }
                return ErrorConstant.NUM;
            case 449:
            case 450: {
                // plusMonths clamps to the month's end, so January 31 plus one month gives
                // February 28 or 29. The months are truncated toward zero.
                LocalDate e = d.plusMonths((long) x[1]);
                if (id == 450) {
                    // The date moves to the last day of the resulting month.
                    e = e.withDayOfMonth(e.lengthOfMonth());
                }
                return serial(c, e);
            }
            case 465: {
                if (type == 21) {
                    return new NumberValue(d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
                }
                // Week 1 holds January 1st; weeks start on Sunday (1, 17), Monday (2, 11) ..
                int start = type == 1 || type == 17 ? 7 : type == 2 ? 1 : type >= 11 && type <= 16 ? type - 10 : 0;
                // Any type not listed gives 0 here, which is answered with #NUM!.
                if (start == 0) {
                    return ErrorConstant.NUM;
                }
                LocalDate first = LocalDate.of(d.getYear(), 1, 1);
                // The offset counts the days of week 1 that fall before January 1. With a Sunday
                // start and January 1 on a Wednesday, the offset is 3, January 4 falls in week 1
                // and January 5 in week 2.
                int offset = (first.getDayOfWeek().getValue() - start + 7) % 7;
                return new NumberValue((d.getDayOfYear() - 1 + offset) / 7 + 1);
            }
            default:
                // ISO weeks start on Monday, and week 1 holds the year's first Thursday.
                return new NumberValue(d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        }
    }

    /** DAYS360(start, end, european): days between two dates on a 360-day year. */
    public static Formattable days360(Formattable[] args, ScriptCursor c) {
        double[] x = new double[3];
        for (int i = 0; i < 3; i++) {
            // A nonzero third argument selects the European method. When it is absent it stays 0,
            // which selects the US method.
            Formattable error = number(args, i, c, 7, x);
            if (error != null) {
                return error;
            }
        }
        return new NumberValue(days360(date(c, x[0]), date(c, x[1]), x[2] != 0));
    }

    /** DATEDIF(start, end, unit): whole years, months or days between the dates. */
    public static Formattable dateDifference(Formattable[] args, ScriptCursor c) {
        double[] x = new double[2];
        for (int i = 0; i < 2; i++) {
            Formattable error = number(args, i, c, 7, x);
            if (error != null) {
                return error;
            }
        }
        Formattable u = args[2].getChild(c);
        if (u instanceof ErrorConstant) {
            return u;
        }
        Formattable text = u.getBorderStyle(c);
        // A missing text gives "", which reaches the default and returns #NUM!. Upper-casing lets
        // "ym" match.
        String unit = text == null || text.getValue() == null ? "" : String.valueOf(text.getValue()).toUpperCase();
        // Equal dates are allowed and give 0 for every unit.
        if (x[0] > x[1]) {
            return ErrorConstant.NUM;
        }
        LocalDate a = date(c, x[0]);
        LocalDate b = date(c, x[1]);
        // Only whole months are counted: January 31 to February 28 gives 0.
        long months = ChronoUnit.MONTHS.between(a, b);
        switch (unit) {
            case "Y":
                return new NumberValue(ChronoUnit.YEARS.between(a, b));
            case "M":
                return new NumberValue(months);
            case "D":
                return new NumberValue(ChronoUnit.DAYS.between(a, b));
            case "MD":
                // The days after the last whole month. For example, January 15 to March 10, 2023
                // counts from February 15 and gives 23.
                return new NumberValue(ChronoUnit.DAYS.between(a.plusMonths(months), b));
            case "YM":
                // The months left after the whole years.
                return new NumberValue(months % 12);
            case "YD":
                // The days left after the whole years.
                return new NumberValue(ChronoUnit.DAYS.between(a.plusYears(ChronoUnit.YEARS.between(a, b)), b));
            default:
                return ErrorConstant.NUM;
        }
    }

    /** YEARFRAC(start, end, basis): the part of a year between the dates. */
    public static Formattable serialFunction(Formattable[] args, ScriptCursor c) {
        double[] x = new double[3];
        for (int i = 0; i < 3; i++) {
            Formattable error = number(args, i, c, 7, x);
            if (error != null) {
                return error;
            }
        }
        int basis = (int) x[2];
        // The basis is truncated first and must be 0..4.
        if (x[0] < 0 || x[1] < 0 || basis < 0 || basis > 4) {
            return ErrorConstant.NUM;
        }
        // The dates are ordered, so the result is never negative.
        LocalDate a = date(c, Math.min(x[0], x[1]));
        LocalDate b = date(c, Math.max(x[0], x[1]));
        double days = ChronoUnit.DAYS.between(a, b);
        switch (basis) {
            case 0:
            case 4:
                // Basis 0 uses the US 30/360 count and basis 4 the European one.
                return new NumberValue(days360(a, b, basis == 4) / 360.0);
            case 2:
                // Basis 2 divides the actual days by 360, and basis 3 (below) divides by 365.
                return new NumberValue(days / 360);
            case 3:
                return new NumberValue(days / 365);
            default: {
                double year;
                if (!b.isAfter(a.plusYears(1))) {
                    // Within a year: 366 when a February 29th lies in the span.
                    boolean leap = a.getYear() == b.getYear() ? a.isLeapYear()
                            : a.isLeapYear() && a.isBefore(LocalDate.of(a.getYear(), 3, 1))
                            || b.isLeapYear() && !b.isBefore(LocalDate.of(b.getYear(), 2, 29));
                    // When both dates fall in the same year, that year's leap status alone
                    // decides.
                    year = leap ? 366 : 365;
                } else {
                    // The average length of the calendar years spanned.
                    year = ChronoUnit.DAYS.between(LocalDate.of(a.getYear(), 1, 1), LocalDate.of(b.getYear() + 1, 1, 1))
                            / (double) (b.getYear() - a.getYear() + 1);
                }
                // For example, 2020-01-01 to 2022-01-01 spans three calendar years of 1096 days,
                // averaging 365.33, so 731 days give about 2.0009.
                return new NumberValue(days / year);
            }
        }
    }

    // Ids 485-487 follow the engine's own table past the BIFF12 ids (484 AVERAGEIFS); they answer
    // #NAME?, as unknown ids do.

    public static Formattable calendarFunction(Formattable[] args, ScriptCursor c) {
        return ErrorConstant.NAME;
    }

    public static Formattable calendarOffset(Formattable[] args, ScriptCursor c) {
        return ErrorConstant.NAME;
    }

    public static Formattable calendarCount(Formattable[] args, ScriptCursor c) {
        return ErrorConstant.NAME;
    }

    /** WORKDAY(start, days, holidays): the date days working days (Monday-Friday) away. */
    public static Formattable intervalStart(Formattable[] args, ScriptCursor c) {
        double[] x = new double[2];
        for (int i = 0; i < 2; i++) {
            Formattable error = number(args, i, c, 7, x);
            if (error != null) {
                return error;
            }
        }
        Set<LocalDate> holidays = new HashSet<>();
        Formattable error = holidays(args, c, holidays);
        if (error != null) {
            return error;
        }
        LocalDate d = date(c, x[0]);
        // The day count is truncated toward zero. Zero days return the start date, even when it
        // falls on a weekend.
        long left = (long) x[1];
        int step = left < 0 ? -1 : 1;
        // Each loop turn steps one day, so the time taken grows with the number of days.
        while (left != 0) {
            // The start date itself is never counted, because the loop steps before it checks.
            d = d.plusDays(step);
            // Values 1..5 are Monday to Friday, so a holiday on a weekend changes nothing.
            if (d.getDayOfWeek().getValue() < 6 && !holidays.contains(d)) {
                left -= step;
            }
        }
        return serial(c, d);
    }

    /** NETWORKDAYS(start, end, holidays): working days from start to end, both included. */
    public static Formattable intervalEnd(Formattable[] args, ScriptCursor c) {
        double[] x = new double[2];
        for (int i = 0; i < 2; i++) {
            Formattable error = number(args, i, c, 7, x);
            if (error != null) {
                return error;
            }
        }
        Set<LocalDate> holidays = new HashSet<>();
        Formattable error = holidays(args, c, holidays);
        if (error != null) {
            return error;
        }
        LocalDate a = date(c, Math.min(x[0], x[1]));
        LocalDate b = date(c, Math.max(x[0], x[1]));
        long count = 0;
        // Both end dates are included, and the loop visits each day in the span.
        for (LocalDate d = a; !d.isAfter(b); d = d.plusDays(1)) {
            if (d.getDayOfWeek().getValue() < 6 && !holidays.contains(d)) {
                count++;
            }
        }
        // When the dates are given in reverse order, the count is negative.
        return new NumberValue(x[0] > x[1] ? -count : count);
    }

    private static int days360(LocalDate a, LocalDate b, boolean european) {
        int d1 = a.getDayOfMonth();
        int d2 = b.getDayOfMonth();
        if (european) {
            // In the European method, a 31st counts as the 30th on both ends.
            d1 = Math.min(d1, 30);
            d2 = Math.min(d2, 30);
        } else {
            // US method: a month's last day counts as the 30th; an end on the 31st after a
            // start before the 30th counts as the 1st of the next month.
            if (d1 == a.lengthOfMonth()) {
                // A month's last day counts as the 30th, and that includes February 28 or 29.
                d1 = 30;
            }
            if (d2 == 31) {
                if (d1 < 30) {
                    // For example, January 15 to March 31 moves the end to April 1 and gives 3 *
                    // 30 + 1 - 15 = 76.
                    b = b.plusDays(1);
                    d2 = 1;
                } else {
                    d2 = 30;
                }
            }
        }
        // For example, February 28 to March 31, 2023 (US) gives d1 30 and d2 30, so 30 + 30 - 30 =
        // 30.
        return (b.getYear() - a.getYear()) * 360 + (b.getMonthValue() - a.getMonthValue()) * 30 + d2 - d1;
    }

    /** The dates of the third argument (a range or value), if given. */
    private static Formattable holidays(Formattable[] args, ScriptCursor c, Set<LocalDate> out) {
        // With fewer than three arguments, the holiday set stays empty.
        if (args.length < 3) {
            return null;
        }
        CellRangeView view = args[2].getNumFormat(c, false);
        // The view's getColumnIndex() bounds the rows and getSheetIndex() bounds the columns.
        for (int row = 0; row < view.getColumnIndex(); row++) {
            for (int column = 0; column < view.getSheetIndex(); column++) {
                Formattable v = view.getCell(row, column);
                // Any error cell among the holidays becomes the result of the whole function.
                if (v instanceof ErrorConstant) {
                    return v;
                }
                NumberValue n = v == null ? null : v.getBorder(7, c);
                // Empty cells, non-numbers and values that are zero or negative are skipped.
                if (n != null && n.value > 0) {
                    out.add(date(c, n.value));
                }
            }
        }
        return null;
    }

    private static LocalDate date(ScriptCursor c, double serial) {
        // The time of day is floored away, so 1.75 becomes day 1.
        return c.toIndex(Math.floor(serial)).toLocal().toLocalDate();
    }

    private static Formattable serial(ScriptCursor c, LocalDate d) {
        // Only the date goes back to a serial number, with no time part.
        return c.toNumber(new ControlPoint(d.getYear(), d.getMonthValue(), d.getDayOfMonth()));
    }

    /** Reads argument i as a number into x[i] (left as it is when absent); returns the error, or null. */
    private static Formattable number(Formattable[] args, int i, ScriptCursor c, int mode, double[] x) {
        // An absent argument leaves the preset value in x[i], which serves as its default.
        if (i >= args.length) {
            return null;
        }
        Formattable v = args[i].getChild(c);
        if (v instanceof ErrorConstant) {
            return v;
        }
        NumberValue n = v.getBorder(mode, c);
        // A value that cannot become a number gives #VALUE!.
        if (n == null) {
            return ErrorConstant.VALUE;
        }
        x[i] = n.value;
        return null;
    }
}
