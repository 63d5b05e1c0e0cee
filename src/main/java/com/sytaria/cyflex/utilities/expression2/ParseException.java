package com.sytaria.cyflex.utilities.expression2;

/**
 * Thrown by ComputedExpression when the tokens do not form an expression. The message names the
 * token found, where it is, and what could have come instead.
 */
public class ParseException extends Exception
{
    private static final long serialVersionUID = 1L;

    /** The last token read correctly; its next is the offending token. */
    public Token currentToken;
    /** Kinds of token that would have been accepted. */
    public int[][] expectedTokenSequences;
    public String[] tokenImage;

    public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage)
    {
        super(initialise(currentToken, expectedTokenSequences, tokenImage));
        this.currentToken = currentToken;
        this.expectedTokenSequences = expectedTokenSequences;
        this.tokenImage = tokenImage;
    }

    public ParseException()
    {
        super();
    }

    public ParseException(String message)
    {
        super(message);
    }

    private static String initialise(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage)
    {
        StringBuilder expected = new StringBuilder();
        for (int[] sequence : expectedTokenSequences) {
            expected.append(System.lineSeparator()).append("    ");
            for (int kind : sequence) {
                expected.append(tokenImage[kind]).append(' ');
            }
        }
        Token tok = currentToken.next;
        String found = tok.kind == 0 ? tokenImage[0]
            : tokenImage[tok.kind] + " \"" + TokenMgrError.addEscapes(tok.image) + "\"";
        return "Encountered \" " + found + " \" at line " + tok.beginLine + ", column " + tok.beginColumn + "."
            + System.lineSeparator()
            + (expectedTokenSequences.length == 1 ? "Was expecting:" : "Was expecting one of:")
            + expected;
    }
}
