package drawable;

import android.graphics.drawable.Drawable;

/**
 * A drawable that plays frames (an animated image), transcoded apart from still bitmaps.
 */
public abstract class AnimatedDrawable extends Drawable {
}
