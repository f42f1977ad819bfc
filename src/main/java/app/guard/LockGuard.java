package app.guard;

/** Guards work that must not run at the same time as other work. */
public interface LockGuard {
}
