/*
 * Checks ExpressionParser with one new parser per test. parseExpression returns null when the text
 * parses and an error text when it does not. After a successful parse, getLiterals lists each
 * literal as "text;KIND" in source order.
 */
package com.sytaria.cyflex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The computed-expression grammars, through ExpressionParser as the expression fields use it.
 */
class ExpressionParserTest {
    private final ExpressionParser parser = new ExpressionParser();

    @Test
    void validExpressionGivesItsLiterals() {
        // Units in brackets stay part of their literal, and the function name keeps its '@'.
        assertNull(parser.parseExpression("IF speed[rpm] > 1500[rpm] THEN @sin(torque) * 2 ELSE 'idle'"));
        assertEquals(List.of("speed[rpm];VARIABLE", "1500[rpm];NUMBER", "@sin;FUNCTION", "torque;VARIABLE",
                "2;NUMBER", "'idle';STRING"), parser.getLiterals());
    }

    @Test
    void malformedExpressionIsRejectedWithItsPosition() {
        // The input is 10 characters long, so column 11 is the end of the text, where the missing
        // ')' is reported.
        String error = parser.parseExpression("(speed + 2");
        assertNotNull(error);
        assertTrue(error.contains("line 1, column 11"), error);
    }

    @Test
    void unitlessGrammarTakesBracedExpressionsAndReportsBadCharacters() {
        assertNull(parser.parseExpression("{1.5 * speed}"));
        // The braced form accepts arithmetic, but '=' is not a character its lexer takes.
        assertTrue(parser.parseExpression("{speed = 2}").startsWith("Lexical error"));
    }

    @Test
    void literalAndVariableChecks() {
        // parseLiteral returns the kind name, while parseVariable gives a non-null error for a
        // whole expression.
        assertEquals("NUMBER", parser.parseLiteral("12[kPa]"));
        assertEquals("VARIABLE", parser.parseLiteral("oil_press[psi]"));
        assertNotNull(parser.parseVariable("oil_press + 1"));
    }
}
