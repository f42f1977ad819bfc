package app.render;

import app.util.StringUtil;

public final class PValueFunction extends DifferentiableFunction {
	public final double offset;
	public final double scale;

	public PValueFunction(double scale, double offset) {
		this.scale = scale;
		this.offset = offset;
	}

	@Override
	public final void evaluate(double x, double[] result) {
		double gradientValue;
		// Scale below one, negative x or any integration exception gives NaN in slot 0.
		if ((this.scale < 1.0f) || (x < 0.0f)) {
			gradientValue = Double.NaN;
		} else {
			try {
				RombergIntegrator integrator = new RombergIntegrator(this.scale);
				// Large arguments are integrated in two parts.
				if (x < 5.0d) {
					gradientValue = (2 * (0.5d - integrator.integrate(0.0d, x)));
				} else {
					gradientValue = ((2 * (0.5d - (integrator.integrate(0.0d, 5.0d) + integrator.integrate(5.0d, x)))));
				}
			} catch (Exception e) {
				gradientValue = Double.NaN;
			}
		}
		result[0] = gradientValue - this.offset;
		result[1] = -2.0d * StringUtil.power(x, this.scale);
	}
}
