package com.sytaria.cyflex.utilities.expression2;

import java.io.Reader;

/**
 * The character stream of this package's token manager: the same stream as the expression package's.
 */
public class SimpleCharStream extends com.sytaria.cyflex.utilities.expression.SimpleCharStream
{
    public SimpleCharStream(Reader reader, int startline, int startcolumn)
    {
        super(reader, startline, startcolumn);
    }

    public SimpleCharStream(Reader reader)
    {
        super(reader);
    }
}
