/*
 * Unchecked exception type with no message or members of its own.
 */
package app.render;

@SuppressWarnings("serial")
public final class PageRenderException extends RuntimeException {
}
