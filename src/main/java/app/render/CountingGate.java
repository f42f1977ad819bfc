/*
 * Resizable whose size() returns 0 on its first call and its fixed capacity on every later call,
 * until reset() or setCount() clears the flag again; setRange() is ignored.
 */
package app.render;

public final class CountingGate implements Resizable {
    public boolean taken = false;
    public final int capacity;

    public CountingGate(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public final void reset() {
        this.taken = false;
    }

    @Override
    public final void setRange(int a, int b) {
    }

    @Override
    public final int size() {
        if (this.taken) {
            return this.capacity;
        } else {
            this.taken = true;
            return 0;
        }
    }

    @Override
    public final void setCount(int count) {
        this.taken = false;
    }
}
