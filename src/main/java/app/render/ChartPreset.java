/*
 * Holds nine shared preset instances under codes 2 to 10, plus a default form. forCode returns the
 * same static object on every call, so a field changed on it is seen by every caller. sameAs
 * compares two presets field by field.
 */
package app.render;

public final class ChartPreset
{
  public static ChartPreset preset2 = new ChartPreset(52000, 300, 35000, 0);
  public static ChartPreset preset3 = new ChartPreset(50000, 300, 55000, 0);
  public static ChartPreset preset4 = new ChartPreset(50000, 300, 90000, 0);
  public static ChartPreset preset5 = new ChartPreset(50000, 300, 38500, 50800);
  public static ChartPreset preset6 = new ChartPreset(50000, 300, 55500, 50800);
  public static ChartPreset preset7 = new ChartPreset(50000, 300, 90000, 50800);
  public static ChartPreset preset8 = new ChartPreset(50000, 275, 40000, 101600);
  public static ChartPreset preset9 = new ChartPreset(50000, 300, 55500, 101600);
  public static ChartPreset preset10 = new ChartPreset(50000, 295, 92000, 101600);

  public int widthValue;
  public int heightValue;
  public double limitA;
  public double limitB;
  public double ratioA;
  public double ratioB;
  public boolean locked;
  public boolean isDefault;
  public double scale;
  public double offsetValue;
  public int kind;
  public int bodyValue;
  public int rowsValue;
  public int margin;
  public int flagM;

  /**
   * Arguments come in the order height, margin, width, rows. Each preset built here gets kind 1,
   * bodyValue 6350, offsetValue 5400000, limitA 100000 and limitB -100000.
   */
  public ChartPreset(int heightValue, int margin, int widthValue, int rowsValue)
  {
    this.limitA = 100000.0D;
    this.isDefault = false;
    this.bodyValue = 6350;
    this.heightValue = heightValue;
    this.margin = margin;
    this.widthValue = widthValue;
    this.offsetValue = 5400000.0D;
    this.limitB = -100000.0D;
    this.kind = 1;
    this.locked = false;
    this.rowsValue = rowsValue;
  }

  /**
   * The default form is locked and kind 0, with width, height and both limits at 100000;
   * bodyValue, offsetValue, margin and rowsValue stay 0.
   */
  public ChartPreset()
  {
    this.isDefault = true;
    this.kind = 0;
    this.widthValue = 100000;
    this.locked = true;
    this.heightValue = 100000;
    this.limitA = 100000.0D;
    this.limitB = 100000.0D;
  }

  public static ChartPreset forCode(int code)
  {
    switch (code)
    {
    case 2:
      return preset2;
    case 3:
      return preset3;
    case 4:
      return preset4;
    case 5:
      return preset5;
    case 6:
      return preset6;
    case 7:
      return preset7;
    case 8:
      return preset8;
    case 9:
      return preset9;
    case 10:
      return preset10;
    }
    // Any code outside 2 to 10 gives null.
    return null;
  }

  /**
   * isDefault is not compared, and other must be non-null. A default preset never matches any of
   * the nine, because its bodyValue is 0 against 6350.
   */
  public final boolean sameAs(ChartPreset other)
  {
    if (this.bodyValue != other.bodyValue)
      return false;
    if (this.offsetValue != other.offsetValue)
      return false;
    if (this.rowsValue != other.rowsValue)
      return false;
    if (this.margin != other.margin)
      return false;
    if (this.widthValue != other.widthValue)
      return false;
    if (this.ratioA != other.ratioA)
      return false;
    if (this.ratioB != other.ratioB)
      return false;
    if (this.locked != other.locked)
      return false;
    if (this.kind != other.kind)
      return false;
    if (this.heightValue != other.heightValue)
      return false;
    if (this.flagM != other.flagM)
      return false;
    if (this.scale != other.scale)
      return false;
    if (this.limitA != other.limitA)
      return false;
    return this.limitB == other.limitB;
  }
}
