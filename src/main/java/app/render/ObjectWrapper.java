/*
 * An ItemList, built with argument 0, that carries one arbitrary object in value.
 */
package app.render;

public final class ObjectWrapper extends ItemList {
 public Object value;

 public ObjectWrapper(Object obj) {
  super(0);
  this.value = obj;
 }
}
