package app.render;

import chart.ChartBase;

/**
 * Chart that also exposes its styles and data.
 */
public interface ChartSource extends ChartBase {

	RenderTarget3 getStyles();

	RenderTarget getData();
}
