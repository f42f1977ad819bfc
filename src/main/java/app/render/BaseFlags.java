/*
 * Request header variant with two flags, both true, and offset 15.
 */
package app.render;

public final class BaseFlags extends ExtendedRequestHeader {

    public boolean flagH = true, flagI = true;

    public BaseFlags() {
        offset = 15;
    }

}
