package app.render;

import java.util.Comparator;

/**
 * Orders storage entry names the way a compound file directory needs them: a shorter name comes
 * first, names of equal length compare by their upper-case form.
 */
public final class NameComparator implements Comparator {
    public final int kind;

    public NameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        String a = (String) first;
        String b = (String) second;
        if (a.length() != b.length()) {
            // Lengths are never negative, so the difference cannot overflow.
            return a.length() - b.length();
        }
        // Upper-casing makes "abc" and "ABC" compare equal.
        return a.toUpperCase().compareTo(b.toUpperCase());
    }
}
