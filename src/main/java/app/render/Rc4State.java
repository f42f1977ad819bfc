package app.render;

/**
 * The ARCFOUR cipher state: the 256-entry permutation and the two stream counters.
 */
public final class Rc4State {
    /**
     * state holds the permutation of 0 to 255, and i and j are the ARCFOUR index counters.
     */
    public final int[] state = new int[256];
    public int i;
    public int j;
}
