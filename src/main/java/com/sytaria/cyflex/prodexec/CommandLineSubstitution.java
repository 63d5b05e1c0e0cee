/*
 * Replaces ${...} tokens found by the shared CommandSubstitution pattern in a command line with
 * live variable data fetched through the mediator's facade. substitute copies the text between
 * matches and asks getValue for each token's replacement. getValue accepts only tokens of the form
 * VARIABLE:name:format and returns null for anything else, which keeps the original token text in
 * place.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.cui.CommandSubstitution;
import com.sytaria.cyflex.facade.DetailedVariableValue;

import java.util.regex.Matcher;

/**
 * Contains a method for substituting special variables into command-lines.
 */
public class CommandLineSubstitution {

    public static String substitute(String oldCommand, Mediator mediator) {

        Matcher matcher = CommandSubstitution.pattern.matcher(oldCommand);

        // startIndex is the position just after the last matched substitution.
        int startIndex = 0;

        StringBuilder sb = new StringBuilder(20);

        while (matcher.find()) {

            String locatedToken = matcher.group();

            // Strip the ${}
            locatedToken = locatedToken.substring(2,locatedToken.length()-1);

            int start = matcher.start();
            int end = matcher.end();
            sb.append(oldCommand.substring(startIndex,start));

            String value = getValue(locatedToken,mediator);

            // If the value isn't found, just leave the string unchanged.
            String finalString = (value != null) ? value : "${" + locatedToken + "}";

            sb.append(finalString);

            startIndex = end;

        }

        // Appends the text after the last match; when the last match ends at the end of the string
        // there is nothing left to copy.
        if (startIndex >= 0 && startIndex < oldCommand.length()) {
            sb.append(oldCommand.substring(startIndex));
        }

        return sb.toString();
    }

    private static String getValue(String token, Mediator mediator) {

        String units = "";
        String value = "";

        // Without a facade every token becomes NO_CONNECTION, including tokens that are not
        // variable tokens.
        if (mediator.getFacade() == null) {
            return "NO_CONNECTION";
        }

        String tokens [] = token.split(":");

        if (tokens.length != 3) {
            return null;
        }

        if (!tokens[0].equals("VARIABLE")) {
            return null;
        } else {

            String [] variable = new String [1];
            variable[0] = tokens[1];

            // indexOf lets one check serve several formats: LABEL_VALUE_UNITS fetches both value
            // and units, so for variable T1 with value 12.5 and units kPa the result is T1:
            // 12.5[kPa].
            if (tokens[2].indexOf("VALUE") >= 0) {
                DetailedVariableValue [] detailedValue = mediator.getFacade().getValuesDetailed(variable);
                value = detailedValue[0].strValue;
            }
            if (tokens[2].indexOf("UNITS") >= 0) {
                String [] unitsArray = mediator.getFacade().getUnits(variable);
                units = "[" + unitsArray[0] + "]";
            }

            StringBuilder sb = new StringBuilder(20);

            if (tokens[2].equals("VALUE_UNITS")) {
                return value+units;
            } else if (tokens[2].equals("LABEL_VALUE_UNITS")) {
                return tokens[1] + ": " + value+units;
            } else if (tokens[2].equals("VALUE")) {
                return value;
            } else if (tokens[2].equals("LABEL_VALUE")) {
                return tokens[1] + ": " + value;
            } else if (tokens[2].equals("UNITS")) {
                return units;
            } else if (tokens[2].equals("LABEL_UNITS")) {
                return tokens[1] + ": " + units;                
            } else {
                // A well-formed variable token with an unlisted format is still replaced, using a
                // marker that names the format.
                return "UNKNOWN_FORMAT:" + tokens[2];
            }


        }
    }
}
