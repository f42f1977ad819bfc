package app.render;

/**
 * The calculation trace switch and log. Bit 2 and bit 16 of flags ask for a trace of the next root
 * calculation, bit 32 marks a trace in progress; log collects the lines written.
 */
public final class EventTracer {
    public byte flags;
    public StringBuilder log = new StringBuilder();

    public final boolean isEnabled() {
        return (flags & 32) != 0;
    }

    public final void setActive(boolean active) {
        // Only bit 32 changes; the request bits 2 and 16 keep their values.
        flags = (byte) (active ? flags | 32 : flags & ~32);
    }
}
