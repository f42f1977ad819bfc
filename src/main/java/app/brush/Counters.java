/*
 * Holds three public int counters that start at zero with either constructor.
 */
package app.brush;

public class Counters {

    public int first;
    public int second;
    public int third;

    public Counters() {
        this.first = 0;
        this.second = 0;
        this.third = 0;
    }

    public Counters(int i) {
    }
}
