/*
 * Evaluates a function of input into target, which needs at least two slots. target[0] is the
 * regularizedBeta result minus offset, and target[1] is the negated second term.
 */
package app.render;

public final class BetaCurve extends DifferentiableFunction {
	public final double alpha;
	public final double beta;
	public final double offset;

	public BetaCurve(double x, double y, double z) {
		this.alpha = x;
		this.beta = y;
		this.offset = z;
	}

	@Override
	public void evaluate(double input, double[] target) {
		double z;
		double a;
		double b;
		double r;
		double w;
		double step;
		// Input below zero, or alpha or beta outside 1 up to 1.0E10, gives 0; an input of exactly
		// zero gives 1.
		if (input < 0 || this.alpha < 1 || this.beta < 1 || this.alpha >= 1.0E10 || this.beta >= 1.0E10)
			z = 0.0;
		else if (input == 0)
			z = 1.0;
		else {
			step = this.beta / (this.alpha * input + this.beta);
			w = this.beta / 2;
			b = this.alpha / 2;
			if (step < 0 || step > 1 || w < 0 || b < 0)
				z = 0.0;
			else {
				try {
					z = android.support.v4.media.e_2.regularizedBeta(step, w, b);
				} catch (Exception e) {
					z = 0.0;
				}
			}
		}
		target[0] = z - this.offset;

		if (input <= 0)
			r = 0.0;
		else {
			step = this.alpha * input;
			// The powers are summed as logarithms and exponentiated once, so large values of
			// alpha*input and beta do not overflow on the way.
			r = Math.exp(this.alpha * Math.log(step) + this.beta * Math.log(this.beta) - (this.alpha + this.beta) * Math.log(step + this.beta));
			r = Math.sqrt(r) / input;
			a = this.alpha / 2;
			b = this.beta / 2;
			r /= Math.exp(android.support.v4.media.e_2.logGamma(a) + android.support.v4.media.e_2.logGamma(b)
					- android.support.v4.media.e_2.logGamma(a + b));
		}
		target[1] = -r;
	}

}
