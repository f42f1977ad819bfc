/*
 * Abstract ChartBase base whose subclasses implement naming, code, key lookup, flushing and
 * writing; the public index starts at -1.
 */
package app.render;

import fonts.FontStrategy;
import v3.ChartBase;

public abstract class AbstractEncoder implements ChartBase {
  public abstract String getName();

  public abstract void flush();

  public abstract int findIndex(String key);

  public abstract byte getCode();

  public int index = -1;

  @Override
  public abstract void writeTo(FontStrategy strategy);

}
