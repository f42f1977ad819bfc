package app.render;

import app.util.StringUtils;

public final class ShortTag extends SizedRecord
{
    public ShortTag(final TagSource tagSource) {
        super();
        super.type = 1048;
        tagSource.getClass();
        StringUtils.format(null);
        throw null;
    }
    
    /**
     * length is reset to 0 before every base write.
     */
    @Override
    public final void writeTo(final OutputSink outputSink) {
        this.length = 0;
        super.writeTo(outputSink);
    }
}
