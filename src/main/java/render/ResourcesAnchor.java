package render;

/** Marks the package under whose path (dots as slashes) the engine's resources folder lies. */
public final class ResourcesAnchor {
}
