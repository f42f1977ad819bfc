package app.render;

/**
 * An object with bounds, a style color, effects and a lock that holds resources to release.
 */
public interface StyledObject {
    void setBounds(app.geometry.SizedFont v);

    void setStyle(Color2 s);

    ConditionState getEffects();

    void setLocked(boolean v);

    void releaseResources();
}
