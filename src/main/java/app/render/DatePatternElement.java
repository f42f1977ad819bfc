/*
 * Subclasses supply the text through appendContent. formatDate calls it only when the base
 * formatting returns a buffer of style 7, wraps the text in the non-null prefix and suffix, and
 * stores it with setText(text, 3).
 */
package app.render;

import app.util.StringUtils;

/**
 * Date pattern element whose text is produced at render time,
 * framed by an optional prefix and suffix.
 */
public abstract class DatePatternElement extends AbstractDatePattern {
  public String prefix;
  public String suffix;

  public DatePatternElement(ColorTagParser parser, String pre, String suf) {
    super(parser);
    prefix = pre;
    suffix = suf;
  }

  @Override
  public final SpanBuffer formatDate(RenderBinding binding, ControlPoint point, double offset, boolean bordered) {
    // The bordered argument is not forwarded; the base formatter always receives false.
    SpanBuffer buffer = super.formatDate(binding, point, offset, false);
    if (buffer.style != 7) {
      return buffer;
    }
    StringBuilder str = new StringBuilder();
    if (prefix != null) {
      str.append(prefix);
    }
    appendContent(binding, point, offset, str);
    if (suffix != null) {
      str.append(suffix);
    }
    String text = StringUtils.asString(str);
    buffer.setText(text, 3);
    return buffer;
  }

  public abstract void appendContent(RenderBinding context, ControlPoint point, double lineHeight, StringBuilder strb);

}
