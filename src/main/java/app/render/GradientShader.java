/*
 * Produces a single-colour shape filling given bounds, its colour chosen by where the formatted
 * number falls between thresholds read from a StyleCache. buildColors picks blendLinear when the
 * palette is not linked and blendStepped otherwise. Both load the formatting through a sheet
 * cursor if none is present, evaluate the threshold layers against that cursor and release it.
 * They then blend the red, green and low-byte channels between two palette colours. Each returns
 * null when the formatter's getIndex2 is not 1 or when any step throws.
 */
package app.render;

import app.geometry.Bounds;
import app.geometry.EmptyShader;
import java.util.ArrayList;
import pdf.ShapeNode;
import pdf.ShapeNode2;

public final class GradientShader extends ChartBase
{
    public StyleCache palette;

    // Interpolates between the outline colour (at the primary value) and the stroke colour (at the secondary value).
    public final ShapeNode blendLinear(Bounds bounds)
    {
        ScriptCursor r;
        // When no formatter is loaded yet, the cursor used to load it is kept and reused for
        // evaluation; otherwise a fresh one is fetched after the type check.
        if (this.formatter == null)
        {
            r = getOrCreateSheet();
            loadFormatting(r);
        } else
        {
            r = null;
        }
        // Only formatters whose getIndex2 is 1 are blended; anything else yields no shape.
        if (this.formatter.getIndex2() != 1)
        {
            return null;
        }
        if (r == null)
        {
            r = getOrCreateSheet();
        }
        // The cursor is released as soon as both thresholds are read, before any colour work.
        double d = evaluateValue(palette.getSecondaryLayer(), r).value;
        double d1 = evaluateValue(palette.getPrimaryLayer(), r).value;
        releaseSheet(r);
        try
        {
            double ratio;
            // Equal thresholds would divide by zero, so the colour jumps instead: stroke at or
            // above the threshold, outline below it.
            if (d == d1)
            {
                if (((NumberValue)formatter).value >= d)
                {
                    ratio = 1.0D;
                } else
                {
                    ratio = 0.0D;
                }
            } else
            {
                // Ratio is clamped to 0..1, so values past either threshold take that end's
                // colour, as in blendStepped. Example: current 15 gives 0.5, midway between the
                // two colours.
                ratio = Math.max(0.0D, Math.min(1.0D, (float)((((NumberValue)formatter).value - d1) / (d - d1))));
            }
            palette.getStrokeStyle();
            palette.getOutlineStyle();
            palette.getOutlineStyle();
            // Each channel is outline + (stroke − outline) × ratio, with the third channel taken
            // from the low byte of argb and alpha fixed at 255. Example: outline red 0, stroke red
            // 200 and ratio 0.25 give red 50.
            Color2 DynamicColorRESULT = Color2.fromArgb(255,
                    (int)(((palette.getStrokeStyle().getRed() & 0xff) - (palette.getOutlineStyle().getRed() & 0xff)) * ratio + (palette.getOutlineStyle().getRed() & 0xff)),
                    (int)(((palette.getStrokeStyle().getGreen() & 0xff) - (palette.getOutlineStyle().getGreen() & 0xff)) * ratio + (palette.getOutlineStyle().getGreen() & 0xff)),
                    (int)((((byte)(palette.getStrokeStyle().argb & 0xff) & 0xff) - ((byte)(palette.getOutlineStyle().argb & 0xff) & 0xff)) * ratio
                    + ((byte)(palette.getOutlineStyle().argb & 0xff) & 0xff)));
            // The result wraps one ShapeNode2 covering the given bounds, painted by a shader built
            // from the blended colour.
            ShapeNode shap = new ShapeNode();
            ShapeNode2 shapeelement = new ShapeNode2(bounds);
            shapeelement.shape = new EmptyShader(DynamicColorRESULT);
            shap.addChild(shapeelement);
            return shap;
        }
        catch (Exception exception)
        {
            // Any failure in this block, including a formatter that is not a NumberValue, yields
            // no shape.
            return null;
        }
    }

    // Like blendLinear, but the colour at the middle value replaces the end on the other side of the current value.
    public final ShapeNode blendStepped(Bounds bounds)
    {
        ScriptCursor r;
        if (this.formatter == null)
        {
            r = getOrCreateSheet();
            loadFormatting(r);
        } else
        {
            r = null;
        }
        if (this.formatter.getIndex2() != 1)
        {
            return null;
        }
        if (r == null)
        {
            r = getOrCreateSheet();
        }
        double d = evaluateValue(palette.getSecondaryLayer(), r).value;
        double d1 = evaluateValue(palette.getPrimaryLayer(), r).value;
        // d2, the active layer's value, is the middle threshold whose colour comes from the
        // palette's fill paint.
        double d2 = evaluateValue(palette.activeLayer, r).value;
        releaseSheet(r);
        try
        {
            Color2 color = palette.getStrokeStyle();
            Color2 color1 = palette.getOutlineStyle();
            new Color2();
            double current = ((NumberValue)formatter).value;
            Color2 color2;
            // Above the upper threshold d the stroke colour is used outright, below the lower
            // threshold d1 the outline colour, both made opaque.
            if (current > d)
            {
                color2 = Color2.withAlpha(255, color);
            } else
            if (current < d1)
            {
                color2 = Color2.withAlpha(255, color1);
            } else
            {
                // At or above the middle value, blending runs from the fill colour up to stroke,
                // with d2 as the new lower bound when it lies strictly between d1 and d. Example:
                // d1 0, d2 5, d 10 and current 7.5 give lower bound 5 and ratio 0.5 between fill
                // and stroke.
                if (current >= d2)
                {
                    // When the middle value equals the lower threshold and current sits exactly on
                    // it, the outline colour is kept.
                    if (d2 != d1 || current != d1)
                    {
                        color1 = palette.fillPaint.toColor(palette.context);
                        if (d2 > d1 && d2 < d)
                        {
                            d1 = d2;
                        }
                    }
                } else
                {
                    // Below the middle value, the fill colour replaces stroke and d2 becomes the
                    // upper bound when it is below d. Example: d1 0, d2 5, d 10 and current 2.5
                    // give ratio 0.5 between outline and fill.
                    color = palette.fillPaint.toColor(palette.context);
                    if (d2 < d)
                    {
                        d = d2;
                    }
                }
                double ratio;
                // Collapsed bounds pick one end: ratio 1, the upper colour, when d2 is not above
                // d, else 0.
                if (d == d1)
                {
                    if (d2 <= d)
                    {
                        ratio = 1.0D;
                    } else
                    {
                        ratio = 0.0D;
                    }
                } else
                {
                    // No clamping is needed here: the range checks above keep current between the
                    // adjusted bounds, so ratio stays within 0..1.
                    ratio = (float)((current - d1) / (d - d1));
                }
                int red = (int)(((color.getRed() & 0xff) - (color1.getRed() & 0xff)) * ratio + (color1.getRed() & 0xff));
                int green = (int)(((color.getGreen() & 0xff) - (color1.getGreen() & 0xff)) * ratio + (color1.getGreen() & 0xff));
                int blue = (byte)(color.argb & 0xff) & 0xff;
                int blue1 = (byte)(color1.argb & 0xff) & 0xff;
                color2 = Color2.fromArgb(255, red, green, (int)((blue - blue1) * ratio + blue1));
            }
            ShapeNode shap = new ShapeNode();
            ShapeNode2 shapeelement = new ShapeNode2(bounds);
            shapeelement.shape = new EmptyShader(color2);
            shap.addChild(shapeelement);
            return shap;
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    /**
     * Linked palettes take the three-colour stepped blend, others the two-colour linear blend;
     * failures give null.
     */
    @Override
    public final ShapeNode buildColors(Bounds bounds, double ad[], int i, int j)
    {
        new ArrayList();
        try
        {
            if (!palette.isLinked())
            {
                return blendLinear(bounds);
            }
            return blendStepped(bounds);
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    @Override
    public final ArrayList getPoints(Bounds bounds)
    {
        return null;
    }

    @Override
    public final boolean isValid()
    {
        return true;
    }

    /**
     * The style cache supplies every threshold layer and colour used by both blends.
     */
    public GradientShader(StyleCache cvstyle, ScriptCursor evaluationcontext, CellValue3 cellvalue3, ArrayList arraylist)
    {
        super(evaluationcontext, cellvalue3, arraylist);
        palette = cvstyle;
    }
}
