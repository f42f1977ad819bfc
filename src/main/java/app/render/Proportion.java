package app.render;

/**
 * A point along a side: its share of the length, moved by an adjustment, from the start.
 */
public final class Proportion {
    /** 0.17 of a length of 100 with adjustment 5 from 10 gives 32. */
    public static float offset(float length, float share, float adjust, float start) {
        // share is a fraction of length, while adjust and start are absolute.
        return share * length + adjust + start;
    }
}
