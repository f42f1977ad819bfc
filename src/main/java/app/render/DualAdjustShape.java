/*
 * Draws preset shape 63 for the widget's node from its position, size, stroke, mask and list of
 * adjust items. drawDecorations reads up to two adjust values from node.pivot.items into the
 * adjustValues field. It then either draws an ellipse box straight onto the canvas or hands the
 * static path, guide and handle tables to ShapeFormulas and a Renderer. Last, it lays out the node
 * text through paintContent, all inside one canvas save/restore pair. The adjustValues field is
 * state that carries over from one drawDecorations call to the next.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.IntPoint;
import app.geometry.RectF;
import app.geometry.Fill;
import app.geometry.Size;
import app.util.StringUtil;
import pdf.GuideTriple;
import pdf.Paint2;

/**
 * DualAdjustShape renderer.
 * Preset shape 63 with two adjust values. When both values are positive and
 * fit inside the bounds it is drawn as an ellipse box, otherwise through the
 * shape formulas.
 */
public final class DualAdjustShape extends ShapeBase {
    /**
     * Adjust values indexed by adjust id, 327 first and 328 second. drawDecorations replaces this
     * array only when the node has adjust items, so with an empty list it keeps what it held
     * before: the defaults, or the values left by an earlier call.
     */
    public int[] adjustValues = { 1350, 25920 };

    /**
     * This table and the command, label, guide and handle tables below are read only by the
     * ShapeFormulas built in the formula branch of drawDecorations; the ellipse shortcut never
     * uses them.
     */
    public static final IntPoint[] pathPoints = {
        new IntPoint(0, 0), new IntPoint(21600, 21600),
        new IntPoint(-2147483648, -2147483647),
        new IntPoint(-2147483646, -2147483645),
        new IntPoint(-2147483644, -2147483643)
    };

    public static final int[] pathCommands = {
        46340, 1, 24576, 32768
    };

    public static final IntPoint[] labelPoints = {
        new IntPoint(10800, 0), new IntPoint(3160, 3160),
        new IntPoint(0, 10800), new IntPoint(3160, 18440),
        new IntPoint(10800, 21600), new IntPoint(18440, 18440),
        new IntPoint(21600, 10800), new IntPoint(18440, 3160),
        new IntPoint(-2147483644, -2147483643)
    };

    public static final GuideDef[] guides = {
        new GuideDef(16384, 10800, 1030, 0),
        new GuideDef(16384, 10800, 1031, 0),
        new GuideDef(16384, 10800, 1032, 0),
        new GuideDef(16384, 10800, 1033, 0),
        new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0),
        new GuideDef(16393, 10800, 1034, 0),
        new GuideDef(16394, 10800, 1034, 0),
        new GuideDef(16393, 10800, 1035, 0),
        new GuideDef(16394, 10800, 1035, 0),
        new GuideDef(8206, 1036, 0, 11), new GuideDef(8206, 1036, 11, 0),
        new GuideDef(24584, 1038, 1037, 0),
        new GuideDef(8192, 327, 0, 10800),
        new GuideDef(8192, 328, 0, 10800)
    };

    public static final GuideTriple[] handles = {
        new GuideTriple(new IntPoint(3200, 3200), 1,
            new IntPoint(18400, 18400))
    };

    public DualAdjustShape(AbstractCanvas canvas,
            float oldRight, float oldBottom, Widget widget) {
        super(canvas, oldRight, oldBottom, widget);
    }

    @Override
    public final void paintContent(app.geometry.Bounds bounds) {
        canvas.getClass();
        // Works on a new Bounds built from the given one's fields, so the offsets and insets below
        // leave the caller's bounds untouched.
        app.geometry.Bounds tempRect = new app.geometry.Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
        if (!node.stroke.isSet()) {
            // With no stroke set, the box moves up and left by half the stroke scale; a scale of 2
            // shifts it by -1 on both axes.
            float off = -(node.stroke.scale / 2.0F);
            tempRect.offset(off, off);
        }
        float total = 0;

        float lineHeight = node.font.lineHeight();
        Size size = DrawUtil.defaultSize;
        // The alignment inset is a quarter of a line: a line height of 16 gives 4.
        total += lineHeight / 4.0F;

        // inset the text on the side it is aligned to when there is no margin
        if (node.gravityH == 7
                || node.gravityH == 9) {
            if ((int)node.margins.left == 0) {
                tempRect.x += total;
            }
        }
        else if (node.gravityH == 8 || node.gravityH == 0) {
            if ((int)node.margins.right == 0) {
                tempRect.width -= total;
            }
        }
        
        // Margins are applied after the inset, so the quarter-line inset adds to a zero margin on
        // the aligned side only.
        tempRect.x += (float)node.margins.left;
        tempRect.width -= (float)(node.margins.left + node.margins.right);
        tempRect.y += (float)node.margins.top;
        tempRect.height -= (float)(node.margins.top + node.margins.bottom);
        if (tempRect.height < node.font.lineHeight()) {
            tempRect.offset(0, (node.font.lineHeight() - tempRect.height) / 2.0F);
            if (tempRect.height > node.getBounds().height) {
                tempRect.height = node.getBounds().height;
            }
        }
        
        // A text of a single newline draws nothing, though only after the box has been worked out.
        if (node.text.equals("\n")) {
            return;
        }

        DrawUtil.drawLabel(canvas, node, tempRect,
            node.text, node.maxLines,
            node.font, node.color,
            node.gravityH, node.gravityV);
    }
    
    @Override
    public final void drawDecorations() {
        // Bounds takes x, y, width and height, so xRight and yBottom hold the node's width and
        // height. They are also the size given to Renderer.
        int xLeft = (int) (this.node.posX);
        int yTop = (int) (this.node.posY);
        int xRight = (int) (this.node.width);
        int yBottom = (int) (this.node.height);

        app.geometry.Bounds tempRect = new app.geometry.Bounds(xLeft, yTop, xRight, yBottom);
        // Both branches below end at the restore call that closes this save.
        canvas.save();

        // read the adjust values, starting from the defaults;
        // without any adjust value the ellipse shortcut below is not taken
        canvas.getClass();
        int adjustX = 0;
        int adjustY = 0;
        // A non-empty list first resets the array to the defaults. List sizes other than 1 or 2
        // keep those defaults untouched.
        if (node.pivot.items.size() > 0) {
            adjustValues = new int[] { 1350, 25920 };
            switch (node.pivot.items.size()) {
                case 1:
                    // With one item, its id decides which value it replaces; any other id zeroes
                    // both values.
                    if (node.pivot.items.get(0).y == 327) {
                        adjustValues[0] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                    } else if (node.pivot.items.get(0).y == 328) {
                        adjustValues[1] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                    } else {
                        adjustValues[0] = 0;
                        adjustValues[1] = 0;
                    }
                    break;
                case 2:
                	// Two items are matched by their ids in list order. When the second id is 329,
                	// only the first item's value is read.
                	if (node.pivot.items.get(0).y == 327 && node.pivot.items.get(1).y == 328) {
                        adjustValues[0] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                        adjustValues[1] = ConversionUtils.toInt(node.pivot.items.get(1).x);
                    } else if (node.pivot.items.get(0).y == 327 && node.pivot.items.get(1).y == 329) {
                        adjustValues[0] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                    } else if (node.pivot.items.get(0).y == 328 && node.pivot.items.get(1).y == 329) {
                        adjustValues[1] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                    } else {
                        adjustValues[0] = 0;
                        adjustValues[1] = 0;
                    }
                    break;
            }
            // adjustX and adjustY stay 0 when the list is empty, and that sends drawing to the
            // formula branch.
            adjustX = adjustValues[0];
            adjustY = adjustValues[1];
        }

        // Scales each adjust value from the 21600 unit square to the box: 1350 on a width of 216
        // gives 13.5.
        float outX = Math.abs(adjustX / 21600.0F * tempRect.width);
        float outY = Math.abs(adjustY / 21600.0F * tempRect.height);

        Paint2 paint = Clipper.createPen(node.stroke);

        PathBuilder path;
        // The shortcut needs both values positive and no greater than 21600 in effect. The default
        // 25920 gives outY of 1.2 times the height, so for a box of positive height the defaults
        // fail this test.
        if (adjustX > 0 &&
            adjustY > 0
    		&& outX <= tempRect.width && outY <= tempRect.height) {
        	// The outline is drawn here only when node.stroke.isSet() returns false, and before
        	// any mask fill.
        	if (!node.stroke.isSet()) {
    		    canvas.drawEllipseBox(paint, tempRect);
	        }
	        
	        // A non-empty mask becomes a fill over the box rectangle, painted as an ellipse inside
	        // the same box.
	        if (!node.mask.isEmpty()) {
        		path = new PathBuilder();
        	    path.addRectangle(tempRect);
	            
	            Fill region = DrawUtil.createFill(node.mask, path);
	            canvas.fillEllipseBox(region, tempRect);
	        }
        }

	    else {
	        ShapeFormulas formulas = new ShapeFormulas(
	            pathPoints, pathCommands, guides, adjustValues, handles,
	            21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, labelPoints);
	
	        // An empty mask gets white written into node.mask.color. This changes the node itself
	        // and stays after the call.
	        if (node.mask.isEmpty()) {
                node.mask.color = (Color2.white());
            }
	        // 63 identifies the preset to Renderer. The mask color is cast to Color2, so it must
	        // be one.
	        Renderer drawShape = new Renderer(63,
	            xRight, yBottom, node.stroke.defaultStyle, node.stroke.scale,
	            (Color2)node.mask.color, formulas);
	        drawShape.draw(canvas, node, tempRect);
	    }
        // The text is laid out against the node's bounds, not tempRect. It is painted over the
        // shape before the canvas is restored.
        paintContent(this.node.getBounds());
        canvas.restore();
    }
}
