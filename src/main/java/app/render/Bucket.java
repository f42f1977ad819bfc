package app.render;

/** An entry of an OrderedRowList kept sorted by its key (OrderedRowList.getOrCreateBucket). */
public final class Bucket {
    public OrderedRowList owner;
    /**
     * The sort key; changing it in place would break the owner's sorted order.
     */
    public int key;

    public Bucket(OrderedRowList owner, int key) {
        this.owner = owner;
        this.key = key;
    }
}
