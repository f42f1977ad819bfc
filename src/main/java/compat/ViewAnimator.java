package compat;

/** An animation running on a view. */
public final class ViewAnimator {
}
