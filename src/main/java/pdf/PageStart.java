/*
 * A composite node whose accept brackets its children's visits between visitPageStart and endPage.
 */
package pdf;

import app.geometry.Size;

public final class PageStart extends CompositeNode {

    /**
     * Integer.MAX_VALUE is never below any int threshold, so the page is kept unless order is
     * lowered.
     */
    public int order = Integer.MAX_VALUE;
    public Size origin;

    public PageStart(float width, float height) {
        this(new Size(width, height));
    }

    public PageStart(Size size) {
        this.origin = size;
    }

    @Override
    public void accept(PathVisitor visitor) {
        visitor.visitPageStart(this);
        super.accept(visitor);
        visitor.endPage();
    }
}
