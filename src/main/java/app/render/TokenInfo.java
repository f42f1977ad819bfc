/*
 * Public fields for one token: type, name, start, end, value and text.
 */
package app.render;

public final class TokenInfo {
	public int type;
	public String name;
	public int start;
	public int end;
	public int value;
	public String text;
}
