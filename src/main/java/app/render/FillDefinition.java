package app.render;

/**
 * A fill description that builds its paint over a path.
 */
public interface FillDefinition {
}
