/*
 * Shared colors for controls, dark controls and window text, resolved once when the class
 * initializes.
 */
package app.render;

import app.geometry.NamedColor;
import app.geometry.NamedColors;

public final class SystemColors {

    public static final Color2 controlColor = Color2.fromNamedColor(NamedColor.Control);
    public static final Color2 controlDarkColor = Color2.fromNamedColor(NamedColor.ControlDark);
    public static final Color2 windowTextColor = NamedColors.getColor(NamedColor.WindowText);
}
