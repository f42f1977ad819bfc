/*
 * Stores long ids grouped under short keys: SparseLongSets keeps its keys sorted, and each key has
 * a sorted bucket of ids with no duplicates. SparseIndex and SparseLongSets both expose a count
 * and a per-position value through SpanProvider, and insert uses that view of the keys for its
 * binary search. Parallel arrays grow by doubling. LongBuffer and CountedLongBuffer are plain
 * array holders.
 */
package app.render;

import java.util.Arrays;

public final class SparseStore {

  public final class SparseIndex implements SpanProvider {

    public int size;
    public int [] ids;
    public SparseLongSets [] entries;

    @Override
    public final int getCount() {
      return size;
    }

    @Override
    public final int getIndexAt(int off) {
      return ids [off];
    }
  }

  public class LongBuffer {

    public long [] values;
  }

  public final class CountedLongBuffer extends LongBuffer {

    public int count;
  }

  // sorted short keys, each with a sorted bucket of long ids
  public final class SparseLongSets implements SpanProvider {

    /**
     * size is the number of used key slots; keys, counts and buckets run in parallel up to it, and
     * capacity is keys.length.
     */
    public int size = 0;
    public short [] keys;
    public int [] counts;
    public long [][] buckets;

    public SparseLongSets () {

      // Every array starts with room for two keys.
      keys = new short [2];
      counts = new int [2];
      buckets = new long [2][];
    }

    @Override
    public final int getCount() {
      return size;
    }

    @Override
    public final int getIndexAt(int off) {
      return keys [off];
    }

    public final void insert(int key, long id) {

      int page, chunk;
      // In an empty set there is nothing to search, so the first key goes straight into slot 0.
      if (size < 1) {
        size++;
        page = 0;
      }
      else {
        // Searches the used keys through getIndexAt; a negative result is decoded below as the
        // insertion slot (-page)-1.
        page = android.support.v4.media.e_2.binarySearchKey(this, key, 0, size-1);

        if (page > -1) { // if page uses key already, look for record in list

          long [] bucket = buckets [page];
          int count = counts [page];
          // Only the first count entries of a bucket are in use, so the search is limited to them;
          // a hit means the id is already stored.
          chunk = Arrays.binarySearch(bucket, 0, count+(0), id);
          if (chunk > -1) {
            return;
          }
          // Insertion point. Example: bucket [3, 7] with count 2 and id 5 gives -2, so chunk is 1.
          chunk = (-chunk)-1;
          // A full bucket doubles its capacity, copying the ids on either side of the gap in one
          // pass so no second shift is needed.
          if (count == bucket.length) {
            long [] newBucket = new long [count<<1];
            if (chunk > 0) {
              System.arraycopy(bucket, 0, newBucket, 0, chunk);
            }
            if (chunk < count) {
              System.arraycopy(bucket, chunk, newBucket, chunk+1, count-chunk);
            }
            bucket = newBucket;
            buckets [page] = bucket;
          }
          else {
            if (chunk < count) {
              System.arraycopy(bucket, chunk, bucket, chunk+1, count-chunk);
            }
          }
          counts [page] = count + 1;
          bucket [chunk] = id;
          return;
        }
        page = (-page)-1; // insert position for key

        // add record to page

        if (keys.length == size) { // resize structure
          // Doubles capacity (2 to 4, 4 to 8) and copies each parallel array around the new slot,
          // leaving index page free.
          int newSize = size << 1;
          short [] newKeys = new short [newSize];
          int [] newCounts = new int [newSize];
          long [][] newBuckets = new long [newSize][];
          if (page > 0) {
            System.arraycopy(keys, 0, newKeys, 0, page);
            System.arraycopy(counts, 0, newCounts, 0, page);
            System.arraycopy(buckets, 0, newBuckets, 0, page);
          }
          if (page < size) {
            System.arraycopy(keys, page, newKeys, page+1, size-page);
            System.arraycopy(counts, page, newCounts, page+1, size-page);
            System.arraycopy(buckets, page, newBuckets, page+1, size-page);
          }
          keys = newKeys;
          counts = newCounts;
          buckets = newBuckets;
        }
        else {
          // With spare capacity, the tail shifts right in place to open slot page.
          if (page < size) {
            System.arraycopy(keys, page, keys, page+1, size-page);
            System.arraycopy(counts, page, counts, page+1, size-page);
            System.arraycopy(buckets, page, buckets, page+1, size-page);
          }
        }
        size++;
      }
      // A new key gets a fresh two-slot bucket holding just this id.
      keys [page] = (short) key;
      counts [page] = 1;
      long [] bucket = new long [2];
      bucket [0] = id;
      buckets [page] = bucket;
    }
  }

  public final void reset(int sheet) {
    throw null;
  }

  public final void attach(Cell2 cell) {
    throw null;
  }

  public final void moveTo(int row, int col) {
    throw null;
  }

  public final void copyRegion(int row, int col, int colSpan, int rowSpan, int targetRow, int targetCol) {
    throw null;
  }
}
