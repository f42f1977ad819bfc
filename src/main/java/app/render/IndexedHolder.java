/*
 * Pairs an owner object with a public index and value.
 */
package app.render;

public final class IndexedHolder
{
    public Object owner;
    public int index;
    public Object value;
    
    public IndexedHolder(final ObjectState owner) {
        this.owner = owner;
    }
}
