package com.sytaria.cyflex.utilities.expression2;

import java.io.Reader;
import java.util.Vector;

/**
 * <b>Computed Expressions</b> parser: checks an expression read by ComputedExpressionTokenManager
 * and collects its literals. Precedence, loosest first:
 * IF..THEN..ELSE and ?:, ||, &&, |, ^, &, == !=, < > <= >=, << >>, + - # ##, * / %, then the unary
 * - + ! ~. Primaries are numbers (an integer may carry [units]; fractions need none), variables (may carry [units]),
 * 'strings', true/false, @function(arguments), (expression) and {expression}.
 * The token manager is static, so all parsers share it, as JavaCC's static parsers do.
 */
public class ComputedExpression implements ComputedExpressionConstants
{
    private static boolean lexerCreated = false;
    /** The last token consumed; its next is the token looked at. */
    private Token token;
    private Vector<String> literals = new Vector<String>();

    public ComputedExpression(Reader stream)
    {
        if (lexerCreated) {
            ReInit(stream);
            return;
        }
        new ComputedExpressionTokenManager(new SimpleCharStream(stream, 1, 1));
        lexerCreated = true;
        token = new Token();
    }

    public void ReInit(Reader stream)
    {
        ComputedExpressionTokenManager.ReInit(new SimpleCharStream(stream, 1, 1));
        token = new Token();
        literals = new Vector<String>();
    }

    /**
     * The literals of the last parse, each as "text;TYPE" with TYPE one of NUMBER, VARIABLE,
     * STRING, LOGICAL or FUNCTION; numbers and variables keep their [units].
     */
    public Vector<String> getLiterals()
    {
        return literals;
    }

    /** A whole expression up to the end of input. */
    public void Input() throws ParseException
    {
        literals = new Vector<String>();
        Expression();
        consume(EOF);
    }

    /** A single variable name, with optional [units], up to the end of input. */
    public void VariableOnly() throws ParseException
    {
        literals = new Vector<String>();
        Variable();
        consume(EOF);
    }

    private void Expression() throws ParseException
    {
        if (peek() == IF) {
            consume(IF);
            Expression();
            consume(THEN);
            Expression();
            consume(ELSE);
            Expression();
            return;
        }
        binary(0);
        if (peek() == HOOK) {
            consume(HOOK);
            Expression();
            consume(COLON);
            Expression();
        }
    }

    /** Operator kinds of each binary precedence level, loosest first. */
    private static final int[][] LEVELS = {
        { OR }, { AND }, { BIT_OR }, { BIT_XOR }, { BIT_AND }, { EQ, NE }, { LT, GT, LE, GE },
        { LSHIFT, RSHIFT }, { PLUS, MINUS, HASH, DOUBLE_HASH }, { STAR, SLASH, PERCENT },
    };

    private void binary(int level) throws ParseException
    {
        if (level == LEVELS.length) {
            Unary();
            return;
        }
        binary(level + 1);
        while (contains(LEVELS[level], peek())) {
            consume(peek());
            binary(level + 1);
        }
    }

    private void Unary() throws ParseException
    {
        int kind = peek();
        if (kind == MINUS || kind == PLUS || kind == NOT || kind == TILDE) {
            consume(kind);
            Unary();
        } else {
            Primary();
        }
    }

    private void Primary() throws ParseException
    {
        switch (peek()) {
        case INTEGER:
            literal(consume(INTEGER).image + optionalUnits(), "NUMBER");
            break;
        case NUMBER:
            literal(consume(NUMBER).image, "NUMBER");
            break;
        case IDENTIFIER:
            Variable();
            break;
        case STRING:
            literal(consume(STRING).image, "STRING");
            break;
        case LOGICAL:
            literal(consume(LOGICAL).image, "LOGICAL");
            break;
        case FUNCTION:
            literal(consume(FUNCTION).image, "FUNCTION");
            consume(LPAREN);
            if (peek() != RPAREN) {
                Expression();
                while (peek() == COMMA) {
                    consume(COMMA);
                    Expression();
                }
            }
            consume(RPAREN);
            break;
        case LPAREN:
            consume(LPAREN);
            Expression();
            consume(RPAREN);
            break;
        case LBRACE:
            consume(LBRACE);
            Expression();
            consume(RBRACE);
            break;
        default:
            throw error(INTEGER, NUMBER, IDENTIFIER, STRING, LOGICAL, FUNCTION, LPAREN, LBRACE,
                        MINUS, PLUS, NOT, TILDE, IF);
        }
    }

    private void Variable() throws ParseException
    {
        literal(consume(IDENTIFIER).image + optionalUnits(), "VARIABLE");
    }

    private String optionalUnits() throws ParseException
    {
        return peek() == UNITS ? consume(UNITS).image : "";
    }

    private void literal(String text, String type)
    {
        literals.add(text + ";" + type);
    }

    private int peek()
    {
        if (token.next == null) {
            token.next = ComputedExpressionTokenManager.getNextToken();
        }
        return token.next.kind;
    }

    private Token consume(int kind) throws ParseException
    {
        if (peek() != kind) {
            throw error(kind);
        }
        token = token.next;
        return token;
    }

    private ParseException error(int... expected)
    {
        int[][] sequences = new int[expected.length][];
        for (int i = 0; i < expected.length; i++) {
            sequences[i] = new int[] { expected[i] };
        }
        return new ParseException(token, sequences, tokenImage);
    }

    private static boolean contains(int[] kinds, int kind)
    {
        for (int k : kinds) {
            if (k == kind) return true;
        }
        return false;
    }
}
