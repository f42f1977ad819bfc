/*
 * Contract for a sequence of Formattable values that can be sliced, joined, extended and evaluated
 * against a ScriptCursor. slice, concat, subArray and insert return a ValueSequence, so callers
 * keep the returned object, since nothing here promises that the receiver itself changes.
 */
package app.render;

public interface ValueSequence {
	ValueSequence slice(int start, Formattable[] target, int targetOffset, boolean skipLast);

	Object evaluate(int startIndex, ScriptCursor store);

	Formattable computeValues(int state, double[] values, int valueStart, int valueCount, final ScriptCursor cursor, final CellFlags flags);

	void appendTo(int arrayLimit, StringBuilder sourceBuilder, final FormulaTextBuilder sourceStart);

	ValueSequence concat(int index, ValueSequence other, int offset, boolean reverse);

	ValueSequence subArray(int start, int count);

	int getOffset();

	Object getData();

	int size();

	ValueSequence insert(int index, Formattable value, int metaOffset, boolean treeSource);

	boolean contains(int index, Formattable value);

	void copyInto(Formattable[] target, int targetOffset, int sourceOffset);

	Formattable getElement(int index);
}
