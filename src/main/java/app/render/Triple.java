/*
 * Three ints; sameAs is true only when all three match the other's.
 */
package app.render;

public final class Triple {
	public int first;
	public int second;
	public int third;

	public final boolean sameAs(Triple other) {
		if (this.first != other.first) {
			return false;
		} else if (this.second != other.second) {
			return false;
		} else {
			return this.third == other.third;
		}
	}
}
