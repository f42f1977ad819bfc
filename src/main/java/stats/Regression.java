package stats;

/**
 * Least-squares fits of trend lines: y against the columns of x (one row of x per point).
 * A result holds three rows: [0] the coefficients of the columns in order, then the intercept
 * last (Double); [1] the residual sum of squares; [2] the R squared.
 */
public final class Regression {

    /** Fit with an intercept. */
    public static Object[][] fit(double[] y, double[][] x) {
        // Example: y {1, 3, 5} against x {{0}, {1}, {2}} gives slope 2, intercept 1, residual 0, R
        // squared 1.
        return solve(y, x, true);
    }

    /**
     * Fit through the origin (the caller has taken a fixed intercept off y): the intercept slot
     * holds 0 and R squared is taken about 0 rather than about the mean.
     */
    public static Object[][] fitFixedIntercept(double[] y, double[][] x) {
        return solve(y, x, false);
    }

    private static Object[][] solve(double[] y, double[][] x, boolean intercept) {
        int n = y.length;
        // With no points, k is 0 and x is never read.
        int k = n == 0 ? 0 : x[0].length;
        // An intercept adds one unknown, placed after the column coefficients.
        int m = intercept ? k + 1 : k;
        // normal equations (A'A) b = A'y, with a column of ones last when there is an intercept
        double[][] a = new double[m][m + 1];
        for (int r = 0; r < n; r++) {
            for (int i = 0; i < m; i++) {
                double xi = i < k ? x[r][i] : 1.0d;
                for (int j = 0; j < m; j++) {
                    // Column index k stands for the column of ones that carries the intercept.
                    a[i][j] += xi * (j < k ? x[r][j] : 1.0d);
                }
                a[i][m] += xi * y[r];
            }
        }
        double[] b = gauss(a, m);
        Double[] coefficients = new Double[k + 1];
        for (int i = 0; i < k; i++) {
            coefficients[i] = b[i];
        }
        // Through the origin the slot holds 0, so the fitted sums below can always add it.
        coefficients[k] = intercept ? b[k] : 0.0d;
        double mean = 0.0d;
        if (intercept) {
            for (double v : y) {
                mean += v;
            }
            // Without an intercept, mean stays 0, so ssTot becomes the sum of y squared.
            mean = n == 0 ? 0.0d : mean / n;
        }
        double ssRes = 0.0d;
        double ssTot = 0.0d;
        for (int r = 0; r < n; r++) {
            double fitted = coefficients[k];
            for (int i = 0; i < k; i++) {
                fitted += coefficients[i] * x[r][i];
            }
            ssRes += (y[r] - fitted) * (y[r] - fitted);
            ssTot += (y[r] - mean) * (y[r] - mean);
        }
        // When y has no spread (or there are no points), R squared is taken as 1.
        double rSquared = ssTot == 0.0d ? 1.0d : 1.0d - ssRes / ssTot;
        return new Object[][]{coefficients, {ssRes}, {rSquared}};
    }

    /** Gaussian elimination with partial pivoting of the m by m+1 system; a singular column gives 0. */
    private static double[] gauss(double[][] a, int m) {
        for (int c = 0; c < m; c++) {
            int pivot = c;
            for (int r = c + 1; r < m; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[pivot][c])) {
                    pivot = r;
                }
            }
            double[] t = a[c];
            a[c] = a[pivot];
            a[pivot] = t;
            // A zero pivot after the swap means the column is singular; it is skipped and its
            // coefficient becomes 0.
            if (a[c][c] == 0.0d) {
                continue;
            }
            // Rows above and below are cleared, leaving a diagonal, so each unknown is one
            // division.
            for (int r = 0; r < m; r++) {
                if (r != c) {
                    double f = a[r][c] / a[c][c];
                    for (int j = c; j <= m; j++) {
                        a[r][j] -= f * a[c][j];
                    }
                }
            }
        }
        double[] b = new double[m];
        for (int i = 0; i < m; i++) {
            b[i] = a[i][i] == 0.0d ? 0.0d : a[i][m] / a[i][i];
        }
        return b;
    }
}
