package app.render;

/**
 * 类别标记
 */
public interface Marker {
}
