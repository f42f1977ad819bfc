package app.render;

/**
 * The writer of one child of a DispatchTask part, between its records 0x0155 and 0x0156
 * (DispatchTask.writeBody stops right after building it).
 */
public final class ChildDispatch {
    /**
     * Fixed at construction; the writer never replaces it.
     */
    public final EmptyHolder packet;

    public ChildDispatch(EmptyHolder packet) {
        this.packet = packet;
    }
}
