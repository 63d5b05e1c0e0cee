package com.sytaria.cyflex.utilities;

/**
 * Splits on spaces, tabs and commas. A token quoted with ' or " may contain those characters.
 * nextToken returns null once the input is exhausted.
 */
public class SimpleTokenizer {
    private int currentPosition, length;
    private String string;
    private char startDelimiter;
    private boolean retainQuotes;

    public SimpleTokenizer() {
        this.string = null;
        this.currentPosition = -99;
        this.startDelimiter = 0;
        this.retainQuotes = false;
    }



    public SimpleTokenizer(String string) {
        setString(string);
    }

    public void setString(String string) {
        this.string = string;
        // string must be non-null.
        length = string.length();
        currentPosition = 0;
        startDelimiter = 0;
    }

    public void setRetainQuotes(boolean retainQuotes) {
        this.retainQuotes = retainQuotes;
    }

    public String nextToken() {
        char endDelimiter = 0;

        if (currentPosition >= length) {
            return null;
        }

// eat away spaces and tabs
        int i;
        for (i = currentPosition; i < length; ++i) {
            if (!(string.charAt(i) == ' ' || string.charAt(i) == '\t')) {
                break;
            }
        }

        currentPosition = i;
        if (i >= length) {
            return null;
        }

// now, if we find a comma, this is an empty space
        if (string.charAt(i) == ',') {
            currentPosition = i + 1;
            return "";
        }

// check to see if there's a starting delimiter, i.e., quote
        startDelimiter = string.charAt(currentPosition);
        int startPosition = currentPosition;
        if (startDelimiter == '"' || startDelimiter == '\'') {
            endDelimiter = startDelimiter;
        } else {
            startDelimiter = 0;
        }
        char currentCharacter = 0;
        for (i = currentPosition + 1; i < length; ++i) {
            currentCharacter = string.charAt(i);
            if ((startDelimiter == 0 && (currentCharacter == ' ' || currentCharacter == '\t' || currentCharacter == ',')) ||
                     (startDelimiter != 0 && currentCharacter == endDelimiter)) {
                break;
            }
        }
        // Steps past the terminating character, which may be a space, comma or closing quote. If
        // the scan ran off the end, it lands one past length.
        currentPosition = i + 1;

// if the ending delimiter is a quote, we pull out the end-quote.
// don't do anything for spaces/commas (since these aren't returned anyway)
        String answer;
        if (startDelimiter == 0) {
            answer = string.substring(startPosition, currentPosition - 1);
        } else {
            if (retainQuotes) {
                // An unterminated quote runs to the end of the input. With quotes retained, "'a b'
                // x" gives "'a b'"; without, it gives "a b".
                if (currentCharacter != endDelimiter) {
                    answer = string.substring(startPosition, currentPosition - 1);
                } else {
                    answer = string.substring(startPosition, currentPosition);
                }
            } else {
                answer = string.substring(startPosition + 1, currentPosition - 1);
            }
// skip a comma directly following the closing quote
            if (currentPosition < length && string.charAt(currentPosition) == ',') {
                ++currentPosition;
            }
        }

        return answer;
    }
}
