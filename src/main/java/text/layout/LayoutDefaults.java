/*
 * An AnalyticsBridge built on one static ErrorDefaults instance, which every LayoutDefaults passes
 * to its parent.
 */
package text.layout;

import app.render.AnalyticsBridge;

import errors.ErrorDefaults;

public final class LayoutDefaults extends AnalyticsBridge {
    public static ErrorDefaults defaults = new ErrorDefaults();

    public LayoutDefaults() {
        super(defaults);
    }
}
