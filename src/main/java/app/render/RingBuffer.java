/*
 * Fixed-capacity circular buffer of objects compared by identity. head is the slot of the oldest
 * element and tail the slot after the newest one. head equal to the capacity means empty, tail
 * equal to head means full, and tail below head means the run wraps from head to the end of the
 * array and then from 0 to tail. push overwrites the oldest element when the buffer is full.
 * remove and retainAll close gaps, and moveToFront makes an element the newest.
 */
package app.render;

import chart.ChartBase;
import java.util.Arrays;
import java.util.List;

public final class RingBuffer implements ChartBase {
  public Object[] elements;
  public int tail;
  /**
   * Equal to elements.length only when the buffer is empty, as set by reset.
   */
  public int head;
  public RingBuffer (int initialCapactity) {
    elements = new Object[initialCapactity];
    reset();
  }
  @Override
  public final void clear () {
    Arrays.fill(elements, 0, elements.length, null);
    reset();
  }
  /**
   * Returns null, or when the buffer is full, overwrites the oldest element and returns it. With
   * capacity 3, pushing a, b and c leaves head and tail at 0; pushing d stores it in slot 0,
   * returns a, and sets head and tail to 1.
   */
  public final Object push (Object object) {
    Object previous;
    if (tail == head) {
      previous = elements[tail];
      elements[tail] = object;
      head++;
      if (head == elements.length) {
        head = 0;
        tail = 0;
      } else tail = head;
      return previous;
    } else {
      elements[tail] = object;
      // In an empty buffer head equals the capacity, so the first push moves head to 0.
      if (head == elements.length) head = 0;
      if (++tail == elements.length) tail = 0;
      return null;
    }
  }
  /**
   * Keeps, in their order, only the elements that list does not contain. An unwrapped run is
   * compacted toward head. A wrapped or full run compacts its back part toward the array's end,
   * raising head, and its front part toward 0, lowering tail. A buffer left with nothing is reset.
   */
  public final void retainAll (List list) {
    int i, j;
    if (tail > head) {
      j = head;
      for (i = head; i < tail; i++) {
        if (!list.contains(elements[i])) {
          if (j < i) elements[j] = elements[i];
          j++;
        }
      }
      if (j != head) {
        tail = j;
        return;
      }
    } else {
      if (head == elements.length) return;
      j = elements.length - 1;
      for (i = elements.length - 1; i >= head; i--) {
        if (!list.contains(elements[i])) {
          if (j > i) elements[j] = elements[i];
          j--;
        }
      }
      head = j + 1;
      if (tail > 0) {
        j = 0;
        for (i = 0; i < tail; i++) {
          if (!list.contains(elements[i])) {
            if (j < i) elements[j] = elements[i];
            j++;
          }
        }
        tail = j;
      }
      if (head != elements.length) return;
      // The back part emptied but the front part kept elements, so the run now starts at 0
      // unwrapped.
      if (tail != 0) {
        head = 0;
        return;
      }
    }
    reset();
  }
  /**
   * Gives the distance from the oldest element to the match, or -1. In a full buffer of capacity 4
   * with head 2, slot 0 gives 4 - 2 + 0 = 2.
   */
  public final int indexOf (Object object) {
    int i, j, k;
    if (tail > head) {
      if (head + 1 == tail) {
        if (elements[head] == object) return 0;
        return -1;
      }
      for (i = head; i < tail; i++) if (elements[i] == object) return i - head;
      return -1;
    } else if (tail == head) {
      i = 0;
      while (true) {
        if (i < elements.length) {
          if (elements[i] == object) {
            j = elements.length;
            if (i < head) return j - head + i;
            return i - head;
          }
          i++;
        } else {
          return -1;
        }
      }
    } else {
      // Live count of a wrapped run. It is 0 when empty, since head is then the capacity and tail
      // is 0.
      j = elements.length - (head - tail);
      if (j < 1) return -1;
      if (j == 1) {
        if (elements[head] == object) return 0;
        return -1;
      }
      if (tail == 0) {
        for (i = head; i < elements.length; i++) if (elements[i] == object) return i - head;
        return -1;
      }
      // When three times the count is below the capacity, only the two live parts are scanned;
      // otherwise the whole array is scanned, skipping the gap.
      j = (j << 1) + j;
      k = elements.length;
      if (j < k) {
        i = 0;
        while (true) {
          if (i < tail) {
            if (elements[i] == object) {
              k = elements.length;
              j = k - head + i;
              return j;
            }
            i++;
          } else {
            for (i = head; i < elements.length; i++) if (elements[i] == object) return i - head;
            return -1;
          }
        }
      } else {
        i = 0;
        while (true) {
          if (i < elements.length) {
            if (i < tail) {
              if (elements[i] == object) return elements.length - head + i;
            } else if (i >= head && elements[i] == object) return i - head;
            i++;
          } else {
            return -1;
          }
        }
      }
    }
  }
  /**
   * Marks the buffer empty without clearing its slots; clear nulls them first.
   */
  public final void reset () {
    head = elements.length;
    tail = 0;
  }
  /**
   * Removes by shifting the cheaper side of the gap. In an unwrapped run the older side moves when
   * 2k < tail + head - 1. For example, with head 0, tail 5 and slot 1, slot 0 moves up and head
   * becomes 1.
   */
  public final void remove (Object object) {
    int i, j, k;
    i = indexOf(object);
    if (i > -1) {
      if (tail > head) {
        if (i == 0) {
          if (head + 1 != tail) head++;
          else reset();
          return;
        }
        k = i + head;
        if (k == tail - 1) {
          tail--;
          return;
        }
        if (tail + head - 1 > (k << 1)) {
          System.arraycopy(elements, head, elements, head + 1, k - head);
          head++;
        } else {
          System.arraycopy(elements, k + 1, elements, k, tail - k - 1);
          tail--;
        }
        return;
      }
      // When the buffer is full, the oldest element is dropped by moving head and the newest by
      // moving tail. For a middle element, the older side shifts unless the element lies in the
      // newest quarter of the capacity.
      if (tail == head) {
        if (i == 0) {
          head++;
          if (head != elements.length) return;
          head = 0;
          return;
        } else if (i != elements.length - 1) {
          if (head == 0) {
            if ((i << 1) < elements.length - 1) {
              System.arraycopy(elements, 0, elements, 1, i);
              head = 1;
            } else {
              System.arraycopy(elements, i + 1, elements, i, elements.length - i - 1);
              tail = elements.length - 1;
            }
            return;
          }
          k = i + head;
          if (k < elements.length) {
            j = elements.length - k + head;
            if (j << 2 > elements.length) {

              System.arraycopy(elements, head, elements, head + 1, k - head);
              head++;
            } else {
              System.arraycopy(elements, k + 1, elements, k, elements.length - k - 1);
              // This shift crosses the array's end: slot 0 is carried to the last slot and the
              // front part moves left.
              elements[(elements.length - 1)] = elements[0];
              if (tail > 1) System.arraycopy(elements, 1, elements, 0, tail - 1);
              tail--;
            }

          } else {
            k -= elements.length;
            j = elements.length - head + k;
            if (j << 2 > elements.length) {
              System.arraycopy(elements, k + 1, elements, k, tail - 1 - k);
              tail--;
            } else {
              System.arraycopy(elements, 0, elements, 1, k);
              elements[0] = elements[(elements.length - 1)];
              if (head >= elements.length - 1) head = 0;
              else {
                System.arraycopy(elements, head, elements, head + 1, elements.length - 1 - head);
                head++;
              }
            }
          }
        } else {
          if (tail != 0) tail--;
          else tail = elements.length - 1;
          return;
        }
      } else if ((j = elements.length - (head - tail)) <= 1) {
        reset();
        return;
      } else {
        if (i == 0) {
          head++;
          if (head != elements.length) return;
          head = 0;
          return;
        } else {
          k = i + head;
          if (k < elements.length) {
            if ((j - k + head) << 2 > j) {

              System.arraycopy(elements, head, elements, head + 1, k - head);
              head++;
            } else {
              System.arraycopy(elements, k + 1, elements, k, elements.length - k - 1);
              elements[(elements.length - 1)] = elements[0];
              if (tail > 1) {
                System.arraycopy(elements, 1, elements, 0, tail - 1);
                tail--;
              } else {
                if (tail >= 1) {
                  tail = 0;
                  return;
                }
                tail = elements.length - 1;
              }
            }
          } else {
            k -= elements.length;
            if ((elements.length - head + k) << 2 > j) {
              System.arraycopy(elements, k + 1, elements, k, tail - 1 - k);
              tail--;
            } else {
              System.arraycopy(elements, 0, elements, 1, k);
              elements[0] = elements[(elements.length - 1)];
              if (head >= elements.length - 1) head = 0;
              else {
                System.arraycopy(elements, head, elements, head + 1, elements.length - 1 - head);
                head++;
              }
            }
          }
        }
      }
    }
  }
  /**
   * Makes an identical element the newest. It does nothing when that element is already newest or
   * absent, or when the buffer is empty. A full buffer makes its oldest element newest just by
   * advancing head.
   */
  public final void moveToFront (Object object) {
    Object obj;
    int i, j;
    if (tail > 0) obj = elements[(tail - 1)]; else {
      if (head < elements.length) obj = elements[(elements.length - 1)]; else obj = null;
    }
    if (object == obj || head == elements.length) return;
    if (head == tail) {
      i = 0;
      while (true) {
        if (i < elements.length) {
          if (elements[i] == object) {
            if (i == head) {
              head++;
              if (head == elements.length) head = 0;
              tail = head;
            } else if (i > head) {
              System.arraycopy(elements, head, elements, head + 1, i - head);
              elements[head] = object;
              head++;
              tail = head;
            } else if (i < head - 1) {
              System.arraycopy(elements, i + 1, elements, i, head - 1 - i);
              elements[(head - 1)] = object;
            }
            break;
          } else i++;
        } else return;
      }
    } else if (head < tail) {
      for (i = head; i < tail; i++) if (elements[i] == object) {
        System.arraycopy(elements, i + 1, elements, i, tail - 1 - i);
        elements[(tail - 1)] = object;
        break;
      }
    } else {
      for (i = 0; i < tail; i++) if (elements[i] == object) {
        System.arraycopy(elements, i + 1, elements, i, tail - 1 - i);
        elements[(tail - 1)] = object;
        return;
      }
      // In a wrapped run the slot at tail is free, so the element is written there and head
      // advances past its old place.
      if (elements[head] == object) {
        elements[tail] = object;
        tail++;
        head++;
        if (head == elements.length) head = 0;
      } else {
        for (j = head + 1; j < elements.length; j++) if (elements[j] == object) {
          elements[tail] = object;
          tail++;
          System.arraycopy(elements, head, elements, head + 1, j - head);
          head++;
          break;
        }
      }
    }
  }
}
