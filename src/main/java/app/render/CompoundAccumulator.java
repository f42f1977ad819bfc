/*
 * Sums values discounted by period: the value in period n is divided by (rate + 1)^n and added to
 * sum, so with rate 0.1 a value of 121 in period 2 adds 100. Every call, even for zeros or empty
 * values, advances count, and getResult returns sum as a NumberValue.
 */
package app.render;

public final class CompoundAccumulator extends ValueCoercer {
	public int count;
	public final double growthBase;
	public double sum;

	public CompoundAccumulator(double rate, boolean z) {
		super(z, false, false);
		this.growthBase = rate + 1.0;
	}

	@Override
	public final boolean isTruthy() {
		return false;
	}

	@Override
	public final Formattable fromDoubleAt(double d10, int times) {
		// Zero values still use up their periods; nonzero ones with times of 1 or less take
		// exactly one.
		if (d10 == 0.0) {
			this.count = (times) + this.count;
			return null;
		}
		if (times > 1) {
			do {
				this.count++;
				double pow = d10 / Math.pow(this.growthBase, this.count);
				this.sum += pow;
				times += -1;
			} while (times != 0);
		} else {
			this.count++;
			double pow = d10 / Math.pow(this.growthBase, this.count);
			this.sum += pow;
		}
		return null;
	}

	@Override
	public final Formattable fromDouble(double d10) {
		this.count++;
		if (d10 == 0.0) {
			return null;
		}
		double pow = d10 / Math.pow(this.growthBase, this.count);
		this.sum += pow;
		return null;
	}

	@Override
	public final Formattable getResult() {
		double d10 = this.sum;
		return new NumberValue(d10);
	}

	@Override
	public final Formattable fromIntAt(int times) {
		this.count += times;
		return null;
	}

	@Override
	public final Formattable emptyValue() {
		this.count++;
		return null;
	}
}
