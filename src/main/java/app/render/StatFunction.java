/*
 * Computes one statistic, picked by functionId, over the first capacity entries of the inherited
 * values buffer, where capacity serves as the value count n. getResult switches on the id: median,
 * mean absolute deviation, the sumSquaredDeviations total, standard deviation with an n-1 or n
 * divisor, sample skewness and excess kurtosis. Too few values or a zero spread give an error
 * constant; an unhandled id gives null.
 */
package app.render;

import java.util.Arrays;

public final class StatFunction extends DoubleArrayBuffer {
	public int functionId;

	/**
	 * The second superclass flag is true only for ids 364 and 366; the other constructor starts at
	 * size 64 and passes useLowerBound.
	 */
	public StatFunction(int capacity, int functionId) {
		super(capacity, functionId == 364 ||
				functionId == 366, false);
		this.functionId = functionId;
	}

	public StatFunction(int functionId, boolean useLowerBound) {
		super(64, functionId == 364 || functionId == 366, useLowerBound);
		this.functionId = functionId;
	}

	@Override
	public Formattable getResult() {
		double sum = 0.0d;
		int i;
		int adjustedCount;
		switch (this.functionId) {
		case 12:
		case 45:
			// Needs at least two values; the root of sumSquaredDeviations over n-1, so n = 1 gives
			// DIV_0 instead of dividing by zero.
			if (this.capacity > 1) {
				double variance = android.support.v4.media.e_2.sumSquaredDeviations(this.values, this.capacity);
				return new NumberValue(Math.sqrt(variance / (double) (this.capacity + 0 - 1)));
			}
			return ErrorConstant.DIV_0;
		case 227:
			if (this.capacity > 0) {
				// Sorts the buffer in place, changing the order for later reads; e.g. 3,1,2,4
				// sorts to 1,2,3,4 and the even count averages (2+3)/2 = 2.5.
				Arrays.sort(this.values, 0, this.capacity + 0);
				if (this.capacity % 2 == 0) {
					return new NumberValue((this.values[this.capacity / 2 - 1] + this.values[this.capacity / 2]) / 2.0d);
				}
				return new NumberValue(this.values[this.capacity / 2]);
			}
			return ErrorConstant.NUM;
		// An unlisted id gives null, not an error value.
		default:
			return null;
		case 269:
			// Mean absolute deviation: e.g. values 1 and 3 with mean 2 give (1 + 1) / 2 = 1; no
			// values gives NUM.
			if (this.capacity > 0) {
				double mean = android.support.v4.media.e_2.mean(this.values, 0, this.capacity);
				for (i = 0; i < this.capacity; i++) {
					sum += Math.abs(this.values[i] - mean);
				}
				return new NumberValue(sum / (double) (this.capacity + 0));
			}
			return ErrorConstant.NUM;
		case 318:
			// No count check: the sumSquaredDeviations total is returned for any number of values.
			return new NumberValue(android.support.v4.media.e_2.sumSquaredDeviations(this.values, this.capacity));
		case 322:
			adjustedCount = this.capacity + 0;
			// Under four values, or all values equal (zero standard deviation), gives DIV_0,
			// keeping the n-1, n-2 and n-3 divisors non-zero.
			if (adjustedCount >= 4) {
				double mean = android.support.v4.media.e_2.mean(this.values, 0, this.capacity);
				double variance = 0.0d;
				for (i = 0; i < this.capacity; i++) {
					double difference = this.values[i] - mean;
					variance += difference * difference;
				}
				double stdDev = Math.sqrt(variance / (double) (adjustedCount - 1));
				if (stdDev != 0.0d) {
					for (i = 0; i < this.capacity; i++) {
						double zscore = (this.values[i] - mean) / stdDev;
						sum += zscore * zscore * zscore * zscore;
					}
					// Sample excess kurtosis: n(n+1)/((n-1)(n-2)(n-3)) times the sum of fourth
					// powers of z-scores, minus 3(n-1)^2/((n-2)(n-3)).
					return new NumberValue((((double) adjustedCount) * ((double) (adjustedCount + 1)) / (((double) (adjustedCount - 1)) * ((double) (adjustedCount - 2)) * ((double) (adjustedCount - 3)))) * sum - ((3.0d * ((double) (adjustedCount - 1)) * ((double) (adjustedCount - 1))) / (((double) (adjustedCount - 2)) * ((double) (adjustedCount - 3)))));
				}
			}
			return ErrorConstant.DIV_0;
		case 323:
			adjustedCount = this.capacity + 0;
			// Needs three values and a non-zero spread; returns n/((n-1)(n-2)) times the sum of
			// cubed z-scores, the sample skewness.
			if (adjustedCount >= 3) {
				double mean = android.support.v4.media.e_2.mean(this.values, 0, this.capacity);
				double variance = 0.0d;
				for (i = 0; i < this.capacity; i++) {
					double difference = this.values[i] - mean;
					variance += difference * difference;
				}
				double stddev = Math.sqrt(variance / (double) (adjustedCount - 1));
				if (stddev != 0.0d) {
					for (i = 0; i < this.capacity; i++) {
						double diff = (this.values[i] - mean) / stddev;
						sum += diff * diff * diff;
					}
					return new NumberValue(sum * (double) adjustedCount
							/ ((double) (adjustedCount - 2) * (double) (adjustedCount - 1)));
				}
			}
			return ErrorConstant.DIV_0;
		case 366:
		case 565:
			// Same n-1 computation as ids 12 and 45.
			if (this.capacity > 1) {
				double variance = android.support.v4.media.e_2.sumSquaredDeviations(this.values, this.capacity);
				return new NumberValue(Math.sqrt(variance / (double) (this.capacity + 0 - 1)));
			}
			return ErrorConstant.DIV_0;
		case 193:
		case 195:
		case 364:
		case 564:
			// Divides by n rather than n-1, so one value is enough; only an empty buffer gives
			// DIV_0.
			if (this.capacity > 0) {
				double variance = android.support.v4.media.e_2.sumSquaredDeviations(this.values, this.capacity);
				return new NumberValue(Math.sqrt(variance / (double) (this.capacity + 0)));
			}
			return ErrorConstant.DIV_0;
		}
	}
}
