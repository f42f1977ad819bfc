package app.render;

import app.chart.ChartBase;
import app.geometry.IntSize;
import java.util.ArrayList;

/**
 * These are the settings-facing members of an object that also acts as a chart base and a render
 * listener.
 */
public interface Settings extends ChartBase, RenderListener {
	public abstract void setAlpha(int value);

	public abstract TextTarget getBorderStyle();

	public abstract void setBold(boolean value);

	public abstract ChartSource getColor();

	public abstract boolean isDirty();

	public abstract void setFontSize(int value);

	public abstract IntSize getHeader();

	public abstract void setJustified(boolean value);

	public abstract void setJoined(boolean value);

	public abstract void setLocked(boolean value);

	public abstract Widget getLayout();

	public abstract void setMargin(int value);

	public abstract void setNotifier(LayoutSystem notifier);

	public abstract void setOpacity(int value);

	public abstract RenderOptions getOwner();

	public abstract Palette getPalette();

	public abstract void setPrintable(boolean value);

	public abstract void setQuiet(boolean value);

	public abstract void setHidden(boolean value);

	public abstract void setRadius(int value);

	public abstract void setSource(String value);

	public abstract SettingsStore getTitle();

	public abstract void setWidth(int value);

	public abstract void setLeft(int value);

	public abstract void setTop(int value);

	/**
	 * The runs from start to end are laid out, and the results are added to out.
	 */
	public abstract void layoutRuns(Color2[] runs, int start, int end,
			ArrayList out);

	public abstract Canvas2 getSpan();

	public abstract void setOwnerRef(RenderOptions owner);

	public abstract void setBaseline(int value);

	public abstract void setCount(int value);

	public abstract StyleInfo getStyle();

	public abstract Widget getFrame();

	public abstract SettingsStore getBounds();

	public abstract boolean isVisible();

	public abstract int getSize();

	public abstract void setCursor(Attributes attributes);

	public abstract Attributes getCursorRef();

	public abstract int getIndex();

	public abstract void setLevel(int value);

	public abstract RenderTarget2 getMetrics();

	public abstract void setEnabled(boolean value);

	public abstract SettingsStore getRegion();

	public abstract void setSelected(boolean value);

	public abstract void setDepth(int value);

	public abstract Acceptor getFocus();

	public abstract void setLabel(String value);

	public abstract Widget getPane();

	public abstract void setActive(boolean value);

	public abstract int getWeight();

	public abstract void setScale(int value);

	public abstract SettingsStore getAnchor();

	public abstract SettingsStore getOffset();

	public abstract Canvas2 getPosition();

	public abstract void setChecked(boolean value);
}
