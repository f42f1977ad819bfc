package measurement;

import java.util.EnumMap;

/**
 * The consent given for each type of storage. Its text form lists types and answers as
 * "AD_STORAGE=granted;ANALYTICS_STORAGE=denied".
 */
public final class ConsentStatus {
    public final EnumMap<ConsentType, Boolean> states = new EnumMap<>(ConsentType.class);

    public static ConsentStatus parse(String text) {
        ConsentStatus status = new ConsentStatus();
        // Null text gives a status with no answers, so every type reads as not granted.
        if (text != null) {
            for (String part : text.split(";")) {
                int eq = part.indexOf('=');
                // eq > 0 skips parts with no '=' or an empty name, such as "=granted".
                if (eq > 0) {
                    try {
                        // Any value but exactly "granted" (case-sensitive, after trim) counts as
                        // denied; a repeated type keeps its last answer.
                        status.states.put(ConsentType.valueOf(part.substring(0, eq).trim()), "granted".equals(part.substring(eq + 1).trim()));
                    } catch (IllegalArgumentException unknownType) {
                        // Unknown types are left out.
                    }
                }
            }
        }
        return status;
    }

    public boolean isGranted(ConsentType type) {
        // A type with no answer counts as not granted.
        return Boolean.TRUE.equals(states.get(type));
    }

    /** True when any of the given types has another answer in other. */
    public boolean differsFrom(ConsentStatus other, ConsentType[] types) {
        for (ConsentType type : types) {
            Boolean mine = states.get(type);
            Boolean theirs = other == null ? null : other.states.get(type);
            // A missing answer differs from a given one, even a denial. A null other counts as
            // having no answers.
            if (mine == null ? theirs != null : !mine.equals(theirs)) {
                return true;
            }
        }
        return false;
    }
}
