package app.render;

import java.util.ArrayList;

public final class ChartNode extends ShapeLabel {
	public SheetCollection plotArea;
	public int majorStep = 1;
	public int minorStep = 3;
	public ArrayList seriesList = new ArrayList();
	public boolean autoScale = false;
	public boolean reverseOrder = false;
	/** Legend x / y placed automatically (LEGEND record fAutoPosX / fAutoPosY). */
	public boolean layoutX = true;
	public boolean layoutY = true;

	/** The legend keeps the default automatic layout (no position or size of its own). */
	public boolean isDefault() {
		return this.inherit && this.collapsed;
	}
	/** Where the legend sits, as the LEGEND record's wType: 0 bottom, 1 corner, 2 top, 3 right (the default), 4 left, 7 not docked. */
	public int anchorType = 3;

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
		ChartGroupList groups = this.owner.groupCache;
		return groups != null && groups.count() > 0 ? groups.itemAt(0).type : 14;
	}
}
