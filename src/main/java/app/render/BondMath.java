package app.render;

import java.time.LocalDate;

/**
 * Bond prices per 100 of face value for the yield solvers (RootSolverFunction: PRICE, as YIELD
 * searches it; ResidualFunction: ODDFPRICE, as ODDFYIELD searches it). Dates are ticks of
 * ControlPoint / DateTime; basis is Excel's day count: 0 US 30/360, 1 actual/actual, 2
 * actual/360, 3 actual/365, 4 European 30/360. Coupon dates step back from maturity (or from the
 * first coupon) by 12 / frequency months, staying on the month's end when that date is one.
 */
public final class BondMath {
    private static final long TICKS_PER_DAY = 864000000000L;
    /** Days from 0001-01-01 to 1970-01-01. */
    private static final long EPOCH_DAYS = 719162L;

    private BondMath() {
    }

    public static LocalDate toDate(long ticks) {
        // The two highest bits are cleared first. Example: 719162 days' worth of ticks gives epoch
        // day 0, 1970-01-01.
        return LocalDate.ofEpochDay((ticks & 0x3FFFFFFFFFFFFFFFL) / TICKS_PER_DAY - EPOCH_DAYS);
    }

    /** Days from a to b on the basis: 30-day months for 0 and 4, calendar days otherwise. */
    public static double days(LocalDate a, LocalDate b, int basis) {
        if (basis != 0 && basis != 4) {
            return b.toEpochDay() - a.toEpochDay();
        }
        int d1 = a.getDayOfMonth();
        int d2 = b.getDayOfMonth();
        if (basis == 0) {
            // US rule: the last day of February counts as day 30.
            boolean aFebEnd = a.getMonthValue() == 2 && d1 == a.lengthOfMonth();
            boolean bFebEnd = b.getMonthValue() == 2 && d2 == b.lengthOfMonth();
            if (aFebEnd && bFebEnd) {
                // When both dates are February month-ends, the end day becomes 30 too.
                d2 = 30;
            }
            if (aFebEnd || d1 == 31) {
                d1 = 30;
            }
            // An end day of 31 becomes 30 only when the start day is already 30: Jan 30 to Mar 31
            // gives 60.
            if (d2 == 31 && d1 == 30) {
                d2 = 30;
            }
        } else {
            // European rule: any day 31 becomes 30, with no February case.
            d1 = Math.min(d1, 30);
            d2 = Math.min(d2, 30);
        }
        return (b.getYear() - a.getYear()) * 360.0 + (b.getMonthValue() - a.getMonthValue()) * 30.0 + (d2 - d1);
    }

    /** The coupon date count periods before end (month-end rule). */
    private static LocalDate couponBefore(LocalDate end, int frequency, int count) {
        // Month-end rule: Feb 28 2023 (a month end), semiannual, one period back gives Aug 31, not
        // Aug 28.
        LocalDate date = end.minusMonths(12L / frequency * count);
        return end.getDayOfMonth() == end.lengthOfMonth() ? date.withDayOfMonth(date.lengthOfMonth()) : date;
    }

    /** Days in the coupon period from start to end on the basis. */
    private static double periodLength(LocalDate start, LocalDate end, int frequency, int basis) {
        // Basis 1 counts the period's actual days; basis 3 uses 365 / frequency; all others use
        // 360 / frequency.
        return basis == 1 ? end.toEpochDay() - start.toEpochDay() : (basis == 3 ? 365.0 : 360.0) / frequency;
    }

    /**
     * PRICE(settlement, maturity, rate, yld, redemption, frequency, basis); NaN for a settlement
     * on or after maturity or a frequency other than 1, 2 or 4.
     */
    public static double price(long settlement, long maturity, double rate, double yld, double redemption, int frequency, int basis) {
        LocalDate settled = toDate(settlement);
        LocalDate end = toDate(maturity);
        if (!settled.isBefore(end) || (frequency != 1 && frequency != 2 && frequency != 4)) {
            return Double.NaN;
        }
        int count = 0;
        LocalDate next = end;
        LocalDate previous = end;
        // Ends with previous <= settled < next; count is the number of coupons from settlement to
        // maturity.
        while (previous.isAfter(settled)) {
            next = previous;
            count++;
            previous = couponBefore(end, frequency, count);
        }
        double e = periodLength(previous, next, frequency, basis);
        double a = days(previous, settled, basis);
        // For basis 0, DSC is E - A, so the two parts always add up to the period.
        double dsc = basis == 0 ? e - a : days(settled, next, basis);
        double coupon = 100.0 * rate / frequency;
        double base = 1.0 + yld / frequency;
        // With one period left, the price is discounted by simple interest.
        if (count == 1) {
            return (redemption + coupon) / (1.0 + dsc / e * yld / frequency) - coupon * a / e;
        }
        // Example: 3 coupons left and dsc/e 0.5 discount the redemption by 2.5 periods.
        double sum = redemption / Math.pow(base, count - 1 + dsc / e);
        for (int k = 1; k <= count; k++) {
            sum += coupon / Math.pow(base, k - 1 + dsc / e);
        }
        return sum - coupon * a / e;
    }

    /**
     * ODDFPRICE(settlement, maturity, issue, first_coupon, rate, yld, redemption, frequency,
     * basis): a short or long odd first period counted in the quasi-coupon periods it spans
     * (each one's counted days over its normal length); NaN when the dates are not in the order
     * issue < settlement < first coupon <= maturity or the frequency is not 1, 2 or 4.
     */
    public static double oddFirstPrice(long settlement, long maturity, long issue, long firstCoupon, double rate, double yld,
            double redemption, int frequency, int basis) {
        LocalDate settled = toDate(settlement);
        LocalDate end = toDate(maturity);
        LocalDate issued = toDate(issue);
        LocalDate first = toDate(firstCoupon);
        if (!issued.isBefore(settled) || !settled.isBefore(first) || first.isAfter(end)
                || (frequency != 1 && frequency != 2 && frequency != 4)) {
            return Double.NaN;
        }
        // regular coupons after the first one, up to maturity
        int regular = 0;
        // couponBefore(end, 0) is end itself, so a first coupon on maturity gives 0 regular
        // coupons.
        while (couponBefore(end, frequency, regular).isAfter(first)) {
            regular++;
        }
        double coupon = 100.0 * rate / frequency;
        double base = 1.0 + yld / frequency;
        // the quasi-coupon periods of the odd period, back from the first coupon to the issue
        double oddCoupon = 0.0;
        double accrued = 0.0;
        int wholeBefore = 0;
        double dsc = 0.0;
        double e = 0.0;
        // Walks back by quasi-coupon periods from the first coupon until a period starts on or
        // before issue.
        for (int i = 1; ; i++) {
            LocalDate periodEnd = couponBefore(first, frequency, i - 1);
            LocalDate periodStart = couponBefore(first, frequency, i);
            double length = periodLength(periodStart, periodEnd, frequency, basis);
            // The part of a period before issue is neither paid nor accrued.
            LocalDate from = periodStart.isBefore(issued) ? issued : periodStart;
            oddCoupon += days(from, periodEnd, basis) / length;
            if (settled.isAfter(from)) {
                LocalDate to = settled.isBefore(periodEnd) ? settled : periodEnd;
                accrued += days(from, to, basis) / length;
            }
            // The period that holds settlement gives E and DSC. Periods after it, which lie wholly
            // between settlement and the first coupon, are counted in wholeBefore.
            if (!settled.isBefore(periodStart) && settled.isBefore(periodEnd)) {
                e = length;
                dsc = days(settled, periodEnd, basis);
            } else if (settled.isBefore(periodStart)) {
                wholeBefore++;
            }
            if (!periodStart.isAfter(issued)) {
                break;
            }
        }
        // e is always set: the walk stops only at a period starting on or before issue, which is
        // before settlement. Example: one whole period and dsc/e 0.4 give a shift of 1.4.
        double shift = wholeBefore + dsc / e;
        double sum = redemption / Math.pow(base, regular + shift) + coupon * oddCoupon / Math.pow(base, shift);
        for (int k = 1; k <= regular; k++) {
            sum += coupon / Math.pow(base, k + shift);
        }
        // accrued is counted in fractions of a period, so it scales the per-period coupon.
        return sum - coupon * accrued;
    }
}
