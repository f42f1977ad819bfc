package app.render;

public interface Listener {
	/**
	 * The cursor callbacks follow start, update, change and end.
	 */
	public void onStart(ScriptCursor cursor);

	public void onUpdate(ScriptCursor cursor, EncodedValue value);

	public void onEnd(EncodedValue value);

	public void onChange(ScriptCursor cursor, EncodedValue value);
}
