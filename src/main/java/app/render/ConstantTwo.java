/*
 * A rule variant whose getType always reports type code 2.
 */
package app.render;

public final class ConstantTwo extends RuleBase {
	@Override
	public final int getType() {
		return 2;
	}
}
