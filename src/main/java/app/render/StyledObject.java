package app.render;

import app.geometry.Size;

/**
 * An object with bounds, a style color, effects and a lock that holds resources to release.
 */
public interface StyledObject {
    void setBounds(Size v);

    void setStyle(Color2 s);

    ConditionState getEffects();

    void setLocked(boolean v);

    void releaseResources();
}
