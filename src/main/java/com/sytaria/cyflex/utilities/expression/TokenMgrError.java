package com.sytaria.cyflex.utilities.expression;

/**
 * Thrown by the token manager when the input holds text that forms no token, or when the static
 * token manager is misused.
 */
public class TokenMgrError extends Error
{
    private static final long serialVersionUID = 1L;

    /** Text that forms no token. */
    public static final int LEXICAL_ERROR = 0;
    /** A second instance of the static token manager was created. */
    public static final int STATIC_LEXER_ERROR = 1;
    /** A lexical state that does not exist was asked for. */
    public static final int INVALID_LEXICAL_STATE = 2;
    /** The token manager looped without reading input. */
    public static final int LOOP_DETECTED = 3;

    private final int errorCode;

    public TokenMgrError(String message, int reason)
    {
        super(message);
        errorCode = reason;
    }

    public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
                         String errorAfter, int curChar, int reason)
    {
        this(lexicalError(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    protected static String lexicalError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
                                         String errorAfter, int curChar)
    {
        return "Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
            + (EOFSeen ? "<EOF>" : "\"" + addEscapes(String.valueOf((char) curChar)) + "\" (" + curChar + ")")
            + (errorAfter == null || errorAfter.isEmpty() ? "" : ", after : \"" + addEscapes(errorAfter) + "\"");
    }

    /**
     * Writes control characters, quotes and backslashes of str as escapes.
     */
    public static String addEscapes(String str)
    {
        StringBuilder sb = new StringBuilder();
        for (char ch : str.toCharArray()) {
            switch (ch) {
            case '\b': sb.append("\\b"); break;
            case '\t': sb.append("\\t"); break;
            case '\n': sb.append("\\n"); break;
            case '\f': sb.append("\\f"); break;
            case '\r': sb.append("\\r"); break;
            case '\"': sb.append("\\\""); break;
            case '\'': sb.append("\\\'"); break;
            case '\\': sb.append("\\\\"); break;
            default:
                if (ch < 0x20 || ch > 0x7e) {
                    sb.append(String.format("\\u%04x", (int) ch));
                } else {
                    sb.append(ch);
                }
            }
        }
        return sb.toString();
    }
}
