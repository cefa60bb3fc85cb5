/*
 * Reads lines of US-ASCII text from a stream through one reusable byte buffer, splitting at LF and
 * dropping a CR directly before it. readLine returns a line straight from the buffer when an LF is
 * already there; otherwise it copies the buffered bytes into a growing byte stream and refills
 * until an LF appears. pos and end mark the unread part of buffer. readLine and close both lock on
 * the stream, so close cannot null the buffer in the middle of a read, and readLine throws
 * IOException after close.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 按行读取输入流，行尾可为 LF 或 CRLF，只支持 US-ASCII 编码
 */
public class LineReader implements Closeable {
    public final InputStream in;
    public final Charset charset;
    public byte[] buffer;
    /**
     * pos is the next unread index and end is one past the last valid byte; pos >= end means
     * everything in buffer has been consumed.
     */
    public int pos;
    public int end;

    public LineReader(InputStream inputStream, Charset charset) {
        this(inputStream, 8192, charset);
    }

    /**
     * A null stream or charset throws NullPointerException. Only US-ASCII is accepted; any
     * other charset is rejected here.
     */
    public LineReader(InputStream inputStream, int capacity, Charset charset) {
        if (inputStream == null || charset == null) {
            throw null;
        } else if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        } else if (!charset.equals(StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        } else {
            this.in = inputStream;
            this.charset = charset;
            this.buffer = new byte[capacity];
        }
    }

    public static Charset getCharset(LineReader reader) {
        return reader.charset;
    }

    public String readLine() throws IOException {
        synchronized (this.in) {
            if (this.buffer == null) {
                throw new IOException("LineReader is closed");
            } else {
                // Both indexes start at zero, so the first call always reads from the stream
                // before scanning.
                if (this.pos >= this.end) {
                    fillBuffer();
                }

                // This is the fast path, where the whole line lies in the buffer. For example,
                // bytes "ab\r\ncd\n" with pos 0 find the LF at 3; byte 2 is CR, so "ab" is
                // returned and pos becomes 4.
                for(int i = this.pos; i != this.end; ++i) {
                    if (this.buffer[i] == 10) {
                        // 行尾为 \r\n 时去掉 \r
                        int length = i != this.pos && this.buffer[i - 1] == 13 ? i - 1 : i;
                        String line = new String(this.buffer, this.pos, length - this.pos, this.charset.name());
                        this.pos = i + 1;
                        return line;
                    }
                }

                // This is the slow path, where the line crosses a refill. Its toString drops one
                // trailing CR, which covers a CR left at the end of one buffer when the LF is the
                // first byte of the next.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(this.end - this.pos + 80) {
                    @Override
                    public String toString() {
                        int count = this.count;
                        if (count > 0 && this.buf[count - 1] == 13) {
                            --count;
                        }
                        try {
                            return new String(this.buf, 0, count, LineReader.getCharset(LineReader.this).name());
                        } catch (UnsupportedEncodingException e) {
                            throw new AssertionError(e);
                        }
                    }
                };

                while(true) {
                    byteArrayOutputStream.write(this.buffer, this.pos, this.end - this.pos);
                    this.end = -1;
                    // At end of stream fillBuffer throws EOFException, so a last line is only returned
                    // if it ends with LF.
                    this.fillBuffer();
                    for(int j = this.pos; j != this.end; ++j) {
                        if (this.buffer[j] == 10) {
                            if (j != this.pos) {
                                byteArrayOutputStream.write(this.buffer, this.pos, j - this.pos);
                            }
                            this.pos = j + 1;
                            return byteArrayOutputStream.toString();
                        }
                    }
                }
            }
        }
    }

    /**
     * Overwrites the buffer from index 0 and resets pos, so unread bytes are lost; readLine copies
     * them out before calling this.
     */
    public final void fillBuffer() throws IOException {
        int count = this.in.read(this.buffer, 0, this.buffer.length);
        if (count == -1) {
            throw new EOFException();
        } else {
            this.pos = 0;
            this.end = count;
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (this.in) {
            if (this.buffer != null) {
                this.buffer = null;
                this.in.close();
            }
        }
    }

}
