package app.render;

import java.util.ArrayList;

/**
 * Named group with a numeric index; attributes starts empty and holds raw elements (name, value pairs).
 */
public final class Group
{
  public ArrayList attributes;

  public int index;

  public String label;

  public Group(String label, int index) {
    super();
    this.index = index;
    this.label = label;
    this.attributes = new ArrayList();
  }
}
