package app.render;

import java.util.HashMap;

/**
 * Where a page export puts its images: kind 12 embeds them, any other kind collects them in
 * outputs by path.
 */
public final class OutputTarget {
    public int kind;
    /**
     * Created with the object, so it is never null, even for kind 12 where nothing is collected.
     */
    public HashMap outputs = new HashMap();
}
