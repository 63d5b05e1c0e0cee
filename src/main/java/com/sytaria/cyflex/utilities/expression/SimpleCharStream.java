/*
 * Loads all input from the reader into one char array in a single pass and records the line and
 * column of each character, so any position can be looked up later without rescanning. The token
 * manager calls BeginToken to mark where a token starts, then readChar to move forward and backup
 * to give characters back. GetImage and GetSuffix then take text between the mark and the read
 * position. End of input shows up as an IOException from readChar, not as a sentinel character.
 */
package com.sytaria.cyflex.utilities.expression;

import java.io.IOException;
import java.io.Reader;

/**
 * Character stream for the token manager. It keeps the whole input (expressions are short), the
 * line and column of each character, and the start of the token being read, so the token manager
 * can back up and take the token's text.
 */
public class SimpleCharStream
{
    /**
     * buffer, lines and columns are parallel arrays, each exactly as long as the input.
     */
    private char[] buffer = new char[0];
    private int[] lines = new int[0];
    private int[] columns = new int[0];
    private int length;
    /** Index of the next character to read. */
    private int pos;
    /**
     * Index where the current token starts; backup keeps it at or below pos so the image length is
     * never negative.
     */
    private int tokenBegin;
    /**
     * Kept so positions can still be reported when the input is empty.
     */
    private int startLine;
    private int startColumn;

    public SimpleCharStream(Reader reader, int startline, int startcolumn)
    {
        ReInit(reader, startline, startcolumn);
    }

    public SimpleCharStream(Reader reader)
    {
        this(reader, 1, 1);
    }

    public void ReInit(Reader reader)
    {
        ReInit(reader, 1, 1);
    }

    public void ReInit(Reader reader, int startline, int startcolumn)
    {
        StringBuilder sb = new StringBuilder();
        char[] chunk = new char[1024];
        try {
            for (int n; (n = reader.read(chunk)) != -1;) {
                sb.append(chunk, 0, n);
            }
        } catch (IOException e) {
            // Wrapped as unchecked because ReInit and the constructors declare no checked
            // exceptions.
            throw new RuntimeException(e);
        }
        length = sb.length();
        buffer = new char[length];
        sb.getChars(0, length, buffer, 0);
        lines = new int[length];
        columns = new int[length];
        int line = startline;
        int column = startcolumn;
        for (int i = 0; i < length; i++) {
            lines[i] = line;
            columns[i] = column;
            // CR LF counts as one line break: the '\r' ends a line only when no '\n' follows, so
            // the '\n' does it instead. For "a\r\nb", the '\r' is at (1,2), the '\n' at (1,3) and
            // b at (2,1).
            if (buffer[i] == '\n' || (buffer[i] == '\r' && (i + 1 == length || buffer[i + 1] != '\n'))) {
                line++;
                column = startcolumn;
            } else if (buffer[i] == '\t') {
                // Moves to the next tab stop at columns 1, 9, 17 and so on. From column 3 this is
                // 8 - (2 % 8) = 6, giving column 9.
                column += 8 - ((column - 1) % 8);
            } else {
                column++;
            }
        }
        startLine = startline;
        startColumn = startcolumn;
        // A reused stream starts reading again from the first character.
        pos = 0;
        tokenBegin = 0;
    }

    /** Starts a new token with the next character; IOException at the end of input. */
    public char BeginToken() throws IOException
    {
        tokenBegin = pos;
        return readChar();
    }

    public char readChar() throws IOException
    {
        // Callers see the end of input only through this exception.
        if (pos >= length) {
            throw new IOException("end of input");
        }
        return buffer[pos++];
    }

    public void backup(int amount)
    {
        pos -= amount;
        // Backing up past the token start moves the mark too.
        if (pos < tokenBegin) {
            tokenBegin = pos;
        }
    }

    public String GetImage()
    {
        // pos is clamped so the copy never reads past the buffer.
        int end = Math.min(pos, length);
        return tokenBegin >= end ? "" : new String(buffer, tokenBegin, end - tokenBegin);
    }

    public char[] GetSuffix(int len)
    {
        char[] suffix = new char[len];
        // Copies the last len characters before the read position, so len must not exceed the
        // number of characters read.
        System.arraycopy(buffer, Math.min(pos, length) - len, suffix, 0, len);
        return suffix;
    }

    private int lineAt(int index)
    {
        if (length == 0) return startLine;
        // An index past the end reports the last character's line. The index -1, from pos - 1
        // before any read, is clamped to 0.
        return index < length ? lines[Math.max(index, 0)] : lines[length - 1];
    }

    private int columnAt(int index)
    {
        if (length == 0) return startColumn;
        // Past the end, columns are extrapolated from the last character. For "ab" starting at
        // column 1, index 2 gives 2 + 1 = 3.
        return index < length ? columns[Math.max(index, 0)] : columns[length - 1] + (index - length + 1);
    }

    public int getBeginLine() { return lineAt(tokenBegin); }
    public int getBeginColumn() { return columnAt(tokenBegin); }
    /**
     * End positions are those of the last character read, at pos - 1.
     */
    public int getEndLine() { return lineAt(pos - 1); }
    public int getEndColumn() { return columnAt(pos - 1); }
    public int getLine() { return getEndLine(); }
    public int getColumn() { return getEndColumn(); }
}
