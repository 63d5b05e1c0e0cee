package com.sytaria.cyflex.utilities.expression;

/**
 * A token read by ComputedExpressionTokenManager: its kind (see ComputedExpressionConstants), its
 * text and where it stands in the input.
 */
public class Token
{
    public int kind;
    public int beginLine;
    public int beginColumn;
    public int endLine;
    public int endColumn;
    public String image;
    /** The next token, once the parser has read it. */
    public Token next;
    /** Special tokens are not used by this grammar; always null. */
    public Token specialToken;

    public Token()
    {
    }

    public Token(int kind, String image)
    {
        this.kind = kind;
        this.image = image;
    }

    public static Token newToken(int ofKind, String image)
    {
        return new Token(ofKind, image);
    }

    @Override
    public String toString()
    {
        return image;
    }
}
