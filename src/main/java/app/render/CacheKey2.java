/*
 * Lookup key built from a CellName owner, a name and an index. equals requires another CacheKey2
 * whose owners are both null or match through sameAs, with equal names and indexes; one null owner
 * never matches.
 */
package app.render;

public final class CacheKey2 {
   public CellName owner;
   public String name;
   public int index = 0;

   @Override
   public final boolean equals(Object obj) {
      if(obj == null) {
         return false;
      } else {
         CacheKey2 other = (CacheKey2)(CacheKey2.class.isInstance(obj)?CacheKey2.class.cast(obj):null);
         return other == null?false:((this.owner == null || other.owner == null)?this.owner == null && other.owner == null:this.owner != null && other.owner != null && this.owner.sameAs(other.owner))?this.name.equals(other.name) && this.index == other.index:false;
      }
   }

   @Override
   public final int hashCode() {
      int hashCode1 = 0;
      int hashCode2 = 0;
      if(this.owner != null) {
         hashCode1 = this.owner.hashCode();
      }

      if(this.name != null) {
         hashCode2 = this.name.hashCode();
      }

      // A null owner or name adds 0, so owner hash 10, name hash 5 and index 2 give 17.
      return hashCode1 + hashCode2 + this.index;
   }

   public CacheKey2(int index, CellName owner, String name) {
      this.owner = owner;
      this.name = name;
      this.index = index;
   }

   public CacheKey2(CellName owner, String name) {
      this.owner = owner;
      this.name = name;
   }
}
