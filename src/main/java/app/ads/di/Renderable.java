package app.ads.di;

/** Something that can be rendered. */
public interface Renderable {
}
