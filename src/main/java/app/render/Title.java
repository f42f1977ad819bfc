package app.render;

/**
 * A chart text element, the chart title or an axis title: its text, whether it is shown, its
 * rotation, the power of ten that the axis values are shown in, and the text box (view) that
 * the layout places it in.
 */
public final class Title implements Painter {
    public boolean visible;
    /**
     * Starts as an empty string, not null; setText stores whatever it is given.
     */
    public String text = "";
    public int angle;
    public int power;
    public TextBoxLayout view;

    public Title(DiagramNode sheet, ChartAxis2 axis) {
        // The text box is made at once with this title as owner, so getLayout has one from the
        // start.
        this.view = new TextBoxLayout(sheet, this, 0);
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final TextBoxLayout getLayout() {
        return this.view;
    }

    public final int getPower() {
        return this.power;
    }

    public final void setAngle(int angle) {
        this.angle = angle;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void dispose(boolean release) {
        // Released only when asked; view keeps pointing at the box either way.
        if (release) {
            this.view.release();
        }
    }
}
