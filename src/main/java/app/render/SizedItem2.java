/*
 * Orders items by the size their MapContext reports, breaking ties by the context's index, so two
 * items compare equal only when both match.
 */
package app.render;

public final class SizedItem2 implements Comparable {

  public MapContext metrics;

  public SizedItem2(MapContext metrics) {
    this.metrics = metrics;
  }

  @Override
  public final int compareTo(Object second) {

    if (second == null) {
      return -1;
    }
    SizedItem2 rhs = (SizedItem2) second;
    if (getLength() == rhs.getLength() && metrics.index == rhs.metrics.index) {
      return 0;
    }
    else {
      if (getLength() > rhs.getLength()) {
        return 1;
      }
      else if (getLength() < rhs.getLength()) {
        return -1;
      }
      else if (metrics.index > rhs.metrics.index) {
        return 1;
      }
      else {
        return -1;
      }
    }
  }

  public final int getLength() {

    return metrics.getSize();
  }
}
