package app.render;

/**
 * Holds line rendering options: two flags that both start off, and a line width of 10.
 */
public final class Options {
   public boolean enabled = false;
   public boolean visible = false;
   public int lineWidth = 10;
}
