package app.arrays;

import android.support.v4.media.MediaUtils;
import app.calc.BasicFunctions;
import app.render.ArrayFormulaOps;
import app.render.ArrayResult;
import app.render.BooleanNode;
import app.render.Coercible;
import app.render.Operand;
import app.render.CellRangeView;
import app.render.BlankValue;
import app.render.ErrorConstant;
import app.render.Formattable;
import app.render.FunctionCall;
import app.render.MutableNode;
import app.render.NumberValue;
import app.render.RankOptions;
import app.render.ScriptCursor;
import app.render.Value;
import pdf.ArrayData;

import java.util.Arrays;

/**
 * The worksheet functions of FunctionCall that read or give whole arrays: the matrix functions
 * (TRANSPOSE, MMULT, MINVERSE, MDETERM), the paired-array statistics (CORREL .. SLOPE, FORECAST,
 * LINEST/LOGEST, TREND/GROWTH), FREQUENCY, PROB, RANK, COUNTBLANK, IRR/MIRR and the k-th value and
 * percentile functions. An argument is read as a range view: getColumnIndex() rows by
 * getSheetIndex() columns (a single value is a 1 by 1 view).
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** An error value met while reading the arguments; the function answers it. */
    private static final class Failure extends RuntimeException {
        final Formattable error;

        Failure(Formattable error) {
            super(null, null, false, false);
            this.error = error;
        }
    }

    private static Formattable valueAt(CellRangeView view, int row, int column, ScriptCursor c) {
        Formattable cell = ArrayFormulaOps.getCell(view, row, column);
        Formattable value = cell == null ? BlankValue.INSTANCE : cell.getPrevious(c);
        return value == null ? BlankValue.INSTANCE : value;
    }

    /** Every cell as a number; an error cell fails with it, any other non-number with #VALUE!. */
    private static double[][] matrix(Formattable arg, ScriptCursor c) {
        CellRangeView view = arg.getNumFormat(c, false);
        int rows = view.getColumnIndex();
        int columns = view.getSheetIndex();
        double[][] m = new double[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int k = 0; k < columns; k++) {
                Formattable v = valueAt(view, r, k, c);
                if (v instanceof ErrorConstant) {
                    throw new Failure(v);
                }
                if (!(v instanceof NumberValue)) {
                    throw new Failure(ErrorConstant.VALUE);
                }
                m[r][k] = ((NumberValue) v).value;
            }
        }
        return m;
    }

    /** The cells in row order, null where a cell holds no number; an error cell fails with it. */
    private static Double[] cells(Formattable arg, ScriptCursor c) {
        CellRangeView view = arg.getNumFormat(c, false);
        int rows = view.getColumnIndex();
        int columns = view.getSheetIndex();
        Double[] out = new Double[rows * columns];
        boolean scalar = rows * columns == 1 && arg instanceof Value;
        for (int r = 0; r < rows; r++) {
            for (int k = 0; k < columns; k++) {
                Formattable v = valueAt(view, r, k, c);
                if (v instanceof ErrorConstant) {
                    throw new Failure(v);
                }
                NumberValue n = v instanceof NumberValue ? (NumberValue) v : scalar ? v.getBorder(7, c) : null;
                if (scalar && n == null) {
                    throw new Failure(ErrorConstant.VALUE);
                }
                out[r * columns + k] = n == null ? null : n.value;
            }
        }
        return out;
    }

    /** The numbers of the argument, skipping text, booleans and blanks of a range. */
    private static double[] numbers(Formattable arg, ScriptCursor c) {
        Double[] all = cells(arg, c);
        int n = 0;
        double[] out = new double[all.length];
        for (Double d : all) {
            if (d != null) {
                out[n++] = d;
            }
        }
        return Arrays.copyOf(out, n);
    }

    private static double number(Formattable arg, ScriptCursor c) {
        Formattable v = arg.getChild(c);
        if (v instanceof ErrorConstant) {
            throw new Failure(v);
        }
        NumberValue n = v.getBorder(7, c);
        if (n == null) {
            throw new Failure(ErrorConstant.VALUE);
        }
        return n.value;
    }

    private static Formattable result(double[][] m) {
        if (m.length == 1 && m[0].length == 1) {
            return number(m[0][0]);
        }
        Formattable[][] rows = new Formattable[m.length][];
        for (int r = 0; r < m.length; r++) {
            rows[r] = new Formattable[m[r].length];
            for (int k = 0; k < m[r].length; k++) {
                rows[r][k] = number(m[r][k]);
            }
        }
        return new ArrayResult(new ArrayData(1, rows));
    }

    private static Formattable number(double d) {
        return Double.isNaN(d) || Double.isInfinite(d) ? ErrorConstant.NUM : new NumberValue(d);
    }

    /** The right-tail probability of the chi-square statistic on df degrees of freedom (as CHITEST ends); #N/A when df < 1. */
    public static Formattable chiSquareTail(double chi, int df) {
        return df < 1 ? ErrorConstant.NA : number(1 - regularizedGammaP(df / 2.0, chi / 2.0));
    }

    /** The pairs of the two arguments where both hold numbers; #N/A when their sizes differ. */
    private static double[][] pairs(Formattable a, Formattable b, ScriptCursor c) {
        Double[] x = cells(a, c);
        Double[] y = cells(b, c);
        if (x.length != y.length) {
            throw new Failure(ErrorConstant.NA);
        }
        double[][] p = new double[2][x.length];
        int n = 0;
        for (int i = 0; i < x.length; i++) {
            if (x[i] != null && y[i] != null) {
                p[0][n] = x[i];
                p[1][n] = y[i];
                n++;
            }
        }
        return new double[][]{Arrays.copyOf(p[0], n), Arrays.copyOf(p[1], n)};
    }

    private static double mean(double[] v) {
        double s = 0;
        for (double d : v) {
            s += d;
        }
        return s / v.length;
    }

    /** TRANSPOSE: rows become columns. */
    public static Formattable transpose(Formattable[] args, ScriptCursor c) {
        CellRangeView view = args[0].getNumFormat(c, false);
        int rows = view.getColumnIndex();
        int columns = view.getSheetIndex();
        if (rows * columns == 1) {
            return valueAt(view, 0, 0, c);
        }
        Formattable[][] out = new Formattable[columns][rows];
        for (int r = 0; r < rows; r++) {
            for (int k = 0; k < columns; k++) {
                out[k][r] = valueAt(view, r, k, c);
            }
        }
        return new ArrayResult(new ArrayData(1, out));
    }

    /** MMULT: rows of the first times columns of the second; #VALUE! when they do not fit. */
    public static Formattable multiply(Formattable[] args, ScriptCursor c) {
        try {
            double[][] a = matrix(args[0], c);
            double[][] b = matrix(args[1], c);
            if (a.length == 0 || b.length == 0 || a[0].length != b.length) {
                return ErrorConstant.VALUE;
            }
            double[][] m = new double[a.length][b[0].length];
            for (int i = 0; i < a.length; i++) {
                for (int j = 0; j < b[0].length; j++) {
                    double s = 0;
                    for (int k = 0; k < b.length; k++) {
                        s += a[i][k] * b[k][j];
                    }
                    m[i][j] = s;
                }
            }
            return result(m);
        } catch (Failure f) {
            return f.error;
        }
    }

    /**
     * MDETERM (determinant true) or MINVERSE of a square matrix, by Gauss-Jordan elimination with
     * partial pivoting; #VALUE! when not square, #NUM! for MINVERSE of a singular matrix.
     */
    public static Formattable matrixInverse(ScriptCursor c, boolean determinant, Formattable[] args) {
        try {
            double[][] a = matrix(args[0], c);
            int n = a.length;
            if (n == 0 || a[0].length != n) {
                return ErrorConstant.VALUE;
            }
            double[][] inv = new double[n][n];
            for (int i = 0; i < n; i++) {
                inv[i][i] = 1;
            }
            double det = 1;
            for (int col = 0; col < n; col++) {
                int pivot = col;
                for (int r = col + 1; r < n; r++) {
                    if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
                        pivot = r;
                    }
                }
                if (a[pivot][col] == 0) {
                    return determinant ? new NumberValue(0) : ErrorConstant.NUM;
                }
                if (pivot != col) {
                    double[] t = a[pivot]; a[pivot] = a[col]; a[col] = t;
                    t = inv[pivot]; inv[pivot] = inv[col]; inv[col] = t;
                    det = -det;
                }
                double p = a[col][col];
                det *= p;
                for (int k = 0; k < n; k++) {
                    a[col][k] /= p;
                    inv[col][k] /= p;
                }
                for (int r = 0; r < n; r++) {
                    if (r != col && a[r][col] != 0) {
                        double f = a[r][col];
                        for (int k = 0; k < n; k++) {
                            a[r][k] -= f * a[col][k];
                            inv[r][k] -= f * inv[col][k];
                        }
                    }
                }
            }
            return determinant ? number(det) : result(inv);
        } catch (Failure f) {
            return f.error;
        }
    }

    /** FREQUENCY(data, bins): a column of the counts at or below each sorted bin, then the rest. */
    public static Formattable frequency(Formattable[] args, ScriptCursor c) {
        try {
            double[] data = numbers(args[0], c);
            double[] bins = numbers(args[1], c);
            double[] sorted = bins.clone();
            Arrays.sort(sorted);
            double[][] counts = new double[bins.length + 1][1];
            for (double d : data) {
                int slot = bins.length;
                double bound = Double.POSITIVE_INFINITY;
                for (int i = 0; i < bins.length; i++) {
                    if (d <= bins[i] && bins[i] < bound) {
                        bound = bins[i];
                        slot = i;
                    }
                }
                counts[slot][0]++;
            }
            return result(counts);
        } catch (Failure f) {
            return f.error;
        }
    }

    /** COUNTBLANK: the empty cells and the cells holding empty text. */
    public static Formattable countBlank(ScriptCursor c, Formattable arg) {
        CellRangeView view = arg.getNumFormat(c, false);
        int count = 0;
        for (int r = 0; r < view.getColumnIndex(); r++) {
            for (int k = 0; k < view.getSheetIndex(); k++) {
                Formattable v = valueAt(view, r, k, c);
                if (v instanceof BlankValue || v instanceof MutableNode && ((MutableNode) v).text.isEmpty()) {
                    count++;
                }
            }
        }
        return new NumberValue(count);
    }

    /**
     * The paired statistics: 303 SUMXMY2, 304 SUMX2MY2, 305 SUMX2PY2, 306 CHITEST, 307 CORREL,
     * 308 COVAR, 311 INTERCEPT, 312 PEARSON, 313 RSQ, 314 STEYX, 315 SLOPE (y first, then x),
     * 49 LINEST and 51 LOGEST (one x: {slope, intercept}); mode 1: 309/556 FORECAST(x, ys, xs).
     * Other ids answer #NAME?.
     */
    public static Formattable matrixFunction(int id, Formattable[] args, ScriptCursor c, int mode) {
        try {
            if (mode == 1) {
                double x = number(args[0], c);
                double[][] p = pairs(args[1], args[2], c);
                double[] fit = fit(p[1], p[0]);
                return fit == null ? ErrorConstant.DIV_0 : number(fit[1] + fit[0] * x);
            }
            if (id == 49 || id == 51) {
                double[] ys = numbers(args[0], c);
                double[] xs = args.length > 1 && args[1] != null ? numbers(args[1], c) : sequence(ys.length);
                if (xs.length != ys.length) {
                    return ErrorConstant.REF;
                }
                if (id == 51) {
                    for (int i = 0; i < ys.length; i++) {
                        if (ys[i] <= 0) {
                            return ErrorConstant.NUM;
                        }
                        ys[i] = Math.log(ys[i]);
                    }
                }
                double[] fit = fit(xs, ys);
                if (fit == null) {
                    return ErrorConstant.DIV_0;
                }
                return id == 51 ? result(new double[][]{{Math.exp(fit[0]), Math.exp(fit[1])}}) : result(new double[][]{{fit[0], fit[1]}});
            }
            double[][] p = pairs(args[0], args[1], c);
            double[] a = p[0];
            double[] b = p[1];
            int n = a.length;
            switch (id) {
                case 303:
                case 304:
                case 305: {
                    if (n == 0) {
                        return ErrorConstant.DIV_0;
                    }
                    double s = 0;
                    for (int i = 0; i < n; i++) {
                        s += id == 303 ? (a[i] - b[i]) * (a[i] - b[i]) : id == 304 ? a[i] * a[i] - b[i] * b[i] : a[i] * a[i] + b[i] * b[i];
                    }
                    return number(s);
                }
                case 306: {
                    // CHITEST(actual, expected) on (rows - 1)(columns - 1) degrees of freedom.
                    CellRangeView view = args[0].getNumFormat(c, false);
                    int rows = view.getColumnIndex();
                    int columns = view.getSheetIndex();
                    double chi = 0;
                    for (int i = 0; i < n; i++) {
                        if (b[i] == 0) {
                            return ErrorConstant.DIV_0;
                        }
                        chi += (a[i] - b[i]) * (a[i] - b[i]) / b[i];
                    }
                    int df = rows == 1 || columns == 1 ? Math.max(rows, columns) - 1 : (rows - 1) * (columns - 1);
                    return df < 1 ? ErrorConstant.NA : number(1 - regularizedGammaP(df / 2.0, chi / 2.0));
                }
                case 308: {
                    if (n == 0) {
                        return ErrorConstant.DIV_0;
                    }
                    double ma = mean(a), mb = mean(b), s = 0;
                    for (int i = 0; i < n; i++) {
                        s += (a[i] - ma) * (b[i] - mb);
                    }
                    return number(s / n);
                }
                case 307:
                case 312:
                case 313: {
                    double r = correlation(a, b);
                    if (Double.isNaN(r)) {
                        return ErrorConstant.DIV_0;
                    }
                    return number(id == 313 ? r * r : r);
                }
                case 311:
                case 315: {
                    double[] fit = fit(b, a);
                    return fit == null ? ErrorConstant.DIV_0 : number(id == 315 ? fit[0] : fit[1]);
                }
                case 314: {
                    double[] fit = fit(b, a);
                    if (fit == null || n < 3) {
                        return ErrorConstant.DIV_0;
                    }
                    double s = 0;
                    for (int i = 0; i < n; i++) {
                        double e = a[i] - (fit[1] + fit[0] * b[i]);
                        s += e * e;
                    }
                    return number(Math.sqrt(s / (n - 2)));
                }
                default:
                    return ErrorConstant.NAME;
            }
        } catch (Failure f) {
            return f.error;
        }
    }

    private static double[] sequence(int n) {
        double[] s = new double[n];
        for (int i = 0; i < n; i++) {
            s[i] = i + 1;
        }
        return s;
    }

    /** Least squares y = intercept + slope x: {slope, intercept}, null without spread in x. */
    private static double[] fit(double[] x, double[] y) {
        int n = x.length;
        if (n == 0) {
            return null;
        }
        double mx = mean(x), my = mean(y), sxy = 0, sxx = 0;
        for (int i = 0; i < n; i++) {
            sxy += (x[i] - mx) * (y[i] - my);
            sxx += (x[i] - mx) * (x[i] - mx);
        }
        if (sxx == 0) {
            return null;
        }
        double slope = sxy / sxx;
        return new double[]{slope, my - slope * mx};
    }

    private static double correlation(double[] a, double[] b) {
        int n = a.length;
        if (n == 0) {
            return Double.NaN;
        }
        double ma = mean(a), mb = mean(b), sab = 0, saa = 0, sbb = 0;
        for (int i = 0; i < n; i++) {
            sab += (a[i] - ma) * (b[i] - mb);
            saa += (a[i] - ma) * (a[i] - ma);
            sbb += (b[i] - mb) * (b[i] - mb);
        }
        return saa == 0 || sbb == 0 ? Double.NaN : sab / Math.sqrt(saa * sbb);
    }

    /** The regularized lower incomplete gamma function P(s, x), by its series or continued fraction. */
    private static double regularizedGammaP(double s, double x) {
        if (x <= 0) {
            return 0;
        }
        double lnGamma = lnGamma(s);
        if (x < s + 1) {
            double sum = 1 / s, term = sum;
            for (int k = 1; k < 1000; k++) {
                term *= x / (s + k);
                sum += term;
                if (Math.abs(term) < Math.abs(sum) * 1e-15) {
                    break;
                }
            }
            return sum * Math.exp(-x + s * Math.log(x) - lnGamma);
        }
        double b = x + 1 - s, cc = 1e300, d = 1 / b, h = d;
        for (int i = 1; i < 1000; i++) {
            double an = -i * (i - s);
            b += 2;
            d = an * d + b;
            d = Math.abs(d) < 1e-300 ? 1e-300 : d;
            cc = b + an / cc;
            cc = Math.abs(cc) < 1e-300 ? 1e-300 : cc;
            d = 1 / d;
            double del = d * cc;
            h *= del;
            if (Math.abs(del - 1) < 1e-15) {
                break;
            }
        }
        return 1 - Math.exp(-x + s * Math.log(x) - lnGamma) * h;
    }

    private static double lnGamma(double x) {
        double[] g = {76.18009172947146, -86.50532032941677, 24.01409824083091, -1.231739572450155,
                0.1208650973866179e-2, -0.5395239384953e-5};
        double y = x, tmp = x + 5.5;
        tmp -= (x + 0.5) * Math.log(tmp);
        double ser = 1.000000000190015;
        for (double v : g) {
            ser += v / ++y;
        }
        return -tmp + Math.log(2.5066282746310005 * ser / x);
    }

    /**
     * TREND (growth false) or GROWTH(known_ys, [known_xs], [new_xs], [const]) with one x: the
     * fitted values at new_xs (the known xs by default), in new_xs' shape.
     */
    public static Formattable trend(Formattable[] args, ScriptCursor c, boolean growth, boolean whole) {
        try {
            double[] ys = numbers(args[0], c);
            double[] xs = args.length > 1 && args[1] != null ? numbers(args[1], c) : sequence(ys.length);
            if (xs.length != ys.length || ys.length == 0) {
                return ErrorConstant.REF;
            }
            if (growth) {
                for (int i = 0; i < ys.length; i++) {
                    if (ys[i] <= 0) {
                        return ErrorConstant.NUM;
                    }
                    ys[i] = Math.log(ys[i]);
                }
            }
            boolean constant = args.length <= 3 || args[3] == null || number(args[3], c) != 0;
            double slope;
            double intercept;
            if (constant) {
                double[] fit = fit(xs, ys);
                if (fit == null) {
                    return ErrorConstant.DIV_0;
                }
                slope = fit[0];
                intercept = fit[1];
            } else {
                double sxy = 0, sxx = 0;
                for (int i = 0; i < xs.length; i++) {
                    sxy += xs[i] * ys[i];
                    sxx += xs[i] * xs[i];
                }
                if (sxx == 0) {
                    return ErrorConstant.DIV_0;
                }
                slope = sxy / sxx;
                intercept = 0;
            }
            double[][] at;
            if (args.length > 2 && args[2] != null) {
                at = matrix(args[2], c);
            } else if (args.length > 1 && args[1] != null) {
                at = matrix(args[1], c);
            } else {
                at = new double[ys.length][1];
                for (int i = 0; i < ys.length; i++) {
                    at[i][0] = i + 1;
                }
            }
            double[][] out = new double[at.length][];
            for (int r = 0; r < at.length; r++) {
                out[r] = new double[at[r].length];
                for (int k = 0; k < at[r].length; k++) {
                    double v = intercept + slope * at[r][k];
                    out[r][k] = growth ? Math.exp(v) : v;
                }
            }
            return whole ? result(out) : number(out[0][0]);
        } catch (Failure f) {
            return f.error;
        }
    }

    /** PROB(x_range, prob_range, lower, [upper]): the summed probability of the xs in the bounds. */
    public static Formattable probability(Formattable[] args, ScriptCursor c) {
        try {
            double[][] p = pairs(args[0], args[1], c);
            double total = 0;
            for (double q : p[1]) {
                if (q <= 0 || q > 1) {
                    return ErrorConstant.NUM;
                }
                total += q;
            }
            if (Math.abs(total - 1) > 1e-7) {
                return ErrorConstant.NUM;
            }
            double lower = number(args[2], c);
            double upper = args.length > 3 && args[3] != null ? number(args[3], c) : lower;
            double s = 0;
            for (int i = 0; i < p[0].length; i++) {
                if (p[0][i] >= lower && p[0][i] <= upper) {
                    s += p[1][i];
                }
            }
            return number(s);
        } catch (Failure f) {
            return f.error;
        }
    }

    /**
     * RANK(number, ref, [order]) (216, 533 RANK.EQ) and 532 RANK.AVG (tied numbers share the mean
     * of their places); order 0 ranks descending. #N/A when the number is not in ref.
     */
    public static Formattable rank(int id, Formattable[] args, ScriptCursor c, RankOptions options) {
        try {
            double x = number(args[0], c);
            double[] ref = numbers(args[1], c);
            boolean ascending = args.length > 2 && args[2] != null && number(args[2], c) != 0;
            int before = 0;
            int same = 0;
            for (double d : ref) {
                if (d == x) {
                    same++;
                } else if (ascending ? d < x : d > x) {
                    before++;
                }
            }
            if (same == 0) {
                return ErrorConstant.NA;
            }
            return id == 532 ? new NumberValue(before + (same + 1) / 2.0) : new NumberValue(before + 1);
        } catch (Failure f) {
            return f.error;
        }
    }

    /**
     * Functions of an array and numbers: 62 IRR(values, [guess]), 61 MIRR(values, finance rate,
     * reinvest rate), 325 LARGE, 326 SMALL, 327/543 QUARTILE(.INC), 328/495 PERCENTILE(.INC), 496
     * PERCENTILE.EXC, 498 QUARTILE.EXC, 331 TRIMMEAN, 324/497 ZTEST(array, x, [sigma]), 329/529
     * PERCENTRANK(.INC) and 530 PERCENTRANK.EXC (array, x, [digits]). Other ids answer #NAME?.
     */
    public static Formattable financial(FunctionCall call, Formattable[] args, ScriptCursor c, int flags) {
        try {
            double[] v = numbers(args[0], c);
            int id = call.definition.getId();
            switch (id) {
                case 62:
                    return irr(v, args.length > 1 && args[1] != null ? number(args[1], c) : 0.1);
                case 61: {
                    double finance = number(args[1], c);
                    double reinvest = number(args[2], c);
                    int n = v.length;
                    double pos = 0, neg = 0;
                    for (int i = 0; i < n; i++) {
                        if (v[i] > 0) {
                            pos += v[i] * Math.pow(1 + reinvest, n - 1 - i);
                        } else {
                            neg += v[i] / Math.pow(1 + finance, i);
                        }
                    }
                    if (pos == 0 || neg == 0 || n < 2) {
                        return ErrorConstant.DIV_0;
                    }
                    return number(Math.pow(-pos / neg, 1.0 / (n - 1)) - 1);
                }
                default:
                    break;
            }
            double[] s = v.clone();
            Arrays.sort(s);
            int n = s.length;
            if (n == 0) {
                return ErrorConstant.NUM;
            }
            double k = args.length > 1 && args[1] != null ? number(args[1], c) : 0;
            switch (id) {
                case 325:
                case 326: {
                    int i = (int) Math.ceil(k);
                    if (i < 1 || i > n) {
                        return ErrorConstant.NUM;
                    }
                    return new NumberValue(id == 325 ? s[n - i] : s[i - 1]);
                }
                case 327:
                case 543:
                    k = Math.floor(k);
                    if (k < 0 || k > 4) {
                        return ErrorConstant.NUM;
                    }
                    return number(percentile(s, k / 4, true));
                case 498:
                    k = Math.floor(k);
                    if (k <= 0 || k >= 4) {
                        return ErrorConstant.NUM;
                    }
                    return percentileResult(s, k / 4, false);
                case 328:
                case 495:
                    if (k < 0 || k > 1) {
                        return ErrorConstant.NUM;
                    }
                    return number(percentile(s, k, true));
                case 496:
                    return percentileResult(s, k, false);
                case 331: {
                    if (k < 0 || k >= 1) {
                        return ErrorConstant.NUM;
                    }
                    int cut = (int) Math.floor(n * k / 2);
                    double sum = 0;
                    for (int i = cut; i < n - cut; i++) {
                        sum += s[i];
                    }
                    return number(sum / (n - 2 * cut));
                }
                case 324:
                case 497: {
                    double m = mean(v);
                    double sigma;
                    if (args.length > 2 && args[2] != null) {
                        sigma = number(args[2], c);
                    } else {
                        if (n < 2) {
                            return ErrorConstant.DIV_0;
                        }
                        double ss = 0;
                        for (double d : v) {
                            ss += (d - m) * (d - m);
                        }
                        sigma = Math.sqrt(ss / (n - 1));
                    }
                    if (sigma == 0) {
                        return ErrorConstant.DIV_0;
                    }
                    double z = (m - k) / (sigma / Math.sqrt(n));
                    return number(1 - 0.5 * BasicFunctions.erfc(-z / Math.sqrt(2)));
                }
                case 329:
                case 529:
                case 530: {
                    int digits = args.length > 2 && args[2] != null ? (int) number(args[2], c) : 3;
                    if (digits < 1 || k < s[0] || k > s[n - 1]) {
                        return ErrorConstant.NA;
                    }
                    double rank = Double.NaN;
                    for (int i = 0; i < n; i++) {
                        if (s[i] == k) {
                            rank = id == 530 ? (i + 1) / (double) (n + 1) : n == 1 ? 1 : i / (double) (n - 1);
                            break;
                        }
                        if (i + 1 < n && s[i] < k && k < s[i + 1]) {
                            double f = (k - s[i]) / (s[i + 1] - s[i]);
                            rank = id == 530 ? (i + 1 + f) / (n + 1) : (i + f) / (n - 1);
                            break;
                        }
                    }
                    double scale = Math.pow(10, digits);
                    return number(Math.floor(rank * scale) / scale);
                }
                default:
                    return ErrorConstant.NAME;
            }
        } catch (Failure f) {
            return f.error;
        }
    }

    private static Formattable percentileResult(double[] s, double p, boolean inclusive) {
        double r = percentile(s, p, inclusive);
        return Double.isNaN(r) ? ErrorConstant.NUM : number(r);
    }

    /** The p-th percentile of sorted s, interpolated (inclusive: on n - 1 steps, else n + 1). */
    private static double percentile(double[] s, double p, boolean inclusive) {
        int n = s.length;
        double h = inclusive ? p * (n - 1) : p * (n + 1) - 1;
        if (h < 0 || h > n - 1) {
            return Double.NaN;
        }
        int lo = (int) Math.floor(h);
        return lo + 1 < n ? s[lo] + (h - lo) * (s[lo + 1] - s[lo]) : s[lo];
    }

    /** IRR by Newton's method from guess; #NUM! when it does not settle. */
    private static Formattable irr(double[] v, double guess) {
        boolean pos = false, neg = false;
        for (double d : v) {
            pos |= d > 0;
            neg |= d < 0;
        }
        if (!pos || !neg) {
            return ErrorConstant.NUM;
        }
        double r = guess;
        for (int iter = 0; iter < 50; iter++) {
            double f = 0, df = 0;
            for (int i = 0; i < v.length; i++) {
                double t = Math.pow(1 + r, i);
                f += v[i] / t;
                df -= i * v[i] / (t * (1 + r));
            }
            if (df == 0) {
                break;
            }
            double next = r - f / df;
            if (Math.abs(next - r) < 1e-10) {
                return number(next);
            }
            r = next;
        }
        return ErrorConstant.NUM;
    }

    /**
     * TTEST(array1, array2, tails, type) (316, 539 T.TEST): type 1 paired, 2 two samples of equal
     * variance, 3 of unequal variance (Welch); the probability of Student's t, one- or two-tailed.
     */
    public static Formattable pairedArrays(Formattable[] args, ScriptCursor c) {
        try {
            int tails = (int) number(args[2], c);
            int type = (int) number(args[3], c);
            if (tails != 1 && tails != 2 || type < 1 || type > 3) {
                return ErrorConstant.NUM;
            }
            double t;
            double df;
            if (type == 1) {
                double[][] p = pairs(args[0], args[1], c);
                int n = p[0].length;
                if (n < 2) {
                    return ErrorConstant.DIV_0;
                }
                double[] d = new double[n];
                for (int i = 0; i < n; i++) {
                    d[i] = p[0][i] - p[1][i];
                }
                double m = mean(d), ss = 0;
                for (double v : d) {
                    ss += (v - m) * (v - m);
                }
                double sd = Math.sqrt(ss / (n - 1));
                if (sd == 0) {
                    return ErrorConstant.DIV_0;
                }
                t = m / (sd / Math.sqrt(n));
                df = n - 1;
            } else {
                double[] a = numbers(args[0], c);
                double[] b = numbers(args[1], c);
                int na = a.length, nb = b.length;
                if (na < 2 || nb < 2) {
                    return ErrorConstant.DIV_0;
                }
                double ma = mean(a), mb = mean(b), va = 0, vb = 0;
                for (double v : a) {
                    va += (v - ma) * (v - ma);
                }
                for (double v : b) {
                    vb += (v - mb) * (v - mb);
                }
                va /= na - 1;
                vb /= nb - 1;
                if (type == 2) {
                    double pooled = ((na - 1) * va + (nb - 1) * vb) / (na + nb - 2);
                    double se = Math.sqrt(pooled * (1.0 / na + 1.0 / nb));
                    if (se == 0) {
                        return ErrorConstant.DIV_0;
                    }
                    t = (ma - mb) / se;
                    df = na + nb - 2;
                } else {
                    double qa = va / na, qb = vb / nb;
                    if (qa + qb == 0) {
                        return ErrorConstant.DIV_0;
                    }
                    t = (ma - mb) / Math.sqrt(qa + qb);
                    df = (qa + qb) * (qa + qb) / (qa * qa / (na - 1) + qb * qb / (nb - 1));
                }
            }
            // P(|T| > t) = I_{df/(df+t^2)}(df/2, 1/2)
            double twoTailed = regularizedBeta(df / (df + t * t), df / 2, 0.5);
            return number(tails == 2 ? twoTailed : twoTailed / 2);
        } catch (Failure f) {
            return f.error;
        }
    }

    /** The regularized incomplete beta function I_x(a, b), by its continued fraction. */
    public static double regularizedBeta(double x, double a, double b) {
        if (x <= 0) {
            return 0;
        }
        if (x >= 1) {
            return 1;
        }
        if (x > (a + 1) / (a + b + 2)) {
            return 1 - regularizedBeta(1 - x, b, a);
        }
        double front = Math.exp(lnGamma(a + b) - lnGamma(a) - lnGamma(b) + a * Math.log(x) + b * Math.log(1 - x)) / a;
        double f = 1, cc = 1, d = 0;
        for (int i = 0; i <= 300; i++) {
            int m = i / 2;
            double numerator;
            if (i == 0) {
                numerator = 1;
            } else if (i % 2 == 0) {
                numerator = m * (b - m) * x / ((a + 2 * m - 1) * (a + 2 * m));
            } else {
                numerator = -((a + m) * (a + b + m) * x) / ((a + 2 * m) * (a + 2 * m + 1));
            }
            d = 1 + numerator * d;
            d = Math.abs(d) < 1e-30 ? 1e-30 : d;
            d = 1 / d;
            cc = 1 + numerator / cc;
            cc = Math.abs(cc) < 1e-30 ? 1e-30 : cc;
            double cd = cc * d;
            f *= cd;
            if (Math.abs(1 - cd) < 1e-15) {
                break;
            }
        }
        return front * (f - 1);
    }

    // Ids 414, 429, 430 and 476 are those of the BIFF12 function table (which the ids around them
    // follow: 412/413 IMSUM/IMPRODUCT, 420/421 ISEVEN/ISODD, 481-484 COUNTIFS .. AVERAGEIFS):
    // SERIESSUM, XIRR, XNPV and FVSCHEDULE. 570-572, ids of the engine's own table, answer #NAME?,
    // as unknown ids do.

    /** SERIESSUM(x, n, m, coefficients) (414): the sum of a(i) * x^(n + i * m). */
    public static Formattable mapArray(Formattable[] args, ScriptCursor c) {
        try {
            double x = number(args[0], c);
            double n = number(args[1], c);
            double m = number(args[2], c);
            Double[] a = cells(args[3], c);
            double sum = 0;
            for (int i = 0; i < a.length; i++) {
                if (a[i] == null) {
                    return ErrorConstant.VALUE;
                }
                sum += a[i] * Math.pow(x, n + i * m);
            }
            return number(sum);
        } catch (Failure f) {
            return f.error;
        }
    }

    /** The values and whole-day dates of XIRR/XNPV; #NUM! when their counts differ or a date precedes the first. */
    private static double[][] datedValues(Formattable values, Formattable dates, ScriptCursor c) {
        Double[] v = cells(values, c);
        Double[] d = cells(dates, c);
        if (v.length != d.length || v.length == 0) {
            throw new Failure(ErrorConstant.NUM);
        }
        double[][] out = new double[2][v.length];
        for (int i = 0; i < v.length; i++) {
            if (v[i] == null || d[i] == null) {
                throw new Failure(ErrorConstant.VALUE);
            }
            out[0][i] = v[i];
            out[1][i] = Math.floor(d[i]);
            if (out[1][i] < 0 || out[1][i] < out[1][0]) {
                throw new Failure(ErrorConstant.NUM);
            }
        }
        return out;
    }

    private static double xnpv(double rate, double[][] vd) {
        double sum = 0;
        for (int i = 0; i < vd[0].length; i++) {
            sum += vd[0][i] / Math.pow(1 + rate, (vd[1][i] - vd[1][0]) / 365.0);
        }
        return sum;
    }

    /** XIRR(values, dates, [guess]) (429): the rate at which XNPV is 0, by Newton's method from guess (0.1). */
    public static Formattable spillRows(Formattable[] args, ScriptCursor c) {
        try {
            double[][] vd = datedValues(args[0], args[1], c);
            double r = args.length > 2 ? number(args[2], c) : 0.1;
            boolean pos = false, neg = false;
            for (double d : vd[0]) {
                pos |= d > 0;
                neg |= d < 0;
            }
            if (!pos || !neg || r <= -1) {
                return ErrorConstant.NUM;
            }
            for (int iter = 0; iter < 100; iter++) {
                double f = 0, df = 0;
                for (int i = 0; i < vd[0].length; i++) {
                    double t = (vd[1][i] - vd[1][0]) / 365.0;
                    double p = Math.pow(1 + r, t);
                    f += vd[0][i] / p;
                    df -= t * vd[0][i] / (p * (1 + r));
                }
                if (df == 0) {
                    break;
                }
                double next = r - f / df;
                if (next <= -1) {
                    next = (r - 1) / 2;
                }
                if (Math.abs(next - r) < 1e-10) {
                    return number(next);
                }
                r = next;
            }
            return ErrorConstant.NUM;
        } catch (Failure f) {
            return f.error;
        }
    }

    /** XNPV(rate, values, dates) (430): the values discounted by rate over their days from the first date / 365. */
    public static Formattable spillColumns(Formattable[] args, ScriptCursor c) {
        try {
            double rate = number(args[0], c);
            double[][] vd = datedValues(args[1], args[2], c);
            return number(xnpv(rate, vd));
        } catch (Failure f) {
            return f.error;
        }
    }

    /** FVSCHEDULE(principal, schedule) (476): principal compounded by each rate of the schedule; blanks count 0. */
    public static Formattable joinArrays(Formattable[] args, ScriptCursor c) {
        try {
            double fv = number(args[0], c);
            for (Double rate : cells(args[1], c)) {
                fv *= 1 + (rate == null ? 0 : rate);
            }
            return number(fv);
        } catch (Failure f) {
            return f.error;
        }
    }

    /** Id 570: not tied to a function. */
    public static Formattable reshapeRows(Formattable[] args, ScriptCursor c) {
        return ErrorConstant.NAME;
    }

    /** Id 571: not tied to a function. */
    public static Formattable reshapeColumns(Formattable[] args, ScriptCursor c) {
        return ErrorConstant.NAME;
    }

    /** Id 572: not tied to a function. */
    public static Formattable reshapeGrid(Formattable[] args, ScriptCursor c) {
        return ErrorConstant.NAME;
    }

    // ---- SUMIF / COUNTIF and the ...IFS functions ----

    /** A range argument as a view; an error argument is the function's answer. */
    private static CellRangeView criteriaRange(Formattable arg, ScriptCursor c) {
        if (arg instanceof ErrorConstant) {
            throw new Failure(arg);
        }
        return arg.getNumFormat(c, false);
    }

    /** The value of a range cell as the criteria test it: empty past the end of the view. */
    private static Value cellValue(CellRangeView view, int row, int column, ScriptCursor c) {
        if (row >= view.getColumnIndex() || column >= view.getSheetIndex()) {
            return BlankValue.INSTANCE;
        }
        Formattable v = valueAt(view, row, column, c);
        return v instanceof Value ? (Value) v : v.getBorderStyle(c);
    }

    /**
     * Which cells meet every (range, criteria) pair from args[first] on, in row order of the first
     * range; #VALUE! when a range differs in size from the first (or from rows x columns when given).
     */
    private static boolean[] matches(Formattable[] args, int first, ScriptCursor c, int rows, int columns) {
        boolean[] hit = null;
        for (int i = first; i + 1 < args.length; i += 2) {
            CellRangeView view = criteriaRange(args[i], c);
            if (rows < 0) {
                rows = view.getColumnIndex();
                columns = view.getSheetIndex();
            } else if (view.getColumnIndex() != rows || view.getSheetIndex() != columns) {
                throw new Failure(ErrorConstant.VALUE);
            }
            Operand operand = MediaUtils.makeOperand(3, c, args[i + 1]);
            if (hit == null) {
                hit = new boolean[rows * columns];
                Arrays.fill(hit, true);
            }
            for (int r = 0; r < rows; r++) {
                for (int k = 0; k < columns; k++) {
                    int at = r * columns + k;
                    if (hit[at] && !operand.canApply(c, cellValue(view, r, k, c))) {
                        hit[at] = false;
                    }
                }
            }
        }
        return hit == null ? new boolean[0] : hit;
    }

    private static int count(boolean[] hit) {
        int n = 0;
        for (boolean b : hit) {
            if (b) {
                n++;
            }
        }
        return n;
    }

    /**
     * 345 SUMIF(range, criteria[, sum_range]) and 483 AVERAGEIF: the numbers of sum_range (range
     * itself when absent; its top-left cell is laid over range's first) beside the cells of range
     * that meet criteria. Text, logical values and empty cells are skipped; an error in a summed
     * cell is the answer; AVERAGEIF of no number is #DIV/0!.
     */
    public static Formattable coded(int id, Formattable[] args, ScriptCursor c) {
        try {
            CellRangeView range = criteriaRange(args[0], c);
            int rows = range.getColumnIndex();
            int columns = range.getSheetIndex();
            boolean[] hit = matches(args, 0, c, rows, columns);
            CellRangeView sums = args.length > 2 && !(args[2] instanceof BlankValue) ? criteriaRange(args[2], c) : range;
            double sum = 0;
            int n = 0;
            for (int r = 0; r < rows; r++) {
                for (int k = 0; k < columns; k++) {
                    if (!hit[r * columns + k]) {
                        continue;
                    }
                    Value v = cellValue(sums, r, k, c);
                    if (v instanceof ErrorConstant) {
                        return v;
                    }
                    if (v instanceof NumberValue) {
                        sum += ((NumberValue) v).value;
                        n++;
                    }
                }
            }
            if (id == 483) {
                return n == 0 ? ErrorConstant.DIV_0 : number(sum / n);
            }
            return number(sum);
        } catch (Failure f) {
            return f.error;
        }
    }

    /** 346 COUNTIF(range, criteria): how many cells of range meet criteria. */
    public static Formattable combine(FunctionCall call, Formattable range, Formattable criteria, ScriptCursor c) {
        return callArray(call, new Formattable[] {range, criteria}, c);
    }

    /** 481 COUNTIFS(range1, criteria1, ...): how many cells meet every pair (ranges of one size). */
    public static Formattable callArray(FunctionCall call, Formattable[] args, ScriptCursor c) {
        try {
            return new NumberValue(count(matches(args, 0, c, -1, -1)));
        } catch (Failure f) {
            return f.error;
        }
    }

    /**
     * 482 SUMIFS, 484 AVERAGEIFS, 547 MAXIFS, 548 MINIFS (target range first, then range /
     * criteria pairs of its size): the target cells beside the cells that meet every pair go to
     * the accumulator as range cells (so text, logical values and empty cells are skipped), and its
     * result is the answer; an error it meets ends the walk with that error.
     */
    public static Formattable conditionalAggregate(FunctionCall call, Formattable[] args, ScriptCursor c, Coercible accumulator) {
        try {
            CellRangeView target = criteriaRange(args[0], c);
            int rows = target.getColumnIndex();
            int columns = target.getSheetIndex();
            boolean[] hit = matches(args, 1, c, rows, columns);
            for (int r = 0; r < rows; r++) {
                for (int k = 0; k < columns; k++) {
                    if (hit.length == 0 || !hit[r * columns + k]) {
                        continue;
                    }
                    Formattable stop = accumulator.offer(c, cellValue(target, r, k, c), true);
                    if (stop != null && (!(stop instanceof BooleanNode) || ((BooleanNode) stop).getValue3())) {
                        return stop;
                    }
                }
            }
            return accumulator.getResult();
        } catch (Failure f) {
            return f.error;
        }
    }
}
