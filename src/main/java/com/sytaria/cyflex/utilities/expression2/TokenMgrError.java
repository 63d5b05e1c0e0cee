package com.sytaria.cyflex.utilities.expression2;

/**
 * Thrown by this package's token manager: the same error as the expression package's, so one catch
 * of that type covers both grammars.
 */
public class TokenMgrError extends com.sytaria.cyflex.utilities.expression.TokenMgrError
{
    private static final long serialVersionUID = 1L;

    public TokenMgrError(String message, int reason)
    {
        super(message, reason);
    }

    public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
                         String errorAfter, int curChar, int reason)
    {
        super(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar, reason);
    }
}
