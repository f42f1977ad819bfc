/*
 * An empty base list; the constructor always passes 0 to the base, whatever n is.
 */
package app.render;

public final class DefaultCell extends BaseList {

    public DefaultCell(int n) {
        super(0);
    }
}
