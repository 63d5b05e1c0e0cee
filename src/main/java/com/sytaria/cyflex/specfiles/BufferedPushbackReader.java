package com.sytaria.cyflex.specfiles;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A BufferedReader whose lines can be pushed back, so the next readLine calls return them again.
 * The last line pushed back is read first. Pushing back several lines at once keeps their order.
 */
public class BufferedPushbackReader extends BufferedReader
{
    private final Deque<String> pushedBack = new ArrayDeque<String>();

    public BufferedPushbackReader(BufferedReader in)
    {
        super(in);
    }

    @Override
    public String readLine() throws IOException
    {
        if (!pushedBack.isEmpty()) {
            return pushedBack.pop();
        }
        return super.readLine();
    }

    /**
     * A null line (end of input) is not pushed back.
     */
    public void pushback(String line)
    {
        if (line != null) {
            pushedBack.push(line);
        }
    }

    /**
     * The lines are read back in the order given.
     */
    public void pushback(String[] lines)
    {
        if (lines == null) {
            return;
        }
        for (int i = lines.length - 1; i >= 0; i--) {
            pushback(lines[i]);
        }
    }

    /**
     * The comments are read back first, then the line after them.
     */
    public void pushback(RetrievedComments rc)
    {
        if (rc == null) {
            return;
        }
        pushback(rc.nextLine);
        pushback(rc.comments);
    }
}
