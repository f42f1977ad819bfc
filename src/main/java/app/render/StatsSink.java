package app.render;

import java.util.ArrayList;

/**
 * Receives the samples of a statistic series and the settings it is drawn with.
 */
public interface StatsSink {
    void setFilled(boolean filled);

    void setVisible(boolean active);

    void setTolerance(double tolerance);

    void addSamples(ArrayList list);

    void addIgnored(ArrayList list);

    RenderTarget3 getRenderer();

    void setPrecision(int precision);

    /**
     * The parameter is named scale, but the value is passed on as the line width.
     */
    void setLineWidth(int scale);
}
