package app.render;

/**
 * The title object of a chart axis as SettingsStore.getBorder() hands it out: AxisPainter in the
 * page model (ChartAxis), Title in the diagram model (ChartAxis2). No member is read through it.
 */
public interface Painter {
}
