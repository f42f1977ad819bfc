/*
 * Computes a Householder QR factorisation of a copy of the input, optionally transposed, keeping
 * the reflection vectors in qrMatrix and the diagonal of R in diagonal. LeastSquaresSearch walks
 * subsets of a matrix's rows, placing as many rows into a square work matrix as the matrix has
 * columns, factorises its transpose, and keeps the subset whose sorted absolute R diagonal beats
 * the best seen so far.
 */
package app.render;

import java.util.Arrays;

public final class QrDecomposition {

	public final double[][] qrMatrix;
	public final double[] diagonal;
	public final int rows;
	public final int cols;

	/**
	 * The input must be non-empty and rectangular; with transpose, rows and cols swap and element
	 * [r][c] is read from matrix[c][r], so only the copy is changed.
	 */
	public QrDecomposition(double[][] matrix, boolean transpose) {
		if (transpose) {
			this.cols = matrix.length;
			this.rows = matrix[0].length;
			this.qrMatrix = new double[this.rows][];

			for(int row = 0; row < this.rows; ++row) {
				this.qrMatrix[row] = new double[this.cols];

				for(int col = 0; col < this.cols; ++col) {
					this.qrMatrix[row][col] = matrix[col][row];
				}
			}
		} else {
			this.rows = matrix.length;
			this.cols = matrix[0].length;
			this.qrMatrix = new double[this.rows][];

			for(int row = 0; row < this.rows; ++row) {
				this.qrMatrix[row] = new double[this.cols];
				System.arraycopy(matrix[row], 0, this.qrMatrix[row], 0, this.cols);
			}
		}

		this.diagonal = new double[this.cols];

		for(int col = 0; col < this.cols; ++col) {
			double norm = 0.0D;

			// column norm accumulated as an overflow-safe hypot
			for(int row = col; row < this.rows; ++row) {
				double value = this.qrMatrix[row][col];
				if (Math.abs(norm) > Math.abs(value)) {
					double ratio = value / norm;
					norm = Math.sqrt(ratio * ratio + 1.0D) * Math.abs(norm);
				} else if (value != 0.0D) {
					double ratio = norm / value;
					norm = Math.sqrt(ratio * ratio + 1.0D) * Math.abs(value);
				} else {
					norm = 0.0D;
				}
			}

			// A zero norm means the column from the diagonal down is already zero, so no
			// reflection is applied and the diagonal entry becomes 0.
			if (norm != 0.0D) {
				if (this.qrMatrix[col][col] < 0.0D) {
					norm = -norm;
				}

				for(int row = col; row < this.rows; ++row) {
					this.qrMatrix[row][col] /= norm;
				}

				this.qrMatrix[col][col] += 1.0D;

				for(int other = col + 1; other < this.cols; ++other) {
					double sum = 0.0D;

					for(int row = col; row < this.rows; ++row) {
						sum += this.qrMatrix[row][col] * this.qrMatrix[row][other];
					}

					// Each later column is reflected: its projection onto the reflection vector,
					// divided by that vector's pivot, is subtracted back along the vector.
					sum = -sum / this.qrMatrix[col][col];

					for(int row = col; row < this.rows; ++row) {
						this.qrMatrix[row][other] += sum * this.qrMatrix[row][col];
					}
				}
			}

			this.diagonal[col] = -norm;
		}

	}

	public static final class LeastSquaresSearch {
		public final double[][] matrix;
		public final double[][] workMatrix;
		public final double[] bestValues;
		public final int startCount;
		public final int[] bestSelected;
		public final int[] selected;

		// tries every ordered choice of rows and keeps the one whose sorted |R| diagonal scores best
		public final void search(int start, int depth) {
			double[][] work = this.workMatrix;
			if (depth >= work.length) {
				double[] values = new QrDecomposition(work, true).diagonal;

				for(int index = 0; index < values.length; ++index) {
					values[index] = Math.abs(values[index]);
				}

				Arrays.sort(values);
				int index = 0;
				double score = 0.0D;

				while(index < values.length) {
					double best = this.bestValues[index];
					double value = values[index];
					// When the stored best entry is effectively zero, any nonzero candidate entry
					// replaces the stored choice at once; otherwise scoring stops there.
					if (!(best < 1.0E-13D)) {
						// A candidate with a near-zero entry where the best has a nonzero one is
						// rejected outright.
						if (value < 1.0E-13D) {
							return;
						}

						// Larger entries add and smaller ones subtract: candidate {2, 4} against
						// best {1, 8} scores 2/1 - 8/4 = 0, which is not above zero, so the best
						// is kept.
						if (value > best) {
							score += value / best;
						} else if (value < best) {
							score -= best / value;
						}

						++index;
						continue;
					}

					if (value > 1.0E-13D) {
						System.arraycopy(this.selected, 0, this.bestSelected, 0, this.selected.length);
						System.arraycopy(values, 0, this.bestValues, 0, values.length);
						return;
					}
					break;
				}

				if (score > 0.0D) {
					System.arraycopy(this.selected, 0, this.bestSelected, 0, this.selected.length);
					System.arraycopy(values, 0, this.bestValues, 0, values.length);
				}

			} else {
				// Row indices rise with depth and end leaves room for the remaining slots: 5 rows,
				// 3 slots and depth 0 give end 3, so start runs 0 to 2.
				int end = this.matrix.length - (work.length - depth) + 1;

				while(start < end) {
					this.selected[depth] = start;
					this.workMatrix[depth] = this.matrix[start];
					this.search(start + 1, depth + 1);
					++start;
				}

			}
		}

		public LeastSquaresSearch(double[][] matrix, boolean keepFirst) {
			this.matrix = matrix;
			double[] first = matrix[0];
			int length = first.length;
			this.workMatrix = new double[length][];
			if (keepFirst) {
				this.workMatrix[0] = first;
				this.startCount = 1;
			} else {
				this.startCount = 0;
			}

			this.selected = new int[length];
			this.bestSelected = new int[length];
			this.bestValues = new double[length];
		}
	}
}
