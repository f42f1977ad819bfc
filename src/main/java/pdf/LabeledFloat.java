/*
 * Pairs a float value with a text label.
 */
package pdf;

public final class LabeledFloat
{
	public float value;
	public String label;

	public LabeledFloat(String text, float num) {
		label = text;
		value = num;
	}
}
