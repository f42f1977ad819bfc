/*
 * One class that serves several unrelated roles. The constructor used decides the role by what it
 * stores in the untyped fields state and output. Built from a byte stream, it writes PDF syntax:
 * dictionaries, key/value entries, escaped literal strings, hex strings and dates. Built with a
 * kind other than 4, it measures text through an offscreen TextRenderer. Other constructors set it
 * up to start an in-app review request, to handle an upload response, or to collect worksheet row
 * formats. Each method casts the fields to the type its own role expects.
 */
package pdf;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.geometry.BitmapBuffer;
import app.geometry.Bounds;
import app.geometry.DefaultStyle;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.geometry.TextOptions;
import app.geometry.TextRenderer;
import app.render.BaseList;
import app.render.ByteCodec;
import app.render.Color2;
import app.render.ControlPoint;
import app.render.GraphicsSink;
import app.render.HookStub;
import app.render.Worksheet2;
import geom.AffineTransform;
import geom.ClipRegion;
import app.brush.AffineMatrix;
import app.chart3.AxisLayout;
import app.io.AbstractByteStream;
import app.util.StringUtils;
import app.util.StringUtil;
import ads.internal.NumberFormatter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

public class PdfContentWriter2 implements GraphicsSink, y9.p1_2 {
   /**
    * Holds a BitmapBuffer, a PdfEncryption (null for the stream constructor), a main-looper
    * Handler, the upload service, or a list of row formats, depending on the constructor.
    */
   public Object state;
   /**
    * Holds a TextRenderer, an AbstractByteStream, the review manager, a name string, or the
    * Worksheet2, depending on the constructor.
    */
   public Object output;

   // Any kind other than 4 gets an offscreen text renderer.
   public PdfContentWriter2(int kind) {
      // With kind 4 both fields stay null, and the measuring methods then have no renderer to
      // call.
      if(kind != 4) {
         // The 1x1 bitmap exists only as a surface for the measuring renderer; flush disposes it.
         BitmapBuffer buffer = new BitmapBuffer(1, 1);
         this.state = buffer;
         this.output = TextRenderer.measureOf(buffer);
      }
   }

   /**
    * state stays null here, so writeTextString and writeDate take their unencrypted branches.
    */
   public PdfContentWriter2(AbstractByteStream stream) {
      if(stream == null) {
         throw new IllegalArgumentException("stream");
      } else {
         this.output = stream;
      }
   }

   public final void writeByte(byte value) {
      ((AbstractByteStream)this.output).writeSingle(value);
   }

   /**
    * Writes "x y" with each coordinate formatted by appendFloat and a single space between them.
    */
   public static void appendPoint(FloatPoint point, StringBuilder builder) {
      appendFloat(point.xCoord, builder);
      builder.append(' ');
      appendFloat(point.yCoord, builder);
   }

   /**
    * Writes the color as three components in the range 0..1 separated by spaces; a channel of 255
    * gives 1 and 128 gives about 0.502.
    */
   public static void appendColor(Color2 color, StringBuilder builder) {
      appendFloat((color.getRed() & 0xff) / 255.0F, builder);
      builder.append(' ');
      appendFloat((color.getGreen() & 0xff) / 255.0F, builder);
      builder.append(' ');
      // The third component is read from the low byte of argb. The double mask turns a signed byte
      // such as -1 into 255 before the division.
      appendFloat(((byte)(color.argb & 0xff) & 0xff) / 255.0F, builder);
   }

   /**
    * Each char is cut to its low 8 bits, so only characters up to 255 reach the stream unchanged.
    */
   public final void writeString(String text) {
      for(int i = 0; i < text.length(); ++i) {
         byte value = (byte)text.charAt(i);
         ((AbstractByteStream)this.output).writeSingle(value);
      }

   }

   /**
    * Escapes a byte for a PDF literal string: carriage return becomes the octal \015, and
    * backslash (92), '(' (40) and ')' (41) get a backslash prefix, so '(' is written as \(.
    */
   public final void writeEscapedByte(byte value) {
      if(value == 13) {
         this.writeString("\\015");
      } else {
         if(value == 92 || value == 40 || value == 41) {
            this.writeByte((byte)92);
         }

         this.writeByte(value);
      }
   }

   /**
    * Line breaks are always written as CR LF.
    */
   public final void newLine() {
      this.writeString("\r\n");
   }

   /**
    * When the absolute value is below 0.001, 6 is passed to NumberFormatter.format instead of 4;
    * 0.0005 takes 6 and 0.5 takes 4.
    */
   public static void appendFloat(float value, StringBuilder builder) {
      boolean tiny = Math.abs(value) < 0.001;
      builder.append(NumberFormatter.format(value, tiny?6:4));
   }

   public final void beginDict() {
      this.writeString("<<");
   }

   public final void endDict() {
      this.writeString(">>");
   }

   /**
    * The value goes through writeEntry, so it is written as "key value " with a trailing space.
    */
   public final void writeIntEntry(String key, int value) {
      this.writeEntry(key, Integer.toString(value));
   }

   public final void writeFloatEntry(String key, float value) {
      StringBuilder builder = new StringBuilder(16);
      appendFloat(value, builder);
      this.writeEntry(key, StringUtils.build(builder));
   }

   /**
    * Writes "[a b c]". The array needs at least one element, because values[0] is read
    * unconditionally and an empty array throws.
    */
   public static void appendFloatArray(float[] values, StringBuilder builder) {
      builder.append("[");
      appendFloat(values[0], builder);

      for(int i = 1; i < values.length; ++i) {
         builder.append(' ');
         appendFloat(values[i], builder);
      }

      builder.append("]");
   }

   /**
    * Turns x, y, width and height into [x1 y1 x2 y2] edges; x 10, y 20, width 30 and height 40
    * give [10 20 40 60].
    */
   public final void writeRect(Bounds rect, String key) {
      StringBuilder builder = new StringBuilder(64);
      builder.append('[');
      appendFloat(rect.x, builder);
      builder.append(' ');
      appendFloat(rect.y, builder);
      builder.append(' ');
      appendFloat(rect.x + rect.width, builder);
      builder.append(' ');
      appendFloat(rect.y + rect.height, builder);
      builder.append(']');
      this.writeEntry(key, StringUtils.build(builder));
   }

   /**
    * A null or empty value writes nothing, not even the key. Otherwise the key and value are each
    * followed by a space, which separates them from the next entry.
    */
   public final void writeEntry(String key, String value) {
      if(value != null && !StringUtil.isEqual(value, "")) {
         this.writeString(key);
         this.writeString(" ");
         this.writeString(value);
         this.writeString(" ");
      }
   }

   /**
    * Writes the value as UTF-16BE preceded by the byte-order mark FE FF. Whether it goes in a
    * literal (...) string or a hex <...> string depends on whether state holds a PdfEncryption.
    */
   public final void writeTextString(String key, String value) {
      if(value != null && !StringUtil.isEqual(value, "")) {
         this.writeString(key);
         PdfEncryption encryption = (PdfEncryption)this.state;
         String closing;
         if(encryption == null) {
            this.writeString("(");
            // The bytes -2 and -1 are 0xFE and 0xFF, the UTF-16 big-endian byte-order mark.
            this.writeByte((byte)-2);
            this.writeByte((byte)-1);

            for(int i = 0; i < value.length(); ++i) {
               char ch = value.charAt(i);
               // Each char is split into its high byte and its low byte, and both are escaped, so
               // 'A' becomes 00 41 and '(' becomes 00 \(.
               this.writeEscapedByte((byte)(ch >> 8 & 255));
               this.writeEscapedByte((byte)(ch & 255));
            }

            closing = ")";
         } else {
            // The encrypted branch uses a hex string, so these bytes need no escaping.
            this.writeString("<");

            Charset charset;
            try {
               // Charset.forName throws IllegalArgumentException for bad names; that is rethrown
               // as IllegalStateException. UTF-16BE is one of the standard charsets every Java
               // platform provides.
               charset = Charset.forName("UTF-16BE");
            } catch (IllegalArgumentException e) {
               throw new IllegalStateException(e);
            }

            byte[] encoded = ByteCodec.toBytes(charset.encode(value));
            // The encoded text is copied to offset 2, leaving the first two slots for the
            // byte-order mark.
            byte[] bytes = new byte[encoded.length + 2];
            System.arraycopy(encoded, 0, bytes, 2, encoded.length);
            bytes[0] = (byte)-2;
            bytes[1] = (byte)-1;
            // Encrypting non-empty data fails here.
            if(encoded.length != 0) {
               throw null;
            }

            this.writeHexBytes(bytes);
            closing = ">";
         }

         this.writeString(closing);
      }
   }

   /**
    * A date equal to ControlPoint.DEFAULT_VALUE writes nothing. Otherwise the date is written as a
    * "(D:...)" entry when unencrypted, or as "D:..." inside a hex string after the key when
    * encrypted.
    */
   public final void writeDate(ControlPoint date, String key) {
      if(!ControlPoint.isEqual(date, ControlPoint.DEFAULT_VALUE)) {
         if((PdfEncryption)this.state == null) {
            StringBuilder builder = new StringBuilder(16);
            builder.append("(D:");
            NumberFormatter.appendDate(date, builder);
            builder.append(')');
            this.writeEntry(key, StringUtils.build(builder));
         } else {
            StringBuilder builder = new StringBuilder(16);
            builder.append("D:");
            NumberFormatter.appendDate(date, builder);
            this.writeString(key);
            this.writeString("<");
            String text = StringUtils.build(builder);
            byte[] bytes = ByteCodec.getInstance().encode(text);
            // Encrypting non-empty data fails here.
            if(bytes.length != 0) {
               throw null;
            }

            this.writeHexBytes(bytes);
            this.writeString(">");
         }

      }
   }

   /**
    * Each byte is masked to 0..255 before NumberFormatter.toHexDigits is called, so -2 is passed
    * as 254.
    */
   public final void writeHexBytes(byte[] bytes) {
      int length = bytes.length;

      for(int i = 0; i < length; ++i) {
         byte value = bytes[i];
         this.writeString(NumberFormatter.toHexDigits(value & 255));
      }

   }

   /**
    * Review-request role: state gets a Handler on the main looper and output gets the manager that
    * requestInAppReview reads.
    */
   public PdfContentWriter2(jb.h manager) {
      this.state = new Handler(Looper.getMainLooper());
      this.output = manager;
   }

   @Override
   public final boolean isVisible(DefaultStyle style) {
      if((TextRenderer)this.output == null) {
         throw new IllegalArgumentException("graphics");
      } else {
         ((ClipRegion)style.clip).getClass();
         throw new IllegalArgumentException("Unsupported API: Area#isEmpty()");
      }
   }

   @Override
   public final Size measureText(String text, app.geometry.SizedFont font) {
      // Measures with no width or height limit.
      return ((TextRenderer)this.output).measureUnbounded(text, font);
   }

   @Override
   public final Size measureTextAt(String text, app.geometry.SizedFont font, FloatPoint point, TextOptions options) {
      // Ignores the point and measures with both limits set to infinity, the same limits as
      // measureText but with options passed along.
      return ((TextRenderer)this.output).measure(text, font, options, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
   }

   @Override
   public final Size drawIndexedText(String text, app.geometry.SizedFont font, int width, TextOptions options) {
      // The width limits line length while the height stays unbounded.
      return ((TextRenderer)this.output).measure(text, font, options, width, Float.POSITIVE_INFINITY);
   }

   @Override
   public final Size drawRunText(String text, app.geometry.SizedFont font, Size size, TextOptions options) {
      // Both limits come from the given size.
      return ((TextRenderer)this.output).measure(text, font, options, size.width, size.height);
   }

   @Override
   public final float getWidth(app.geometry.SizedFont font) {
      // The point size is divided by UNIT_SCALES[3] and scaled by the style factor, then divided
      // by 2048 and multiplied by 96/72. With a size of 2048 and a scale of 1.5, the result is 1 ×
      // 1.5 × 4/3 = 2.
      float scale = font.fontInfo.scale(font.getStyle());
      float size = font.font.pointSize / TextRenderer.UNIT_SCALES[3];
      return size / 2048 * scale / 72.0F * 96;
   }

   @Override
   public final Bounds getShape(DefaultStyle style) {
      if((TextRenderer)this.output == null) {
         // getClass makes a null style throw NullPointerException before the "graphics" exception.
         style.getClass();
         throw new IllegalArgumentException("graphics");
      } else {
         return new Bounds(((ClipRegion)style.clip).bounds());
      }
   }

   @Override
   public final void flush() {
      // The renderer is flushed before the bitmap it measures on is disposed. Each field is nulled
      // afterwards, so a second flush does nothing.
      if((TextRenderer)this.output != null) {
         ((TextRenderer)this.output).flush();
         this.output = null;
      }

      if((BitmapBuffer)this.state != null) {
         ((BitmapBuffer)this.state).dispose();
         this.state = null;
      }

   }

   @Override
   public final void setPen(AffineMatrix matrix) {
      TextRenderer renderer = (TextRenderer)this.output;
      // The new values are copied into the renderer's existing transform object, and setTransform
      // is then called with it so the graphics applies the change.
      AffineTransform current = renderer.graphics.transform;
      AffineTransform source = matrix.matrix;
      current.matrix.set(source.matrix);
      renderer.graphics.setTransform(renderer.graphics.transform);
   }

   @Override
   public final void setColor(int value) {
      ((TextRenderer)this.output).unitIndex = value;
   }

   /**
    * If the manager's a field is null, logs at error level (6) and returns the task from ba.l_2.d.
    * Otherwise a new task source is added to the service's e list, and a kb.SourceRemover is
    * attached to the source's task. A kb.j_2 connect runnable is posted to the handler from
    * service.a(), and the source's task is returned.
    */
   public final ba.y_2 requestInAppReview() {
      jb.h manager = (jb.h)this.output;
      kb.g_2 logger = jb.h.c;
      logger.a("requestInAppReview (%s)", manager.b);
      ba.y_2 task;
      if(manager.a == null) {
         Object[] args = new Object[0];
         if(Log.isLoggable("PlayCore", 6)) {
            Log.e("PlayCore", kb.g_2.b(logger.a, "Play Store app is either not installed or not the official version", args));
         }

         task = ba.l_2.d(new jb.a_2());
      } else {
         ba.j_2 source = new ba.j_2<>();
         kb.p service = manager.a;
         jb.f_2 request = new jb.f_2(manager, source, source);
         // Both blocks lock service.f, so the list update and the counter check are each
         // serialized with other users of that lock.
         synchronized(service.f) {
            service.e.add(source);
            source.a.q(new kb.SourceRemover(service, source));
         }

         synchronized(service.f) {
            // getAndIncrement returns the old count, so the first request sees 0 and logs nothing,
            // while later requests log the debug message (level 3).
            if(service.k.getAndIncrement() > 0) {
               kb.g_2 serviceLogger = service.b;
               Object[] args = new Object[0];
               if(Log.isLoggable("PlayCore", 3)) {
                  Log.d("PlayCore", kb.g_2.b(serviceLogger.a, "Already connected to the service.", args));
               }
            }
         }

         kb.j_2 connect = new kb.j_2(service, source, request);
         service.a().post(connect);
         task = source.a;
      }

      return task;
   }

   /**
    * Upload role: state is the y9.j5_2 service that d works on, and output is the name.
    */
   public PdfContentWriter2(y9.j5_2 service, String name) {
      this.state = service;
      this.output = name;
   }

   /**
    * Handles the result of an upload. It succeeds only with code 200 or 204 and no error. On
    * success each queued row id is deleted from the "queue" table between store.T() and store.U(),
    * store.p() is called, and timers are reset. On failure it records times and hands the ids to
    * store.V. The finally block runs on every exit, including the early returns.
    */
   @Override
   public final void d(String name, int code, Throwable error, byte[] response, Map headers) {
      y9.j5_2 service = (y9.j5_2)this.state;
      service.u().k();
      service.d();
      try {
         if(response == null) {
            // A null response becomes an empty array, so response.length can be logged on the
            // success path.
            response = new byte[0];
         }

         ArrayList queued = service.S;
         b9.o_2.i(queued);
         // The queued list is taken from S and S is cleared, so this call alone handles these ids.
         service.S = null;
         // A 200 that comes with an error still takes the failure path.
         if((code == 200 || code == 204) && error == null) {
            try {
               y9.x1_2 lastSuccess = service.D.C;
               ((g9.d_2)service.e()).getClass();
               lastSuccess.b(System.currentTimeMillis());
               service.D.D.b(0L);
               service.B();
               service.c().J.c(code, response.length, "Successful upload. Got network response. code, size");
               y9.k_2 store = service.x;
               y9.j5_2.G(store);
               store.T();
               try {
                  for(Long id : (ArrayList<Long>)queued) {
                     try {
                        y9.k_2 queueStore = service.x;
                        y9.j5_2.G(queueStore);
                        long rowId = id;
                        queueStore.k();
                        queueStore.l();
                        SQLiteDatabase database = queueStore.F();
                        String[] args = {String.valueOf(rowId)};
                        try {
                           // Exactly one row must be deleted for each id. Zero rows, for example
                           // an id that was already removed, counts as an error.
                           if(database.delete("queue", "rowid=?", args) != 1) {
                              throw new SQLiteException("Deleted fewer rows from queue than expected");
                           }
                        } catch (SQLiteException e) {
                           ((y9.o2_2)queueStore.w).c().B.b(e, "Failed to delete a bundle in a queue table");
                           // Rethrown after logging, so the catch below can decide whether to
                           // ignore the error.
                           throw e;
                        }
                     } catch (SQLiteException e) {
                        ArrayList retained = service.T;
                        // A failed delete is ignored only for ids listed in service.T. Any other
                        // failure escapes to the catch at the outer try, which skips store.p()
                        // while the finally still calls store.U().
                        if(retained == null || !retained.contains(id)) {
                           throw e;
                        }
                     }
                  }

                  y9.k_2 commitStore = service.x;
                  y9.j5_2.G(commitStore);
                  // Reached only when every delete succeeded or its failure was ignored.
                  commitStore.p();
               } finally {
                  y9.k_2 endStore = service.x;
                  y9.j5_2.G(endStore);
                  // U() runs whether or not the deletes succeeded, pairing with the T() call
                  // before the loop.
                  endStore.U();
               }

               service.T = null;
               y9.s1_2 network = service.w;
               y9.j5_2.G(network);
               // If both network.o() and service.D() are true, service.r() is called; otherwise U
               // is set to -1 and B() is called.
               if(network.o() && service.D()) {
                  service.r();
               } else {
                  service.U = -1L;
                  service.B();
               }

               // J goes back to 0 after a successful upload; after a database error it gets the
               // current elapsedRealtime instead.
               service.J = 0L;
               return;
            } catch (SQLiteException e) {
               service.c().B.b(e, "Database error while trying to delete uploaded bundles");
               ((g9.d_2)service.e()).getClass();
               // J uses SystemClock.elapsedRealtime, not wall-clock time, and the value is logged
               // with the disable-upload message.
               service.J = SystemClock.elapsedRealtime();
               service.c().J.b(service.J, "Disable upload, time");
               return;
            }
         }

         service.c().J.c(code, error, "Network upload failed. Will retry later. code, error");
         y9.x1_2 lastFailure = service.D.D;
         ((g9.d_2)service.e()).getClass();
         lastFailure.b(System.currentTimeMillis());
         // Codes 503 and 429 also stamp D.B with the current time, in addition to D.D.
         if(code == 503 || code == 429) {
            y9.x1_2 lastBackoff = service.D.B;
            ((g9.d_2)service.e()).getClass();
            lastBackoff.b(System.currentTimeMillis());
         }

         y9.k_2 store = service.x;
         y9.j5_2.G(store);
         // On failure the queued ids go to store.V instead of being deleted.
         store.V(queued);
         service.B();
      } finally {
         // Runs on every exit, so O is always reset to false and z() is always called, even after
         // the early returns or an exception.
         service.O = false;
         service.z();
      }
   }

   /**
    * Worksheet role: state is created only when the sheet has at least one row format, and
    * otherwise stays null. Each format is wrapped in an app.render.ObjectBuffer with "0" and 2.
    */
   public PdfContentWriter2(Worksheet2 sheet) {
      this.output = sheet;
      BaseList rowFormats = sheet.rowFormats;
      if(rowFormats != null) {
         if(rowFormats.size() != 0) {
            this.state = new ArrayList();
            // output is the same sheet passed in, read back through a cast.
            for(HookStub format : (Iterable<HookStub>)((Worksheet2)this.output).rowFormats) {
               AxisLayout.addAndGetIndex(new app.render.ObjectBuffer(format, "0", 2), (ArrayList)this.state);
            }
         }
      }
   }
}
