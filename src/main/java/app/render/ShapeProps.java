/*
 * Holder of two flags and two strings; description and label start null.
 */
package app.render;

public final class ShapeProps {
	public boolean enabled;
	public boolean required;
	public String description = null;
	public String label = null;
}
