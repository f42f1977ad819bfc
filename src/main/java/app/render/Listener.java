package app.render;

public interface Listener {
	/**
	 * The cursor callbacks follow start, update, change and end.
	 */
	public void onStart(ScriptCursor cursor);

	public void onUpdate(ScriptCursor cursor, Cell2 value);

	public void onEnd(Cell2 value);

	public void onChange(ScriptCursor cursor, Cell2 value);

	/** onChange failed with a spreadsheet error (ScriptCursor.runWithRecovery, before it rethrows); a task keeping no partial state has nothing to undo. */
	default void onError(Cell2 value) {
	}
}
