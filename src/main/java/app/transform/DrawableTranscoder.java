/*
 * Transcodes a drawable resource according to its runtime type. A BitmapDrawable's bitmap is
 * wrapped with the bitmap pool and sent to the bitmap transcoder. An AnimatedDrawable resource
 * goes unchanged to the drawable transcoder. Any other drawable yields null. The collaborators are
 * stored as Object and cast on every call, so a wrong type fails only when it is used.
 */
package app.transform;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import ads.Callback;
import ads.Payload;

import bitmap.FingerprintManagerCompat;

import drawable.AnimatedDrawable;

import load.LoadOptions;

import pool.BitmapStore;

import resource.AttributeReader;

public final class DrawableTranscoder implements ResourceTranscoder, Callback {

    public final Object bitmapPool;
    public final Object drawableTranscoder;
    public final Object bitmapTranscoder;

    /**
     * The argument order differs from the field order: pool first, then the bitmap transcoder,
     * then the drawable transcoder.
     */
    public DrawableTranscoder(Object bitmapPool, Object bitmapTranscoder, Object drawableTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.drawableTranscoder = drawableTranscoder;
    }

    @Override
    public final AttributeReader transcode(AttributeReader resource, LoadOptions options) {
        Drawable drawable = (Drawable) resource.get();
        // The bitmap check runs first, so a drawable that is both types takes the bitmap path.
        if (drawable instanceof BitmapDrawable) {
            return ((ResourceTranscoder) this.bitmapTranscoder).transcode(FingerprintManagerCompat.wrap(((BitmapDrawable) drawable).getBitmap(), (BitmapStore) this.bitmapPool), options);
        }
        if (drawable instanceof AnimatedDrawable) {
            return ((ResourceTranscoder) this.drawableTranscoder).transcode(resource, options);
        }
        // Unsupported drawables give callers null instead of an exception.
        return null;
    }

    @Override  // ads.Callback
    public final void onLoaded(Object obj) {
        Payload loadedObject = (Payload) obj;
    }
}
