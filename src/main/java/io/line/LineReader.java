package io.line;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads "\n"- or "\r\n"-terminated lines from a byte stream through one reusable buffer; reads and
 * close lock on the stream, so calls on one instance never interleave.
 */
public class LineReader implements Closeable {

    public static Charset charset(LineReader reader) {
        return reader.charset;
    }

    public final InputStream in;
    public final Charset charset;

    /*
     * Buffered data is stored in {@code buf}. As long as no exception occurs, 0
     * <= {@code pos} <= {@code end} and the data in the range [pos, end) is
     * buffered for reading. At end of input, if there is an unterminated line,
     * we set {@code end == -1}, otherwise {@code end == pos}. If the underlying
     * {@code InputStream} throws an {@code IOException}, end may remain as
     * either pos or -1.
     */
    public byte[] buf;
    public int pos;
    public int end;

    /**
     * Constructs a new {@code LineReader} with the specified capacity and
     * charset.
     *
     * @param in
     *            the {@code InputStream} to read data from.
     * @param capacity
     *            the capacity of the buffer.
     * @param charset
     *            the charset used to decode data.
     * @throws NullPointerException
     *             if {@code in} or {@code charset} is null.
     * @throws IllegalArgumentException
     *             if {@code capacity} is negative or zero, or if the
     *             {@code charset} is not supported.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only US-ASCII is accepted, so decoding by its name below
        // is expected never to fail.
        if (!charset.equals(StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.in = in;
        this.charset = charset;
        buf = new byte[capacity];
    }

    /**
     * Constructs a new {@code LineReader} with the specified charset and the
     * default capacity.
     *
     * @param in
     *            the {@code InputStream} to read data from.
     * @param charset
     *            the charset used to decode data.
     * @throws NullPointerException
     *             if {@code in} or {@code charset} is null.
     * @throws IllegalArgumentException
     *             if the encoding specified by {@code charset} is not
     *             supported.
     */
    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Closes this reader. This implementation closes the buffered source
     * stream.
     *
     * @throws IOException
     *             if an error occurs while attempting to close this reader.
     */
    @Override
    public void close() throws IOException {
        // Same lock as readLine, so close cannot clear buf halfway through a read; a null buf
        // marks the reader closed and makes a second close a no-op.
        synchronized (in) {
            if (buf != null) {
                buf = null;
                in.close();
            }
        }
    }

    /**
     * Reads the next line of text data from the underlying stream. A line is
     * terminated by {@code "\n"} or {@code "\r\n"}. The string does
     * not include the line terminator.
     *
     * @return the contents of the line.
     * @throws EOFException
     *             if the end of the input has been reached.
     * @throws IOException
     *             if the reader is closed or some other I/O error occurs.
     */
    public String readLine() throws IOException {
        synchronized (in) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            // Read more data if the buffer is empty
            if (pos >= end) {
                fill();
            }
            // Try to find LF in the buffered data and return the line if
            // successful
            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                	int newPos = i;
                	// The newPos != pos guard keeps the CR check inside the current line; an empty
                	// line must not look at the byte before pos.
                	if (newPos != pos && buf[newPos - 1] == '\r') {
                        newPos -= 1;
                    }

                    String res = new String(buf, pos, newPos - pos, charset.name());
                    // Skip past the LF so the next call starts on the following line.
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read
            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    (end - pos) + 80) {

                @Override
                public String toString() {
                    // Inside this subclass, buf and count are the output stream's own fields. A CR
                    // left over from an earlier chunk is still the last byte here, so "\r\n" split
                    // across two fills is stripped too.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1
                            : count;
                	try {
                        return new String(buf, 0, length, LineReader.charset(LineReader.this).name());
					} catch (UnsupportedEncodingException ex) {
            			throw new AssertionError(ex);//早就判断过了charset的类型，不会到这
            		}
                }
            };

            loop: while (true) {
                // Copy the pending bytes out first, because fill overwrites buf from index 0.
                out.write(buf, pos, end - pos);
                // Mark unterminated line in case fill throws EOFException or
                // IOException
                end = -1;
                // If this throws EOFException, the partial line gathered in out is dropped, the
                // exception reaches the caller and end stays -1.
                fill();
                // Try to find LF in the buffered data and return the line if
                // successful
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        // An LF as the first byte after a fill means there is nothing more to
                        // append.
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        break loop;
                    }
                }
            }

            return out.toString();
        }
    }

    /**
     * <p>Indicates whether this reader is in the end state.</p>
     * <p>Note that this may only return true after someone has attempted to
     * read from the reader.</p>
     *
     * @return true if we figure out we're at the end of the reader, false if
     *         this isn't clear as yet.
     */
    public boolean isEof() {
        // Hitting end of input with an empty buffer leaves end == pos, so this stays false in that
        // case.
        return this.end == -1;
    }

    /**
     * Fills the buffer with more data. Only call this method when the buffer is
     * empty or contains no newline.
     */
    public final void fill() throws IOException {
        // With a non-empty buffer, read returns at least one byte or -1, so end > 0 after a normal
        // return.
        int result = in.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        // pos and end change only after a successful read; on EOF or IOException they keep their
        // previous values.
        pos = 0;
        end = result;
    }
}
