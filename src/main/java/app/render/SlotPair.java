/*
 * Two-slot cell iterator over a caller's array, which needs at least two elements. contains stores
 * into slot 1 and precedes into slot 0, each reporting whether the item is text. last prefers slot
 * 0 when it is text, else slot 1. The other members return fixed values, and copyWith returns this
 * same instance.
 */
package app.render;

public final class SlotPair implements CellIterator{

  public final Formattable[] slots;
  @Override
  public final boolean contains(Formattable item){
    this.slots[1] = item;
    return item.isText();
  }
  @Override
  public final boolean precedes(Formattable item){
    this.slots[0] = item;
    return item.isText();
  }
  @Override
  public final void attach(ScriptCursor cursor){}
  @Override
  public final boolean hasNext(){
    return true;
  }

  @Override
  public final int getIndex(){
    return 15;
  }

  @Override
  public final void reset(){}

  @Override
  public final boolean isValid(){
    return true;
  }
  @Override
  public final Formattable current(){
    return BooleanNode.TRUE;
  }


  @Override
  public final Formattable advance(boolean flag){
    return BooleanNode.FALSE;
  }

  @Override
  public final Formattable last(){
    return this.slots[0].isText()?this.slots[0]:this.slots[1];
  }

  public SlotPair(Formattable[] slots) {
    this.slots=slots ;
  }
  @Override
  public final Measurable copyWith(ScriptCursor cursor){
    return this;
  }
}
