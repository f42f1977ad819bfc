/*
 * Node of kind 22 whose ThemeFont is built from its sheet on the first getSpec call and then
 * cached for every later call.
 */
package app.render;

import java.util.ArrayList;

public final class LayerSpec extends ContainerNode {
    public String label;
    public ThemeFont cachedSpec;
    public java.util.ArrayList children2;

    public LayerSpec(TextDocument document, CellNode parent) {
        super(22, parent, document);
    }

    public final ThemeFont getSpec() {
        if (this.cachedSpec == null) {
            this.cachedSpec = new ThemeFont(this.sheet, this);
        }
        return this.cachedSpec;
    }
}
