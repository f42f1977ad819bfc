package app.render;

/**
 * A shape adjust value: its guide name, the shape property id it is stored under (327 to 336
 * for the adjust handles) and its value.
 */
public final class Adjustment {
    public String name;
    public int id;
    public long value;

    /**
     * id is not set here and stays 0 until assigned.
     */
    public Adjustment(String name, long value) {
        this.name = name;
        this.value = value;
    }
}
