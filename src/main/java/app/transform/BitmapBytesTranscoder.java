/*
 * Turns a Bitmap resource into a byte-array resource by compressing it in memory as JPEG at
 * quality 100.
 */
package app.transform;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import load.LoadOptions;

import resource.AttributeReader;

import v4.BytesResource;

public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public final AttributeReader<byte[]> transcode(AttributeReader<Bitmap> resource, LoadOptions options) {
        Bitmap bitmap = resource.get();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(this.compressFormat, this.quality, byteArrayOutputStream);
        // The resource is released only after compress has read the bitmap; the caller must not
        // use it afterwards.
        resource.release();
        return new BytesResource(byteArrayOutputStream.toByteArray());
    }
}
