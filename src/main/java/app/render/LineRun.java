/*
 * Plain holder pairing a count with an untyped list of items.
 */
package app.render;

import java.util.ArrayList;

public final class LineRun {
    public int count;
    public ArrayList items;
}
