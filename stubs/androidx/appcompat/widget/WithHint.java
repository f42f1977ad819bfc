// Stand-in for AppCompat's WithHint: a view parent that supplies a hint for its child.
package androidx.appcompat.widget;

public interface WithHint {
    CharSequence getHint();
}
