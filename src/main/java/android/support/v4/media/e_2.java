package android.support.v4.media;

/**
 * Shared numeric helpers of the formula functions.
 */
public final class e_2 {

    /** The greatest common divisor. */
    public static int s(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    /** n! as a double. */
    public static double D0(int n) {
        double result = 1;
        for (int i = 2; i <= n; i++) {
            result *= i;
        }
        return result;
    }

    /** The natural logarithm of the gamma function (Lanczos approximation). */
    public static double d(double x) {
        if (x < 0.5) {
            return Math.log(Math.PI / Math.abs(Math.sin(Math.PI * x))) - d(1 - x);
        }
        double[] g = {0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313,
                -176.61502916214059, 12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6,
                1.5056327351493116e-7};
        x -= 1;
        double a = g[0];
        double t = x + 7.5;
        for (int i = 1; i < 9; i++) {
            a += g[i] / (x + i);
        }
        return 0.5 * Math.log(2 * Math.PI) + (x + 0.5) * Math.log(t) - t + Math.log(a);
    }

    /** base raised to the exponent. */
    public static double Q0(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    /** Whether the two numbers are equal to 15 significant digits. */
    public static boolean k0(double a, double b) {
        return a == b || Math.abs(a - b) <= Math.max(Math.abs(a), Math.abs(b)) * 1e-15;
    }

    /** The mean of count values from start. */
    public static double H0(double[] values, int start, int count) {
        double sum = 0;
        for (int i = start; i < start + count; i++) {
            sum += values[i];
        }
        return sum / count;
    }

    /** The sum of the squared deviations of the first count values from their mean. */
    public static double e1(double[] values, int count) {
        double mean = H0(values, 0, count);
        double sum = 0;
        for (int i = 0; i < count; i++) {
            double deviation = values[i] - mean;
            sum += deviation * deviation;
        }
        return sum;
    }
}
