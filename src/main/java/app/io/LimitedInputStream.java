/*
 * Wraps a stream whose total length is known in advance and counts bytes as they are read,
 * throwing an IOException when the wrapped stream ends before that many bytes arrive. Reading past
 * the limit is not blocked; the count is only compared with the limit when a read reports end of
 * stream.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {

  public final long limit;

  public int count;

  public LimitedInputStream(InputStream in, long limit) {
    super(in);
    this.limit = limit;
  }

  // At end of stream, fail if fewer bytes than expected were read.
  public void updateCount(int byteCount) throws IOException {
    // -1 marks end of stream; with limit 100, reading 60 bytes and then hitting the end throws
    // with expected 100, read 60, while 100 or more bytes end normally.
    if (byteCount >= 0) {
      count += byteCount;
      return;
    }
    long diff = limit - count;
    if (diff > 0) {
      throw new IOException("Failed to read all expected data, expected: " + limit + ", but read: " + count);
    }
  }

  @Override
  public synchronized int available() throws IOException {
    // Reports the larger of the bytes still expected and what the wrapped stream says is ready,
    // which can be more than is actually available.
    return (int) Math.max(limit - count, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    int result = super.read();
    // A single-byte read counts as 1, and end of stream is passed as -1 so the length check runs.
    updateCount(result >= 0 ? 1 : -1);
    return result;
  }

  @Override
  public int read(byte[] b) throws IOException {
    // Goes through the three-argument read so every byte is counted exactly once.
    return read(b, 0, b.length);
  }

  @Override
  public synchronized int read(byte[] b, int off, int len) throws IOException {
    int result = super.read(b, off, len);
    updateCount(result);
    return result;
  }
}
