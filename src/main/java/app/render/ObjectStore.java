/*
 * Chart base that keeps its objects in an untyped public list.
 */
package app.render;

import app.model.ChartBase;
import java.util.ArrayList;

public final class ObjectStore implements ChartBase {
    public ArrayList objects = new ArrayList<>();
}
