/*
 * Fills one static table from Integer charset codes to Integer code pages when the class is first
 * loaded. Codes 0, 1 and 2 are put directly with 1252. The other entries go through a nested chain
 * of ResultHelper.putNext calls that all receive the same map. Java evaluates arguments before a
 * call, so the innermost call runs first and the outermost one runs last.
 */
package pdf;

import app.render.ResultHelper;

import java.util.HashMap;

// Maps font charset codes to code pages.
public final class CodePageMap {
   /**
    * A raw, public, mutable map that is filled only by the static block below; lookups need
    * Integer keys.
    */
   public static final HashMap codePages = new HashMap<>();

   static {
      // The boxed 1252 is reused as the value for all three keys 0, 1 and 2.
      Integer zero = 0;
      Integer ansi = 1252;
      codePages.put(zero, ansi);
      codePages.put(1, ansi);
      codePages.put(2, ansi);
      // Evaluation starts at the innermost putNext(10000, codePages, 77, 78) and works outward.
      // Each result becomes an argument of the enclosing call, ending with the call that takes 437
      // and 850.
      codePages.put(ResultHelper.putNext(437, codePages,
            ResultHelper.putNext(1250, codePages,
            ResultHelper.putNext(874, codePages,
            ResultHelper.putNext(1251, codePages,
            ResultHelper.putNext(1257, codePages,
            ResultHelper.putNext(1256, codePages,
            ResultHelper.putNext(1255, codePages,
            ResultHelper.putNext(1258, codePages,
            ResultHelper.putNext(1254, codePages,
            ResultHelper.putNext(1253, codePages,
            ResultHelper.putNext(950, codePages,
            ResultHelper.putNext(936, codePages,
            ResultHelper.putNext(1361, codePages,
            ResultHelper.putNext(949, codePages,
            ResultHelper.putNext(932, codePages,
            ResultHelper.putNext(10007, codePages,
            ResultHelper.putNext(10029, codePages,
            ResultHelper.putNext(10021, codePages,
            ResultHelper.putNext(10081, codePages,
            ResultHelper.putNext(10006, codePages,
            ResultHelper.putNext(10004, codePages,
            ResultHelper.putNext(10005, codePages,
            ResultHelper.putNext(10002, codePages,
            ResultHelper.putNext(10008, codePages, ResultHelper.putNext(10003, codePages, ResultHelper.putNext(10001, codePages, ResultHelper.putNext(10000, codePages, 77, 78), 79), 80), 81), 83), 84),
            85), 86), 87), 88), 89), 128), 129), 130), 134), 136), 161), 162), 163), 177), 178), 186), 204), 222),
            238), 254), 255), 850);
   }
}
