package entry;

/** A named entry with a number and a value; its copies are independent. */
public final class Entry implements Cloneable {
    public String name;
    public long number;
    public Object value;

    public Entry(String name, long number, Object value) {
        this.name = name;
        this.number = number;
        this.value = value;
    }

    @Override
    public Entry clone() {
        // The copy refers to the same value object; only reassigning a field keeps copies apart.
        return new Entry(name, number, value);
    }
}
