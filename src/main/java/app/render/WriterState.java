package app.render;

import app.core.ChartBase;

/**
 * Style and layout state for a chart element being written, reached through setters and getters
 * for its parts.
 */
public interface WriterState extends ChartBase {
	DataFormat getStyle();

	void setWrap(boolean wrap);

	void setSpacing(int spacing);

	int getLevel();

	void setHeight(int height);

	void setBottomMargin(int margin);

	void setTopMargin(int margin);

	Canvas2 getBorderStyle();

	RenderTarget3 getTextBox();

	String getName();

	ShapeEffects getEffects();

	void setLocked(boolean locked);

	void setRightMargin(int margin);

	RenderTarget3 getFooter();

	/**
	 * The array is passed as given; nothing here says whether it is copied.
	 */
	void setValues(int[] values);

	void setHidden(boolean hidden);

	void setWidth(int width);

	RenderTarget3 getHeader();

	void setVisible(boolean visible);

	void setStrike(boolean strike);

	RenderTarget3 getTitle();

	SeriesCollection getBorder();

	void setRightPadding(final int padding);

	void setScale(double scale);

	RenderTarget3 getCaption();

	void setActive(boolean active);

	RenderTarget3 getBody();

	ShadowFormat getShadow();

	void setLeftPadding(final int padding);

	RenderTarget getAnchor();

	void setOpacity(float opacity);

	void setLeftMargin(int margin);

	void setIndent(int indent);

	void setItalic(boolean italic);

	void setAlignment(int alignment);

	void setOrientation(int orientation);

	void setNoFill(boolean noFill);

	SheetView getShape();

	void setShrinkToFit(boolean shrinkToFit);

	Canvas2 getFillStyle();

	void setUnderline(boolean underline);

	void setPattern(SearchConfig pattern);

	void setBold(boolean bold);

	RichTextBody getTextFrame();

	void setLabel(String text);

	void setSize(int size);

	int getSize();

	SheetViewSettings getDefaults();

	SheetViewSettings getChildren();

	boolean isActive();

	void setDepth(int depth);

	void setNoShadow(boolean b);

	int getStart();

	void setPriority(int type);

	void setColumn(int index);

	void setCollapsed(boolean value);

	SeriesSource getSpacing();

	StatsSink getFormat();

	StatsSink getAlternate();

	StyleProperties getPaint();

	RenderTarget3 getHead();

	RenderTarget3 getHead2();

	void onActivate();

	void setPadding(int order);

	void setSmoothed(boolean smoothed);

	void setFixed(boolean value);

	void setAbsolute(boolean value);

	void setTabStops(int[] value);
}
