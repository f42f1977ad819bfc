/*
 * Formatting and chart-element contract on top of ChartBase. The abstract methods hold the state,
 * and many default methods are aliases that forward to one of them unchanged. Some aliases share a
 * target, so overriding that target changes them all: getLabels backs getDefaults, getChildren and
 * getRenderer; getHead backs getTitle and getAxisA; getHead2 backs getBody and getTertiaryAxis;
 * setSmoothed backs setShrinkToFit and setEmphasized.
 */
package app.render;

import app.core.ChartBase;

public interface WriterState extends ChartBase {
	DataFormat getStyle();

	void setWrap(boolean wrap);

	/**
	 * Only forwards to setPriority and does not touch the SeriesSource that getSpacing returns.
	 */
	default void setSpacing(int spacing) {
		setPriority(spacing);
	}

	int getLevel();

	void setHeight(int height);

	void setBottomMargin(int margin);

	void setTopMargin(int margin);

	Canvas2 getBorderStyle();

	RenderTarget3 getTextBox();

	String getName();

	/** The element's effects (ShapeEffects): the same as getFormat. */
	default StatsSink getEffects() {
		return getFormat();
	}

	void setLocked(boolean locked);

	void setRightMargin(int margin);

	RenderTarget3 getFooter();

	void setValues(int[] values);

	void setHidden(boolean hidden);

	void setWidth(int width);

	RenderTarget3 getHeader();

	void setVisible(boolean visible);

	void setStrike(boolean strike);

	default RenderTarget3 getTitle() {
		return getHead();
	}

	SeriesCollection getBorder();

	/**
	 * Right padding goes to setColumn and left padding to setPadding, so the two sides reach
	 * different setters.
	 */
	default void setRightPadding(final int padding) {
		setColumn(padding);
	}

	void setScale(double scale);

	RenderTarget3 getCaption();

	void setActive(boolean active);

	default RenderTarget3 getBody() {
		return getHead2();
	}

	/** The element's shadow (ShadowFormat): the same as getAlternate. */
	default StatsSink getShadow() {
		return getAlternate();
	}

	default void setLeftPadding(final int padding) {
		setPadding(padding);
	}

	RenderTarget getAnchor();

	void setOpacity(float opacity);

	void setLeftMargin(int margin);

	void setIndent(int indent);

	void setItalic(boolean italic);

	void setAlignment(int alignment);

	void setOrientation(int orientation);

	/**
	 * setNoFill stores its flag through setCollapsed, and setNoShadow stores its flag through
	 * setFixed.
	 */
	default void setNoFill(boolean noFill) {
		setCollapsed(noFill);
	}

	SheetView getShape();

	default void setShrinkToFit(boolean shrinkToFit) {
		setSmoothed(shrinkToFit);
	}

	Canvas2 getFillStyle();

	void setUnderline(boolean underline);

	void setPattern(SearchConfig pattern);

	void setBold(boolean bold);

	/** The element's text frame settings (TextFrame): the same as getPaint. */
	default StyleProperties getTextFrame() {
		return getPaint();
	}

	void setLabel(String text);

	void setSize(int size);

	/**
	 * Returns getStart, not the value last given to setSize or setDrawMode.
	 */
	default int getSize() {
		return getStart();
	}

	default SheetViewSettings getDefaults() {
		return getLabels();
	}

	default SheetViewSettings getChildren() {
		return getLabels();
	}

	boolean isActive();

	void setDepth(int depth);

	default void setNoShadow(boolean b) {
		setFixed(b);
	}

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

	SheetViewSettings getLabels();

	/** The points or series this element holds (ElementList counts them). */
	default SeriesCollection getContainer() {
		return getBorder();
	}

	// ChartSeries2 names the same members so (paired by signature and place).
	default void setAuxiliaryValue(int value) {
		// Each alias below passes its argument or result through unchanged; for example,
		// setReversed(true) is setWrap(true), and getOrder() returns getLevel().
		setRightMargin(value);
	}

	default void setRedrawing(boolean value) {
		setBold(value);
	}

	default void setReversed(boolean value) {
		setWrap(value);
	}

	default void setAutoScale(boolean value) {
		setStrike(value);
	}

	default RenderTarget3 getAxisA() {
		return getHead();
	}

	default RenderTarget3 getTertiaryAxis() {
		return getHead2();
	}

	default void setRenderOrder(int value) {
		setDepth(value);
	}

	default void setDrawMode(int value) {
		setSize(value);
	}

	default int getOrder() {
		return getLevel();
	}

	default SheetViewSettings getRenderer() {
		return getLabels();
	}

	/**
	 * release does nothing but pass its flag to setAbsolute.
	 */
	default void release(boolean value) {
		setAbsolute(value);
	}

	default void setEmphasized(boolean value) {
		setSmoothed(value);
	}

	/**
	 * setFrozen and setUnderline write the same state.
	 */
	default void setFrozen(boolean value) {
		setUnderline(value);
	}
}
