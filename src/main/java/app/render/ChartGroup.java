package app.render;

import app.util.ListUtil;

public final class ChartGroup extends BaseList implements SeriesSource {
	public DiagramNode chartSpec;

	public ChartItem context;

	/*
	 * The same class is the chart group of the BIFF chart model (LayoutSystem.groupCache, written
	 * by ChartBiffWriter): a chart type with its series on the primary or secondary axes. Type
	 * codes: 0-5 area, 6-11 and 14-20 bar/column, 12-13 bubble, 21-34 and 50-56 cone/cylinder/
	 * pyramid, 35-36 doughnut, 37-43 line, 44-49 pie, 57-59 radar, 60-64 scatter, 65-68 stock,
	 * 69-72 surface.
	 */
	public ChartGroupList container;
	public int type;
	public boolean secondary;
	public InteractiveElement element;
	public int gapWidth = 150;
	public int overlap;
	public boolean hasShadow;
	public boolean variedColors;
	/** Custom pie-of-pie / bar-of-pie split: the indexes of the points shown in the second plot (BOPOPCUSTOM); null when none. */
	public int[] pieOffsets;
	public boolean showLeaderLines;
	/** Pie and doughnut (BIFF PIE record, ChartRecord kind 1): the first slice's angle in degrees, 0 at the top. */
	public int startColumn;
	/** Doughnut hole size, percent of the plot (PIE pcDonut): 0 for a pie; setType gives a doughnut (35, 36) 50. */
	public int startRow;
	/** Filled radar (RADARAREA record, ChartRecord kind 2): whether the category axis labels show. */
	public boolean showDivider = true;
	/**
	 * Pie of pie / bar of pie split (BOPOP record): scaleMode = split type (0 position, 1 value,
	 * 2 percent, 3 custom, 4 automatic), scaleValue = the split position/value/percent,
	 * labelInterval = size of the second plot (% of the first), markInterval = gap between them (%).
	 */
	public int scaleMode = 4;
	public double scaleValue;
	public int labelInterval = 75;
	public int markInterval = 100;
	public ElementState2 seriesFormat;
	/** Line formats of the group's leader, series, drop and high-low lines; null while absent. */
	public ParagraphProps leaderLines;
	public ParagraphProps seriesLines;
	public ParagraphProps dropLines;
	public ParagraphProps highLowLines;
	/** The up and down bars of a line or stock group; null while the group has none. */
	public TitleNode upBar;
	public TitleNode downBar;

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

	public ChartGroup(ChartGroupList container) {
		super(0);

		this.container = container;
	}

	public void setType(int type) {
		this.type = type;
		if ((type == 35 || type == 36) && this.startRow == 0) {
			this.startRow = 50;
		}
	}

	public void setSecondary(boolean secondary) {
		this.secondary = secondary;
	}

	/** Rank of the chart type in drawing order: area, bar, line, pie, scatter, radar, surface, stock. */
	public int getPriority() {
		int t = this.type;
		if (t <= 5) {
			return 0;
		}
		if (t <= 11 || (t >= 14 && t <= 34) || (t >= 50 && t <= 56)) {
			return 1;
		}
		if (t >= 37 && t <= 43) {
			return 2;
		}
		if (t == 35 || t == 36 || (t >= 44 && t <= 49)) {
			return 3;
		}
		if (t == 12 || t == 13 || (t >= 60 && t <= 64)) {
			return 4;
		}
		if (t >= 57 && t <= 59) {
			return 5;
		}
		return t >= 69 ? 6 : 7;
	}

	/** The group's place among the chart's groups (ChartGroupList keeps them in drawing order). */
	public int getDrawingOrder() {
		return this.container == null ? 0 : this.container.items.indexOf(this);
	}

	public void copyFrom(ChartGroup other) {
		this.type = other.type;
		this.gapWidth = other.gapWidth;
		this.overlap = other.overlap;
		this.hasShadow = other.hasShadow;
		this.variedColors = other.variedColors;
		this.pieOffsets = other.pieOffsets == null ? null : other.pieOffsets.clone();
		this.showLeaderLines = other.showLeaderLines;
		this.startColumn = other.startColumn;
		this.startRow = other.startRow;
		this.showDivider = other.showDivider;
		this.scaleMode = other.scaleMode;
		this.scaleValue = other.scaleValue;
		this.labelInterval = other.labelInterval;
		this.markInterval = other.markInterval;
		this.seriesFormat = other.seriesFormat;
		this.leaderLines = other.leaderLines;
		this.seriesLines = other.seriesLines;
		this.dropLines = other.dropLines;
		this.highLowLines = other.highLowLines;
		this.upBar = other.upBar;
		this.downBar = other.downBar;
	}

	/** The group's default series format (ChartBiffWriter writes it with the group), made on first use. */
	public ElementState2 getSeriesFormat() {
		if (this.seriesFormat == null) {
			this.seriesFormat = new ElementState2(this);
		}
		return this.seriesFormat;
	}

	public boolean hasUpDownBars() {
		return this.upBar != null || this.downBar != null;
	}

	private ParagraphProps newLine() {
		return new ParagraphProps(this.container == null ? null : (LayoutSystem) this.container.owner, this);
	}

	public ParagraphProps getLeaderLines() {
		if (this.leaderLines == null) {
			this.leaderLines = newLine();
		}
		return this.leaderLines;
	}

	public boolean hasSeriesLines() {
		return this.seriesLines != null;
	}

	public ParagraphProps getSeriesLines() {
		if (this.seriesLines == null) {
			this.seriesLines = newLine();
		}
		return this.seriesLines;
	}

	public boolean hasDropLines() {
		return this.dropLines != null;
	}

	public ParagraphProps getDropLines() {
		if (this.dropLines == null) {
			this.dropLines = newLine();
		}
		return this.dropLines;
	}

	public boolean hasHighLowLines() {
		return this.highLowLines != null;
	}

	public ParagraphProps getHighLowLines() {
		if (this.highLowLines == null) {
			this.highLowLines = newLine();
		}
		return this.highLowLines;
	}

	public ChartSeries getChart(int chartIndex) {
		return (ChartSeries) this.items.get(chartIndex);
	}

	@Override
	public TrendlineEntry getSeries(int index) {
		return (TrendlineEntry) this.items.get(index);
	}
}
