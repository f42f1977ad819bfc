package app.math;

/** A pool of reusable objects, holding at most capacity of them. */
public final class ObjectPool {
    public final int capacity;

    public ObjectPool(int capacity) {
        // The capacity is fixed for the pool's life: the field is final and set only here.
        this.capacity = capacity;
    }
}
