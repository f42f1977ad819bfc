package app.vector;

import app.geometry.ImageDecoder;

/**
 * A picture drawn from vector commands (a metafile) rather than pixels: its bytes are kept in
 * imageData and drawn as a nested image stream, with no bitmap.
 */
public final class VectorImage extends ImageDecoder {

    public VectorImage(byte[] imageData) {
        this.imageData = imageData;
    }

    @Override
    public ImageDecoder copy() {
        // The copy shares this imageData array, so changing its bytes changes both images.
        VectorImage copy = new VectorImage(this.imageData);
        copy.size = this.size;
        copy.format = this.format;
        copy.dpiX = this.dpiX;
        copy.dpiY = this.dpiY;
        return copy;
    }
}
