/*
 * A sheet shape of kind 19 that finds the other shapes of its owner list falling within its
 * bounds. collectIntersecting reads this shape's anchor and pixel bounds with its mode switched to
 * 2, then restores the mode. It tests every other shape that is not a group member, choosing the
 * test by that shape's own mode. Passing shapes are collected, and a group root's children are
 * added right after the root.
 */
package app.render;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.ListUtil;

public final class SelectionRecord extends SheetShape {

    public SelectionRecord(final SheetShapeList shape) {
        super(shape, 19, shape);
        textFrame = new RichTextBody(shape.sheet, this);
    }

    public ArrayList collectIntersecting() {
        ArrayList result = new ArrayList();

        // The mode is switched to 2 only while the bounds are read, then restored, so the call
        // leaves this shape as it found it.
        int previous = getMode();

        setState(2);

        int leftAnchorColumn = getPositionX();
        int leftAnchorRow = getExtentY();
        int rightAnchorColumn = getXPosition();
        int rightAnchorRow = getHeightPixels();
        int top = getTop();
        int width = getWidthPixels();
        int left = getLeft();
        int height = getBottom();

        setState(previous);

        int selectionLeft = -1;
        int selectionTop = -1;
        int selectionRight = -1;
        int selectionBottom = -1;

        for (Iterator it = owner.iterator(); it.hasNext();) {
            SheetShape shape = (SheetShape) it.next();

            // Group members are skipped here; they enter the result only through their root, so
            // none is added twice.
            if (shape == this || shape.isGroupMember()) {
                continue;
            }

            boolean intersects = false;

            switch (shape.getMode()) {
            case 0: {
                // Selection bounds are computed once, on first use
                if (selectionLeft == -1) {
                    selectionLeft = getAbsoluteY();
                    selectionTop = getAbsoluteX();
                    selectionRight = selectionTop + getExtentPixels(true);
                    selectionBottom = selectionLeft + getExtentPixels(false);
                }

                int bottom = shape.getAbsoluteY();
                int right = shape.getAbsoluteX();
                int top0 = right + shape.getExtentPixels(true);
                int left0 = bottom + shape.getExtentPixels(false);

                // The bounds are inclusive: a mode-0 shape passes only when its absolute box lies
                // wholly inside the selection's box. For example, a shape spanning y 10 to 30
                // inside a selection spanning y 0 to 30 passes.
                intersects = bottom >= selectionLeft && left0 <= selectionBottom && right >= selectionTop && top0 <= selectionRight;
                break;
            }

            case 1:
            case 2: {
                int shapeLeftColumn = shape.getPositionX();
                int shapeLeftRow = shape.getExtentY();
                int shapeRightColumn = shape.getXPosition();
                int shapeRightRow = shape.getHeightPixels();

                // Anchors compare as (column, row) pairs, column first. A shape whose start or end
                // anchor comes strictly before the selection's matching anchor is rejected without
                // its pixel values being read.
                if (shapeLeftColumn <= leftAnchorColumn && (shapeLeftColumn != leftAnchorColumn || shapeLeftRow < leftAnchorRow)
                        || shapeRightColumn <= rightAnchorColumn && (shapeRightColumn != rightAnchorColumn || shapeRightRow < rightAnchorRow)) {
                    intersects = false;
                } else {
                    int previous0 = shape.getMode();
                    shape.setState(2);

                    int shapeTop = shape.getTop();
                    int shapeWidth = shape.getWidthPixels();
                    int shapeLeft = shape.getLeft();
                    int shapeBottom = shape.getBottom();

                    // The pixel pairs are compared first value, then second: the shape passes only
                    // when neither its (top, width) pair nor its (left, bottom) pair is greater
                    // than the selection's.
                    intersects = !(shapeTop >= top && (shapeTop != top || shapeWidth > width)
                            || shapeLeft >= left && (shapeLeft != left || shapeBottom > height));
                    shape.setState(previous0);
                }
                break;
            }
            }

            if (intersects) {
                ListUtil.addAndGetIndex(shape, result);

                if (shape.isGroupRoot()) {
                    GroupShape group = (GroupShape) shape;
                    ListUtil.addAllItems(result, group.children);
                }
            }
        }

        return result;
    }

}
