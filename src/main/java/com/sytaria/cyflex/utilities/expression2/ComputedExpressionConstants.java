package com.sytaria.cyflex.utilities.expression2;

/**
 * Token kinds of ComputedExpressionTokenManager (expressions without units). The numbers are the
 * token manager's; "{" and "}" are kinds 18 and 19 here.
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
    /** number with a fraction or exponent, units optional, e.g. 1.5 or 1.5[kPa] */
    int NUMBER = 15;
    int DOUBLE_HASH = 16;
    int HASH = 17;
    int LBRACE = 18;
    int RBRACE = 19;
    int OR = 20;
    int AND = 21;
    int BIT_OR = 22;
    int BIT_XOR = 23;
    int BIT_AND = 24;
    int EQ = 25;
    int NE = 26;
    int NOT = 27;
    int LT = 28;
    int GT = 29;
    int LE = 30;
    int GE = 31;
    int LSHIFT = 32;
    int RSHIFT = 33;
    int PLUS = 34;
    int MINUS = 35;
    int STAR = 36;
    int SLASH = 37;
    int PERCENT = 38;
    int TILDE = 39;
    int LPAREN = 40;
    int RPAREN = 41;
    int COMMA = 42;
    int COLON = 43;
    int HOOK = 44;

    /** The only lexical state. */
    int DEFAULT = 0;

    String[] tokenImage = {
        "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"",
        "<IF>", "<THEN>", "<ELSE>", "<LOGICAL>", "<STRING>", "<IDENTIFIER>", "<FUNCTION>", "<UNITS>",
        "<INTEGER>", "<EXPONENT>", "<NUMBER>",
        "\"##\"", "\"#\"", "\"{\"", "\"}\"", "\"||\"", "\"&&\"", "\"|\"", "\"^\"", "\"&\"", "\"==\"", "\"!=\"", "\"!\"",
        "\"<\"", "\">\"", "\"<=\"", "\">=\"", "\"<<\"", "\">>\"", "\"+\"", "\"-\"", "\"*\"", "\"/\"",
        "\"%\"", "\"~\"", "\"(\"", "\")\"", "\",\"", "\":\"", "\"?\"",
    };
}
