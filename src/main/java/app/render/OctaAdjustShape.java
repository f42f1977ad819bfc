/*
 * Draws preset shape 46 for the widget's node through the shape formulas. drawDecorations collects
 * up to eight adjust values from node.pivot.items by id into the adjustValues field. It passes
 * them with the static path, command, guide and handle tables to ShapeFormulas, then draws through
 * a Renderer sized to the node. Node content is painted after that, inside the canvas save/restore
 * pair.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.IntPoint;
import app.geometry.Bounds;
import java.util.ArrayList;
import java.util.Iterator;
import pdf.GuideTriple;

/**
 * OctaAdjustShape renderer.
 * Preset shape 46 with eight adjust values, drawn through the shape formulas.
 */
public final class OctaAdjustShape extends ShapeBase {
    /**
     * Defaults in id order, with index i holding id 327 + i. The array is replaced only when the
     * node has adjust items; otherwise values from an earlier call remain.
     */
    public int[] adjustValues = {
        23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050
    };

    public static final IntPoint[] pathPoints = {
        new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600),
        new IntPoint(0, 21600), new IntPoint(0, 0),
        new IntPoint(-2147483648, -2147483647),
        new IntPoint(-2147483646, -2147483645),
        new IntPoint(-2147483644, -2147483643),
        new IntPoint(-2147483642, -2147483641),
        new IntPoint(-2147483642, 0), new IntPoint(-2147483642, 21600)
    };

    public static final int[] pathCommands = {
        4, 24576, 32784, 3, 43520, 32768, 1, 43520, 32803
    };

    public static final IntPoint[] labelPoints = {
        new IntPoint(10800, 0), new IntPoint(0, 10800),
        new IntPoint(10800, 21600), new IntPoint(21600, 10800),
        new IntPoint(-2147483648, -2147483647)
    };

    public static final GuideDef[] guides = {
        new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0),
        new GuideDef(8192, 329, 0, 0), new GuideDef(8192, 330, 0, 0),
        new GuideDef(8192, 331, 0, 0), new GuideDef(8192, 332, 0, 0),
        new GuideDef(8192, 333, 0, 0), new GuideDef(8192, 334, 0, 0)
    };

    public static final GuideTriple[] handles = {
        new GuideTriple(0, 0, 21600, 21600)
    };

    public OctaAdjustShape(AbstractCanvas canvas,
            float oldRight, float oldBottom, Widget widget) {
        super(canvas, oldRight, oldBottom, widget);
    }

    @Override
    public final void drawDecorations() {
        int xLeft = (int) (this.node.posX);
        int yTop = (int) (this.node.posY);
        int xRight = (int) (this.node.width);
        int yBottom = (int) (this.node.height);

        Bounds tempRect = new Bounds(xLeft, yTop, xRight, yBottom);
        canvas.save();

        // read the adjust values by their ids 327..334
        canvas.getClass();
        // node.pivot.items must be an ArrayList and each element an AdjustPoint, or the casts
        // throw ClassCastException.
        ArrayList _list = (ArrayList) node.pivot.items;
        int listSize = _list.size();
        // With an empty list nothing is read, and the field keeps its current array.
        if (listSize > 0) {
        	int adjustValue1 = 23400;
	        int adjustValue2 = 24400;
	        int adjustValue3 = 25200;
	        int adjustValue4 = 21600;
	        int adjustValue5 = 25200;
	        int adjustValue6 = 4050;
	        int adjustValue7 = 23400;
	        int adjustValue8 = 4050;
	        // Items are matched by id whatever their position. Ids outside 327..334 are ignored,
	        // and when an id repeats, the last item wins.
	        Iterator iterator = _list.iterator();
	        while (iterator.hasNext()) {
	        	AdjustPoint current = (AdjustPoint) iterator.next();
	        	if (current.y == 327) {
	        		adjustValue1 = ConversionUtils.toInt(current.x);
	            }
	        	if (current.y == 328) {
	        		adjustValue2 = ConversionUtils.toInt(current.x);
	            }
	        	if (current.y == 329) {
	        		adjustValue3 = ConversionUtils.toInt(current.x);
	            }
	        	if (current.y == 330) {
	        		adjustValue4 = ConversionUtils.toInt(current.x);
	            }
	        	if (current.y == 331) {
	        		adjustValue5 = ConversionUtils.toInt(current.x);
	            }
	        	if (current.y == 332) {
	        		adjustValue6 = ConversionUtils.toInt(current.x);
	            }
	        	if (current.y == 333) {
	        		adjustValue7 = ConversionUtils.toInt(current.x);
	            }
	        	if (current.y == 334) {
	        		adjustValue8 = ConversionUtils.toInt(current.x);
	            }
	        }
	        // Ids with no item keep their defaults: a single item with id 330 changes only index
	        // 3.
	        adjustValues = new int[] {
	        	adjustValue1, adjustValue2, adjustValue3,
	        	adjustValue4, adjustValue5, adjustValue6,
	        	adjustValue7, adjustValue8
	        };
        }

        // ShapeFormulas gets whichever array the field holds now, either just rebuilt or left over
        // from before.
        ShapeFormulas formulas = new ShapeFormulas(
            pathPoints, pathCommands, guides, adjustValues, handles,
            21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, labelPoints);

        // An empty mask gets white stored in node.mask.color, which changes the node beyond this
        // call.
        if (node.mask.isEmpty()) {
            node.mask.color = (Color2.white());
        }
        Renderer drawShape = new Renderer(46,
            xRight, yBottom, node.stroke.defaultStyle, node.stroke.scale,
            (Color2)node.mask.color, formulas);
        drawShape.draw(canvas, node, tempRect);
        // Node content is painted on top of the shape, before the restore that closes the save
        // above.
        paintAll();
        canvas.restore();
    }
}
