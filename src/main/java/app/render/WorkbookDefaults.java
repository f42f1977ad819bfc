/*
 * Holds shared constants: character tables, boxed Boolean, Double and Integer values, fixed
 * ControlPoint dates, and two option flags read once at class load from a comma-separated system
 * property.
 */
package app.render;

import app.stream.PlatformInfo;

public final class WorkbookDefaults {
   public static final char[] eraNames = new char[]{'\u5e73', '\u6210'};
   public static final char[] amNames = new char[]{'\u4e0a', '\u5348'};
   public static final char[] pmNames = new char[]{'\u4e0b', '\u5348'};

   public static final double[] zeroPair = new double[]{0.0D, 0.0D};
   public static Boolean trueValue = Boolean.TRUE;
   public static Boolean falseValue = Boolean.FALSE;
   public static Double zeroDouble = 0.0D;
   public static Double oneDouble = 1.0D;
   public static Integer minusOne = -1;
   public static final ControlPoint epoch1900Leap = new ControlPoint(1900, 3, 1);

   static {
      new ControlPoint(1904, 1, 1);
   }

   public static final ControlPoint epoch1899 = new ControlPoint(1899, 12, 30);
   public static final ControlPoint epoch1899Next = new ControlPoint(1899, 12, 31);
   public static final ControlPoint epoch1980 = new ControlPoint(1980, 1, 1);
   public static final int memoryPreferenceFlag;
   public static final boolean multiThreadReadingFlag;

   static {
      // Both flags are fixed when the class loads, so later changes to the property do not affect
      // them. memoryPreferenceFlag is 1 or 0, while the other flag is a boolean.
      memoryPreferenceFlag = containsOption(PlatformInfo.getSystemProperty("Aspose.Cells.Options"), "MemoryPreference") ? 1 : 0;
      multiThreadReadingFlag = containsOption(PlatformInfo.getSystemProperty("Aspose.Cells.Options"), "MultiThreadReading");
   }

   // Checks whether a comma-separated option list contains the given option.
   public static boolean containsOption(String options, String option) {
      if (options == null) {
         return false;
      } else {
         // Wrapping both strings in commas matches whole entries only. "A,MemoryPreference"
         // matches MemoryPreference, but "MemoryPreferenceX" and a list with a space before the
         // name do not. Matching is case-sensitive.
         options = "," + options + ",";
         return options.indexOf("," + option + ",") > -1;
      }
   }
}
