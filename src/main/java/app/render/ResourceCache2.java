/*
 * Keeps a list of decoded images and removes repeats by comparing the first 16 bytes of each
 * decoded payload. loadFromBytes picks a decoder from the raw bytes, decodes at the default DPI
 * and hands the result to addOrMatch, which returns a list index. Callers keep that index to refer
 * to the image.
 */
package app.render;

import pdf.DefaultDpi;
import pdf.ImageParser;
import app.util.ListUtil;

public final class ResourceCache2 extends ItemList {
    public ResourceCache2() {
        super(0);
    }

    public final BaseImageDecoder getEntry(int index) {
        return (BaseImageDecoder) this.items.get(index);
    }

    // returns the index of an entry whose first 16 bytes match, or adds the new one
    public final int addOrMatch(BaseImageDecoder ri) {
        byte[] context = ri.getData();
        for (int i = 0; i < getCount(); i++) {
            BaseImageDecoder ri2 = getEntry(i);
            byte[] buf2 = ri2.getData();
            boolean flag = true;
            int j = 0;
            while (true) {
                if (j >= 16) {
                    break;
                } else if (context[j] != buf2[j]) {
                    flag = false;
                    break;
                } else {
                    j++;
                }
            }
            if (flag) {
                ri2.setPosition(ri2.getPosition() + 1);
                return i;
            }
        }
        ListUtil.addAndGetIndex(ri, this.items);
        return this.items.size() - 1;
    }

    /**
     * WMF and EMF data go to ImageDecoder and all other data to EncodedStream, with both
     * dimensions taken from the default DPI. Any exception, including a decode failure, gives -1
     * instead of an index.
     */
    public final int loadFromBytes(String path, byte[] ch) {
        try {
            boolean isWMF = false;
            int width = (int) DefaultDpi.getDefaultDpi();
            int height = (int) DefaultDpi.getDefaultDpi();
            if (ImageParser.isWmf(ch) || ImageParser.isEmf(ch)) {
                isWMF = true;
            }
            BaseImageDecoder imageDecoder = isWMF ? new ImageDecoder() : new EncodedStream();
            imageDecoder.decode(width, height, path, ch);
            return addOrMatch(imageDecoder);
        } catch (Exception e) {
        }
        return -1;
    }
}
