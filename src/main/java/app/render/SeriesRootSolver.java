/*
 * Finds a root of y = c0 plus the sum of c[i]·(x+1)^-e[i] by plugging evaluate and derivative into
 * the inherited Newton solve, which leaves its answer in root. tryRoot runs one solve, while
 * searchRoots and scanInterval feed it start points and share a two-slot array holding the closest
 * miss so far as root then residual.
 */
package app.render;

public final class SeriesRootSolver
extends NewtonSolver
{
	public double[] coefficients;
	public double[] exponents;

	public SeriesRootSolver()
	{
	}

	@Override
	public final double evaluate(double x)
	{
		double y = coefficients[0];
		// Only x+1 below zero takes the other branches, which use its absolute value; odd integer
		// exponents subtract, so a base of -2 with e=1 still adds -c/2.
		boolean positive = x + 1.0 >= 0.0;
		for (int i = 1; i < coefficients.length; ++i)
		{
			double ee = exponents[i];
			if (positive)
			{
				y += coefficients[i] * android.support.v4.media.e_2.power(x + 1.0, -ee);
			}
			else if ((int)ee % 2 != 0)
			{
				y -= coefficients[i] * android.support.v4.media.e_2.power(-(x + 1.0), -ee);
			}
			else
			{
				y += coefficients[i] * android.support.v4.media.e_2.power(-(x + 1.0), -ee);
			}
		}
		return y;
	}

	@Override
	public final boolean isBracket(double x, double tolerance)
	{
		return Math.abs(evaluate(x)) <= tolerance;
	}

	@Override
	public final double derivative(double x)
	{
		double yp = 0.0;
		boolean positive = x + 1.0 >= 0.0;
		for (int i = 1; i < coefficients.length; ++i)
		{
			double ee = exponents[i];
			if (positive)
			{
				// Derivative of c·(x+1)^-e is -e·c·(x+1)^(-e-1); the negated-base odd case flips
				// sign twice, giving -e.
				yp += coefficients[i] * -ee * android.support.v4.media.e_2.power(x + 1.0, -ee - 1.0);
			}
			else if ((int)ee % 2 != 0)
			{
				yp += coefficients[i] * -ee * android.support.v4.media.e_2.power(-(x + 1.0), -ee - 1.0);
			}
			else
			{
				yp += coefficients[i] * ee * android.support.v4.media.e_2.power(-(x + 1.0), -ee - 1.0);
			}
		}
		return yp;
	}

	@Override
	public final boolean isConverged(double oldroot, double root)
	{
		// Accepts only estimates to the right of -1, where x+1 reaches zero.
		return oldroot > -1.0;
	}

	// Tries start points stepping down from zero and ever closer to -1, skipping the two given ones
	public final boolean searchRoots(double excluded1, double excluded2, double[] ds)
	{
		// step shrinks tenfold each pass, so start points run -0.1, -0.99, -0.2, -0.999 and on; a
		// recorded miss with a positive residual ends the search as a success after that pass.
		double step = 0.1;
		for (int i = 1; i < 10; i++) {
			double candidate = -i * 0.1;
			if (candidate != excluded1 && candidate != excluded2 && this.tryRoot(candidate, ds)) {
				return true;
			}
			step *= 0.1D;
			double nearPole = -1.0D + step;
			if (nearPole != excluded1 && nearPole != excluded2 && this.tryRoot(nearPole, ds)) {
				return true;
			}
			if (ds[1] > 0.0D) {
				return true;
			}
		}
		return false;
	}

	public final boolean tryRoot(double start, double[] ds) {
		boolean solved = this.solve(start, 1.0E-8, 100);
		if (solved) {
			double residual = Math.abs(this.evaluate(this.root));
			if (residual < 1.0E-8) {
				return true;
			}
			// A solve whose residual is 1e-8 or more is kept as a fallback only when ds[1] is
			// negative or the new residual beats it.
			if (ds[1] < 0.0 || residual < ds[1]) {
				ds[0] = this.root;
				ds[1] = residual;
			}
		}
		return false;
	}

	public final boolean scanInterval(double x, double[] best) {
		// For x=1 the tries run 1.2, 0.8, 2, then 1.4, 0.6, 3, up to 1.8, 0.2, 5: offsets of x/5
		// either side of x, then growing multiples of x.
		double step = x / 5.0; double offset = 0.0D; double next = x;
		for(int i = 1; i < 5; ++i) {
			offset += step;
			if(this.tryRoot(x + offset, best)) {
				return true;
			}

			if(this.tryRoot(x - offset, best)) {
				return true;
			}

			next += x;
			if(this.tryRoot(next, best)) {
				return true;
			}
		}

		return false;
	}
}
