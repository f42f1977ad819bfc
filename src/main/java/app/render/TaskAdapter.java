/*
 * Implements many unrelated callback interfaces on one object: a type code chosen at construction
 * plus an untyped payload that each method casts to what it needs. Each instance is therefore
 * usable only through the methods that match its payload: a latch released by e, m or t, a byte
 * buffer measured by a() and hashed by l, a logger checked by isDebugLoggable, a byte-array pool
 * used by G0, or a formula node read by onChange. h dispatches on type, n remaps failed task
 * status codes, and the remaining methods return constants or set cell status.
 */
package app.render;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;

import app.ads.di.c8_2;
import app.ads.di.og1;
import app.ads.di.pi2;
import app.ads.di.qj2;
import app.ads.di.ql0;
import app.ads.di.r30;
import app.ads.di.s30;
import app.ads.di.sb0;
import app.ads.di.uk0;
import app.ads.di.vj0;
import app.ads.di.y71;
import app.ads.di.yb1;

public final class TaskAdapter implements Listener, l4.d_2, d7.d_2, c8_2, r30, ql0, uk0, og1, yb1, ba.a_2, ba.f_2, ba.e_2, ba.c_2 {
   /**
    * Read only by h for dispatch; the fixed constructors set 0, 14, 4 or 13.
    */
   public final int type;
   public Object payload;

   public TaskAdapter() {
      super();
      this.type = 0;
   }

   public TaskAdapter(int kind) {
      super();
      this.type = 14;
      // A latch with count 1: the first call to e, m or t releases waiters, and further calls do
      // nothing because the count is already zero.
      this.payload = new CountDownLatch(1);
   }

   public TaskAdapter(ByteBuffer buffer) {
      super();
      this.type = 4;
      // The slice begins at the buffer's current position, so a() reports the bytes that remained
      // at construction, and positions in l are relative to that start.
      this.payload = buffer.slice();
   }

   public TaskAdapter(y9.o2_2 logger) {
      super();
      this.type = 13;
      this.payload = logger;
   }

   public TaskAdapter(int type, Object payload) {
      super();
      this.type = type;
      this.payload = payload;
   }

   @Override
   public final void h(Object target) {
      // Types 7, 8 and 9 each cast target and payload differently; every other type expects a qj2
      // payload and an sb0 target.
      switch(this.type) {
         case 7:
            ((vj0)target).g((Context)this.payload);
            break;
         case 8:
            ((y71)target).e((h8.m2_2)this.payload);
            break;
         case 9:
            Pair pair = (Pair)this.payload;
            ((h8.r0_2)target).D3((String)pair.first, (String)pair.second);
            break;
         default:
            sb0 consumer = (sb0)target;
            int ignored = pi2.V;
            consumer.a(((qj2)this.payload).h());
      }

   }

   @Override
   public final Object n(ba.i_2 task) {
      m9.k_2 client = (m9.k_2)this.payload;
      // Only tasks for which neither n() nor l() is true, and whose j() exception is a z8.b_2, are
      // remapped by status code; all others are returned unchanged.
      if (!task.n() && !task.l()) {
         Exception error = task.j();
         if (error instanceof z8.b_2) {
            int statusCode = ((z8.b_2)error).v.v;
            // Codes 43001, 43002, 43003 and 17 fall back to client.b.a(). Code 43000 and code 15
            // become failed tasks with fixed messages, so status 15 yields the timeout message,
            // and any other code returns the original task.
            if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
               Exception failure;
               if (statusCode == 43000) {
                  failure = new Exception("Failed to get app set ID due to an internal error. Please try again later.");
               } else {
                  if (statusCode != 15) {
                     return task;
                  }

                  failure = new Exception("The operation to get app set ID timed out. Please try again later.");
               }

               return ba.l_2.d(failure);
            } else {
               return client.b.a();
            }
         }
      }

      return task;
   }

   @Override
   public final void onChange(ScriptCursor ctx, Cell2 cell) {
      FunctionCall node = (FunctionCall)this.payload;
      Formattable result = node.getPrevious(ctx);
      // A null previous value is replaced by BlankValue.INSTANCE, so the cell always receives a
      // result.
      cell.assignResult(ctx, result == null ? BlankValue.INSTANCE : result);
   }

   public final boolean isDebugLoggable() {
      // True only when field w is null or empty and the logger's tag is loggable at debug level.
      return TextUtils.isEmpty(((y9.o2_2)this.payload).w) && Log.isLoggable(((y9.o2_2)this.payload).c().y(), 3);
   }

   @Override
   public final boolean G0(Object data, File file, l4.i_2 options) {
      InputStream is = (InputStream)data;
      o4.b_2 byteArrayPool = (o4.b_2)this.payload;
      // A 64 KiB buffer is borrowed from the pool and returned in finally on both success and
      // failure.
      byte[] buffer = byteArrayPool.c(65536, byte[].class);
      boolean success = false;
      OutputStream os = null;

      try {
         os = new FileOutputStream(file);
         int len;
         while((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
         }

         os.close();
         // Success is set only after every byte has been copied and the stream closed; an
         // IOException is logged at debug level and yields false. The input stream is not closed
         // here.
         success = true;
      } catch (IOException e) {
         if (Log.isLoggable("StreamEncoder", 3)) {
            Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
         }
      } finally {
         if (os != null) {
            try {
               os.close();
            } catch (IOException ignored) {
            }
         }

         byteArrayPool.put(buffer);
      }

      return success;
   }

   @Override
   public final long a() {
      return (long)((ByteBuffer)this.payload).capacity();
   }

   @Override
   public final long b(long t1) {
      return 0L;
   }

   @Override
   public final long c(long t1, long t2) {
      return t2;
   }

   @Override
   public final long d(long t1, long t2) {
      return 0L;
   }

   @Override
   public final void e(Object result) {
      ((CountDownLatch)this.payload).countDown();
   }

   @Override
   public final void onStart(ScriptCursor ctx) {
   }

   @Override
   public final long f(long t1, long t2) {
      // This equals Long.MIN_VALUE + 1.
      return -9223372036854775807L;
   }

   @Override
   public final e7.i_2 g(long t1) {
      return (e7.i_2)this.payload;
   }

   @Override
   public final long i(long t1, long t2) {
      return 0L;
   }

   @Override
   public final void j(JsonWriter writer) throws IOException {
      Object ignored = s30.b;
      // Writes "params" as an object holding "error_description" when the payload string is
      // non-null, or as an empty object otherwise.
      writer.name("params").beginObject();
      String description = (String)this.payload;
      if (description != null) {
         writer.name("error_description").value(description);
      }

      writer.endObject();
   }

   @Override
   public final void onUpdate(ScriptCursor ctx, Cell2 cell) {
      cell.setStatus((byte)2);
      // Only a cell with value type 0 receives type 6 and value 2; a cell that already has a value
      // keeps it.
      if (cell.valueType == 0) {
         cell.valueType = 6;
         cell.value = 2;
      }

   }

   @Override
   public final void l(MessageDigest[] digests, long offset, int size) {
      ByteBuffer data;
      // Locking on the shared buffer keeps concurrent callers from interleaving the limit and
      // position changes before the slice is taken. For example, offset 100 and size 50 set limit
      // 150 and position 100, giving a 50-byte slice.
      synchronized((ByteBuffer)this.payload) {
         ByteBuffer source = (ByteBuffer)this.payload;
         int start = (int)offset;
         ((Buffer)(ByteBuffer)this.payload).limit(start + size);
         ((Buffer)source).position(start);
         data = ((ByteBuffer)this.payload).slice();
      }

      for (MessageDigest digest : digests) {
         ((Buffer)data).position(0);
         digest.update(data);
      }
   }

   @Override
   public final void m() {
      ((CountDownLatch)this.payload).countDown();
   }

   @Override
   public final boolean o() {
      return true;
   }

   @Override
   public final long p() {
      return 0L;
   }

   @Override
   public final long q(long t1) {
      return 1L;
   }

   @Override
   public final long r(long t1, long t2) {
      return 1L;
   }

   @Override
   public final void onEnd(Cell2 cell) {
      cell.setStatus((byte)0);
   }

   @Override
   public final void t(Exception ex) {
      ((CountDownLatch)this.payload).countDown();
   }
}
