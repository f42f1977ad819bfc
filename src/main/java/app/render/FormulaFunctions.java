package app.render;

import android.support.v4.media.e_2;
import app.base.FunctionTable;
import app.calc.BasicFunctions;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * The worksheet functions of the formula evaluator (FunctionCall) that take optional arguments:
 * ROW/COLUMN, the text searches and cuts, the number conversions, and the annuity functions.
 */
public final class FormulaFunctions {
    public static final FunctionTable TABLE = new FunctionTable();

    /** ROW (rows true) or COLUMN of the reference, or of the formula's own cell without one. */
    public static Formattable rowOrColumn(ScriptCursor c, boolean rows, Formattable[] args) {
        if (args == null || args.length == 0) {
            return new NumberValue(rows ? c.row + 1 : c.column + 1);
        }
        Formattable ref = args[0].getPrevious(c);
        if (ref instanceof BoxNode) {
            Reference2 bounds = ((BoxNode) ref).bounds;
            return new NumberValue(rows ? bounds.row + 1 : (bounds.col & 0x3FFF) + 1);
        }
        return ref instanceof ErrorConstant ? ref : ErrorConstant.VALUE;
    }

    /**
     * CELL(info_type, [reference]) for the reference's top-left cell (the formula's own cell
     * without one): "address" ($A$1), "col", "row", "contents" (its value) and "type" (b blank,
     * l text, v anything else); other info types give #VALUE!.
     */
    public static Formattable cellInfo(Formattable[] args, ScriptCursor c) {
        Formattable kind = args[0].getChild(c);
        if (kind instanceof ErrorConstant) {
            return kind;
        }
        Value text = kind.getBorderStyle(c);
        if (!(text instanceof MutableNode)) {
            return ErrorConstant.VALUE;
        }
        String info = ((MutableNode) text).text.toLowerCase(Locale.ROOT);
        int row = c.row;
        int column = c.column;
        Formattable value = null;
        if (args.length > 1) {
            Formattable ref = args[1].getPrevious(c);
            if (!(ref instanceof BoxNode)) {
                return ref instanceof ErrorConstant ? ref : ErrorConstant.VALUE;
            }
            Reference2 bounds = ((BoxNode) ref).bounds;
            row = bounds.row;
            column = bounds.col & 0x3FFF;
            value = ref.getNumFormat(c, false).getCell(0, 0).getPrevious(c);
        }
        switch (info) {
            case "row":
                return new NumberValue(row + 1);
            case "col":
                return new NumberValue(column + 1);
            case "address": {
                StringBuilder letters = new StringBuilder();
                for (int n = column + 1; n > 0; n = (n - 1) / 26) {
                    letters.insert(0, (char) ('A' + (n - 1) % 26));
                }
                return new MutableNode("$" + letters + "$" + (row + 1));
            }
            case "contents":
                return value == null ? ErrorConstant.VALUE : value;
            case "type":
                if (value == null) {
                    return ErrorConstant.VALUE;
                }
                return new MutableNode(value instanceof BlankValue ? "b" : value instanceof MutableNode ? "l" : "v");
            default:
                return ErrorConstant.VALUE;
        }
    }

    /**
     * count texts and then a number: SEARCH/FIND(find, within, start), LEFT/RIGHT(text, n),
     * SUBSTITUTE(text, old, new, instance), and the number conversions HEX2BIN .. BIN2HEX(text,
     * places).
     */
    public static Formattable stringFunction(int id, Formattable[] args, ScriptCursor c, int count) {
        String[] t = new String[3];
        for (int i = 0; i < count; i++) {
            t[i] = "";
            if (i < args.length) {
                Formattable v = args[i].getChild(c);
                Value s = v instanceof ErrorConstant ? (Value) v : v.getBorderStyle(c);
                if (s instanceof ErrorConstant) {
                    return s;
                }
                if (s instanceof MutableNode) {
                    t[i] = ((MutableNode) s).text;
                }
            }
        }
        double n = id == 115 || id == 116 || id == 208 || id == 209 || id == 82 || id == 124 || id == 205 || id == 206 ? 1 : -1;
        if (args.length > count) {
            Formattable v = args[count].getChild(c);
            if (v instanceof ErrorConstant) {
                return v;
            }
            NumberValue number = v.getBorder(7, c);
            if (number == null) {
                return ErrorConstant.VALUE;
            }
            n = number.value;
        }
        String s = t[0];
        switch (id) {
            case 82:
            case 124:
            case 205:
            case 206: {
                // t[0] is looked for in t[1] from position n; SEARCH ignores case and takes ? * ~.
                String within = t[1];
                int start = (int) n - 1;
                if (start < 0 || start > within.length()) {
                    return ErrorConstant.VALUE;
                }
                int at;
                if (id == 124 || id == 205) {
                    at = within.indexOf(s, start);
                } else {
                    StringBuilder regex = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        char ch = s.charAt(i);
                        if (ch == '~' && i + 1 < s.length()) {
                            regex.append(java.util.regex.Pattern.quote(String.valueOf(s.charAt(++i))));
                        } else if (ch == '?' || ch == '*') {
                            regex.append(ch == '?' ? "." : ".*?");
                        } else {
                            regex.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
                        }
                    }
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex.toString(),
                            java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE | java.util.regex.Pattern.DOTALL).matcher(within);
                    at = m.find(start) ? m.start() : -1;
                }
                return at < 0 ? ErrorConstant.VALUE : new NumberValue(at + 1);
            }
            case 115:
            case 116:
            case 208:
            case 209: {
                if (n < 0) {
                    return ErrorConstant.VALUE;
                }
                int k = (int) Math.min(n, s.length());
                return new MutableNode(id == 115 || id == 208 ? s.substring(0, k) : s.substring(s.length() - k));
            }
            case 120: {
                // SUBSTITUTE: every occurrence, or only the n-th.
                if (t[1].isEmpty()) {
                    return new MutableNode(s);
                }
                if (args.length <= 3) {
                    return new MutableNode(s.replace(t[1], t[2]));
                }
                if (n < 1) {
                    return ErrorConstant.VALUE;
                }
                int at = -1;
                for (int i = 0; i < (int) n; i++) {
                    at = s.indexOf(t[1], at + 1);
                    if (at < 0) {
                        return new MutableNode(s);
                    }
                }
                return new MutableNode(s.substring(0, at) + t[2] + s.substring(at + t[1].length()));
            }
            default: {
                // HEX2BIN 384, HEX2OCT 386, OCT2BIN 390, OCT2HEX 391, BIN2OCT 394, BIN2HEX 395.
                int from = id == 384 || id == 386 ? 16 : id == 390 || id == 391 ? 8 : 2;
                int to = id == 384 || id == 390 ? 2 : id == 386 || id == 394 ? 8 : 16;
                long v;
                try {
                    v = s.isEmpty() ? 0 : Long.parseLong(s, from);
                } catch (NumberFormatException e) {
                    return ErrorConstant.NUM;
                }
                int bits = from == 16 ? 40 : from == 8 ? 30 : 10;
                if (s.length() > 10 || v < 0) {
                    return ErrorConstant.NUM;
                }
                if (v >= 1L << (bits - 1)) {
                    v -= 1L << bits;
                }
                long limit = to == 2 ? 512 : to == 8 ? 1L << 29 : 1L << 39;
                if (v < -limit || v >= limit) {
                    return ErrorConstant.NUM;
                }
                return toRadix(v, to, (int) n);
            }
        }
    }

    /**
     * The functions of a group whose trailing arguments may be left out (the group number is the
     * FunctionCall's): DOLLAR, FIXED, LOG, TRUNC, USDOLLAR, DEC2BIN/HEX/OCT, DELTA, GESTEP, ERF;
     * PV, FV, NPER, PMT, DDB, DB; RATE, IPMT, PPMT; ADDRESS.
     */
    public static Formattable evaluateGroup(int group, FunctionCall call, ScriptCursor c, Formattable[] args) {
        int id = call.definition.getId();
        double[] x = new double[6];
        boolean[] given = new boolean[6];
        int last = id == 219 ? Math.min(args.length, 4) : Math.min(args.length, 6);
        for (int i = 0; i < last; i++) {
            if (args[i] == BlankValue.INSTANCE) {
                continue;
            }
            Formattable v = args[i].getChild(c);
            if (v instanceof ErrorConstant) {
                return v;
            }
            NumberValue n = v.getBorder(7, c);
            if (n == null) {
                return ErrorConstant.VALUE;
            }
            x[i] = n.value;
            given[i] = true;
        }
        double a = x[0];
        double b = x[1];
        switch (id) {
            case 13:
            case 14:
            case 204: {
                // DOLLAR / FIXED(number, decimals = 2, no_commas): the rounded number as text.
                int digits = given[1] ? (int) b : 2;
                double p = Math.pow(10, digits);
                double rounded = Math.copySign(Math.floor(Math.abs(a) * p + 0.5) / p, a);
                NumberFormat f = id == 14 ? NumberFormat.getNumberInstance(Locale.getDefault()) : NumberFormat.getCurrencyInstance(Locale.getDefault());
                f.setMinimumFractionDigits(Math.max(digits, 0));
                f.setMaximumFractionDigits(Math.max(digits, 0));
                f.setGroupingUsed(!(id == 14 && x[2] != 0));
                return new MutableNode(f.format(rounded));
            }
            case 109:
                // LOG(number, base = 10).
                return e_2.finiteNumber(a <= 0 || (given[1] && (b <= 0 || b == 1)) ? Double.NaN : Math.log(a) / Math.log(given[1] ? b : 10));
            case 197:
                // TRUNC(number, digits = 0)
                return new NumberValue(new java.math.BigDecimal(Double.toString(a)).setScale((int) b, java.math.RoundingMode.DOWN).doubleValue());
            case 387:
            case 388:
            case 389: {
                int to = id == 387 ? 2 : id == 388 ? 16 : 8;
                long limit = to == 2 ? 512 : to == 8 ? 1L << 29 : 1L << 39;
                long v = (long) a;
                if (v < -limit || v >= limit) {
                    return ErrorConstant.NUM;
                }
                return toRadix(v, to, given[1] ? (int) b : -1);
            }
            case 418:
                return a == b ? NumberValue.ONE : NumberValue.ZERO;
            case 419:
                return a >= b ? NumberValue.ONE : NumberValue.ZERO;
            case 423:
                // ERF(lower) or ERF(lower, upper).
                return new NumberValue(given[1] ? BasicFunctions.erfc(a) - BasicFunctions.erfc(b) : 1 - BasicFunctions.erfc(a));
            case 56:
                // PV(rate, nper, pmt, fv, type)
                return e_2.finiteNumber(a == 0 ? -(x[2] * b + x[3]) : -(x[3] + x[2] * (1 + a * x[4]) * (Math.pow(1 + a, b) - 1) / a) / Math.pow(1 + a, b));
            case 57:
                // FV(rate, nper, pmt, pv, type)
                return e_2.finiteNumber(fv(a, b, x[2], x[3], x[4]));
            case 58:
                // NPER(rate, pmt, pv, fv, type)
                if (a == 0) {
                    return b == 0 ? ErrorConstant.NUM : e_2.finiteNumber(-(x[2] + x[3]) / b);
                }
                return e_2.finiteNumber(Math.log((b * (1 + a * x[4]) - x[3] * a) / (b * (1 + a * x[4]) + x[2] * a)) / Math.log(1 + a));
            case 59:
                // PMT(rate, nper, pv, fv, type)
                return e_2.finiteNumber(pmt(a, b, x[2], x[3], x[4]));
            case 144: {
                // DDB(cost, salvage, life, period, factor = 2)
                double factor = given[4] ? x[4] : 2;
                if (a < 0 || b < 0 || x[2] <= 0 || x[3] <= 0 || x[3] > x[2] || factor <= 0) {
                    return ErrorConstant.NUM;
                }
                double total = 0;
                double dep = 0;
                for (int p = 1; p <= (int) Math.ceil(x[3]); p++) {
                    dep = Math.max(0, Math.min((a - total) * factor / x[2], a - b - total));
                    total += dep;
                }
                return new NumberValue(dep);
            }
            case 247: {
                // DB(cost, salvage, life, period, month = 12)
                double month = given[4] ? x[4] : 12;
                if (a < 0 || b < 0 || x[2] <= 0 || x[3] <= 0 || month < 1 || month > 12 || x[3] > x[2] + 1) {
                    return ErrorConstant.NUM;
                }
                double rate = a == 0 ? 0 : Math.round((1 - Math.pow(b / a, 1 / x[2])) * 1000) / 1000.0;
                double total = a * rate * month / 12;
                double dep = total;
                for (int p = 2; p <= (int) x[3]; p++) {
                    dep = p == (int) x[2] + 1 ? (a - total) * rate * (12 - month) / 12 : (a - total) * rate;
                    total += dep;
                }
                return new NumberValue(dep);
            }
            case 60: {
                // RATE(nper, pmt, pv, fv, type, guess = 0.1) by Newton's method.
                double r = given[5] ? x[5] : 0.1;
                for (int i = 0; i < 50; i++) {
                    double f = rateError(r, a, b, x[2], x[3], x[4]);
                    double h = Math.max(Math.abs(r) * 1e-7, 1e-10);
                    double d = (rateError(r + h, a, b, x[2], x[3], x[4]) - f) / h;
                    double next = r - f / d;
                    if (Math.abs(next - r) < 1e-10) {
                        return e_2.finiteNumber(next);
                    }
                    r = next;
                }
                return ErrorConstant.NUM;
            }
            case 167:
            case 168: {
                // IPMT / PPMT(rate, per, nper, pv, fv, type)
                if (b < 1 || b > x[2]) {
                    return ErrorConstant.NUM;
                }
                double payment = pmt(a, x[2], x[3], x[4], x[5]);
                double interest;
                if (b == 1) {
                    interest = x[5] != 0 ? 0 : -x[3];
                } else if (x[5] != 0) {
                    interest = fv(a, b - 2, payment, x[3], 1) - payment;
                } else {
                    interest = fv(a, b - 1, payment, x[3], 0);
                }
                interest *= a;
                return e_2.finiteNumber(id == 167 ? interest : payment - interest);
            }
            case 219: {
                // ADDRESS(row, column, abs = 1, a1 = TRUE, sheet)
                int kind = given[2] ? (int) x[2] : 1;
                if (a < 1 || b < 1 || kind < 1 || kind > 4) {
                    return ErrorConstant.VALUE;
                }
                boolean a1 = !given[3] || x[3] != 0;
                StringBuilder sb = new StringBuilder();
                if (args.length > 4) {
                    Value sheet = args[4].getChild(c).getBorderStyle(c);
                    if (sheet instanceof ErrorConstant) {
                        return sheet;
                    }
                    String name = sheet instanceof MutableNode ? ((MutableNode) sheet).text : "";
                    boolean quote = !name.matches("[A-Za-z_][A-Za-z0-9_.]*");
                    sb.append(quote ? "'" + name.replace("'", "''") + "'" : name).append('!');
                }
                boolean absRow = kind == 1 || kind == 2;
                boolean absColumn = kind == 1 || kind == 3;
                if (a1) {
                    sb.append(absColumn ? "$" : "");
                    StreamCopier.appendColumn((int) b - 1, sb);
                    sb.append(absRow ? "$" : "").append((int) a);
                } else {
                    sb.append('R').append(absRow ? "" + (int) a : "[" + (int) a + "]");
                    sb.append('C').append(absColumn ? "" + (int) b : "[" + (int) b + "]");
                }
                return new MutableNode(sb.toString());
            }
            default:
                return ErrorConstant.NAME;
        }
    }

    /**
     * The securities functions on dates dates and then nums numbers, the last of them the day
     * count basis: PRICEMAT, YIELDMAT, INTRATE, RECEIVED, DISC, PRICEDISC, YIELDDISC, ACCRINTM,
     * PRICE, YIELD, COUPDAYBS .. COUPPCD, DURATION, MDURATION, ACCRINT.
     */
    public static Formattable statistic(int id, Formattable[] args, ScriptCursor c, int dates, int nums) {
        double[] x = new double[dates + nums];
        for (int i = 0; i < x.length && i < args.length; i++) {
            Formattable v = args[i].getChild(c);
            if (v instanceof ErrorConstant) {
                return v;
            }
            NumberValue n = v.getBorder(7, c);
            if (n == null) {
                return ErrorConstant.VALUE;
            }
            x[i] = i < dates ? Math.floor(n.value) : n.value;
        }
        int basis = (int) x[x.length - 1];
        if (basis < 0 || basis > 4 || x[0] >= x[1] && id != 470 && id != 469) {
            return ErrorConstant.NUM;
        }
        double settlement = x[0];
        double maturity = x[1];
        switch (id) {
            case 433:
                return e_2.finiteNumber((x[3] - x[2]) / x[2] / yearFraction(c, settlement, maturity, basis));
            case 434:
                return e_2.finiteNumber(x[2] / (1 - x[3] * yearFraction(c, settlement, maturity, basis)));
            case 435:
                return e_2.finiteNumber((x[3] - x[2]) / x[3] / yearFraction(c, settlement, maturity, basis));
            case 436:
                return e_2.finiteNumber(x[3] - x[2] * x[3] * yearFraction(c, settlement, maturity, basis));
            case 437:
                return e_2.finiteNumber((x[3] - x[2]) / x[2] / yearFraction(c, settlement, maturity, basis));
            case 470:
                // ACCRINTM(issue, settlement, rate, par, basis)
                return e_2.finiteNumber(x[3] * x[2] * yearFraction(c, settlement, maturity, basis));
            case 469:
                // ACCRINT(issue, first_interest, settlement, rate, par, frequency, basis): from issue.
                return e_2.finiteNumber(x[4] * x[3] * yearFraction(c, x[0], x[2], basis));
            case 431:
            case 432: {
                // PRICEMAT / YIELDMAT(settlement, maturity, issue, rate, yld or pr, basis)
                double dim = yearFraction(c, x[2], maturity, basis);
                double accrued = yearFraction(c, x[2], settlement, basis);
                double dsm = yearFraction(c, settlement, maturity, basis);
                if (id == 431) {
                    return e_2.finiteNumber((100 + dim * x[3] * 100) / (1 + dsm * x[4]) - accrued * x[3] * 100);
                }
                double paid = x[4] / 100 + accrued * x[3];
                return e_2.finiteNumber(((1 + dim * x[3]) - paid) / paid / dsm);
            }
            default:
                break;
        }
        // The coupon functions: the frequency is the number before the basis.
        int frequency = (int) x[x.length - 2];
        if (frequency != 1 && frequency != 2 && frequency != 4) {
            return ErrorConstant.NUM;
        }
        java.time.LocalDate end = c.toIndex(maturity).toLocal().toLocalDate();
        java.time.LocalDate settled = c.toIndex(settlement).toLocal().toLocalDate();
        boolean monthEnd = end.getDayOfMonth() == end.lengthOfMonth();
        int count = 0;
        java.time.LocalDate previous = end;
        java.time.LocalDate next = end;
        while (previous.isAfter(settled)) {
            next = previous;
            count++;
            previous = end.minusMonths(12L / frequency * count);
            if (monthEnd) {
                previous = previous.withDayOfMonth(previous.lengthOfMonth());
            }
        }
        double pcd = c.toNumber(new ControlPoint(previous.getYear(), previous.getMonthValue(), previous.getDayOfMonth())).value;
        double ncd = c.toNumber(new ControlPoint(next.getYear(), next.getMonthValue(), next.getDayOfMonth())).value;
        double days = basis == 1 ? ncd - pcd : (basis == 3 ? 365.0 : 360.0) / frequency;
        double accrued = basis == 0 || basis == 4 ? yearFraction(c, pcd, settlement, basis) * 360 : settlement - pcd;
        double remaining = basis == 0 ? days - accrued : basis == 4 ? yearFraction(c, settlement, ncd, basis) * 360 : ncd - settlement;
        switch (id) {
            case 452:
                return new NumberValue(accrued);
            case 453:
                return new NumberValue(days);
            case 454:
                return new NumberValue(remaining);
            case 455:
                return new NumberValue(ncd);
            case 456:
                return new NumberValue(count);
            case 457:
                return new NumberValue(pcd);
            case 441:
                // PRICE(settlement, maturity, rate, yld, redemption, frequency, basis)
                return e_2.finiteNumber(price(x[2], x[3], x[4], frequency, count, remaining / days, accrued / days));
            case 442: {
                // YIELD(settlement, maturity, rate, pr, redemption, frequency, basis): the yield
                // whose PRICE is pr, by bisection.
                double low = -0.99;
                double high = 10;
                for (int i = 0; i < 200; i++) {
                    double mid = (low + high) / 2;
                    if (price(x[2], mid, x[4], frequency, count, remaining / days, accrued / days) > x[3]) {
                        low = mid;
                    } else {
                        high = mid;
                    }
                }
                return e_2.finiteNumber((low + high) / 2);
            }
            case 458:
            case 459: {
                // DURATION / MDURATION(settlement, maturity, coupon, yld, frequency, basis)
                double weighted = 0;
                double total = 0;
                for (int k = 1; k <= count; k++) {
                    double t = k - 1 + remaining / days;
                    double flow = 100 * x[2] / frequency + (k == count ? 100 : 0);
                    double value = flow / Math.pow(1 + x[3] / frequency, t);
                    weighted += t / frequency * value;
                    total += value;
                }
                double duration = weighted / total;
                return e_2.finiteNumber(id == 458 ? duration : duration / (1 + x[3] / frequency));
            }
            default:
                return ErrorConstant.NAME;
        }
    }

    /** The price per 100 of a bond with count coupons left, the next one after fraction periods. */
    private static double price(double rate, double yield, double redemption, int frequency, int count, double fraction, double accrued) {
        double coupon = 100 * rate / frequency;
        double base = 1 + yield / frequency;
        if (count == 1) {
            return (redemption + coupon) / (1 + fraction * yield / frequency) - coupon * accrued;
        }
        double sum = redemption / Math.pow(base, count - 1 + fraction);
        for (int k = 1; k <= count; k++) {
            sum += coupon / Math.pow(base, k - 1 + fraction);
        }
        return sum - coupon * accrued;
    }

    /** YEARFRAC of the two serial dates. */
    private static double yearFraction(ScriptCursor c, double start, double end, int basis) {
        Formattable v = app.util.DateFunctions.serialFunction(new Formattable[]{new NumberValue(start), new NumberValue(end), new NumberValue(basis)}, c);
        return v instanceof NumberValue ? ((NumberValue) v).value : Double.NaN;
    }

    /** HYPERLINK(link, friendly_name): the value shown, the friendly name when given. */
    /**
     * INDIRECT(ref_text, [a1]) (148): the reference the text names, "B2", "A1:C3", "Sheet1!A1" or
     * "'My Sheet'!A1:B2"; with a1 FALSE the cells are R1C1 ("R2C3", "R1C1:R4C2"). A sheet name binds
     * the reference to that sheet of this workbook; text that names no reference gives #REF!.
     */
    public static Formattable indirect(Formattable[] args, ScriptCursor c, int opcode) {
        Formattable v = args[0].getChild(c);
        Value s = v instanceof ErrorConstant ? (Value) v : v.getBorderStyle(c);
        if (s instanceof ErrorConstant) {
            return s;
        }
        String text = s instanceof MutableNode ? ((MutableNode) s).text : null;
        boolean a1 = true;
        if (args.length > 1 && args[1] != BlankValue.INSTANCE) {
            Formattable f = args[1].getChild(c);
            if (f instanceof ErrorConstant) {
                return f;
            }
            NumberValue n = f.getBorder(7, c);
            if (n == null) {
                return ErrorConstant.VALUE;
            }
            a1 = n.value != 0;
        }
        if (text == null || text.trim().length() == 0) {
            return ErrorConstant.REF;
        }
        text = text.trim();
        String sheetName = null;
        int bang = text.lastIndexOf('!');
        if (bang >= 0) {
            sheetName = text.substring(0, bang);
            text = text.substring(bang + 1);
            if (sheetName.length() > 1 && sheetName.charAt(0) == '\'' && sheetName.charAt(sheetName.length() - 1) == '\'') {
                sheetName = sheetName.substring(1, sheetName.length() - 1).replace("''", "'");
            }
        }
        int colon = text.indexOf(':');
        int[] first = indirectCell(colon < 0 ? text : text.substring(0, colon), a1);
        int[] last = colon < 0 ? first : indirectCell(text.substring(colon + 1), a1);
        if (first == null || last == null || !c.inRange(Math.max(first[0], last[0])) || Math.max(first[1], last[1]) > 0x3FFF) {
            return ErrorConstant.REF;
        }
        int r1 = Math.min(first[0], last[0]), r2 = Math.max(first[0], last[0]);
        int c1 = Math.min(first[1], last[1]), c2 = Math.max(first[1], last[1]);
        Reference2 area;
        if (sheetName == null) {
            area = new Reference2.Area(r1, c1 | 0xC000, r2, c2 | 0xC000);
        } else {
            Workbook2 book = c.frame.workbook;
            if (book.findSheet(sheetName) == null) {
                return ErrorConstant.REF;
            }
            int[] entry = NameResolver.resolve(book, sheetName, true);
            area = new Reference2.ExternalSheetArea(book.externSheets.getEntry(entry[0]), r1, c1 | 0xC000, r2, c2 | 0xC000);
        }
        BoxNode ref = new BoxNode(0, area);
        ref.markDerived();
        return ref;
    }

    /** {row, column} of one cell of INDIRECT's text, 0-based; null when it is not a cell. */
    private static int[] indirectCell(String cell, boolean a1) {
        char[] chars = cell.trim().toCharArray();
        if (a1) {
            return StreamCopier.parseRange(chars, 0, chars.length - 1, false);
        }
        // R1C1: "R" row "C" column, both 1-based.
        int cPos = cell.trim().toUpperCase().indexOf('C');
        if (chars.length < 4 || Character.toUpperCase(chars[0]) != 'R' || cPos < 2 || cPos == chars.length - 1) {
            return null;
        }
        try {
            int row = Integer.parseInt(new String(chars, 1, cPos - 1));
            int column = Integer.parseInt(new String(chars, cPos + 1, chars.length - cPos - 1));
            return row < 1 || column < 1 ? null : new int[]{row - 1, column - 1};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Id 503: #NAME? as unknown ids. */
    public static Formattable indexed(int id, Formattable[] args, ScriptCursor c) {
        return ErrorConstant.NAME;
    }

    /** Id 561: #NAME? as unknown ids. */
    public static Formattable listFunction(Formattable[] args, ScriptCursor c) {
        return ErrorConstant.NAME;
    }

    public static Formattable hyperlink(Formattable[] args, ScriptCursor c) {
        return args[args.length > 1 ? 1 : 0].getChild(c);
    }

    /**
     * OFFSET(reference, rows, columns, height, width): the reference moved and resized, bound to
     * the same sheet.
     */
    public static Formattable offset(int opcode, Formattable[] args, ScriptCursor c) {
        Formattable base = args[0].getPrevious(c);
        if (!(base instanceof BoxNode)) {
            return base instanceof ErrorConstant ? base : ErrorConstant.VALUE;
        }
        Reference2 bounds = ((BoxNode) base).bounds;
        double[] x = {0, 0, bounds.getHeight(), bounds.getWidth()};
        for (int i = 1; i < args.length && i <= 4; i++) {
            if (args[i] == BlankValue.INSTANCE) {
                continue;
            }
            Formattable v = args[i].getChild(c);
            if (v instanceof ErrorConstant) {
                return v;
            }
            NumberValue n = v.getBorder(7, c);
            if (n == null) {
                return ErrorConstant.VALUE;
            }
            x[i - 1] = n.value;
        }
        int row = bounds.row + (int) x[0];
        int column = (bounds.col & 0x3FFF) + (int) x[1];
        int height = (int) x[2];
        int width = (int) x[3];
        // A negative height or width reaches up or left from the moved corner.
        if (height < 0) {
            row += height + 1;
            height = -height;
        }
        if (width < 0) {
            column += width + 1;
            width = -width;
        }
        if (height == 0 || width == 0 || row < 0 || column < 0 || !c.inRange(row + height - 1) || column + width - 1 > 0x3FFF) {
            return ErrorConstant.REF;
        }
        BoxNode moved = new BoxNode(((BoxNode) base).flags, bounds.withArea(row, column | 0xC000, row + height - 1, (column + width - 1) | 0xC000));
        moved.markDerived();
        return moved;
    }

    /**
     * AMORDEGRC / AMORLINC(cost, purchased, first_period, salvage, period, rate, basis): the
     * depreciation of the period, French accounting (degressive or linear).
     */
    public static Formattable pairFunction(int id, Formattable[] args, ScriptCursor c) {
        double[] x = new double[7];
        for (int i = 0; i < 7 && i < args.length; i++) {
            Formattable v = args[i].getChild(c);
            if (v instanceof ErrorConstant) {
                return v;
            }
            NumberValue n = v.getBorder(7, c);
            if (n == null) {
                return ErrorConstant.VALUE;
            }
            x[i] = n.value;
        }
        double cost = x[0];
        double salvage = x[3];
        int period = (int) x[4];
        double rate = x[5];
        int basis = (int) x[6];
        if (rate <= 0 || period < 0 || salvage > cost || basis < 0 || basis > 4 || basis == 2) {
            return ErrorConstant.NUM;
        }
        double first = yearFraction(c, x[1], x[2], basis);
        if (id == 467) {
            double full = cost * rate;
            double firstRate = first * rate * cost;
            long periods = (long) ((cost - salvage - firstRate) / full);
            return new NumberValue(period == 0 ? firstRate : period <= periods ? full
                    : period == periods + 1 ? cost - salvage - full * periods - firstRate : 0);
        }
        double life = 1 / rate;
        double factor = life < 3 ? 1 : life < 5 ? 1.5 : life <= 6 ? 2 : 2.5;
        rate *= factor;
        double dep = Math.rint(first * rate * cost);
        cost -= dep;
        double rest = cost - salvage;
        for (int n = 0; n < period; n++) {
            dep = Math.rint(rate * cost);
            rest -= dep;
            if (rest < 0) {
                return new NumberValue(period - n <= 1 ? Math.rint(cost * 0.5) : 0);
            }
            cost -= dep;
        }
        return new NumberValue(dep);
    }

    /** v in the radix, negative as its 10-digit two's complement, padded to places (if >= 0). */
    private static Formattable toRadix(long v, int radix, int places) {
        int bits = radix == 2 ? 10 : radix == 8 ? 30 : 40;
        String digits = Long.toString(v < 0 ? v + (1L << bits) : v, radix).toUpperCase();
        if (v < 0 || places < 0) {
            return new MutableNode(digits);
        }
        if (places < digits.length() || places > 10) {
            return ErrorConstant.NUM;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = digits.length(); i < places; i++) {
            sb.append('0');
        }
        return new MutableNode(sb.append(digits).toString());
    }

    private static double fv(double rate, double nper, double pmt, double pv, double type) {
        if (rate == 0) {
            return -(pv + pmt * nper);
        }
        double f = Math.pow(1 + rate, nper);
        return -(pv * f + pmt * (1 + rate * type) * (f - 1) / rate);
    }

    private static double pmt(double rate, double nper, double pv, double fv, double type) {
        if (rate == 0) {
            return -(pv + fv) / nper;
        }
        double f = Math.pow(1 + rate, nper);
        return -(pv * f + fv) * rate / ((1 + rate * type) * (f - 1));
    }

    private static double rateError(double r, double nper, double pmt, double pv, double fv, double type) {
        if (r == 0) {
            return pv + pmt * nper + fv;
        }
        double f = Math.pow(1 + r, nper);
        return pv * f + pmt * (1 + r * type) * (f - 1) / r + fv;
    }
}
