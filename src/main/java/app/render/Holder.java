/*
 * Mutable box exposing one SymbolTable reference through a public field.
 */
package app.render;

public final class Holder {
    public SymbolTable value;
}
