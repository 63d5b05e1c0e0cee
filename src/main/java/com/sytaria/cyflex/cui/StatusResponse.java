package com.sytaria.cyflex.cui;

/**
*Very simple class meant to communicate whether an action succeeded or failed. Returns strings to enable
*the location of errors.
*/

public class StatusResponse {
    public    boolean  success;
    public    int      statusCode;
    public    String   errorMessage;

    public StatusResponse (int aStatusCode) {
        // Only code 0 counts as success. Any other value, negative included, is a failure with a
        // generic message.
        success = (aStatusCode == 0) ? true : false;
        statusCode = aStatusCode;
        errorMessage = success ? null : "Error occurred.";
    }

    public StatusResponse (boolean isSuccessful) {
        success = isSuccessful;
        statusCode = isSuccessful ? 0 : 1;
        errorMessage = isSuccessful ? null : "Error occurred.";
    }

    /**
     * A null message means success with code 0. Any non-null message, even an empty one, means
     * failure with code 1.
     */
    public StatusResponse (String errorMessage) {
        this.errorMessage = errorMessage;
        success = (errorMessage == null);
        statusCode = success ? 0 : 1;
    }
}
