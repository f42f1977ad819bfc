/*
 * Computes binomial coefficients by way of logarithms of factorials, and caches log n! for n from
 * 2 to 63 in an array created on first use.
 */
package app.render;

public final class Binomials {
    static {
        double sqrt_2 = Math.sqrt(2);
        double sqrt_pi = Math.sqrt(Math.PI);
    }

    // Fields
    public static double[] factorialCache;

    public static double logFactorial(int n) {
        if (n < 0) {
            throw new IllegalArgumentException("ArgumentPositive\\r\\nParameter name: \"value");
        }
        if (n <= 1) {
            return 0.0;
        }
        // values below 64 are cached
        if (n < 64) {
            if (factorialCache == null) {
                factorialCache = new double[64];
            }
            double d = factorialCache[n];
            // A zero slot means not computed yet; n of 0 and 1 return earlier, so every cached
            // value is positive.
            if (d == 0.0) {
                double dVal = android.support.v4.media.e_2.logGamma(n + 1.0);
                d = dVal;
                factorialCache[n] = dVal;
            }
            return d;
        }
        return android.support.v4.media.e_2.logGamma(n + 1.0);
    }

    public static double binomial(int n, int k) {
        if (k < 0 || (n < 0 || k > n)) {
            return 0.0;
        }
        // Rounds e^(ln n! − ln k! − ln (n−k)!) to the nearest integer: n = 5 and k = 2 give e^ln
        // 10, which is 10. A k outside 0..n gives 0.
        return Math.floor(Math.exp(logFactorial(n) - logFactorial(k) - logFactorial(n - k)) + 0.5);
    }

}
