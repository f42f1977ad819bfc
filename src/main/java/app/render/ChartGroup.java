package app.render;

import app.common.ListUtil;

public final class ChartGroup extends BaseList implements SeriesSource {
	public DiagramNode chartSpec;

	public ChartItem context;

	// Appends a new series at the given position and returns its index in the list.
	@Override
	public int getSeriesSize(int index) {
		ChartSeries series = new ChartSeries(this.chartSpec, this);
		series.position = index;
		ListUtil.addAndGetIndex(series, this.items);
		return this.items.size() - 1;
	}

	public ChartGroup(DiagramNode chartSpec, ChartItem context) {
		super(0);

		this.chartSpec = chartSpec;
		this.context = context;
	}

	public ChartSeries getChart(int chartIndex) {
		return (ChartSeries) this.items.get(chartIndex);
	}

	@Override
	public Entry2 getSeries(int index) {
		return (Entry2) this.items.get(index);
	}
}
