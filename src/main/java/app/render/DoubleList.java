/*
 * Growable array of doubles: values may hold more slots than size, and only the first size entries
 * are live.
 */
package app.render;

import java.util.Arrays;

public final class DoubleList {
	public double[] values;
	public int size = 0;
	public DoubleList(int capacity) {
		values = new double[capacity];
	}
	public final void add(double v1) {
		if (size == values.length) {
			double[] array = new double[size << 1];
			System.arraycopy(values, 0, array, 0, size);
			values = array;
		}
		values[size++] = v1;
	}
	public final void fill(double value, int length) {
		if (size + length > values.length) {
			// Always large enough: size 4 and length 10 give 4+10+4 = 18 slots, and size 10 and
			// length 3 give 20.
			int capacity = (size > length ? size : size + length) + size;
			double[] array = new double[capacity];
			System.arraycopy(values, 0, array, 0, size);
			values = array;
		}
		Arrays.fill(values, size, size + length, value);
		size += length;
	}
}
