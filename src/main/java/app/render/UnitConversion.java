package app.render;

import java.util.HashMap;

/**
 * CONVERT(number, from_unit, to_unit): Excel's unit names (case-sensitive), each with its
 * category and its size in the category's base unit; metric units take the SI prefixes (and
 * bit/byte the binary ones). Temperatures are converted through kelvin. An unknown unit or units
 * of different categories give #N/A.
 */
public final class UnitConversion {
    /**
     * Categories are stored as doubles in each unit entry; whole numbers this small compare
     * exactly.
     */
    private static final int MASS = 0, DISTANCE = 1, TIME = 2, PRESSURE = 3, FORCE = 4, ENERGY = 5, POWER = 6,
            MAGNETISM = 7, TEMPERATURE = 8, VOLUME = 9, AREA = 10, INFORMATION = 11, SPEED = 12;

    /** Unit name to {category, size in the base unit, 1 when SI prefixes apply}. */
    private static final HashMap<String, double[]> UNITS = new HashMap<>();
    private static final HashMap<String, Double> PREFIXES = new HashMap<>();
    private static final HashMap<String, Double> BINARY_PREFIXES = new HashMap<>();

    static {
        // Each category's base unit has size 1; every other size is in base units, so lbm is
        // 453.59237 grams.
        unit(MASS, 1, true, "g");
        unit(MASS, 14593.9029372064, false, "sg");
        unit(MASS, 453.59237, false, "lbm");
        unit(MASS, 1.660538782E-24, true, "u");
        unit(MASS, 28.349523125, false, "ozm");
        unit(MASS, 0.06479891, false, "grain");
        unit(MASS, 45359.237, false, "cwt", "shweight");
        unit(MASS, 50802.34544, false, "uk_cwt", "lcwt", "hweight");
        unit(MASS, 6350.29318, false, "stone");
        unit(MASS, 907184.74, false, "ton");
        unit(MASS, 1016046.9088, false, "uk_ton", "LTON", "brton");
        unit(DISTANCE, 1, true, "m");
        unit(DISTANCE, 1609.344, false, "mi");
        unit(DISTANCE, 1852, false, "Nmi");
        unit(DISTANCE, 0.0254, false, "in");
        unit(DISTANCE, 0.3048, false, "ft");
        unit(DISTANCE, 0.9144, false, "yd");
        unit(DISTANCE, 1E-10, true, "ang");
        unit(DISTANCE, 1.143, false, "ell");
        unit(DISTANCE, 9460730472580800.0, true, "ly");
        unit(DISTANCE, 3.08567758128155E16, true, "parsec", "pc");
        // One point is 0.0254 / 72 m, a seventy-second of an inch; "pica" is a sixth of an inch.
        unit(DISTANCE, 0.0254 / 72, false, "Picapt", "Pica");
        unit(DISTANCE, 0.0254 / 6, false, "pica");
        unit(DISTANCE, 1609.34721869444, false, "survey_mi");
        unit(TIME, 31557600, false, "yr");
        unit(TIME, 86400, false, "day", "d");
        unit(TIME, 3600, false, "hr");
        unit(TIME, 60, false, "mn", "min");
        unit(TIME, 1, true, "sec", "s");
        unit(PRESSURE, 1, true, "Pa", "p");
        unit(PRESSURE, 101325, true, "atm", "at");
        unit(PRESSURE, 133.322, true, "mmHg");
        unit(PRESSURE, 6894.75729316836, false, "psi");
        unit(PRESSURE, 133.322368421053, true, "Torr");
        unit(FORCE, 1, true, "N");
        unit(FORCE, 1E-5, true, "dyn", "dy");
        unit(FORCE, 4.4482216152605, false, "lbf");
        unit(FORCE, 0.00980665, true, "pond");
        unit(ENERGY, 1, true, "J");
        unit(ENERGY, 1E-7, true, "e");
        unit(ENERGY, 4.184, true, "c");
        unit(ENERGY, 4.1868, true, "cal");
        unit(ENERGY, 1.602176487E-19, true, "eV", "ev");
        unit(ENERGY, 2684519.53769617, false, "HPh", "hh");
        unit(ENERGY, 3600, true, "Wh", "wh");
        unit(ENERGY, 1.3558179483314, false, "flb");
        unit(ENERGY, 1055.05585262, false, "BTU", "btu");
        unit(POWER, 745.69987158227, false, "HP", "h");
        unit(POWER, 735.49875, false, "PS");
        unit(POWER, 1, true, "W", "w");
        unit(MAGNETISM, 1, true, "T");
        unit(MAGNETISM, 1E-4, true, "ga");
        // Size 1 is unused for these; toKelvin and fromKelvin convert them by name, and only K and
        // kel take prefixes.
        unit(TEMPERATURE, 1, false, "C", "cel", "F", "fah", "Rank", "Reau");
        unit(TEMPERATURE, 1, true, "K", "kel");
        unit(VOLUME, 4.92892159375E-6, false, "tsp");
        unit(VOLUME, 5E-6, false, "tspm");
        unit(VOLUME, 1.478676478125E-5, false, "tbs");
        unit(VOLUME, 2.95735295625E-5, false, "oz");
        unit(VOLUME, 2.365882365E-4, false, "cup");
        unit(VOLUME, 4.73176473E-4, false, "pt", "us_pt");
        unit(VOLUME, 5.6826125E-4, false, "uk_pt");
        unit(VOLUME, 9.46352946E-4, false, "qt");
        unit(VOLUME, 1.1365225E-3, false, "uk_qt");
        unit(VOLUME, 3.785411784E-3, false, "gal");
        unit(VOLUME, 4.54609E-3, false, "uk_gal");
        unit(VOLUME, 1E-3, true, "l", "L", "lt");
        unit(VOLUME, 1, true, "m3");
        unit(VOLUME, 4168181825.44058, false, "mi3");
        unit(VOLUME, 0.764554857984, false, "yd3");
        unit(VOLUME, 0.028316846592, false, "ft3");
        unit(VOLUME, 1.6387064E-5, false, "in3");
        unit(VOLUME, 1E-30, true, "ang3");
        unit(VOLUME, 0.158987294928, false, "barrel");
        unit(VOLUME, 0.03523907016688, false, "bushel");
        unit(VOLUME, 2.8316846592, false, "regton", "GRT");
        unit(VOLUME, 1.13267386368, false, "MTON");
        unit(AREA, 1, true, "m2");
        unit(AREA, 2589988.110336, false, "mi2");
        unit(AREA, 3429904, false, "Nmi2");
        unit(AREA, 0.09290304, false, "ft2");
        unit(AREA, 6.4516E-4, false, "in2");
        unit(AREA, 0.83612736, false, "yd2");
        unit(AREA, 1E-20, true, "ang2");
        unit(AREA, 100, true, "ar");
        unit(AREA, 10000, false, "ha");
        unit(AREA, 4046.8564224, false, "uk_acre");
        unit(AREA, 4046.87260987425, false, "us_acre");
        unit(AREA, 2500, false, "Morgen");
        unit(INFORMATION, 1, true, "bit");
        unit(INFORMATION, 8, true, "byte");
        unit(SPEED, 1, true, "m/s", "m/sec");
        // Metres per hour, which takes prefixes: km/h is 1000 / 3600 m/s.
        unit(SPEED, 1.0 / 3600, true, "m/h", "m/hr");
        unit(SPEED, 0.44704, false, "mph");
        unit(SPEED, 1852.0 / 3600, false, "kn");
        unit(SPEED, 1853.184 / 3600, false, "admkn");

        // names and sizes must stay the same length and order. "da" and "e" both mean ten.
        String[] names = {"Y", "Z", "E", "P", "T", "G", "M", "k", "h", "da", "e", "d", "c", "m", "u", "n", "p", "f", "a", "z", "y"};
        double[] sizes = {1E24, 1E21, 1E18, 1E15, 1E12, 1E9, 1E6, 1E3, 1E2, 1E1, 1E1, 1E-1, 1E-2, 1E-3, 1E-6, 1E-9, 1E-12, 1E-15, 1E-18, 1E-21, 1E-24};
        for (int i = 0; i < names.length; i++) {
            PREFIXES.put(names[i], sizes[i]);
        }
        String[] binary = {"ki", "Mi", "Gi", "Ti", "Pi", "Ei", "Zi", "Yi"};
        for (int i = 0; i < binary.length; i++) {
            // ki is 2^10 = 1024, up to Yi at 2^80.
            BINARY_PREFIXES.put(binary[i], Math.pow(2, 10 * (i + 1)));
        }
    }

    private UnitConversion() {
    }

    private static void unit(int category, double size, boolean metric, String... names) {
        for (String name : names) {
            // A later put of the same name replaces the earlier entry. Lookups are case-sensitive.
            UNITS.put(name, new double[]{category, size, metric ? 1 : 0});
        }
    }

    /** {category, size in the base unit} of a unit name with an optional prefix, or null. */
    private static double[] find(String name) {
        // Exact names win before any prefix, so "m" is metre and "Pa" pascal, not prefixed units.
        double[] unit = UNITS.get(name);
        if (unit != null) {
            return unit;
        }
        // One-letter prefixes are tried before two, and a prefix must leave a unit behind. "dam":
        // "d" leaves "am", no unit; "da" leaves "m", giving 10 m.
        for (int length = 1; length <= 2 && length < name.length(); length++) {
            String prefix = name.substring(0, length);
            double[] base = UNITS.get(name.substring(length));
            // Units without the prefix flag take none, so "kmi" is unknown.
            if (base == null || base[2] == 0) {
                continue;
            }
            Double size = PREFIXES.get(prefix);
            // Binary prefixes apply only to bit and byte, after the decimal ones fail: "kibyte" is
            // 1024 × 8 = 8192 bits.
            if (size == null && base[0] == INFORMATION) {
                size = BINARY_PREFIXES.get(prefix);
            }
            if (size != null) {
                // The prefixed unit keeps its category and prefix flag, scaled: "km" is 1000 m.
                return new double[]{base[0], base[1] * size, 1};
            }
        }
        return null;
    }

    private static double toKelvin(double value, String name, double size) {
        switch (name) {
            case "C":
            case "cel":
                // Offsets run through the switch on the name as written, so prefixed kelvin names
                // fall to the default.
                return value + 273.15;
            case "F":
            case "fah":
                return (value - 32) * 5 / 9 + 273.15;
            case "Rank":
                // Rankine has no offset: 491.67 Rank is 273.15 K.
                return value * 5 / 9;
            case "Reau":
                // 80 Reau is 100 °C, so 373.15 K.
                return value * 1.25 + 273.15;
            default:
                // Kelvin and prefixed kelvin: 5 mK is 0.005 K.
                return value * size;
        }
    }

    private static double fromKelvin(double kelvin, String name, double size) {
        switch (name) {
            case "C":
            case "cel":
                return kelvin - 273.15;
            case "F":
            case "fah":
                return (kelvin - 273.15) * 9 / 5 + 32;
            case "Rank":
                return kelvin * 9 / 5;
            case "Reau":
                return (kelvin - 273.15) / 1.25;
            default:
                return kelvin / size;
        }
    }

    public static Formattable convert(double value, String from, String to) {
        double[] source = find(from);
        double[] target = find(to);
        // Unknown names, or units of different categories such as "m" to "g", give #N/A.
        if (source == null || target == null || source[0] != target[0]) {
            return ErrorConstant.NA;
        }
        if (source[0] == TEMPERATURE) {
            // Through kelvin: 100 C is 373.15 K, which is 212 F.
            return new NumberValue(fromKelvin(toKelvin(value, from, source[1]), to, target[1]));
        }
        // Ratio of base-unit sizes: 1 mi to km is 1 × 1609.344 / 1000 = 1.609344.
        return new NumberValue(value * source[1] / target[1]);
    }
}
