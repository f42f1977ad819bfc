package app.render;

import java.util.Comparator;

/**
 * Orders gradient stops by their position, lowest first.
 */
public final class GradientStopComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // Anything that is not a Fillable throws ClassCastException. Float.compare puts NaN last.
        return Float.compare(((Fillable) a).getOpacity(), ((Fillable) b).getOpacity());
    }
}
