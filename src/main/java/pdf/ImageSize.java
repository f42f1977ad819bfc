/*
 * Stores an image's pixel size and resolution, and converts the size to points at 72 per inch.
 */
package pdf;

public final class ImageSize {
    
    public int width;
    public int height;
    public double dpiX;
    public double dpiY;
    
    public ImageSize(int width, int height, double dpiX, double dpiY)
    {
        this.width=width;
        this.height=height;
        this.dpiX=dpiX;
        this.dpiY=dpiY;
    }
    
    /**
     * Takes the resolution first and then the size, the reverse of the constructor's order.
     */
    public static ImageSize of(double dpiX, double dpiY, int width, int height)
    {
        return new ImageSize(width, height , dpiX, dpiY);
    }
    
    /**
     * Example: 300 pixels at 150 dpi is 2 inches, so 144 points.
     */
    public final double widthPoints(){ return width / dpiX * 72.0;}
    public final double heightPoints(){return height / dpiY * 72.0;}
}
