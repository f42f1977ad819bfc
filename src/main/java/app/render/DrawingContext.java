/*
 * Holds drawing state tied to a workbook and a ConditionRule host: numeric settings, two
 * ColorValue buffers, a TextureRequest and a StrokeStyle that both point back to this context, and
 * two ValueAxis helpers created on first use.
 */
package app.render;

public final class DrawingContext
{
    public TextDocument workbook;
    public ConditionRule host;
    public int index;
    public int level;
    public int depth;
    public int gap;
    public int angle;
    public boolean enabled;
    public ColorValue bufferA;
    public ColorValue bufferB;
    public TextureRequest innerSettings;
    public ValueAxis primaryHelper;
    public ValueAxis secondaryHelper;
    public StrokeStyle layoutManager;

    public DrawingContext(final TextDocument workbook, final ConditionRule host) {
        super();
        this.primaryHelper = null;
        this.secondaryHelper = null;
        this.innerSettings = null;
        this.layoutManager = null;
        this.gap = 10;
        this.angle = 90;
        this.enabled = true;
        this.host = host;
        this.workbook = workbook;
        this.bufferA = new ColorValue(false);
        this.bufferB = new ColorValue(false);
        // These receive this before depth, level, index and the final bufferB are set, so anything
        // they read from the context while being built sees the earlier values.
        this.innerSettings = new TextureRequest(this);
        this.layoutManager = new StrokeStyle(this);
        final ColorValue cache = new ColorValue(false);
        this.innerSettings.cache = cache;
        this.innerSettings.flags = 0;
        final ColorValue bufferB = new ColorValue(false);
        // Replaces the bufferB made above with one set through setColorValue(2, 0).
        bufferB.setColorValue(2, 0);
        this.bufferB = bufferB;
        this.depth = 2;
        this.level = 1;
        this.index = 0;
    }

    /**
     * Created once with axis argument 1 and then reused; the secondary helper uses 2. Both bind to
     * host as it is at their first call.
     */
    public final ValueAxis getPrimaryHelper() {
        if (this.primaryHelper == null) {
            this.primaryHelper = new ValueAxis(this.host, 1, null);
        }
        return this.primaryHelper;
    }

    public final ValueAxis getSecondaryHelper() {
        if (this.secondaryHelper == null) {
            this.secondaryHelper = new ValueAxis(this.host, 2, null);
        }
        return this.secondaryHelper;
    }
}
