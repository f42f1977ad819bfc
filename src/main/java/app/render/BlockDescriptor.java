/*
 * A level with a reference count that starts at 1, and a limit that is either given or derived
 * from the level.
 */
package app.render;

public final class BlockDescriptor {
   public int level;
   public int refCount;
   public int limit;

   public BlockDescriptor(int level) {
      this.level = level;
      this.refCount = 1;
      // The derived limit is (level + 1) * 1024, so level 2 gives 3072.
      this.limit = level * 1024 + 1024;
   }

   public BlockDescriptor(int level, int limit) {
      this.level = level;
      this.refCount = 1;
      this.limit = limit;
   }
}
