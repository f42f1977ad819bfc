package app.calc;

import android.support.v4.media.e_2;
import app.render.BinaryNode;
import app.render.BooleanNode;
import app.render.CellRangeView;
import app.render.ControlPoint;
import app.render.ErrorConstant;
import app.render.Formattable;
import app.render.MutableNode;
import app.render.NumberValue;
import app.render.ScriptCursor;
import app.render.Value;
import java.time.LocalDate;

/**
 * The plain worksheet functions of the formula evaluator (FunctionCall), chosen by the function id:
 * math on one to four numbers, text functions, the IS* tests, TYPE/T/N and ROWS/COLUMNS.
 */
public final class BasicFunctions {

    /**
     * The function id on count numeric arguments, each read with the given conversion mode (as
     * Formattable.getBorder); an argument left out reads as 0. An error argument is the result.
     */
    public static Formattable numeric(int id, Formattable[] args, ScriptCursor c, int mode, int count) {
        double[] x = new double[Math.max(count, 4)];
        for (int i = 0; i < count && i < args.length; i++) {
            Formattable error = number(args, i, c, mode, x);
            if (error != null) {
                return error;
            }
        }
        double a = x[0];
        double b = x[1];
        double r;
        switch (id) {
            case 15: r = Math.sin(a); break;
            case 16: r = Math.cos(a); break;
            case 17: r = Math.tan(a); break;
            case 18: r = Math.atan(a); break;
            case 20: r = Math.sqrt(a); break;
            case 21: r = Math.exp(a); break;
            case 22: r = Math.log(a); break;
            case 23: r = Math.log10(a); break;
            case 24: r = Math.abs(a); break;
            case 25: r = Math.floor(a); break;
            case 26: r = Math.signum(a); break;
            case 98: r = Math.asin(a); break;
            case 99: r = Math.acos(a); break;
            case 111:
                // CHAR: codes 1-255.
                return a < 1 || a >= 256 ? ErrorConstant.VALUE : new MutableNode(String.valueOf((char) (int) a));
            case 184:
                if (a < 0) {
                    return ErrorConstant.NUM;
                }
                r = e_2.factorial((int) a);
                break;
            case 229: r = Math.sinh(a); break;
            case 230: r = Math.cosh(a); break;
            case 231: r = Math.tanh(a); break;
            case 232: r = Math.log(a + Math.sqrt(a * a + 1)); break;
            case 233: r = Math.log(a + Math.sqrt(a * a - 1)); break;
            case 234: r = Math.abs(a) >= 1 ? Double.NaN : 0.5 * Math.log((1 + a) / (1 - a)); break;
            case 271: r = a <= 0 ? Double.NaN : e_2.logGamma(a); break;
            case 279:
            case 298: {
                // EVEN / ODD: away from zero to the next even / odd integer.
                double m = Math.ceil(Math.abs(a));
                if (id == 279 ? m % 2 != 0 : m % 2 == 0) {
                    m++;
                }
                r = Math.copySign(m, a);
                break;
            }
            case 283: r = Math.abs(a) >= 1 ? Double.NaN : 0.5 * Math.log((1 + a) / (1 - a)); break;
            case 284: r = Math.tanh(a); break;
            case 294: r = 0.5 * erfc(-a / Math.sqrt(2)); break;
            case 342: r = Math.toRadians(a); break;
            case 343: r = Math.toDegrees(a); break;
            case 415: {
                // FACTDOUBLE: n * (n - 2) * ...
                if (a < -1) {
                    return ErrorConstant.NUM;
                }
                r = 1;
                for (int k = (int) a; k > 1; k -= 2) {
                    r *= k;
                }
                break;
            }
            case 296:
                if (a <= 0 || a >= 1) {
                    return ErrorConstant.NUM;
                }
                r = invert(z -> 0.5 * erfc(-z / Math.sqrt(2)), a, -40, 40);
                break;
            case 416: r = a < 0 ? Double.NaN : Math.sqrt(a * Math.PI); break;
            case 420:
            case 421:
                return (((long) Math.floor(Math.abs(a))) % 2 == 0) == (id == 420) ? BooleanNode.TRUE : BooleanNode.FALSE;
            case 424: r = erfc(a); break;
            case 27:
            case 212:
            case 213: {
                // ROUND / ROUNDUP / ROUNDDOWN to b digits, on the shortest decimal form of a.
                if (Double.isNaN(a) || Double.isInfinite(a)) {
                    return ErrorConstant.NUM;
                }
                r = new java.math.BigDecimal(Double.toString(a)).setScale((int) b,
                        id == 27 ? java.math.RoundingMode.HALF_UP : id == 212 ? java.math.RoundingMode.UP : java.math.RoundingMode.DOWN).doubleValue();
                break;
            }
            case 39:
                if (b == 0) {
                    return ErrorConstant.DIV_0;
                }
                r = a - b * Math.floor(a / b);
                break;
            case 97:
                if (a == 0 && b == 0) {
                    return ErrorConstant.DIV_0;
                }
                r = Math.atan2(b, a);
                break;
            case 276:
            case 299: {
                // COMBIN / PERMUT.
                if (a < 0 || b < 0 || Math.floor(a) < Math.floor(b)) {
                    return ErrorConstant.NUM;
                }
                int n = (int) a;
                int k = (int) b;
                r = 1;
                for (int i = 0; i < k; i++) {
                    r = r * (n - i) / (id == 276 ? i + 1 : 1);
                }
                r = Math.rint(r);
                break;
            }
            case 285:
            case 288:
            case 422: {
                // FLOOR / CEILING / MROUND to a multiple of b.
                if (b == 0) {
                    return id == 422 ? NumberValue.ZERO : ErrorConstant.DIV_0;
                }
                if (a * b < 0) {
                    return ErrorConstant.NUM;
                }
                double q = a / b;
                r = (id == 285 ? Math.floor(q + 1e-12) : id == 288 ? Math.ceil(q - 1e-12) : Math.floor(q + 0.5)) * b;
                break;
            }
            case 337: r = Math.pow(a, b); break;
            case 274:
            case 275: {
                // CHIDIST(x, df) right tail / CHIINV(p, df).
                double df = Math.floor(b);
                if (df < 1 || (id == 274 ? a < 0 : a <= 0 || a > 1)) {
                    return ErrorConstant.NUM;
                }
                r = id == 274 ? 1 - lowerGamma(df / 2, a / 2) : invert(v -> lowerGamma(df / 2, v / 2), 1 - a, 0, 1e6);
                break;
            }
            case 332: {
                // TINV(p, df): the two-tailed inverse of the t distribution.
                double df = Math.floor(b);
                if (a <= 0 || a > 1 || df < 1) {
                    return ErrorConstant.NUM;
                }
                r = invert(v -> -betaRegularized(df / (df + v * v), df / 2, 0.5), -a, 0, 1e8);
                break;
            }
            case 417:
                if (b == 0) {
                    return ErrorConstant.DIV_0;
                }
                r = (long) (a / b);
                break;
            case 443:
            case 444: {
                // DOLLARDE / DOLLARFR: the fraction part read or written in base b.
                int f = (int) b;
                if (f < 0) {
                    return ErrorConstant.NUM;
                }
                if (f == 0) {
                    return ErrorConstant.DIV_0;
                }
                double whole = (long) a;
                double scale = Math.pow(10, Math.ceil(Math.log10(f)));
                r = whole + (id == 443 ? (a - whole) * scale / f : (a - whole) * f / scale);
                break;
            }
            case 445:
            case 446: {
                // NOMINAL / EFFECT: a rate compounded b times a year.
                int n = (int) b;
                if (a <= 0 || n < 1) {
                    return ErrorConstant.NUM;
                }
                r = id == 445 ? n * (Math.pow(a + 1, 1.0 / n) - 1) : Math.pow(1 + a / n, n) - 1;
                break;
            }
            case 464:
                // RANDBETWEEN.
                if (Math.ceil(a) > Math.floor(b)) {
                    return ErrorConstant.NUM;
                }
                r = Math.ceil(a) + Math.floor(Math.random() * (Math.floor(b) - Math.ceil(a) + 1));
                break;
            case 65: {
                // DATE: years below 1900 count from 1900; months and days overflow into the next.
                int year = (int) a;
                if (year < 1900) {
                    year += 1900;
                }
                if (year < 1900 || year > 9999) {
                    return ErrorConstant.NUM;
                }
                LocalDate d = LocalDate.of(year, 1, 1).plusMonths((long) Math.floor(b) - 1).plusDays((long) Math.floor(x[2]) - 1);
                return c.toNumber(new ControlPoint(d.getYear(), d.getMonthValue(), d.getDayOfMonth()));
            }
            case 66: {
                double t = ((long) a * 3600 + (long) b * 60 + (long) x[2]) / 86400.0;
                if (t < 0) {
                    return ErrorConstant.NUM;
                }
                r = t - Math.floor(t);
                break;
            }
            case 142:
                if (x[2] == 0) {
                    return ErrorConstant.DIV_0;
                }
                r = (a - b) / x[2];
                break;
            case 143: {
                // SYD(cost, salvage, life, per).
                double life = x[2];
                double per = x[3];
                if (life <= 0 || per <= 0 || per > life) {
                    return ErrorConstant.NUM;
                }
                r = (a - b) * (life - per + 1) * 2 / (life * (life + 1));
                break;
            }
            case 289: {
                // HYPGEOMDIST(sample_s, number_sample, population_s, number_pop).
                if (a < 0 || a > b || a > x[2] || b > x[3] || x[2] > x[3] || b - a > x[3] - x[2]) {
                    return ErrorConstant.NUM;
                }
                r = Math.exp(lnCombin(x[2], a) + lnCombin(x[3] - x[2], b - a) - lnCombin(x[3], b));
                break;
            }
            case 290:
                // LOGNORMDIST(x, mean, sd).
                if (a <= 0 || x[2] <= 0) {
                    return ErrorConstant.NUM;
                }
                r = 0.5 * erfc(-(Math.log(a) - b) / (x[2] * Math.sqrt(2)));
                break;
            case 292:
                // NEGBINOMDIST(failures, successes, p).
                if (a < 0 || b < 1 || x[2] <= 0 || x[2] >= 1) {
                    return ErrorConstant.NUM;
                }
                a = Math.floor(a);
                b = Math.floor(b);
                r = Math.exp(lnCombin(a + b - 1, b - 1) + b * Math.log(x[2]) + a * Math.log(1 - x[2]));
                break;
            case 277:
                // CONFIDENCE(alpha, sd, n)
                if (a <= 0 || a >= 1 || b <= 0 || x[2] < 1) {
                    return ErrorConstant.NUM;
                }
                r = invert(z -> 0.5 * erfc(-z / Math.sqrt(2)), 1 - a / 2, -40, 40) * b / Math.sqrt(Math.floor(x[2]));
                break;
            case 278: {
                // CRITBINOM(n, p, alpha): the least k whose cumulative binomial reaches alpha.
                double n = Math.floor(a);
                if (n < 0 || b < 0 || b > 1 || x[2] < 0 || x[2] > 1) {
                    return ErrorConstant.NUM;
                }
                double sum = 0;
                r = 0;
                for (double k = 0; k <= n; k++) {
                    sum += Math.exp(lnCombin(n, k) + (k == 0 ? 0 : k * Math.log(b)) + (n - k == 0 ? 0 : (n - k) * Math.log(1 - b)));
                    r = k;
                    if (sum >= x[2] * (1 - 1e-15)) {
                        break;
                    }
                }
                break;
            }
            case 281:
            case 282: {
                // FDIST(x, df1, df2) right tail / FINV(p, df1, df2).
                double d1 = Math.floor(b);
                double d2 = Math.floor(x[2]);
                if (d1 < 1 || d2 < 1 || (id == 281 ? a < 0 : a <= 0 || a > 1)) {
                    return ErrorConstant.NUM;
                }
                if (id == 281) {
                    r = betaRegularized(d2 / (d2 + d1 * a), d2 / 2, d1 / 2);
                } else {
                    r = invert(v -> -betaRegularized(d2 / (d2 + d1 * v), d2 / 2, d1 / 2), -a, 0, 1e8);
                }
                break;
            }
            case 287: {
                // GAMMAINV(p, alpha, beta)
                if (a < 0 || a > 1 || b <= 0 || x[2] <= 0) {
                    return ErrorConstant.NUM;
                }
                double shape = b;
                r = invert(v -> lowerGamma(shape, v), a, 0, 1e6) * x[2];
                break;
            }
            case 291:
            case 295:
                // LOGINV / NORMINV(p, mean, sd)
                if (a <= 0 || a >= 1 || x[2] <= 0) {
                    return ErrorConstant.NUM;
                }
                r = b + x[2] * invert(z -> 0.5 * erfc(-z / Math.sqrt(2)), a, -40, 40);
                r = id == 291 ? Math.exp(r) : r;
                break;
            case 301: {
                // TDIST(x, df, tails)
                double df = Math.floor(b);
                int tails = (int) x[2];
                if (a < 0 || df < 1 || tails != 1 && tails != 2) {
                    return ErrorConstant.NUM;
                }
                r = tails * 0.5 * betaRegularized(df / (df + a * a), df / 2, 0.5);
                break;
            }
            case 297:
                if (x[2] <= 0) {
                    return ErrorConstant.NUM;
                }
                r = (a - b) / x[2];
                break;
            case 350:
                // ISPMT(rate, per, nper, pv).
                if (x[2] == 0) {
                    return ErrorConstant.DIV_0;
                }
                r = x[3] * a * (b / x[2] - 1);
                break;
            default:
                // A function id this library has no formula for.
                return ErrorConstant.NAME;
        }
        return e_2.finiteNumber(r);
    }

    /**
     * The text function id on its text argument and count - 1 further ones: LEN, LOWER, UPPER,
     * PROPER, TRIM, CODE, CLEAN, LENB, ASC, DBCS, HEX2DEC, OCT2DEC, BIN2DEC; EXACT on two texts.
     */
    public static Formattable textFunction(int id, Formattable[] args, ScriptCursor c, int count) {
        String[] t = new String[count];
        for (int i = 0; i < count; i++) {
            Formattable error = text(args, i, c, t);
            if (error != null) {
                return error;
            }
        }
        String s = t[0];
        StringBuilder sb = new StringBuilder(s.length());
        switch (id) {
            case 32:
            case 211:
                return new NumberValue(s.length());
            case 112:
                return new MutableNode(s.toLowerCase());
            case 113:
                return new MutableNode(s.toUpperCase());
            case 114: {
                // PROPER: a letter after a non-letter is upper case, any other letter lower case.
                boolean after = false;
                for (int i = 0; i < s.length(); i++) {
                    char ch = s.charAt(i);
                    sb.append(after ? Character.toLowerCase(ch) : Character.toUpperCase(ch));
                    after = Character.isLetter(ch);
                }
                return new MutableNode(sb.toString());
            }
            case 118: {
                // TRIM: no leading or trailing spaces, single spaces between words.
                for (String word : s.split(" +")) {
                    if (!word.isEmpty()) {
                        sb.append(sb.length() > 0 ? " " : "").append(word);
                    }
                }
                return new MutableNode(sb.toString());
            }
            case 121:
                return s.isEmpty() ? ErrorConstant.VALUE : new NumberValue(s.charAt(0));
            case 162:
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) >= 32) {
                        sb.append(s.charAt(i));
                    }
                }
                return new MutableNode(sb.toString());
            case 214:
            case 215:
                // ASC: full-width forms to half-width; DBCS: the reverse.
                for (int i = 0; i < s.length(); i++) {
                    char ch = s.charAt(i);
                    if (id == 214) {
                        sb.append(ch >= 0xFF01 && ch <= 0xFF5E ? (char) (ch - 0xFEE0) : ch == 0x3000 ? ' ' : ch);
                    } else {
                        sb.append(ch >= 0x21 && ch <= 0x7E ? (char) (ch + 0xFEE0) : ch == ' ' ? (char) 0x3000 : ch);
                    }
                }
                return new MutableNode(sb.toString());
            case 385:
            case 392:
            case 393: {
                // HEX2DEC / OCT2DEC / BIN2DEC: at most 10 digits, the 10-digit top half negative.
                int radix = id == 385 ? 16 : id == 392 ? 8 : 2;
                int bits = id == 385 ? 40 : id == 392 ? 30 : 10;
                long v;
                try {
                    v = s.isEmpty() ? 0 : Long.parseLong(s, radix);
                } catch (NumberFormatException e) {
                    return ErrorConstant.NUM;
                }
                if (s.length() > 10 || v < 0) {
                    return ErrorConstant.NUM;
                }
                return new NumberValue(v >= 1L << (bits - 1) ? v - (1L << bits) : v);
            }
            case 117:
                return s.equals(t[1]) ? BooleanNode.TRUE : BooleanNode.FALSE;
            default:
                return ErrorConstant.NAME;
        }
    }

    /**
     * REPT(text, n), MID(text, start, length), REPLACE(text, start, length, new): the text, then
     * count numbers.
     */
    public static Formattable textSlice(int id, Formattable[] args, ScriptCursor c, int count) {
        String[] t = new String[4];
        double[] x = new double[4];
        Formattable error = text(args, 0, c, t);
        for (int i = 1; error == null && i <= count; i++) {
            error = number(args, i, c, 7, x);
        }
        if (error == null && (id == 119 || id == 207)) {
            error = text(args, 3, c, t);
        }
        if (error != null) {
            return error;
        }
        String s = t[0];
        if (id == 30) {
            int n = (int) x[1];
            if (n < 0 || (long) n * s.length() > 32767) {
                return ErrorConstant.VALUE;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) {
                sb.append(s);
            }
            return new MutableNode(sb.toString());
        }
        int start = (int) x[1];
        int length = (int) x[2];
        if (start < 1 || length < 0) {
            return ErrorConstant.VALUE;
        }
        int from = Math.min(start - 1, s.length());
        int to = (int) Math.min((long) from + length, s.length());
        if (id == 31 || id == 210) {
            return new MutableNode(s.substring(from, to));
        }
        return new MutableNode(s.substring(0, from) + t[3] + s.substring(to));
    }

    /**
     * ISNA, ISERROR, ISREF, ISERR, ISTEXT, ISNUMBER, ISBLANK, ISNONTEXT, ISLOGICAL of the argument.
     */
    public static BooleanNode isFunction(int id, ScriptCursor c, Formattable arg) {
        boolean is;
        if (id == 105) {
            // A reference: a cell, area or sheet reference token, or a call or name giving one.
            int kind = arg.getIndex2();
            is = kind == 11 || kind == 14 || kind == 22
                    || (kind == 15 || kind == 21) && arg.getPrevious(c) instanceof app.render.BoxNode;
        } else {
            Formattable v = arg.getChild(c);
            int kind = v.getIndex2();
            switch (id) {
                case 2: is = v == ErrorConstant.NA; break;
                case 3: is = kind == 4; break;
                case 126: is = kind == 4 && v != ErrorConstant.NA; break;
                case 127: is = kind == 2; break;
                case 128: is = kind == 1; break;
                case 129: is = kind == 5; break;
                case 190: is = kind != 2; break;
                default: is = kind == 3; break;
            }
        }
        return is ? BooleanNode.TRUE : BooleanNode.FALSE;
    }

    /** TYPE: 1 number (or empty), 2 text, 4 logical, 16 error, 64 array. */
    // Ids 490-494 and 553, ids of the engine's own table (past the BIFF12 ids), answer #NAME?, as
    // unknown ids do.

    public static Formattable evaluateById(int id, Formattable[] args, ScriptCursor c) {
        return ErrorConstant.NAME;
    }

    public static Formattable logicalList(ScriptCursor c, boolean all, Formattable[] args) {
        return ErrorConstant.NAME;
    }

    public static Formattable inspect(ScriptCursor c, Formattable arg) {
        return ErrorConstant.NAME;
    }

    /** SINGLE (546): the one value of the argument, a range reduced to the cell of the formula's row or column. */
    public static Formattable singleValue(ScriptCursor c, Formattable arg) {
        return arg.getChild(c);
    }

    public static Formattable typeOf(ScriptCursor c, Formattable arg) {
        if (arg.getIndex() == 96) {
            return new NumberValue(64);
        }
        int kind = arg.getChild(c).getIndex2();
        return new NumberValue(kind == 2 ? 2 : kind == 3 ? 4 : kind == 4 ? 16 : 1);
    }

    /** T: text and errors as they are, anything else the empty text. */
    public static Formattable textOf(ScriptCursor c, Formattable arg) {
        Formattable v = arg.getChild(c);
        int kind = v.getIndex2();
        return kind == 2 || kind == 4 ? v : MutableNode.EMPTY;
    }

    /** N: numbers as they are, TRUE 1, errors as they are, anything else 0. */
    public static Formattable numberOf(ScriptCursor c, Formattable arg) {
        Formattable v = arg.getChild(c);
        switch (v.getIndex2()) {
            case 1:
            case 4:
                return v;
            case 3:
                return ((BooleanNode) v).getValue3() ? NumberValue.ONE : NumberValue.ZERO;
            default:
                return NumberValue.ZERO;
        }
    }

    /** ROWS (rows true) or COLUMNS of the argument's range. */
    public static Formattable dimensionCount(ScriptCursor c, Formattable arg, boolean rows) {
        Formattable v = arg.getPrevious(c);
        if (v instanceof ErrorConstant) {
            return v;
        }
        CellRangeView view = v.getNumFormat(c, false);
        return new NumberValue(rows ? view.getColumnIndex() : view.getSheetIndex());
    }

    /**
     * The distributions on count numbers and the cumulative flag after them: BINOMDIST, NORMDIST,
     * GAMMADIST, WEIBULL (3), EXPONDIST, POISSON (2), NORM.S.DIST (1).
     */
    public static Formattable distribution(int id, Formattable[] args, ScriptCursor c, int count) {
        double[] x = new double[count + 1];
        for (int i = 0; i <= count; i++) {
            Formattable error = number(args, i, c, 7, x);
            if (error != null) {
                return error;
            }
        }
        boolean cumulative = x[count] != 0;
        double a = x[0];
        double b = count > 1 ? x[1] : 0;
        double p = count > 2 ? x[2] : 0;
        double r;
        switch (id) {
            case 273: {
                // BINOMDIST(k, n, p, cumulative)
                a = Math.floor(a);
                b = Math.floor(b);
                if (a < 0 || a > b || p < 0 || p > 1) {
                    return ErrorConstant.NUM;
                }
                r = 0;
                for (double k = cumulative ? 0 : a; k <= a; k++) {
                    r += Math.exp(lnCombin(b, k) + (k == 0 ? 0 : k * Math.log(p)) + (b - k == 0 ? 0 : (b - k) * Math.log(1 - p)));
                }
                break;
            }
            case 293:
            case 500: {
                // NORMDIST(x, mean, sd, cumulative) / NORM.S.DIST(z, cumulative)
                double sd = id == 500 ? 1 : p;
                if (sd <= 0) {
                    return ErrorConstant.NUM;
                }
                double z = (a - (id == 500 ? 0 : b)) / sd;
                r = cumulative ? 0.5 * erfc(-z / Math.sqrt(2)) : Math.exp(-z * z / 2) / (Math.sqrt(2 * Math.PI) * sd);
                break;
            }
            case 286:
                // GAMMADIST(x, alpha, beta, cumulative)
                if (a < 0 || b <= 0 || p <= 0) {
                    return ErrorConstant.NUM;
                }
                r = cumulative ? lowerGamma(b, a / p) : Math.exp((b - 1) * Math.log(a) - a / p - b * Math.log(p) - e_2.logGamma(b));
                break;
            case 302:
                // WEIBULL(x, alpha, beta, cumulative)
                if (a < 0 || b <= 0 || p <= 0) {
                    return ErrorConstant.NUM;
                }
                r = cumulative ? 1 - Math.exp(-Math.pow(a / p, b)) : b / Math.pow(p, b) * Math.pow(a, b - 1) * Math.exp(-Math.pow(a / p, b));
                break;
            case 280:
                // EXPONDIST(x, lambda, cumulative)
                if (a < 0 || b <= 0) {
                    return ErrorConstant.NUM;
                }
                r = cumulative ? 1 - Math.exp(-b * a) : b * Math.exp(-b * a);
                break;
            case 300: {
                // POISSON(x, mean, cumulative)
                a = Math.floor(a);
                if (a < 0 || b < 0) {
                    return ErrorConstant.NUM;
                }
                r = 0;
                for (double k = cumulative ? 0 : a; k <= a; k++) {
                    r += Math.exp((k == 0 ? 0 : k * Math.log(b)) - b - e_2.logGamma(k + 1));
                }
                break;
            }
            default:
                return ErrorConstant.NAME;
        }
        return e_2.finiteNumber(r);
    }

    /** TBILLEQ, TBILLPRICE, TBILLYIELD(settlement, maturity, discount or price). */
    public static Formattable complex(int id, Formattable[] args, ScriptCursor c) {
        double[] x = new double[3];
        for (int i = 0; i < 3; i++) {
            Formattable error = number(args, i, c, 7, x);
            if (error != null) {
                return error;
            }
        }
        double days = Math.floor(x[1]) - Math.floor(x[0]);
        if (days <= 0 || days > 365 || x[2] <= 0) {
            return ErrorConstant.NUM;
        }
        double r;
        switch (id) {
            case 438:
                if (days <= 182) {
                    r = 365 * x[2] / (360 - x[2] * days);
                } else {
                    double price = 100 * (1 - x[2] * days / 360);
                    double t = days / 365;
                    r = (-t + Math.sqrt(t * t - (2 * t - 1) * (1 - 100 / price))) / (t - 0.5);
                }
                break;
            case 439:
                r = 100 * (1 - x[2] * days / 360);
                break;
            default:
                r = (100 - x[2]) / x[2] * 360 / days;
                break;
        }
        return e_2.finiteNumber(r);
    }

    /**
     * CUMPRINC / CUMIPMT(rate, nper, pv, start, end, type): the principal or interest paid in the
     * periods start to end.
     */
    public static Formattable pairStatistic(int id, Formattable[] args, ScriptCursor c) {
        double[] x = new double[6];
        for (int i = 0; i < 6; i++) {
            Formattable error = number(args, i, c, 7, x);
            if (error != null) {
                return error;
            }
        }
        double rate = x[0];
        double nper = Math.floor(x[1]);
        double pv = x[2];
        int start = (int) Math.ceil(x[3]);
        int end = (int) Math.floor(x[4]);
        int type = (int) x[5];
        if (rate <= 0 || nper <= 0 || pv <= 0 || start < 1 || end < start || end > nper || (type != 0 && type != 1)) {
            return ErrorConstant.NUM;
        }
        double f = Math.pow(1 + rate, nper);
        double payment = -pv * f * rate / ((1 + rate * type) * (f - 1));
        double interest = 0;
        for (int per = start; per <= end; per++) {
            // The balance before the period, as FV of the periods already paid.
            double balance;
            if (per == 1) {
                balance = type == 1 ? 0 : -pv;
            } else {
                int paid = type == 1 ? per - 2 : per - 1;
                double g = Math.pow(1 + rate, paid);
                balance = -(pv * g + payment * (1 + rate * type) * (g - 1) / rate) - (type == 1 ? payment : 0);
            }
            interest += balance * rate;
        }
        return e_2.finiteNumber(id == 448 ? interest : payment * (end - start + 1) - interest);
    }

    /**
     * The complex-number functions on count complex texts ("a+bi"): IMSUB, IMDIV (2); IMABS,
     * IMSQRT, IMLN, IMLOG2, IMLOG10, IMSIN, IMCOS, IMEXP, IMARGUMENT, IMCONJUGATE, IMAGINARY,
     * IMREAL (1).
     */
    public static Formattable engineering(int id, Formattable[] args, ScriptCursor c, int count) {
        double[] z = new double[4];
        String[] t = new String[count];
        for (int i = 0; i < count; i++) {
            Formattable error = complexArg(args, i, c, t, z);
            if (error != null) {
                return error;
            }
        }
        double re = z[0];
        double im = z[1];
        double abs = Math.hypot(re, im);
        double arg = Math.atan2(im, re);
        switch (id) {
            case 396:
                return complexText(re - z[2], im - z[3], t[0]);
            case 397: {
                double d = z[2] * z[2] + z[3] * z[3];
                if (d == 0) {
                    return ErrorConstant.NUM;
                }
                return complexText((re * z[2] + im * z[3]) / d, (im * z[2] - re * z[3]) / d, t[0]);
            }
            case 399:
                return new NumberValue(abs);
            case 400:
                return complexText(Math.sqrt(abs) * Math.cos(arg / 2), Math.sqrt(abs) * Math.sin(arg / 2), t[0]);
            case 401:
            case 402:
            case 403: {
                if (abs == 0) {
                    return ErrorConstant.NUM;
                }
                double base = id == 401 ? 1 : Math.log(id == 402 ? 2 : 10);
                return complexText(Math.log(abs) / base, arg / base, t[0]);
            }
            case 404:
                return complexText(Math.sin(re) * Math.cosh(im), Math.cos(re) * Math.sinh(im), t[0]);
            case 405:
                return complexText(Math.cos(re) * Math.cosh(im), -Math.sin(re) * Math.sinh(im), t[0]);
            case 406:
                return complexText(Math.exp(re) * Math.cos(im), Math.exp(re) * Math.sin(im), t[0]);
            case 407:
                return abs == 0 ? ErrorConstant.DIV_0 : new NumberValue(arg);
            case 408:
                return complexText(re, -im, t[0]);
            case 409:
                return new NumberValue(im);
            case 410:
                return new NumberValue(re);
            default:
                return ErrorConstant.NAME;
        }
    }

    /** IMPOWER(complex, n). */
    public static Formattable engineeringList(Formattable[] args, ScriptCursor c) {
        double[] z = new double[4];
        String[] t = new String[1];
        Formattable error = complexArg(args, 0, c, t, z);
        double[] x = new double[2];
        if (error == null) {
            error = number(args, 1, c, 7, x);
        }
        if (error != null) {
            return error;
        }
        double abs = Math.hypot(z[0], z[1]);
        if (abs == 0 && x[1] <= 0) {
            return ErrorConstant.NUM;
        }
        double r = Math.pow(abs, x[1]);
        double arg = Math.atan2(z[1], z[0]) * x[1];
        return complexText(r * Math.cos(arg), r * Math.sin(arg), t[0]);
    }

    /** Reads argument i as a complex text into z[2i], z[2i+1]; returns the error, or null. */
    public static Formattable complexArg(Formattable[] args, int i, ScriptCursor c, String[] t, double[] z) {
        Formattable error = text(args, i, c, t);
        if (error != null) {
            return error;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "([+-]?(?:[0-9]+\\.?[0-9]*|\\.[0-9]+)(?:[eE][+-]?[0-9]+)?)?(?:([+-]?(?:[0-9]+\\.?[0-9]*|\\.[0-9]+)?(?:[eE][+-]?[0-9]+)?)([ij]))?")
                .matcher(t[i].trim());
        if (t[i].trim().isEmpty() || !m.matches() || m.group(1) == null && m.group(3) == null) {
            return t[i].trim().isEmpty() ? null : ErrorConstant.NUM;
        }
        String real = m.group(1);
        String imaginary = m.group(2);
        if (real != null && m.group(3) != null && (imaginary == null || imaginary.isEmpty())) {
            // "4i": the number read first is the imaginary part.
            imaginary = real;
            real = null;
        } else if (real != null && m.group(3) != null && !imaginary.matches("[+-].*")) {
            return ErrorConstant.NUM;
        }
        z[2 * i] = real == null ? 0 : Double.parseDouble(real);
        z[2 * i + 1] = m.group(3) == null ? 0
                : imaginary == null || imaginary.isEmpty() || imaginary.equals("+") ? 1
                : imaginary.equals("-") ? -1 : Double.parseDouble(imaginary);
        t[i] = t[i].endsWith("j") ? "j" : "i";
        return null;
    }

    /** The complex number as text, with the unit suffix ("i" or "j") of the input. */
    public static Formattable complexText(double re, double im, String unit) {
        if (Double.isNaN(re) || Double.isNaN(im) || Double.isInfinite(re) || Double.isInfinite(im)) {
            return ErrorConstant.NUM;
        }
        re = Double.parseDouble(String.format(java.util.Locale.ROOT, "%.15g", re));
        im = Double.parseDouble(String.format(java.util.Locale.ROOT, "%.15g", im));
        StringBuilder sb = new StringBuilder();
        if (re != 0 || im == 0) {
            sb.append(new NumberValue(re).describe());
        }
        if (im != 0) {
            if (im > 0 && sb.length() > 0) {
                sb.append('+');
            }
            sb.append(im == 1 ? "" : im == -1 ? "-" : new NumberValue(im).describe()).append(unit == null ? "i" : unit);
        }
        return new MutableNode(sb.toString());
    }

    /** The x where the increasing function f reaches target, by bisection in [low, high]. */
    private static double invert(java.util.function.DoubleUnaryOperator f, double target, double low, double high) {
        for (int i = 0; i < 300 && high - low > 1e-15 * Math.max(1, Math.abs(low)); i++) {
            double mid = (low + high) / 2;
            if (f.applyAsDouble(mid) < target) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return (low + high) / 2;
    }

    /** The regularized incomplete beta function I_x(a, b) (continued fraction). */
    private static double betaRegularized(double x, double a, double b) {
        if (x <= 0 || x >= 1) {
            return x <= 0 ? 0 : 1;
        }
        if (x > (a + 1) / (a + b + 2)) {
            return 1 - betaRegularized(1 - x, b, a);
        }
        double front = Math.exp(e_2.logGamma(a + b) - e_2.logGamma(a) - e_2.logGamma(b) + a * Math.log(x) + b * Math.log(1 - x)) / a;
        double cc = 1;
        double d = 1 - (a + b) * x / (a + 1);
        d = 1 / (Math.abs(d) < 1e-300 ? 1e-300 : d);
        double h = d;
        for (int m = 1; m < 500; m++) {
            for (int half = 0; half < 2; half++) {
                double num = half == 0 ? m * (b - m) * x / ((a + 2 * m - 1) * (a + 2 * m))
                        : -(a + m) * (a + b + m) * x / ((a + 2 * m) * (a + 2 * m + 1));
                d = 1 + num * d;
                d = 1 / (Math.abs(d) < 1e-300 ? 1e-300 : d);
                cc = 1 + num / cc;
                cc = Math.abs(cc) < 1e-300 ? 1e-300 : cc;
                h *= d * cc;
            }
            if (Math.abs(d * cc - 1) < 1e-16) {
                break;
            }
        }
        return front * h;
    }

    /** The regularized lower incomplete gamma function P(s, x). */
    private static double lowerGamma(double s, double x) {
        if (x <= 0) {
            return 0;
        }
        if (x < s + 1) {
            double term = 1 / s;
            double sum = term;
            for (int n = 1; n < 500 && Math.abs(term) > Math.abs(sum) * 1e-16; n++) {
                term *= x / (s + n);
                sum += term;
            }
            return sum * Math.exp(-x + s * Math.log(x) - e_2.logGamma(s));
        }
        // Continued fraction for the upper part (modified Lentz).
        double b = x + 1 - s;
        double cc = 1 / 1e-300;
        double d = 1 / b;
        double h = d;
        for (int i = 1; i < 500; i++) {
            double an = -i * (i - s);
            b += 2;
            d = an * d + b;
            d = Math.abs(d) < 1e-300 ? 1e-300 : d;
            cc = b + an / cc;
            cc = Math.abs(cc) < 1e-300 ? 1e-300 : cc;
            d = 1 / d;
            double delta = d * cc;
            h *= delta;
            if (Math.abs(delta - 1) < 1e-16) {
                break;
            }
        }
        return 1 - Math.exp(-x + s * Math.log(x) - e_2.logGamma(s)) * h;
    }

    /** AREAS: the number of areas in the reference (a reference list counts each). */
    public static Formattable areas(ScriptCursor c, Formattable arg) {
        return new NumberValue(arg instanceof BinaryNode.ListNode ? e_2.referenceAreas((BinaryNode.ListNode) arg).length : 1);
    }

    /**
     * DATEVALUE (140) / TIMEVALUE (141) of a text: a date ("2024-03-01", "3/1/2024", "1-Mar-2024",
     * "March 1, 2024"), a time ("14:30", "2:30:15 PM"), or a date followed by a time.
     */
    public static Formattable parseDateTime(int id, ScriptCursor c, Formattable arg) {
        String[] t = new String[1];
        Formattable error = text(new Formattable[]{arg}, 0, c, t);
        if (error != null) {
            return error;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "\\s*(.*?)\\s*(?:(?<![0-9])([0-9]{1,2}:[0-9]{1,2}(?::[0-9]{1,2}(?:\\.[0-9]+)?)?\\s*(?:[AaPp][Mm])?))?\\s*").matcher(t[0]);
        if (!m.matches() || m.group(1).isEmpty() && m.group(2) == null) {
            return ErrorConstant.VALUE;
        }
        double date = 0;
        if (!m.group(1).isEmpty()) {
            LocalDate d = null;
            for (String pattern : new String[]{"y-M-d", "y/M/d", "M/d/y", "d-MMM-y", "d MMM y", "MMMM d, y", "MMM d, y", "d-MMM", "MMM d"}) {
                try {
                    java.time.format.DateTimeFormatter f = new java.time.format.DateTimeFormatterBuilder().parseCaseInsensitive()
                            .appendPattern(pattern).parseDefaulting(java.time.temporal.ChronoField.YEAR_OF_ERA, LocalDate.now().getYear())
                            .toFormatter(java.util.Locale.ENGLISH);
                    d = LocalDate.parse(m.group(1), f);
                    break;
                } catch (java.time.format.DateTimeParseException e) {
                    // try the next pattern
                }
            }
            if (d == null) {
                return ErrorConstant.VALUE;
            }
            // Two-digit years: 00-29 are 2000-2029, 30-99 are 1930-1999.
            if (d.getYear() < 100) {
                d = d.plusYears(d.getYear() < 30 ? 2000 : 1900);
            }
            date = c.toNumber(new ControlPoint(d.getYear(), d.getMonthValue(), d.getDayOfMonth())).value;
        }
        if (id == 140) {
            return m.group(1).isEmpty() ? ErrorConstant.VALUE : new NumberValue(date);
        }
        if (m.group(2) == null) {
            return NumberValue.ZERO;
        }
        String time = m.group(2).toUpperCase();
        boolean pm = time.endsWith("PM");
        boolean am = time.endsWith("AM");
        String[] parts = time.replaceAll("[APM\\s]", "").split(":");
        double hours = Integer.parseInt(parts[0]);
        if ((am || pm) && (hours < 1 || hours > 12)) {
            return ErrorConstant.VALUE;
        }
        if (am || pm) {
            hours = hours % 12 + (pm ? 12 : 0);
        }
        double seconds = hours * 3600 + Integer.parseInt(parts[1]) * 60 + (parts.length > 2 ? Double.parseDouble(parts[2]) : 0);
        double fraction = seconds / 86400;
        return new NumberValue(fraction - Math.floor(fraction));
    }

    /**
     * TEXT(value, format): the number in the format code, one of its sections (positive;negative;
     * zero); a code with y/m/d/h/s parts formats the number as a date and time.
     */
    public static Formattable formatText(Formattable value, Formattable format, ScriptCursor c) {
        String[] t = new String[2];
        Formattable error = text(new Formattable[]{value, format}, 1, c, t);
        Formattable v = value.getChild(c);
        if (error != null || v instanceof ErrorConstant) {
            return error != null ? error : v;
        }
        NumberValue n = v.getBorder(7, c);
        if (n == null) {
            Value s = v.getBorderStyle(c);
            return s instanceof MutableNode ? s : MutableNode.EMPTY;
        }
        double x = n.value;
        String[] sections = t[1].split(";", -1);
        String code = sections[0];
        if (x < 0 && sections.length > 1) {
            code = sections[1];
            x = -x;
        } else if (x == 0 && sections.length > 2) {
            code = sections[2];
        }
        code = code.replaceAll("\\[[^\\]]*\\]", "");
        if (code.isEmpty() || code.equalsIgnoreCase("General")) {
            return new MutableNode(new NumberValue(x).describe());
        }
        if (!code.replaceAll("\"[^\"]*\"|\\\\.", "").matches("(?i).*[ymdhs].*")) {
            // A number code: quoted and escaped text becomes DecimalFormat's quoted text.
            String pattern = code.replaceAll("\"([^\"]*)\"", "'$1'").replaceAll("\\\\(.)", "'$1'");
            try {
                return new MutableNode(ads.internal.NumberFormatter.format(x, pattern));
            } catch (IllegalArgumentException e) {
                return ErrorConstant.VALUE;
            }
        }
        java.time.LocalDateTime d = c.toIndex(x).toLocal();
        boolean twelve = code.toUpperCase().contains("AM/PM") || code.toUpperCase().contains("A/P");
        StringBuilder sb = new StringBuilder();
        char last = 0;
        for (int i = 0; i < code.length(); ) {
            char ch = code.charAt(i);
            char lower = Character.toLowerCase(ch);
            int run = 1;
            while (i + run < code.length() && Character.toLowerCase(code.charAt(i + run)) == lower && "ymdhs".indexOf(lower) >= 0) {
                run++;
            }
            if (ch == '"') {
                int end = code.indexOf('"', i + 1);
                end = end < 0 ? code.length() : end;
                sb.append(code, i + 1, end);
                i = end + 1;
                continue;
            }
            if (ch == '\\' && i + 1 < code.length()) {
                sb.append(code.charAt(i + 1));
                i += 2;
                continue;
            }
            if (code.regionMatches(true, i, "AM/PM", 0, 5) || code.regionMatches(true, i, "A/P", 0, 3)) {
                boolean full = code.regionMatches(true, i, "AM/PM", 0, 5);
                String mark = d.getHour() < 12 ? "AM" : "PM";
                sb.append(full ? mark : mark.substring(0, 1));
                i += full ? 5 : 3;
                continue;
            }
            String rest = code.substring(i + run).replaceAll("^[^A-Za-z]*", "").toLowerCase();
            switch (lower) {
                case 'y':
                    sb.append(run <= 2 ? String.format("%02d", d.getYear() % 100) : String.valueOf(d.getYear()));
                    break;
                case 'm':
                    if (run <= 2 && (last == 'h' || rest.startsWith("s"))) {
                        sb.append(run == 2 ? String.format("%02d", d.getMinute()) : String.valueOf(d.getMinute()));
                    } else if (run <= 2) {
                        sb.append(run == 2 ? String.format("%02d", d.getMonthValue()) : String.valueOf(d.getMonthValue()));
                    } else {
                        String month = d.getMonth().getDisplayName(run == 3 ? java.time.format.TextStyle.SHORT : java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH);
                        sb.append(run == 5 ? month.substring(0, 1) : month);
                    }
                    break;
                case 'd':
                    if (run <= 2) {
                        sb.append(run == 2 ? String.format("%02d", d.getDayOfMonth()) : String.valueOf(d.getDayOfMonth()));
                    } else {
                        sb.append(d.getDayOfWeek().getDisplayName(run == 3 ? java.time.format.TextStyle.SHORT : java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH));
                    }
                    break;
                case 'h': {
                    int hour = twelve ? (d.getHour() + 11) % 12 + 1 : d.getHour();
                    sb.append(run >= 2 ? String.format("%02d", hour) : String.valueOf(hour));
                    break;
                }
                case 's':
                    sb.append(run >= 2 ? String.format("%02d", d.getSecond()) : String.valueOf(d.getSecond()));
                    break;
                default:
                    sb.append(ch);
                    break;
            }
            if ("ymdhs".indexOf(lower) >= 0) {
                last = lower;
            }
            i += run;
        }
        return new MutableNode(sb.toString());
    }

    /** Reads argument i as a number into x[i]; returns the error that stops the function, or null. */
    private static Formattable number(Formattable[] args, int i, ScriptCursor c, int mode, double[] x) {
        if (i >= args.length) {
            return null;
        }
        Formattable v = args[i].getChild(c);
        if (v instanceof ErrorConstant) {
            return v;
        }
        NumberValue n = v.getBorder(mode, c);
        if (n == null) {
            return ErrorConstant.VALUE;
        }
        x[i] = n.value;
        return null;
    }

    /** Reads argument i as text into t[i] (empty when left out); returns the error, or null. */
    private static Formattable text(Formattable[] args, int i, ScriptCursor c, String[] t) {
        t[i] = "";
        if (i >= args.length) {
            return null;
        }
        Formattable v = args[i].getChild(c);
        if (v instanceof ErrorConstant) {
            return v;
        }
        Value s = v.getBorderStyle(c);
        if (s instanceof ErrorConstant) {
            return s;
        }
        if (s instanceof MutableNode) {
            t[i] = ((MutableNode) s).text;
        }
        return null;
    }

    /** The complementary error function: series near zero, continued fraction beyond. */
    public static double erfc(double x) {
        if (Math.abs(x) < 3) {
            double sum = 0;
            double term = x;
            for (int n = 0; Math.abs(term) > 1e-17 * Math.abs(sum) || n < 3; n++) {
                sum += term / (2 * n + 1);
                term = -term * x * x / (n + 1);
            }
            return 1 - 2 / Math.sqrt(Math.PI) * sum;
        }
        if (x < 0) {
            return 2 - erfc(-x);
        }
        double t = x;
        for (int k = 60; k >= 1; k--) {
            t = x + k / 2.0 / t;
        }
        return Math.exp(-x * x) / Math.sqrt(Math.PI) / t;
    }

    private static double lnCombin(double n, double k) {
        return e_2.logGamma(n + 1) - e_2.logGamma(k + 1) - e_2.logGamma(n - k + 1);
    }
}
