/*
 * Holds two version bytes starting at 5, a count of 1, and data.
 */
package app.render;

public final class WriterSettings {
	public byte majorVersion = 5;
	public byte minorVersion = 5;
	public int count = 1;
	public byte[] data;
}
