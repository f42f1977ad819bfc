/*
 * Plain field holder; only maxSize and precision have defaults, 1200 and 2.
 */
package app.render;

public final class DataRecord {
    public String label;
    public String text;
    public byte[] data;
    public int[] offsets;
    public ControlPoint timestamp;
    public int maxSize = 1200;
    public int precision = 2;
    public int count;
}
