/*
 * Collects small static helpers with a Lifecycle release hook and a service loader. Each helper is
 * a single expression or a fixed sequence of appends, and the constructor ignores both of its
 * arguments. release closes its target as a Closeable, and loadServices yields the one built-in
 * provider.
 */
package app.render;

import app.text.StringDecoder;
import app.events.ChangeSource;
import app.lifecycle.Lifecycle;
import app.convert.ConversionUtils;
import app.provider.DefaultServiceProvider;
import app.resource.Closeable;
import app.service.ServiceProvider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class ComponentFactory implements Lifecycle.Releasable
{

	public ComponentFactory(Closeable.Handler handler, ChangeSource.Listener listener) {}

	/**
	 * Computes multiplier * base, then adds offset and addend; for example (2, 3, 1, 4) gives 6 +
	 * 1 + 4 = 11.
	 */
	public static float linearCombine(float multiplier, float base, float offset, float addend) { return multiplier * base + offset + addend; }
    public static int offsetSize(ArrayList list, int index, int removed) { return list.size() + index - removed; }
    /**
     * Divides before scaling, so (6, divisor 3, scale 2) yields 4.
     */
    public static float normalizedValue(ArrayList list, int index, float divisor, float scale) { return ConversionUtils.toFloat(list.get(index)) / divisor * scale; }
    public static String resolveEntry(Integer index, SeriesData series) { return series.getElement(index).getSeparator(); }
    /**
     * The builder's whole contents, including anything appended before this call, are written
     * under key.
     */
    public static void appendAndReport(StringBuilder builder, String prefix, String suffix, ShapeVisitor visitor, String key) { builder.append(prefix); builder.append(suffix); visitor.writeAttribute(key, builder.toString()); }
    public static void appendEncoded(byte[] bytes, StringBuilder builder, String suffix, FormulaParser context) { builder.append(StringDecoder.decode(bytes)); builder.append(suffix); context.throwWith(builder.toString()); }

    @Override
    public void release(Object target) {
        ((Closeable)target).close();
    }

    public static Iterator loadServices(){
      try {
        return Arrays.asList(new ServiceProvider[]{new DefaultServiceProvider()}).iterator();
      } catch (Throwable e) {
        // Any failure while building the provider is rethrown as a ServiceConfigurationError, with
        // the cause kept.
        throw new ServiceConfigurationError(e.getMessage(), e);
      }
  }
}
