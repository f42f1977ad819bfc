package app.render;

/**
 * The extension data of a conditional-format rule.
 */
public final class ValueEntry {
}
