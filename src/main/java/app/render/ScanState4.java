package app.render;

/**
 * Holds an on/off switch and a counter for one scan.
 */
public final class ScanState4 {
	public boolean enabled;

	public int count;
}
