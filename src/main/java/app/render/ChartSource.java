package app.render;

import chart.ChartBase;

/**
 * Chart that also exposes its styles and data.
 */
public interface ChartSource extends ChartBase {

	RenderTarget3 getStyles();

	RenderTarget getData();

	/** Releases what the chart holds (ResourceHandle's name for it). */
	default void dispose() {
	}

	/** Releases what the chart holds while paused (ResourceHolder's name for it). */
	default void onPause() {
	}
}
