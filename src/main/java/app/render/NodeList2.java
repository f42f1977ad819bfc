/*
 * Holds two untyped lists, both starting empty, and a depth starting at zero.
 */
package app.render;

import java.util.ArrayList;

public final class NodeList2 {
    public ArrayList children = new ArrayList<>();
    public int depth = 0;
    public ArrayList parents = new ArrayList<>();
}
