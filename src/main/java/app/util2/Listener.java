/*
 * Gathers unrelated helpers behind one stateless class: native ABI detection for the device,
 * parsers that turn serialized Tink AES-CMAC keys and KMS AEAD key templates into key and
 * parameter objects, one-line implementations of the clock, JSON-to-stream, session-closing and
 * settings interfaces, and text formatters for colors, points, matrices, float lists and
 * point-to-pixel sizes. The class has no instance fields, so the static instances and every
 * constructor give objects that behave the same. detectNativeArch reads the ELF header of a
 * bundled library first and falls back to system properties and Build fields, calling logArchInfo
 * to record diagnostics when the result is unsupported.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;
import androidx.fragment.app.Style;

import app.render.Color2;
import app.render.ScaleCalc;
import app.render.TaskAdapter;

import geeks.appz.guestlist.R;

import ads.internal.NumberFormatter;

import pdf.PdfContentWriter;
import pdf.TextState;

import cells.CellFormat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Pattern;

import app.ads.di.CodecException;
import ads.EventLogger;
import app.ads.di.FixedValue;
import ads.JsonToStream;
import ads.KekParameters;
import ads.KeyParameters;
import ads.KeyPrefixType;
import ads.KeyTemplateSerialization;
import ads.KmsKeyFormatProto;
import ads.ParametersParser;
import ads.PatternFileFilter;
import ads.ProtoRegistry;
import ads.SessionCloser;
import ads.TextEncoding;

import fonts.FontStrategy;

import org.json.JSONObject;

import crypto.CmacKeyBuilder;
import crypto.CmacKeyProto;
import crypto.CmacParameters;
import crypto.CmacParametersBuilder;
import crypto.GeometryUtil;
import crypto.KeyBytes;
import crypto.ProtoExtensions;
import crypto.ProtoParseException;
import crypto.Restorable;
import app.ads.di.SerializedKey;

import enums.EnumOrdinals;

import settings.RuntimeSettings;

import app.geometry.FloatPoint;

import app.brush.AffineMatrix;

import app.util.StringUtils;

import callback.Callback;

import app.util.TimeSource;

public class Listener implements TimeSource, JsonToStream, SessionCloser, ParametersParser, Restorable, Callback {
  /**
   * Attribute ids for a color state list item. The position of each id in the array is the index
   * used to read its value.
   */
  public static final int[] COLOR_STATE_LIST_ITEM = {
    android.R.attr.color,
    android.R.attr.alpha,
    android.R.attr.lStar,
    R.attr.alpha,
    R.attr.lStar
  };
  /**
   * This and the other static Listener instances below are separate objects but carry no state, so
   * any of them can be used in place of another.
   */
  public static final Listener INSTANCE = new Listener();

  public static final Listener SHARED = new Listener();

  /**
   * Font provider attribute ids, listed in the order their indexes are read.
   */
  public static final int[] FONT_FAMILY = new int[] {
    R.attr.fontProviderAuthority,
    R.attr.fontProviderCerts,
    R.attr.fontProviderFetchStrategy,
    R.attr.fontProviderFetchTimeout,
    R.attr.fontProviderPackage,
    R.attr.fontProviderQuery,
    R.attr.fontProviderSystemFontFamily
  };

  /**
   * Attribute ids for a single font entry, with platform ids first and app ids after.
   */
  public static final int[] FONT_FAMILY_FONT = new int[] {
    android.R.attr.font,
    android.R.attr.fontWeight,
    android.R.attr.fontStyle,
    android.R.attr.ttcIndex,
    android.R.attr.fontVariationSettings,
    R.attr.font,
    R.attr.fontStyle,
    R.attr.fontVariationSettings,
    R.attr.fontWeight,
    R.attr.ttcIndex
  };

  /**
   * Gradient attribute ids, covering colors, center, radius, tile mode and start and end points.
   */
  public static final int[] GRADIENT_COLOR = new int[] {
    android.R.attr.startColor,
    android.R.attr.endColor,
    android.R.attr.type,
    android.R.attr.centerX,
    android.R.attr.centerY,
    android.R.attr.gradientRadius,
    android.R.attr.tileMode,
    android.R.attr.centerColor,
    android.R.attr.startX,
    android.R.attr.startY,
    android.R.attr.endX,
    android.R.attr.endY
  };

  public static final int[] GRADIENT_COLOR_ITEM =
      new int[] {
    android.R.attr.color, android.R.attr.offset
  };

  public static final FixedValue FIXED_VALUE = new FixedValue(5);

  public static final Listener DEFAULT = new Listener();

  public static final Listener COMMON = new Listener();

  public static final Listener GLOBAL = new Listener();

  public Listener() {}

  /**
   * The argument is ignored; the object is the same as one from the no-argument constructor.
   */
  public Listener(int i) {}

  public Listener(Object o) {}

  /**
   * Detects the native ABI, first from the ELF header of a bundled .so file, else from the
   * system properties. Returns 1 (unsupported), 3 (ARM7), 5 (X86), 6 (ARM64) or 7 (X86_64).
   */
  public static final int detectNativeArch(Context context, EventLogger telemetry) {
    // 1000 is a sentinel meaning the bundled libraries gave no answer, which is only the case when
    // lib/ or its .so files are missing. Any file read sets a real value.
    var arch = 1000;
    var appDir = new File(new File(context.getApplicationInfo().dataDir), "lib");
    if (appDir.exists()) {
      // Flag 2 is Pattern.CASE_INSENSITIVE, so ".SO" also matches. Only the first listed file is
      // examined, and listFiles gives no order.
      File[] soFiles = appDir.listFiles(new PatternFileFilter(Pattern.compile(".*\\.so$", 2)));
      if (soFiles != null && soFiles.length > 0) {
        // Once a .so exists, the result is unsupported unless the header proves otherwise. A short
        // read or a big-endian header leaves it at 1.
        arch = 1;
        try {
          FileInputStream fstream = new FileInputStream(soFiles[0]);
          try {
            byte[] header = new byte[20];
            if (fstream.read(header) == 20) {
              byte[] bytes = new byte[] {0, 0};
              // header[5] is the ELF data encoding; 2 means big-endian
              if (header[5] != 2) {
                // e_machine, stored little-endian
                bytes[0] = header[19];
                // Putting byte 19 first and byte 18 second turns the big-endian getShort into a
                // little-endian read. For example, header[18]=0xB7 and header[19]=0 give 0x00B7 =
                // 183, so arch becomes 6.
                bytes[1] = header[18];
                short format = ByteBuffer.wrap(bytes).getShort();
                // These are the standard ELF e_machine values for x86, ARM, x86-64 and AArch64.
                if (format == 3) {
                  arch = 5;
                } else if (format == 40) {
                  arch = 3;
                } else if (format == 62) {
                  arch = 7;
                } else if (format == 183) {
                  arch = 6;
                }
              }
              if (arch == 1) {
                // Only a header that was read but not recognized is logged together with its raw
                // bytes.
                logArchInfo(header, null, telemetry);
              }
            }
            // The stream is closed on both paths. On failure, the close error is attached to the
            // first error through reflection and the first error is rethrown.
            fstream.close();
          } catch (Throwable th2) {
            try {
              fstream.close();
            } catch (Throwable th3) {
              try {
                Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(th2, th3);
              } catch (Exception e) {
              }
            }
            throw th2;
          }

        } catch (IOException ex) {
          // IOException from opening, reading or closing is logged with its text, and the result
          // is forced to unsupported.
          logArchInfo(null, ex.toString(), telemetry);
          arch = 1;
        }
      } else {
        telemetry.log("No .so", 5017);
      }
    } else {
      telemetry.log("No lib/", 5017);
    }
    if (arch == 1000) {
      // A property value in this set is used as is. Any other value, or none, falls through to the
      // Build fields.
      HashSet<String> families = new HashSet(Arrays.asList("i686", "armv71"));
      String abi = System.getProperty(androidx.appcompat.widget.StringTable.get(21));
      if (TextUtils.isEmpty(abi) || !families.contains(abi)) {
        boolean found = false;
        try {
          // The field is read by reflection so that a missing field is only logged, not fatal. The
          // first entry is the preferred ABI.
          Field field = Build.class.getField("SUPPORTED_ABIS");
          String[] abis = (String[]) field.get(null);
          if (abis != null && abis.length > 0) {
            abi = abis[0];
            found = true;
          }
        } catch (NoSuchFieldException ex1) {
          telemetry.logError(2024, 0L, ex1);
        } catch (IllegalAccessException ex12) {
          telemetry.logError(2024, 0L, ex12);
        }
        if (!found) {
          // CPU_ABI2 is only used when CPU_ABI is null, not when it is empty.
          abi = Build.CPU_ABI;
          if (abi == null) {
            abi = Build.CPU_ABI2;
          }
        }
      }
      // The name match ignores case. For example, "ARM64-V8A" gives 6, and an unknown name such as
      // "mips" is logged and gives 1.
      if (TextUtils.isEmpty(abi)) {
        logArchInfo(null, "Empty dev arch", telemetry);
        arch = 1;
      } else if (abi.equalsIgnoreCase("i686") || abi.equalsIgnoreCase("x86")) {
        arch = 5;
      } else if (abi.equalsIgnoreCase("x86_64")) {
        arch = 7;
      } else if (abi.equalsIgnoreCase("arm64-v8a")) {
        arch = 6;
      } else if (abi.equalsIgnoreCase("armeabi-v7a") || abi.equalsIgnoreCase("armv71")) {
        arch = 3;
      } else {
        logArchInfo(null, abi, telemetry);
        arch = 1;
      }
    }
    // Reports the final result under one event code. Every path above leaves arch at 1, 3, 5, 6 or
    // 7.
    switch (arch) {
      case 1:
        telemetry.log("UNSUPPORTED", 5018);
        break;
      case 3:
        telemetry.log("ARM7", 5018);
        break;
      case 5:
        telemetry.log("X86", 5018);
        break;
      case 6:
        telemetry.log("ARM64", 5018);
        break;
      case 7:
        telemetry.log("X86_64", 5018);
        break;
      default:
        telemetry.log("null", 5018);
        break;
    }
    return arch;
  }

  /**
   * Builds one semicolon-separated "key:value;" string from the OS property, the supported ABIs,
   * CPU_ABI, CPU_ABI2 and the optional ELF bytes and debug text, then logs it once.
   */
  public static final void logArchInfo(byte[] codearray, String debuginfo, EventLogger logger) {
        StringBuilder inf = new StringBuilder();
        inf.append("os.arch:").append(System.getProperty(androidx.appcompat.widget.StringTable.get(21))).append(";");
        Field archList;
        String[] archArray;
        try {
            // If reflection fails, the supported_abis part is left out silently and the rest of
            // the string is still built.
            archList = Build.class.getField("SUPPORTED_ABIS");
            archArray = (String[]) archList.get(null);
            if (archArray != null) {
                inf.append("supported_abis:").append(Arrays.toString(archArray)).append(";");
            }
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        inf.append("CPU_ABI:").append(Build.CPU_ABI).append(";");
        inf.append("CPU_ABI2:").append(Build.CPU_ABI2).append(";");
        if (codearray != null) {
            inf.append("ELF:").append(Arrays.toString(codearray)).append(";");
        }

        if (debuginfo != null) {
            inf.append("dbg:").append(debuginfo).append(";");
        }

        logger.log(inf.toString(), 4007);
    }

  @Override
  public Object get() {
    // Reads the current value from the shared RuntimeSettings holder at each call, so no value is
    // cached here.
    return RuntimeSettings.instance.get().value();
  }

  @Override
  public FontStrategy parseAesCmacKey(SerializedKey serialization) throws GeneralSecurityException {
    // A wrong type URL is thrown before the try block, so it reaches the caller as
    // IllegalArgumentException rather than GeneralSecurityException.
    if (!serialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
      throw new IllegalArgumentException(
          "Wrong type URL in call to AesCmacParameters.parseParameters");
    }
    try {
      CmacKeyProto proto = CmacKeyProto.parse(serialization.value, ProtoExtensions.EMPTY);

      // The version and prefix errors are GeneralSecurityException, which the catch below does not
      // catch, so their own messages reach the caller.
      if (proto.getVersion() != 0) {
        throw new GeneralSecurityException("Only version 0 keys are accepted");
      }

      CmacParametersBuilder builder = new CmacParametersBuilder();
      // The key size is the length of the stored key bytes, not a field of the parameters. For
      // example, 32 stored bytes give a key size of 32.
      builder.setKeySize(proto.getKeyValue().size());
      builder.setTagSize(proto.getParams().getTagSize());

      GeometryUtil outputPrefixType;

      // Ordinals 1 to 4 map to the four prefix variants. Any other ordinal is rejected with the
      // prefix name in the message.
      int prefixIndex = EnumOrdinals.ordinalOf(serialization.prefixType);

        switch (prefixIndex) {
            case 1:
                outputPrefixType = GeometryUtil.TINK;
                break;
            case 2:
                outputPrefixType = GeometryUtil.LEGACY;
                break;
            case 3:
                outputPrefixType = GeometryUtil.NO_PREFIX;
                break;
            case 4:
                outputPrefixType = GeometryUtil.CRUNCHY;
                break;
            default:
                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + ScaleCalc.toName(serialization.prefixType));

        }

      builder.variant = outputPrefixType;
      CmacParameters parameters = builder.build();

      CmacKeyBuilder keyBuilder = new CmacKeyBuilder();
      keyBuilder.parameters = parameters;
      byte[] keyValue = proto.getKeyValue().toByteArray();
      // The raw key bytes are wrapped before being given to the builder.
      keyBuilder.keyBytes = new TaskAdapter(12, KeyBytes.of(keyValue));
        // The id requirement is copied from the serialization unchanged, so the builder's checks
        // decide whether it fits the chosen variant.
        keyBuilder.idRequirement = serialization.idRequirement;
      return keyBuilder.build();
    } catch (ProtoParseException | IllegalArgumentException e2) {
      // Parse errors and IllegalArgumentException from the builders become a single message
      // without the cause attached.
      throw new GeneralSecurityException("Parsing AesCmacKey failed");
    }
  }

  @Override
  public KeyParameters parseKmsAeadParameters(
      KeyTemplateSerialization serializedKeyTemplate)
      throws GeneralSecurityException {
    // As in the CMAC parser, a wrong type URL is thrown as IllegalArgumentException outside any
    // catch.
    if (!serializedKeyTemplate
        .template
        .getTypeUrl()
        .equals("type.googleapis.com/google.crypto.tink.KmsAeadKey")) {
      throw new IllegalArgumentException(
          "Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseParameters: "
              + serializedKeyTemplate.template.getTypeUrl());
    }
    KmsKeyFormatProto format;
    try {
      format =
          KmsKeyFormatProto.parse(
              serializedKeyTemplate.template.getValue(),
              ProtoRegistry.EMPTY);
    } catch (CodecException e) {
      // Unlike the CMAC parser, the parse error is kept as the cause.
      throw new GeneralSecurityException("Parsing KmsAeadKeyFormat failed: ", e);
    }
    // Only RAW templates pass. The message names the rejected prefix type and the parsed format.
    if (serializedKeyTemplate.template.getOutputPrefixType() != KeyPrefixType.RAW) {
      throw new GeneralSecurityException(
          Style.concat(
              "Only key templates with RAW are accepted, but got ",
              String.valueOf(serializedKeyTemplate.template.getOutputPrefixType()),
              " with format ",
              String.valueOf(format)));
    }
    String kekUri = format.getKeyUri();
    // The resulting parameters hold only the key URI from the template.
    return new KekParameters(kekUri);
  }

  public void checkInterrupted() throws InterruptedIOException {
    // Thread.interrupted() clears the flag, so it is set again before throwing so that callers
    // further up still see the interrupt.
    if (Thread.interrupted()) {
      Thread.currentThread().interrupt();
      throw new InterruptedIOException("interrupted");
    }
  }

  @Override
  public Object toStream(JSONObject json) {
    // The JSON text is encoded with the shared charset into an in-memory stream.
    return new ByteArrayInputStream(json.toString().getBytes(TextEncoding.CHARSET));
  }

  @Override
  public void closeSession(Object session) {
    ((CellFormat) session).close();
  }

  @Override
  public long millis() {
    // Wall-clock time, which can jump when the system clock changes.
    return System.currentTimeMillis();
  }

  public static String toHexString(Color2 col) {
    // Produces "#" followed by the hex form of the ARGB value.
    return android.support.v4.media.b_2.i("#").append(NumberFormatter.toHex(col.argb)).toString();
  }

  public static String formatPoint(FloatPoint point) {
    // Joins the two formatted coordinates with a comma and no space, as "x,y".
    return NumberFormatter.formatFloat(point.xCoord) + "," + NumberFormatter.formatFloat(point.yCoord);
  }

  public static double toRadians(double dgs) {
    // The constant is π/180. For example, 180 degrees gives π.
    return 0.017453292519943295 * dgs;
  }

  public static String getShapeName(int type) {
    // Codes 2 and 18 give "Round", 3 gives "Triangle", 1 gives "Square", and 0, 16, 19, 20, 240
    // and 255 give "Flat". Any other code, for example 17, falls through to "Square".
    switch (type) {
      case 1:
        return "Square";
      case 19:
      case 20:
        return "Flat";
      case 16:
        return "Flat";
      case 0:
        return "Flat";
      case 2:
        return "Round";
      case 18:
        return "Round";
      case 255:
      case 240:
        return "Flat";
      case 3:
        return "Triangle";
    }

    return "Square";
  }

  public static String matrixToString(AffineMatrix mx) {
    // Only the first six entries are written. An array shorter than six throws
    // ArrayIndexOutOfBoundsException.
    var matrix = mx.toArray();
    return StringUtils
        .asString(new StringBuilder(64)
      .append(NumberFormatter.formatFloat(matrix[0]))
      .append(',')
      .append(NumberFormatter.formatFloat(matrix[1]))
      .append(',')
      .append(NumberFormatter.formatFloat(matrix[2]))
      .append(',')
      .append(NumberFormatter.formatFloat(matrix[3]))
      .append(',')
      .append(NumberFormatter.formatFloat(matrix[4]))
      .append(',')
      .append(NumberFormatter.formatFloat(matrix[5])));
  }

  public static String floatsToString(float[] floats) {
    var floatsBuf = new StringBuilder();
    for (int i = 0; i < floats.length; i++) {
      floatsBuf.append(NumberFormatter.formatFloat(floats[i]));
      // A space is written between values but not after the last one. An empty array appends
      // nothing.
      if (i < floats.length - 1) floatsBuf.append(" ");
    }
    return StringUtils.asString(floatsBuf);
  }

  public static String ptToPx(double pt) {
    // There are 96 pixels per 72 points. For example, 12 pt gives 12 × 96 / 72 = 16.
    return NumberFormatter.formatDouble(pt * 96.0 / 72.0, 9);
  }

  public static float[] loadNonZeroFloats(TextState st) {
    var ret = true;
    // The flag is true when the start cap (textMatrixCounter) or end cap (lineCapStyle) equals 1
    // or 2. A dash cap (lineJoinStyle) of 2 also turns it on for the call below.
    if (!(st.textMatrixCounter == 2 || st.textMatrixCounter == 1 || st.lineCapStyle == 2 || st.lineCapStyle == 1)) ret = false;
    var hasLeading = st.lineJoinStyle == 2;
    var dashArray = PdfContentWriter.dashArray(st, ret || hasLeading);
    for (var i = 0; i < dashArray.length; ++i) {
      // Zeros are replaced in place in the array returned by dashArray, so none of the returned
      // entries is zero. For example, {3, 0} becomes {3, 0.01}.
      if ((double) dashArray[i] == 0.0D) {
        dashArray[i] = 0.01F;
      }
    }
    return dashArray;
  }

  // Takes the hint text for the editor from the nearest parent that provides one.
  public static void fillHintFromParent(View view, EditorInfo info, InputConnection connection) {
    // Nothing happens when there is no connection or when a hint is already set, so an existing
    // hint is never overwritten.
    if (connection != null && info.hintText == null) {
      // The walk stops at the first parent that is not a View, such as the view root. The first
      // WithHint found ends the search even if its hint is null.
      for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
        if (parent instanceof WithHint) {
          info.hintText = ((WithHint) parent).getHint();
          return;
        }
      }
    }
  }

  public static final boolean isMainThread() {
    // A thread without a Looper gets null from myLooper, so it is reported as not the main thread.
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static boolean isEqual(Object o, String s) {
    // The reference check also covers both arguments being null. Otherwise o's own equals decides,
    // and a null o gives false.
    if (o == s) {
      return true;
    }
    return o != null && o.equals(s);
  }

}
