package app.render;

import java.util.ArrayList;

public final class ChartNode extends ShapeLabel {
	public SheetCollection plotArea;
	public int majorStep = 1;
	public int minorStep = 3;
	public ArrayList seriesList = new ArrayList();
	public boolean autoScale = false;
	public boolean reverseOrder = false;

	/**
	 * Inherits expandability from the vertical chain when one is present.
	 */
	public ChartNode(LayoutSystem chartData) {
		super(chartData);

		if (chartData.verticalChain != null) {
			this.expandable = chartData.verticalChain.expandable;
		}
		this.mode = 2;
	}

	public SheetCollection getPlotArea() {
		// The plot area is created on first access and reused afterwards.
		if (this.plotArea == null) {
			this.plotArea = new SheetCollection(this.owner);
		}
		return this.plotArea;
	}

	/** The chart type code of the chart's first chart group, 14 when the chart has none. */
	public int getTypeCode() {
		ItemList3 groups = this.owner.groupCache;
		return groups != null && groups.count() > 0 ? groups.itemAt(0).type : 14;
	}
}
