/*
 * Adapts a TextBoxLayout to the TextTarget interface. Most setters just store their value in a
 * field, setIndent also clears dirty, and the bold, italic and underline setters do nothing. close
 * runs at most once: dispose closes and finishes the layout, while finalize closes without
 * finishing it.
 */
package app.render;

public final class TextSection implements TextTarget {
    public int count;
    /**
     * Stays true until setIndent stores a count.
     */
    public boolean dirty = true;
    public boolean closed = false;
    public TextBoxLayout model;
    public int pageIndex = 0;
    public String label = "";
    public int zoomLevel = 1;
    public int scale = 1;
    public DataFormat settings;

    public TextSection(DiagramNode diagramNode, Object content, int index) {
        this.model = new TextBoxLayout(diagramNode, content, index);
        this.model.painter.mode = 0;
        this.model.renderer.lineType = 0;
        this.settings = new DataFormat(1);
    }

    /**
     * Returns 0 when there is no clip. Otherwise the scaled clip is rounded up, multiplied by 0.2
     * and rounded, with a minimum of 2: 23.4 gives 24 * 0.2 + 0.5 = 5.3, so 5, while 5.0 gives
     * 1.5, so 1, which is raised to 2.
     */
    public final int computeCount() {
        if (this.model.getClip() == null) {
            return 0;
        }
        double measure = this.model.host.canvas.fontScaler.scale(this.model.getClip());
        int baseValue = ArrayUtils.value;
        int rounded = (int) ((((int) Math.ceil(measure)) * 0.2f) + 0.5d);
        if (rounded < 2) {
            return 2;
        }
        return rounded;
    }

    public final void close(boolean finish) {
        TextBoxLayout textBoxLayout;
        // Once closed, later calls, including the one from finalize, do nothing; a null model is
        // skipped.
        if (this.closed) {
            return;
        }
        if (finish && (textBoxLayout = this.model) != null) {
            textBoxLayout.finish(true);
        }
        this.closed = true;
    }

    @Override // app.render.TextTarget
    public final void dispose() {
        close(true);
    }

    public final TextBoxLayout getModel() {
        return this.model;
    }

    public final boolean hasText() {
        String text = this.label;
        return text != null && text.length() > 0;
    }

    @Override // app.render.TextTarget
    public final void setAlignment(int value) {
        this.pageIndex = value;
    }

    @Override // app.render.TextTarget
    public final void setBold(boolean enabled) {
    }

    @Override // app.render.TextTarget
    public final void setItalic(boolean enabled) {
    }

    @Override // app.render.TextTarget
    public final void setIndent(int value) {
        this.count = value;
        this.dirty = false;
    }

    @Override // app.render.TextTarget
    public final void setLineWidth(int value) {
        this.zoomLevel = value;
    }

    @Override // app.render.TextTarget
    public final void setName(String name) {
        this.label = name;
    }

    @Override // app.render.TextTarget
    public final void setSize(int value) {
        this.scale = value;
    }

    @Override // app.render.TextTarget
    public final void setUnderline(boolean enabled) {
    }

    @Override // java.lang.Object
    public final void finalize() {
        close(false);
    }

    @Override // app.render.TextTarget
    public final Canvas2 getStyle() {
        return this.model;
    }

    @Override // app.render.TextTarget
    public final String getLabel() {
        return this.label;
    }

    @Override // app.render.TextTarget
    public final DataFormat getFont() {
        return this.settings;
    }
}
