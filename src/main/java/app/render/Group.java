package app.render;

import java.util.ArrayList;

/**
 * Named group with a numeric index; members starts empty and holds raw elements.
 */
public final class Group
{
  public ArrayList members;

  public int index;

  public String label;

  public Group(String label, int index) {
    super();
    this.index = index;
    this.label = label;
    this.members = new ArrayList();
  }
}
