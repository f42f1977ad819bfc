/*
 * Holds a text label's title, font source, color and kind, plus its own ConditionState filled from
 * the state given at construction. getTitle returns the title upper-cased while either pending
 * flag of that copy is set. release and finalize both go through dispose, which marks the item
 * released.
 */
package app.render;

import app.geometry.Bounds;
import app.geometry.RectF;
import app.geometry.Size;

public final class TextItem implements Labeled {
    public String title;
    public app.geometry.SizedFont source;
    public Color2 style;
    public int kind;
    public ConditionState params;
    public boolean released = false;
    public Size callback;
    public RectF bounds = new Bounds(0f, 0f, 0f, 0f);

    public TextItem(String title, app.geometry.SizedFont source, Color2 style, ConditionState state, int kind) {
        this.title = title;
        this.source = source;
        this.style = style;
        this.kind = kind;
        // Kind 2 needs a title; without one it falls back to kind 1.
        if (this.kind == 2) {
            // Only null or an empty string counts as missing; a title made of spaces keeps kind 2.
            if ((this.title == null || "".equals(this.title))) {
                this.kind = 1;
            }
        }
        // A new ConditionState is filled from the argument's flags, so state must not be null;
        // value comes from effectiveValue() rather than from a stored field.
        this.params = new ConditionState();
        this.params.setLeft(state.leftActive);
        this.params.setRight(state.rightActive);
        this.params.setUp(state.upActive);
        this.params.setDown(state.downActive);
        this.params.value = state.effectiveValue();
        this.params.setPendingB(state.pendingB);
        this.params.setPendingA(state.pendingA);
        this.params.pendingC = state.pendingC;
    }

    @Override
    public final String getTitle() {
        String title = this.title;
        if (title != null) {
            ConditionState params = this.params;
            if ((params != null)) {
                if ((params.pendingA || params.pendingB)) {
                    // The stored title is left untouched and only the returned copy changes;
                    // toUpperCase uses the default locale, so "ok" is returned as "OK".
                    title = title.toUpperCase();
                }
            }
        }
        return title;
    }

    @Override
    public final void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public final void release() {
        this.dispose(true);
    }

    @Override
    public final app.geometry.SizedFont getSource() {
        return this.source;
    }

    @Override
    public final void finalize() {
        this.dispose(false);
    }

    @Override
    public final int getKind() {
        return this.kind;
    }

    @Override
    public final Color2 getStyle() {
        return this.style;
    }

    public final void dispose(final boolean explicit) {
        // Only the first call changes anything; later calls from release or finalize leave
        // released true.
        if (!this.released) {
            this.released = true;
        }
    }

    @Override
    public final ConditionState getParams() {
        return this.params;
    }
}
