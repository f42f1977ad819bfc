package app.render;

import android.text.TextUtils;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/** The device's layout direction, and rounding to a number of decimals. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** Whether the device's locale lays text out right to left. */
    public static boolean isRtl() {
        // True only when the default locale's script runs right to left.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** value rounded half away from zero to digits decimals; 0.755 at 2 gives 0.76. */
    public static double round(double value, int digits) {
        // NaN and infinities have no BigDecimal form, so they come back unchanged.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // Double.toString keeps the shortest decimal text, so the half case rounds up. A negative
        // digits rounds left of the point: 1234 at -2 gives 1200.
        return new BigDecimal(Double.toString(value)).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}
