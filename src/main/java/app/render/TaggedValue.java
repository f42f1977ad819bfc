/*
 * Pairs an integer code with an object and a string payload, all public and set by the
 * constructor.
 */
package app.render;

public final class TaggedValue {

    public Object payload1;
    public String payload2;
    public int code;

    public TaggedValue(int code, Object chart, String series)
    {
        this.code = code;
        this.payload2 = series;
        this.payload1 = chart;
    }
    
}
