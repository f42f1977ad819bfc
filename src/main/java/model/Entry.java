package model;

/**
 * An entry of three numbers and a label, as CueBundleReader.addEntry builds it before appending it
 * to a list.
 */
public final class Entry {
    public final int first;
    public final int second;
    public final int third;
    public final String label;

    /**
     * All values are stored as given; the label may be null and is not checked.
     */
    public Entry(int first, int second, int third, String label) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.label = label;
    }
}
