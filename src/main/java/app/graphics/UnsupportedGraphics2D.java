/*
 * Abstract drawing-context base on top of FontStrategy in which almost every Graphics2D-style
 * operation, from drawing and filling to clipping, transforms, fonts, strokes and colors, throws
 * IllegalArgumentException naming the unsupported call. Subclasses must implement create, setPaint
 * and getComposite and override whichever other operations they support. equals, hashCode and
 * toString are final and always throw, while dispose, finalize and getDeviceConfiguration are the
 * only concrete methods that return normally.
 */
package app.graphics;

import device.TransformState;
import fonts.FontStrategy;
import geom.AffineTransform;
import geom.ClipRegion;
import app.geometry.Image;
import java.text.AttributedCharacterIterator;

public abstract class UnsupportedGraphics2D extends FontStrategy {

    public UnsupportedGraphics2D() {
        // Every instance passes the same fixed value to FontStrategy's constructor.
        super(13);
    }

    public abstract FontStrategy create();

    public void scale(double sx, double sy) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#scale(double, double)");
    }

    public void drawString(String str, float x, float y) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawString(java.lang.String, float, float)");
    }

    public void drawAttributedString(AttributedCharacterIterator iterator, float x) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawString(java.text.AttributedCharacterIterator, float, float)");
    }

    public void setStroke(Stroke s) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#setStroke(java.awt.Stroke)");
    }

    public void setFont(Font font) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#setFont(java.awt.Font)");
    }

    /**
     * Abstract, unlike setColor, so every subclass must accept Paint2 objects such as
     * RadialGradientPaint and TransformedRectangle.
     */
    public abstract void setPaint(Paint2 paint);

    public void draw(Shape s) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#draw(java.awt.Shape)");
    }

    public void setTransform(AffineTransform aT) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#setTransform(com.aspose.cells.jvmspec.java_awt_geom.AffineTransform)");
    }

    /**
     * Being final, these identity methods cannot be restored by subclasses, so contexts cannot go
     * into hash-based collections.
     */
    @Override
    public final boolean equals(Object obj) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#equals()");
    }

    public void drawImageScaled(Image image, int x, int y, int width, int height) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawImage(java.awt.Image, int, int, int, int, java.awt.image.ImageObserver)");
    }

    /**
     * Final and empty, which keeps subclasses from adding finalization work.
     */
    @Override
    public final void finalize() {
    }

    public void drawImageCropped(Image image, int destX1, int destY1, int destX2, int destY2, int srcX1, int srcY1, int srcX2, int srcY2) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawImage(java.awt.Image, int, int, int, int, int, int, int, int, java.awt.image.ImageObserver)");
    }

    /**
     * Declared to return a boolean but never returns in this base, so a subclass must override it
     * to report anything.
     */
    public boolean drawImage(Image image, int x, int y) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawImage(java.awt.Image, int, int, java.awt.image.ImageObserver)");
    }

    @Override
    public final int hashCode() {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#hashCode()");
    }

    /**
     * Does nothing, so releasing a context never throws here; subclasses holding resources must
     * override it.
     */
    public void dispose() {
    }

    public void translate(double tx, double ty) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#translate(double, double)");
    }

    public void setColor(RgbColor c) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#setColor(java.awt.Color)");
    }

    public void clip(Shape s) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#clip(java.awt.Shape)");
    }

    public void transform(AffineTransform aT) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#transform(com.aspose.cells.jvmspec.java_awt_geom.AffineTransform))");
    }

    public void fill(Shape s) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#fill(java.awt.Shape)");
    }

    @Override
    public final String toString() {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#toString()");
    }

    /**
     * Builds a new TransformState on each call, so callers do not share one instance.
     */
    public TransformState getDeviceConfiguration() {
        return new TransformState(2);
    }

    public void setClip(Shape clip) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#setClip(java.awt.Shape)");
    }

    public abstract ClipRegion getComposite();

    /**
     * The getters throw as well, so code that saves and restores paint or transform works only on
     * subclasses that override them.
     */
    public Paint2 getPaint() {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#getPaint()");
    }

    public AffineTransform getTransform() {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#getTransform()");
    }
}
