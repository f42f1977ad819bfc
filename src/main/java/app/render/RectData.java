/*
 * Plain holder for four double edges, a byte array and a flag that starts false.
 */
package app.render;

public final class RectData {
	
	public double top;
	public double right;
	public double bottom;
	public double left;
	
	public byte[] data;
	
	public boolean flag = false;
}
