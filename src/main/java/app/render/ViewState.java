/*
 * Holds view flags and a color; isComplete returns selected unless bounds is default and
 * getCachedAnchor yields null.
 */
package app.render;

import app.util.ByteUtil;

public final class ViewState {

    public boolean selected;
    public Color2 bounds;
    public RecordWriter cachedAnchor;
    public boolean hidden;
    public boolean locked;

    public ViewState(){
        this.selected = false;
        this.bounds = new Color2();
        this.cachedAnchor = null;
        this.hidden = false;
        this.locked = false;
    }

    public final boolean isComplete(){
        if (ByteUtil.isDefault(this.bounds) && getCachedAnchor() == null) {
            return true;
        }
        return this.selected;
    }

    public final RecordWriter getCachedAnchor() {
        if (this.cachedAnchor == null) {
            // When no anchor is held, each call returns a new RecordWriter that is not stored in
            // cachedAnchor.
            return new RecordWriter(this);
        }
        return this.cachedAnchor;
    }
}
