package region;

/**
 * Holds the clip a drawing state draws within.
 */
public abstract class RegionBase {
    /**
     * Public and mutable, so the clip can be replaced later. A null clip is not rejected.
     */
    public Object clip;

    public RegionBase(Object clip) {
        this.clip = clip;
    }
}
