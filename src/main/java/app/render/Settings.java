/*
 * Extends ChartBase and RenderListener with a property surface of integer, boolean and string
 * setters, plus getters returning objects such as SettingsStore, LineBox and Canvas2. Only
 * signatures appear here, so behaviour and storage belong to the implementing classes.
 */
package app.render;

import app.chart.ChartBase;
import app.geometry.IntSize;
import java.util.ArrayList;

public interface Settings extends ChartBase, RenderListener {
	public abstract void setElevation(int value);

	public abstract TextTarget getBorderStyle();

	public abstract void setLinked(boolean value);

	public abstract ChartSource getColor();

	public abstract boolean isQuiet();

	public abstract void setFontSize(int value);

	public abstract IntSize getSpacing();

	public abstract void setJustified(boolean value);

	public abstract void setJoined(boolean value);

	public abstract void setLocked(boolean value);

	/**
	 * getLayout, getFrame and getPane all return LineBox.
	 */
	public abstract LineBox getLayout();

	public abstract void setVerticalScale(int value);

	public abstract void setAttachment(Attachment attachment);

	public abstract void setRotation(int value);

	public abstract ConverterOptions getOwner();

	public abstract ElementList getPalette();

	public abstract void setPrintable(boolean value);

	public abstract void setQuiet(boolean value);

	public abstract void setNeedsRefresh(boolean value);

	public abstract void setBaseWidth(int value);

	public abstract void setWatermark(String value);

	/**
	 * getTitle is one of five SettingsStore getters, along with getBounds, getRegion, getAnchor
	 * and getOffset.
	 */
	public abstract SettingsStore getTitle();

	public abstract void setBaseHeight(int value);

	public abstract void setChartType(int value);

	public abstract void setKind(int value);

	/**
	 * Takes a Color2 array with start and end positions, plus a raw ArrayList named out that the
	 * caller supplies.
	 */
	public abstract void layoutRuns(Color2[] runs, int start, int end,
			ArrayList out);

	public abstract Canvas2 getSpan();

	/**
	 * Pairs with getOwner, which returns the same ConverterOptions type.
	 */
	public abstract void setOwnerRef(ConverterOptions owner);

	public abstract void setStyleId(int value);

	public abstract void setX(int value);

	public abstract Scroller getStyle();

	public abstract LineBox getFrame();

	public abstract SettingsStore getBounds();

	public abstract boolean isReadOnly();

	public abstract int getSize();

	/**
	 * Paired with getCursorRef; both use Attributes.
	 */
	public abstract void setCursor(Attributes attributes);

	public abstract Attributes getCursorRef();

	public abstract int getLevel();

	public abstract void setY(int value);

	public abstract RenderTarget2 getMetrics();

	public abstract void setEnabled(boolean value);

	public abstract SettingsStore getRegion();

	public abstract void setSelected(boolean value);

	public abstract void setDepthPercent(int value);

	public abstract Acceptor getFocus();

	public abstract void setCategory(String value);

	public abstract LineBox getPane();

	public abstract void setRotated(boolean value);

	public abstract int getKind();

	public abstract void setGap(int value);

	public abstract SettingsStore getAnchor();

	public abstract SettingsStore getOffset();

	public abstract Canvas2 getPosition();

	public abstract void setAutoSize(boolean value);
}
