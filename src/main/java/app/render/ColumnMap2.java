/*
 * Maps a column number to a format index taken from the worksheet's column runs. The constructor
 * picks one run (the last one, or the one found for column i), steps back to a run that has a
 * format, and fills a dense table from start up to that run's styleIndex. map reads that table
 * and, for numbers at or past limit, falls back to the first run's format.
 */
package app.render;

import java.util.Arrays;

public final class ColumnMap2 implements IndexMapper {
	public final int limit;
	public final int fallback;
	public final int start;
	public final int[] indices;
	
	@Override
	public final int map(final int n) {
		if (n < this.limit) {
			if (this.start > -1 && n >= this.start && n - this.start < this.indices.length) {
				return this.indices[n - this.start];
			}
			return -1;
		}
		else {
			if (this.start >= 0 && n >= this.start) {
				final int n2 = n - this.start;
				if (n2 < this.indices.length) {
					return this.indices[n2];
				}
			}
			return this.fallback;
		}
	}
	
	public ColumnMap2(final Worksheet worksheet, final int i) {
		final RunList columnInfo = worksheet.columnInfo;
		// The first run sets limit and fallback only when it has a format and, for i of zero or
		// more, starts at or before i; otherwise the fallback is -1 everywhere.
		if (columnInfo.first != null && (i < 0 || columnInfo.first.styleIndex <= i) && columnInfo.first.hasFormat()) {
			this.limit = columnInfo.first.styleIndex;
			this.fallback = columnInfo.first.formatIndex;
		}
		else {
			this.limit = 16384;
			this.fallback = -1;
		}
		int[] indices = null;
		if (columnInfo.size() >= 1) {
			int n;
			if (i < 0) {
				n = columnInfo.size() - 1;
			}
			else {
				n = columnInfo.indexOf(i);
				if (n == -1) {
					this.start = -1;
					this.indices = indices;
					return;
				}
				if (n < 0) {
					// Other negative results become a run index through -n-2, so -4 selects run 2.
					n = -n - 2;
				}
			}
			final CellValue run = columnInfo.getRun(n);
			if (run.styleIndex >= -1) {
				int from;
				if (!run.hasFormat()) {
					// Step back to the nearest run with a format; reaching a run whose styleIndex
					// is negative leaves the map with no table and start at -1.
					while (n >= 0) {
						final CellValue run2 = columnInfo.getRun(n);
						if (run2.styleIndex < 0) {
							this.start = -1;
							this.indices = indices;
							return;
						}
						if (run2.hasFormat()) {
							break;
						}
						--n;
					}
					from = 0;
				}
				else {
					from = -1;
				}
				if (from < 0) {
					from = 0;
				}
				else if (from > 0) {
					from = columnInfo.binarySearch(from, 0, n);
					if (from < 0) {
						from = -from - 1;
					}
				}
				short first = -1;
				while (from <= n) {
					final CellValue run3 = columnInfo.getRun(from);
					if (run3.hasFormat()) {
						if (first < 0) {
							first = run3.styleIndex;
							// The table spans from the first formatted run's styleIndex to the
							// chosen run's styleIndex, and slots that no formatted run fills stay
							// -1.
							final int length = columnInfo.getRun(n).styleIndex - first + 1;
							indices = new int[length];
							Arrays.fill(indices, 1, length, -1);
							indices[0] = run3.formatIndex;
						}
						else {
							indices[run3.styleIndex - first] = run3.formatIndex;
						}
					}
					++from;
				}
				this.start = first;
				this.indices = indices;
				return;
			}
		}
		this.start = -1;
		this.indices = indices;
	}
}
