/*
 * Wraps a sheet shape as a CommentWriter source and presets fixed text.
 */
package app.render;

public final class BasicSettings extends CommentWriter {
	public String title;
	public String subtitle;
	public BasicSettings(SheetShape valueSource) {
		super(valueSource, true);
		this.source = valueSource;
		this.text = "#\0t75";
	}

}
