package encoder;

import java.io.OutputStream;

/**
 * An {@link OutputStream} implementation that counts how many bytes have been written to it and
 * silently swallows written bytes.
 */
public final class CountingOutputStream extends OutputStream {

  public long byteCount = 0L;

  @Override
  public void write(int oneByte) {
    byteCount++;
  }

  @Override
  public void write(byte[] buffer) {
    byteCount += buffer.length;
  }

  /**
   * Checks the bounds, including overflow of offset + length, before counting. The bytes
   * themselves are discarded.
   */
  @Override
  public void write(byte[] buffer, int offset, int length) {
    if (offset < 0 || offset > buffer.length || length < 0 || (offset + length) > buffer.length
        || (offset + length) < 0) {
      throw new IndexOutOfBoundsException();
    }
    byteCount += length;
  }
}
