/*
 * Keeps tri-state flags: mask records which bits were ever set, and flags holds their values, so
 * isFlagSet is false for a bit never set. modeCode reads a 4-bit field from flags, and getMode
 * makes its settings on first use.
 */
package app.render;

public final class RenderFlags extends CellNode
{
  public TextDocument owner;
  public boolean visible = true;
  public RenderSettings mode;
  public boolean hidden = false;
  public int valueA;
  public int valueB;
  public int valueC;
  public int flags;
  public int mask;
  public int counter = 0;
  public FormulaStack marker;
  public ThemeFont target;
  public String label;
  public int pointA;
  public int pointB;
  public int pointC;

  public RenderFlags(int index, TextDocument owner, RichTextBody body)
  {
    super(index, 0, owner.book, body);
    this.owner = owner;
  }

  @Override
  public final void copyFrom(CellNode node)
  {
    throw null;
  }

  @Override
  public final int getLevel()
  {
    return 1;
  }

  public final boolean isFlagSet(int flag)
  {
    if (hasMask(flag))
      return (flag & this.flags) != 0;
    return false;
  }

  /**
   * The bit is always added to mask, so after setFlag(4, false), hasMask(4) is true while
   * isFlagSet(4) is false.
   */
  public final void setFlag(int flag, boolean enabled)
  {
    this.mask |= flag;
    this.flags = (enabled ? flag | this.flags : ~flag & this.flags);
  }

  public final boolean hasMask(int flag)
  {
    return (flag & this.mask) != 0;
  }

  public final void addMask(int flag)
  {
    this.mask = (flag | this.mask);
  }

  // Maps the 4-bit field at bit 24 of the flags to a mode code.
  public final int modeCode()
  {
    // Flags 0x03000000 give field 3 and code 3; a field of 0 or of 5 to 15 gives 7.
    switch ((this.flags >> 24 & 0xF))
    {
    case 1:
      return 1;
    case 2:
      return 8;
    case 3:
      return 3;
    case 4:
      return 6;
    }
    return 7;
  }

  public final RenderSettings getMode()
  {
    if (this.mode == null)
      this.mode = new RenderSettings();
    return this.mode;
  }
}
