package app.render;

import java.util.Comparator;

public final class NoOpComparator implements Comparator<SortEntry>{
  @Override
  public final int compare(SortEntry first,SortEntry second){
    // Every entry is ordered before the other one
    return -1;
  }
}
