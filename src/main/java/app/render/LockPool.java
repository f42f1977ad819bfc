/*
 * Creates a shared instance when the class first loads and keeps it in a public static field.
 */
package app.render;

import java.util.concurrent.locks.ReentrantLock;

public final class LockPool {
  public static LockPool instance;
  static {
    instance = new LockPool();
  }

  public LockPool() {
    new ReentrantLock();
    new ReentrantLock();
    new ReentrantLock();
    new ReentrantLock();
    new ReentrantLock();
  }
}
