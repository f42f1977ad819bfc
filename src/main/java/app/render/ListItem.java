package app.render;

/**
 * Entry of a kind-keyed item list, such as one horizontal page break.
 */
public class ListItem {
}
