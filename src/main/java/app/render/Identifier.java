/*
 * Pairs a fixed GUID string with an index that starts at -1.
 */
package app.render;

public final class Identifier extends BaseList {
    public String guid;
    public int index;

    public Identifier() {
        super(0);
        this.guid = "f0ee3e2c-6582-4549-9afa-575e8dac0aa5";
        this.index = -1;
    }
}
