package app.render;

/**
 * A measured line of a label (a TextWidthCalculator2), under the name the axis and paragraph
 * layouts use.
 */
public abstract class TextMeasurer2 extends LayoutItem {

    public TextMeasurer2(boolean italic, boolean[] flags, float ascent, float descent, LayoutNode layoutNode, float fontSize, double[] sizes) {
        super(italic, flags, ascent, descent, layoutNode, fontSize, sizes);
    }
}
