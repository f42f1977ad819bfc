package app.model;

/** A colour a texture request is built from (TextureRequest's cache: a ColorValue or another source). */
public interface ColorSource {
}
