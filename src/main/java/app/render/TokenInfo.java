package app.render;

/**
 * Plain mutable holder for one token; no field is checked or defaulted.
 */
public final class TokenInfo {
	public HyperlinkInfo type;
	public String name;
	public int position;
	public String text;
}
