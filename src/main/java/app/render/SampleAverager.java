/*
 * Accumulates the harmonic mean, count / sum(1/x), and rejects non-positive values with the NUM
 * error. For inputs 2 and 4, sum = 0.5 + 0.25 = 0.75, so the result is 2 / 0.75 ≈ 2.667; with no
 * values the result is NA.
 */
package app.render;

public final class SampleAverager extends ValueCoercer {

	public int count;
	public double sum;

	public SampleAverager() {
		super(false, false, false);
		count = 0;
		sum = 0.0;
	}

	@Override
	public final Formattable fromDouble(double d) {
		if (d <= 0.0) {
			return ErrorConstant.NUM;
		}
		count++;
		sum = (1.0 / d) + sum;
		return null;
	}

	@Override
	public final Formattable fromDoubleAt(double d, int i) {
		if (d <= 0.0) {
			return ErrorConstant.NUM;
		}
		// Adds the value i times: the count grows by i and the sum by i/d.
		count += i;
		sum = (i / d) + sum;
		return null;
	}

	@Override
	public final Formattable fromIntAt(int i) {
		return ErrorConstant.NUM;
	}

	@Override
	public final boolean isTruthy() {
		return false;
	}

	@Override
	public final Formattable emptyValue() {
		return ErrorConstant.NUM;
	}

	@Override
	public final Formattable getResult() {
		if (count < 1) {
			return ErrorConstant.NA;
		}
		return new NumberValue(count / sum);
	}

}
