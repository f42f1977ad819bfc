/*
 * Places an image into the first node of a node array at a given position. With empty bounds, the
 * whole image stream is added at the stored size. Otherwise the image is decoded to learn its
 * pixel size and drawn at its natural point size. It is shown only through the bounds rectangle,
 * scaled so the bounds fill the stored size, inside an outer node translated to the position.
 */
package app.render;

import app.brush.AffineMatrix;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.ImageDecoder;
import app.geometry.Size;
import app.io.ByteStream;
import pdf.DefaultDpi;
import pdf.ImageStream;
import pdf.ShapeNode;
import pdf.ShapeNode2;

public final class ShapeDrawer2 extends BoxModel
{
    public ByteStream image;
    public Bounds bounds;
    public Size size;

    public ShapeDrawer2(ByteStream image, Bounds bounds, Size size)
    {
        this.bounds = bounds;
        this.margin = this.padding = this.borderWidth = size.height;
        this.margin = size.width;
        this.image = image;
        this.size = size;
    }

    @Override
    public final void layout(ShapeNode[] nodes, FloatPoint position)
    {
        // Both branches below place the image at this anchor, which is the given point lowered by
        // size.height.
        position = new FloatPoint(position.xCoord, position.yCoord - this.size.height);

        if (this.bounds.isEmpty())
        {
            ImageStream stream = ImageStream.fromStream(position, this.size, this.image);
            nodes[0].add(stream);
        }
        else
        {
            ImageDecoder decoder = ImageDecoder.create(this.image);

            try
            {
                // Pixel size converted to points at the default resolution.
                float imageWidth = (float)((double) decoder.getWidth() / DefaultDpi.getDefaultDpi() * 72.0D);
                float imageHeight = (float)((double) decoder.getHeight() / DefaultDpi.getDefaultDpi() * 72.0D);
                Size imageSize = new Size(imageWidth, imageHeight);
                ImageStream stream = ImageStream.fromStream(new FloatPoint(0.0F, 0.0F), imageSize, this.image);
                ShapeNode outer = new ShapeNode();
                outer.transform = new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, position.xCoord, position.yCoord);
                ShapeNode clipped = new ShapeNode();
                clipped.content = ShapeNode2.createRect(this.bounds);
                AffineMatrix matrix = new AffineMatrix();
                // Maps the bounds onto the stored size: bounds 50 wide drawn at size width 100
                // give an x scale of 2.
                matrix.scale(this.size.width / this.bounds.width, this.size.height / this.bounds.height);
                matrix.translate(-this.bounds.x, -this.bounds.y);
                clipped.transform = matrix;
                clipped.add(stream);
                outer.add(clipped);
                nodes[0].add(outer);
            }
            finally
            {
                // Runs even if building the nodes throws, so the decoder is reset on every path.
                decoder.reset();
            }
        }
    }
}
