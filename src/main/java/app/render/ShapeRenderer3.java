/*
 * Builds outline paths and draws several preset shapes for a block, choosing the geometry by
 * shapeType and, for most shapes, by the block's flip mode. The four-argument constructor fixes
 * type 0 and may push a mirror or rotation onto the canvas; the five-argument one takes the type
 * and leaves the canvas alone. createBounds returns the outline for types 2 to 5, while drawText
 * and adjustBounds narrow the text area for types 2 and 3. render draws type 0 as an offset box
 * with two lines plus text, and type 1 as measured, optionally shadowed text; other types fall
 * back to the base class.
 */
package app.render;

import java.util.ArrayList;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.FontInfo;
import app.geometry.Fill;
import app.geometry.IntPoint;
import app.geometry.Size;
import app.geometry.TextOptions;
import pdf.Paint2;

public final class ShapeRenderer3 extends BaseShape {
    /**
     * Selects the geometry: render handles 0 and 1, createBounds handles 2 to 5, and any other
     * value goes to the base class or yields an empty path.
     */
    public final int shapeType;

    /**
     * For flip modes 2, 3 and 4 the canvas transform changes as soon as the object is built, so
     * the flip applies to everything drawn afterwards; any other mode leaves the canvas untouched.
     */
    public ShapeRenderer3(AbstractCanvas canvas, float width, float height, Widget proxy) {
        super(canvas, width, height, proxy);
        this.shapeType = 0;
        AffineMatrix m;
        // Each matrix mirrors about the block's own bounds, using the block's width or height as
        // the translation. With a height of 50 the vertical flip maps y = 0 to 50 and y = 50 to 0,
        // so the shape stays inside its box.
        switch (this.block.getFlipMode()) {

            case 2:
                 /* Vertical flip. */
                m = new AffineMatrix(1, 0, 0, -1, 0, this.block.getBounds().height);
                break;
            case 3:

                 /* 180 degree rotation. */
                m = new AffineMatrix(-1, 0, 0, -1, this.block.getBounds().width,
                         this.block.getBounds().height);
                break;
            case 4:

                 /* Horizontal flip. */
                m = new AffineMatrix(-1, 0, 0, 1, this.block.getBounds().width, 0);
                break;

            default:
                // Returning here keeps m definitely assigned at the appendTransform call, and
                // means modes other than 2, 3 and 4 add no transform.
                return;
        }
        this.canvas.appendTransform(m, 0);
    }

    /**
     * Adds no canvas transform; for these types the flip mode acts instead through which vertices
     * createBounds emits.
     */
    public ShapeRenderer3(AbstractCanvas canvas, float width, float height, Widget proxy, int shapeType) {
        super(canvas, width, height, proxy);
        this.shapeType = shapeType;
    }

    /**
     * Types 2, 3 and 5 are placed from bounds.x and bounds.y, while type 4 is offset by originX
     * and originY. Any other type returns an empty PathBuilder.
     */
    @Override
    public PathBuilder createBounds(Bounds bounds) {
        switch (this.shapeType) {
            case 2 -> {
                // A rectangle with one corner cut off diagonally, the cut spanning 20% of the
                // width and 20% of the height. For bounds 0,0,100,50 in mode 1 the vertices are
                // (20,0), (100,0), (100,50), (0,50), (0,10).
                FloatPoint[] points = new FloatPoint[5];
                switch (this.block.getFlipMode()) {
                    // Mode 1 cuts the top-left corner, mode 2 the bottom-left, mode 3 the
                    // bottom-right and mode 4 the top-right.
                    case 1 -> {
                        points[0] = new FloatPoint(bounds.x + bounds.width * 0.2F, bounds.y);
                        points[1] = new FloatPoint(bounds.x + bounds.width, bounds.y);
                        points[2] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height);
                        points[3] = new FloatPoint(bounds.x, bounds.y + bounds.height);
                        points[4] = new FloatPoint(bounds.x, bounds.y + bounds.height * 0.2F);
                    }
                    case 2 -> {
                        points[0] = new FloatPoint(bounds.x, bounds.y);
                        points[1] = new FloatPoint(bounds.x + bounds.width, bounds.y);
                        points[2] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height);
                        points[3] = new FloatPoint(bounds.x + bounds.width * 0.2F, bounds.y + bounds.height);
                        points[4] = new FloatPoint(bounds.x, bounds.y + bounds.height * 0.8F);
                    }
                    case 3 -> {
                        points[0] = new FloatPoint(bounds.x, bounds.y);
                        points[1] = new FloatPoint(bounds.x + bounds.width, bounds.y);
                        points[2] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height * 0.8F);
                        points[3] = new FloatPoint(bounds.x + bounds.width * 0.8F, bounds.y + bounds.height);
                        points[4] = new FloatPoint(bounds.x, bounds.y + bounds.height);
                    }
                    case 4 -> {
                        points[0] = new FloatPoint(bounds.x, bounds.y);
                        points[1] = new FloatPoint(bounds.x + bounds.width * 0.8F, bounds.y);
                        points[2] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height * 0.2F);
                        points[3] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height);
                        points[4] = new FloatPoint(bounds.x, bounds.y + bounds.height);
                    }
                    default -> {}
                }
                return androidx.appcompat.widget.e_2.polygonPath(points);
            }
            // A pentagon whose point sits at the horizontal center and takes up 20% of the height.
            // Modes 2 and 3 put the point on the top edge, modes 1 and 4 on the bottom edge. For
            // bounds 0,0,100,50 in mode 2 the apex is (50,0) and the shoulders are (0,10) and
            // (100,10).
            case 3 -> {
                FloatPoint[] points = new FloatPoint[5];
                switch (this.block.getFlipMode()) {
                    case 2, 3 -> {
                        points[0] = new FloatPoint(bounds.x, bounds.y + bounds.height * 0.2F);
                        points[1] = new FloatPoint(bounds.x + bounds.width * 0.5F, bounds.y);
                        points[2] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height * 0.2F);
                        points[3] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height);
                        points[4] = new FloatPoint(bounds.x, bounds.y + bounds.height);
                    }
                    case 1, 4 -> {
                        points[0] = new FloatPoint(bounds.x, bounds.y);
                        points[1] = new FloatPoint(bounds.x + bounds.width, bounds.y);
                        points[2] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height * 0.8F);
                        points[3] = new FloatPoint(bounds.x + bounds.width * 0.5F, bounds.y + bounds.height);
                        points[4] = new FloatPoint(bounds.x, bounds.y + bounds.height * 0.8F);
                    }
                    default -> {}
                }
                return androidx.appcompat.widget.e_2.polygonPath(points);
            }
            case 4 -> {
                PathBuilder b = new PathBuilder();
                FloatPoint[] points = new FloatPoint[12];
                // The arm thickness comes from the first adjust value scaled against the shorter
                // side with a 100000 divisor. Without adjust values it is 0.24153 of the shorter
                // side, about 24.15 for a 100 by 100 box.
                float thickness;
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    float min = Math.min(bounds.width, bounds.height);
                    thickness = MathUtil.scaledValue((ArrayList) this.block.bridge.delegate, 0, min, 100000.0F);
                } else {
                    thickness = Math.min(bounds.width, bounds.height) * 0.24153F;
                }
                // A thickness of zero or less gives two bare crossing lines instead of an outline,
                // and each line is closed as its own subpath.
                if (thickness <= 0.0F) {
                    /* Two crossing lines. */
                    float centerY = bounds.height / 2.0F + this.originY;
                    points[0] = new FloatPoint(bounds.width * 0.135F + this.originX, centerY);
                    float centerX = bounds.width / 2.0F + this.originX;
                    points[1] = new FloatPoint(centerX, bounds.height * 0.135F + this.originY);
                    points[2] = new FloatPoint(bounds.width * 0.865F + this.originX, centerY);
                    points[3] = new FloatPoint(centerX, bounds.height * 0.865F + this.originY);
                    b.addLine(points[0], points[2]);
                    b.closeSubpath();
                    b.addLine(points[1], points[3]);
                    b.closeSubpath();
                } else {
                    /* Plus outline with arms of the given thickness. */
                    float outerLeft = bounds.width * 0.135F + this.originX;
                    // The arms reach from 13.5% to 86.5% of each dimension and are centered. For a
                    // 100 by 100 box with thickness 24, the inner edges are at 38 and 62 and the
                    // outer ends at 13.5 and 86.5, before originX and originY are added.
                    float armTop = (bounds.height - thickness) / 2.0F;
                    float innerTop = armTop + this.originY;
                    float armLeft = (bounds.width - thickness) / 2.0F;
                    float innerLeft = armLeft + this.originX;
                    float outerTop = bounds.height * 0.135F + this.originY;
                    float innerRight = armLeft + thickness + this.originX;
                    float outerRight = bounds.width * 0.865F + this.originX;
                    float innerBottom = armTop + thickness + this.originY;
                    float outerBottom = bounds.height * 0.865F + this.originY;
                    points[0] = new FloatPoint(outerLeft, innerTop);
                    points[1] = new FloatPoint(innerLeft, innerTop);
                    points[2] = new FloatPoint(innerLeft, outerTop);
                    points[3] = new FloatPoint(innerRight, outerTop);
                    points[4] = new FloatPoint(innerRight, innerTop);
                    points[5] = new FloatPoint(outerRight, innerTop);
                    points[6] = new FloatPoint(outerRight, innerBottom);
                    points[7] = new FloatPoint(innerRight, innerBottom);
                    points[8] = new FloatPoint(innerRight, outerBottom);
                    points[9] = new FloatPoint(innerLeft, outerBottom);
                    points[10] = new FloatPoint(innerLeft, innerBottom);
                    points[11] = new FloatPoint(outerLeft, innerBottom);
                    // The modulo wraps the last edge from point 11 back to point 0, so the twelve
                    // segments form one closed plus outline.
                    for (int i = 0; i < 12; i++) {
                        b.addLine(points[i], points[(i + 1) % 12]);
                    }
                    b.closeSubpath();
                }
                return b;
            }
            case 5 -> {
                float adjust;
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    // Both branches of this choice equal bounds.height. When the width exceeds the
                    // height the minimum is the height, and otherwise the maximum is. The adjust
                    // value is therefore always measured against the height.
                    float side = bounds.width > bounds.height ? Math.min(bounds.width, bounds.height)
                            : Math.max(bounds.width, bounds.height);
                    adjust = MathUtil.scaledValue((ArrayList) this.block.bridge.delegate, 0, side, 100000.0F);
                } else {
                    float side = bounds.width > bounds.height ? Math.min(bounds.width, bounds.height)
                            : Math.max(bounds.width, bounds.height);
                    // The default adjust is 0.38542 of that side, so a height of 100 gives 38.542.
                    adjust = side * 38542.0F / 100000.0F;
                }
                // This simplifies to twice adjust, the height of the inner ellipse: 77.084 for the
                // default with a height of 100. innerWidth keeps the box's aspect ratio, giving
                // 154.168 for a width of 200.
                float innerHeight = bounds.height - (bounds.height / 2.0F - adjust) * 2.0F;
                float innerWidth = innerHeight * bounds.width / bounds.height;
                PathBuilder b = new PathBuilder();
                FloatPoint[] points = new FloatPoint[3];
                double centerX = bounds.width / 2.0F + bounds.x;
                double centerY = bounds.height / 2.0F + bounds.y;

                /* Sixteen spikes, each from the outer ellipse to the inner one and back. */
                for (int i = 0; i < 16; i++) {
                    // Sixteen steps of 22.5 degrees cover the full 360, so the last spike ends at
                    // the angle where the first began. The sine is negated, which reverses the
                    // vertical direction in which the angles advance.
                    double angle = i * 22.5;
                    // Every coordinate is truncated to int before the FloatPoint is made, so
                    // vertices land on whole units, rounded toward zero.
                    points[0] = new FloatPoint(
                            (int) GeometryUtil.scaleAndOffset(Math.cos(Math.toRadians(angle)), bounds.width, 2.0, centerX),
                            (int) GeometryUtil.scaleAndOffset(-Math.sin(Math.toRadians(angle)), bounds.height, 2.0, centerY));
                    double nextAngle = 22.5 * (i + 1);
                    // The x of each spike's end comes from ArcMath.projectCos with the same width,
                    // divisor and center, while its y uses the same negated-sine form as the start
                    // point.
                    points[2] = new FloatPoint(
                            (int) ArcMath.projectCos(nextAngle, bounds.width, 2.0, centerX),
                            (int) GeometryUtil.scaleAndOffset(-Math.sin(Math.toRadians(nextAngle)), bounds.height, 2.0, centerY));
                    // The inner vertex lies on the smaller ellipse, halfway between the two outer
                    // angles: 11.25 degrees for the first spike.
                    double midAngle = angle + 11.25;
                    points[1] = new FloatPoint(
                            (int) GeometryUtil.scaleAndOffset(Math.cos(Math.toRadians(midAngle)), innerWidth, 2.0, centerX),
                            (int) GeometryUtil.scaleAndOffset(-Math.sin(Math.toRadians(midAngle)), innerHeight, 2.0, centerY));
                    // The spikes are joined end to end, but unlike the other outlines no
                    // closeSubpath is added.
                    b.addLine(points[0], points[1]);
                    b.addLine(points[1], points[2]);
                }
                return b;
            }
            default -> {
                return new PathBuilder();
            }
        }
    }




    @Override
    public void drawText(Bounds bounds)
    {
           // Only types 2 and 3 shrink the text area through adjustBounds; every other type passes
           // bounds unchanged to the base drawText.
           switch ( this.shapeType) {
            case 2 -> {
              super.drawText(adjustBounds(bounds));

          
            }
            case 3 -> {
              super.drawText(adjustBounds(bounds));

          
            }
            default ->
                super.drawText(bounds);
 }
    }
   /**
    * Drops 20% of the height from one side. Type 2, and flip modes 2 and 3, keep the lower 80%;
    * the remaining modes keep the upper 80%. For bounds 0,0,100,50 that gives y from 10 to 50, or
    * y from 0 to 40.
    */
   public Bounds  adjustBounds(Bounds bounds) {
        switch ( this.shapeType) {
            case 2 -> {
                return new Bounds(bounds.x,
                   bounds.y+0.2f*bounds.height,bounds.width,bounds.height*0.8f);
          
            }
            default -> {
                   // For type 3, the only other type drawText sends here, these modes match the
                   // pentagon apex in createBounds: at the top for 2 and 3, at the bottom for 1
                   // and 4.
                   switch (this.block.getFlipMode()) {
                       case 2,3 -> {
                            return new Bounds(bounds.x,
                            bounds.y+0.2f*bounds.height,bounds.width,bounds.height*0.8f);
          
                       }
                       default -> {
                           
                           
                            return new Bounds(bounds.x,
                            bounds.y,bounds.width,bounds.height*0.8f);
                       }
          
                   }
                   }
 }
    }
  
   


    @Override
    public void renderBlock()
    {
          // render calls this last for type 0. It places the text at the same overflow offset that
          // render gives the drawn box, so text and box line up.
          switch ( this.shapeType) {
            case 0 -> {
                Widget model = this.block;

      float x = this.block.posX, y = this.block.posY, width = this.block.width,
                    height = this.block.height;
            // Default line end points are fractions of the block size: both x values lie left of
            // the box and the bottom lies below it. For a width of 120 and a height of 80 they are
            // x -10 and -46, y 15 and 90.
            float arrowLeft = width * -0.08333F;
            float arrowRight = width * -0.38333F;
            float arrowTop = height * 0.1875F;
            float arrowBottom = height * 1.125F;
            // With any adjust values present, index 0 always sets the top y. Indexes 1, 3 and 2
            // set the other values when the list is long enough, and the defaults remain
            // otherwise. Each value read through h is multiplied by the block width or height.
            if (model.bridge != null && ((ArrayList) model.bridge.delegate).size() > 0) {
                arrowLeft = width * (((ArrayList) model.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) model.bridge.delegate, 1, 100000.0F) : -0.08333F);
                arrowRight = width * (((ArrayList) model.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) model.bridge.delegate, 3, 100000.0F) : -0.38333F);
                arrowTop = model.height * androidx.appcompat.widget.e_2.h((ArrayList) model.bridge.delegate, 0, 100000.0F);
                arrowBottom = model.height * (((ArrayList) model.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) model.bridge.delegate, 2, 100000.0F) : 1.125F);
             
            }
 
            // Sorts each pair so left and top hold the smaller coordinate and right and bottom the
            // larger, whichever end of the line they came from.
            float left = (arrowLeft > arrowRight) ? arrowRight : arrowLeft ;
            float right = (arrowLeft < arrowRight) ? arrowRight : arrowLeft ;
            float top = (arrowTop > arrowBottom) ? arrowBottom : arrowTop ;
            float bottom = (arrowTop < arrowBottom) ? arrowBottom : arrowTop ;
 
            // Turns the extremes into overflow distances beyond the box edges, or zero when
            // inside. With the example above, left is 46, right 0, top 0 and bottom 10.
            left =  left < 0 ? -left : 0;
            right = right > width ? right - width : 0;
            bottom = bottom > height ? bottom - height : 0;
            top = top < 0 ? -top : 0;
    
            // A horizontal flip mirrors the line, so the right overflow now lies on the left and
            // replaces the old left value. The vertical flip does the same for bottom and top.
            if( model .flipH ) {
            
                left = right;
             }
            if( model.flipV  ) {
            
                top = bottom;
             }
           // offset for computed overflow
            
            drawText(new Bounds(x + left, y + top, width, height));

            }
            default ->
                super.renderBlock();
 }
    }

    @Override
    public void render() {
        //Set up the arrows
        switch (this.shapeType) {
            case 0 -> {
                PathBuilder b = new PathBuilder();
                // Repeats the arrow and overflow computation of renderBlock; the two have to stay
                // in step or the text drifts away from the drawn box.
                float x = this.block.posX, y = this.block.posY, width = this.block.width,
                    height = this.block.height;
            float arrowLeft = width * -0.08333F;
            float arrowRight = width * -0.38333F;
            float arrowTop = height * 0.1875F;
            float arrowBottom = height * 1.125F;
            if (this.block.bridge  != null) {                        
                // An empty adjust list keeps the defaults, as in renderBlock.
                if( ((ArrayList) this.block.bridge.delegate).size() > 0) {
                arrowLeft = width * (((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 100000.0F) : -0.08333F);
                arrowRight = width * (((ArrayList) this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0F) : -0.38333F);
                arrowTop = this.block.height  * androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0F);
                arrowBottom = this.block.height  * (((ArrayList) this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0F) : 1.125F);
            } else {
                arrowRight =  width * -0.38333F;
                arrowLeft =  width * -0.08333F;
                arrowTop = height  * 0.18750F;
                arrowBottom = height * 1.125F;
            } 
            }
            float left = (arrowLeft > arrowRight) ? arrowRight : arrowLeft ;
            float right = (arrowLeft < arrowRight) ? arrowRight : arrowLeft ;
            float top = (arrowTop > arrowBottom) ? arrowBottom : arrowTop ;
            float bottom = (arrowTop < arrowBottom) ? arrowBottom : arrowTop ;
        
         
            left =  left < 0 ? -left : 0;
            right = right > width ? right - width : 0;
            bottom = bottom > height ? bottom - height : 0;
            top = top < 0 ? -top : 0;
    
            if( this.block.flipH ) {
                // Mirroring about the width turns x -10 and -46 into 130 and 166 for a width of
                // 120. The overflows were taken before this mirror, which is why the right
                // overflow was moved to the left above.
                arrowLeft = width - arrowLeft;
                arrowRight = width - arrowRight;
                left = right;
              
            }
            
            if( this.block.flipV  ) {
                arrowTop = height - arrowTop;
                arrowBottom = height - arrowBottom;
                top = bottom;
              
             
            }
           // offset for computed overflow
                float boxLeft = x + left;
                // The box is the block size shifted by the overflow, so in the earlier example it
                // starts at x + 46 and y + 0, leaving room for the part of the line outside it.
                float boxTop = y + top;
                float boxRight = width + boxLeft;
                float boxBottom = boxTop + height;
                PathBuilder outline = new PathBuilder();
                outline.path.moveTo(boxLeft, boxTop);
                outline.path.lineTo(boxRight, boxTop);
                outline.path.lineTo(boxRight, boxBottom);
                outline.path.lineTo(boxLeft, boxBottom);
                outline.path.closePath();

                // The fill is built from the block's mask and the box outline; the line paint
                // comes from its stroke format.
                Fill charcoal = Clipper.createFill(this.block.mask, outline);
                Paint2 goldie = Clipper.createPaint(this.block.stroke);
                // The filled box is drawn only when mask.isEnabled() returns false.
                if( !this.block.mask.isEnabled()) {
                    b.path.moveTo(boxLeft, boxTop);
                    b.path.lineTo(boxRight, boxTop);
                    b.path.lineTo(boxRight, boxBottom);
                    b.path.lineTo(boxLeft, boxBottom);
                    b.path.closePath();
                    this.canvas.drawPath(null, charcoal, b);
                }
 
                // Both lines use block coordinates shifted by the same overflow. The first joins
                // the two end points. The second is vertical at the first point's x and runs from
                // boxTop to the box bottom.
                float lineX = arrowLeft + x + left;
                this.canvas.drawLine(goldie, lineX, arrowTop + y + top, x + arrowRight + left, arrowBottom + y + top);
                this.canvas.drawLine(goldie, lineX, boxTop, lineX,
                        y + height + top);
                // Text is drawn last so it lies over the box and lines; renderBlock recomputes the
                // same offset for it.
                this.renderBlock();

            }
            case 1 -> {
                // save is paired with the restore at the end, which runs whether or not measuring
                // succeeds.
                this.canvas.save();
                BoundingBox lz =this.block.box;
                FontSpec tz = this.block.handle;
                int textMode = 2;
                if (!tz.enabled) {
                    textMode = 0;
                }
                // The shadow alpha is x0 times 255, truncated, so 0.5 gives 127. The distance is
                // y0 minus y1, also truncated.
                int alpha = (int)(lz.x0 * 255d);
                int distance = (int) (lz.y0 - lz.y1);
                 ShapeBuilder2 bh = new ShapeBuilder2();
                FormatState tf = this.block.stroke;
                Color2 fc = tf.defaultStyle;
                // A zero stroke scale replaces the fill color with a fully transparent one.
                if (tf.scale == 0) {
                    fc = Color2.withAlpha(0, fc);
                }
                bh.setFill((int) this.block.stroke.scale,  (Color2) this.block.mask.color, fc);
                // A valid box gives the text a shadow, after the stroke style is cleared. Its
                // color takes the source's red and green, the low byte of argb as blue, and the
                // computed alpha; it uses the computed distance and an offset point of (y0, x1).
                if(lz.valid) {
                    bh.shadowed = true;
                    bh.strokeStyle = null;
                    bh.setStroke(
                        Color2.fromArgb(alpha, lz.source.getRed() & 0xFF,
                            lz.source.getGreen() & 0xFF, (byte) (lz.source.argb & 0xFF) & 0xFF),
                            distance, new app.geometry.IntPoint((int) lz.y0, (int) lz.x1));
                } else {
                    bh.shadowed = false;
                }
        
                FontInfo font = new FontInfo(tz.name);
                TextOptions options = new TextOptions();
                float[] textWidth = {0.0F};
                float[] textHeight = {0.0F};
                // Measuring writes the width and height into the one-element arrays, and its
                // result decides whether anything is painted. The font size is the handle's size
                // plus 12 and the offset is (-10, 0), the same values later passed to paintShape.
                boolean valid = bh.measureShape(this.canvas, font, textMode, tz.size + 12, tz.altName,
                        new app.geometry.IntPoint(-10, 0), options,
                        textWidth, textHeight);
                float width = textWidth[0];
                float height = textHeight[0];

                if (valid) {
                    PathBuilder b = new PathBuilder();
                    b.path.moveTo(0.0F, 0.0F);
                    float right = width + 0.0F;
                    b.path.lineTo(right, 0.0F);
                    float bottom = height + 0.0F;
                    b.path.lineTo(right, bottom);
                    b.path.lineTo(0.0F, bottom);
                    b.path.closePath();
                    // The fill comes from the mask and a rectangle spanning the measured width and
                    // height from the origin.
                    bh.setFillWithColor( Clipper.createFill(this.block.mask, b), fc,
                            (int) this.block.stroke.scale);
                    bh.paintShape(this.canvas, font, textMode, tz.size + 12, tz.altName,
                            new app.geometry.IntPoint(-10, 0), options);

                }

                this.canvas.restore();

            }
       
            default ->
                super.render();
 }
     }

}
