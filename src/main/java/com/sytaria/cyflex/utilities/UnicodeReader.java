/*
 * Decodes a byte stream into characters, taking the charset from a leading byte order mark when
 * there is one. The constructor reads ahead up to four bytes through a PushbackInputStream and
 * matches them against the marks. It pushes back whatever follows the mark and wraps the stream in
 * an InputStreamReader, to which read and close delegate.
 */
package com.sytaria.cyflex.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reader that honours a byte order mark at the start of the stream (UTF-8, UTF-16 or UTF-32) and
 * skips it. Without a mark the given default encoding is used, or the platform's when that is null.
 */
public class UnicodeReader extends Reader
{
    /**
     * The longest mark is four bytes, and the pushback buffer must hold every byte read ahead.
     */
    private static final int BOM_SIZE = 4;
    private final InputStreamReader reader;

    public UnicodeReader(InputStream in, String defaultEncoding) throws IOException
    {
        PushbackInputStream pin = new PushbackInputStream(in, BOM_SIZE);
        byte[] bom = new byte[BOM_SIZE];
        int n = pin.read(bom, 0, bom.length);
        String encoding = defaultEncoding;
        int bomLength = 0;
        if (n >= 4 && bom[0] == 0 && bom[1] == 0 && bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
            encoding = "UTF-32BE";
            bomLength = 4;
        } else if (n >= 4 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE && bom[2] == 0 && bom[3] == 0) {
            encoding = "UTF-32LE";
            bomLength = 4;
        } else if (n >= 3 && bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
            encoding = "UTF-8";
            bomLength = 3;
        } else if (n >= 2 && bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
            encoding = "UTF-16BE";
            bomLength = 2;
        } else if (n >= 2 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
            encoding = "UTF-16LE";
            bomLength = 2;
        }
        // Bytes after the mark go back to the stream: for EF BB BF 41, n is 4 and bomLength is 3,
        // so only 41 is pushed back. An empty stream gives an n of -1, and nothing is pushed back.
        if (n > bomLength) {
            pin.unread(bom, bomLength, n - bomLength);
        }
        reader = encoding == null ? new InputStreamReader(pin) : new InputStreamReader(pin, encoding);
    }

    public String getEncoding()
    {
        // This is the name InputStreamReader reports, which may be spelled differently from the
        // one chosen above.
        return reader.getEncoding();
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        return reader.read(cbuf, off, len);
    }

    @Override
    public void close() throws IOException
    {
        reader.close();
    }
}
