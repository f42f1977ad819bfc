/*
 * Integrates a function of x and an accumulated sum by Romberg's method. pointAt and pointAtIndex
 * add weighted values into sum, which both parameterises the integrand and is what origin reports.
 */
package app.render;

import app.util.StringUtil;

public final class RombergIntegrator implements PointFactory {
	public double sum = 0;

	public double integrate (final double a, final double b) {
		double area = 0;
		double trapezoid;
		final double[] r = new double[2 * 7];
		double delta = b - a;
		int ttlPoints = 1;
		int nTerm = 1;
		double error = 1.0;
		// r[0] starts as the one-interval trapezoid and is replaced by each refined trapezoid;
		// higher entries hold the extrapolated estimates.
		r[0] = (StringUtil.integrand(a, sum) + StringUtil.integrand(b, sum)) * 0.5 * delta;
		// At most 13 refinements run, the last adding 4096 midpoints.
		while (error >= 1e-20 && nTerm <= 2 * 7 - 1) {
			trapezoid = 0.0;
			delta = (b - a) / (1.0 * ttlPoints);
			for (int i = 0; i <= ttlPoints - 1; i++) trapezoid += StringUtil.integrand(a + (i + 0.5) * delta, sum);
			trapezoid = 0.5 * (r[0] + delta * trapezoid);
			// Richardson extrapolation with factors 4, 16, 64, ...
			for (int i = 1, pw = 1; i <= nTerm; i++) {
				pw <<= 2;
				area = (pw * trapezoid - r[i - 1]) / (pw - 1.0);
				r[i - 1] = trapezoid;
				trapezoid = area;
			}
			error = Math.abs(area - r[nTerm - 1]);
			r[nTerm++] = area; ttlPoints <<= 1; delta *= 0.5;
		}
		return area;
	}
	
	public RombergIntegrator() {}
	public RombergIntegrator(final double val) { sum = val; }

	@Override
	public Value pointAt(double value, double weight) {
		sum += value * weight;
		return null;
	}
	@Override
	public Value pointAtIndex(double value, double weight, int index) {
		sum += value * weight * index;
		return null;
	}
	@Override
	public Value blank() { return ErrorConstant.VALUE; }
	@Override
	public Value origin() { return android.support.v4.media.e_2.finiteNumber(sum); }
}
