package com.sytaria.cyflex.utilities.expression;

/**
 * Token kinds of ComputedExpressionTokenManager (expressions with units). The numbers are the
 * token manager's; "{" and "}" are kinds 43 and 44 here.
 */
public interface ComputedExpressionConstants
{
    int EOF = 0;
    /** IF or if */
    int IF = 5;
    /** THEN or then */
    int THEN = 6;
    /** ELSE or else */
    int ELSE = 7;
    /** true, TRUE, false or FALSE */
    int LOGICAL = 8;
    /** text in single quotes */
    int STRING = 9;
    /** variable name */
    int IDENTIFIER = 10;
    /** function name starting with '@' */
    int FUNCTION = 11;
    /** units in brackets, e.g. [rpm] */
    int UNITS = 12;
    int INTEGER = 13;
    /** part of NUMBER only, never returned */
    int EXPONENT = 14;
    /** number with a fraction or exponent and units, e.g. 1.5[kPa] */
    int NUMBER = 15;
    int DOUBLE_HASH = 16;
    int HASH = 17;
    int OR = 18;
    int AND = 19;
    int BIT_OR = 20;
    int BIT_XOR = 21;
    int BIT_AND = 22;
    int EQ = 23;
    int NE = 24;
    int NOT = 25;
    int LT = 26;
    int GT = 27;
    int LE = 28;
    int GE = 29;
    int LSHIFT = 30;
    int RSHIFT = 31;
    int PLUS = 32;
    int MINUS = 33;
    int STAR = 34;
    int SLASH = 35;
    int PERCENT = 36;
    int TILDE = 37;
    int LPAREN = 38;
    int RPAREN = 39;
    int COMMA = 40;
    int COLON = 41;
    int HOOK = 42;
    int LBRACE = 43;
    int RBRACE = 44;

    /** The only lexical state. */
    int DEFAULT = 0;

    String[] tokenImage = {
        "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"",
        "<IF>", "<THEN>", "<ELSE>", "<LOGICAL>", "<STRING>", "<IDENTIFIER>", "<FUNCTION>", "<UNITS>",
        "<INTEGER>", "<EXPONENT>", "<NUMBER>",
        "\"##\"", "\"#\"", "\"||\"", "\"&&\"", "\"|\"", "\"^\"", "\"&\"", "\"==\"", "\"!=\"", "\"!\"",
        "\"<\"", "\">\"", "\"<=\"", "\">=\"", "\"<<\"", "\">>\"", "\"+\"", "\"-\"", "\"*\"", "\"/\"",
        "\"%\"", "\"~\"", "\"(\"", "\")\"", "\",\"", "\":\"", "\"?\"", "\"{\"", "\"}\"",
    };
}
