package app.imaging;

/**
 * The colour profile images are redrawn with (ImageUtils.profile); BitmapPattern reads it into an
 * unused local only, so it has no members.
 */
public final class ColorProfile {
}
