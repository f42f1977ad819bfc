/*
 * BaseList built with 0, plus a title and a hidden flag that starts false.
 */
package app.render;

public final class NamedItem extends BaseList {
	public String title;
	public boolean hidden;

	public NamedItem() {
		super(0);
		hidden = false;
	}
}
